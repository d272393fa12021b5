/*
 * Runs the app under Robolectric against a local rate stub server. It reads the launcher activity
 * from the package manager and builds it. It then either passes the tutorial or follows the direct
 * redirect, builds the activity that was started, and saves a PNG of each screen. The server
 * address reaches the app through the "rates.server" system property, which is set before any
 * activity starts. The server is stopped in finally, so a failing step does not leave it running.
 */
package com.teldavex.converter.foreign.exchangerate

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.RateServer
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/**
 * Starts the app as its launcher does and saves a picture of each screen reached under target/:
 * `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = RateServer.start(0, Paths.get("stubs/stubserver"))
        System.setProperty("rates.server", "http://127.0.0.1:" + server.address.port)
        try {
            val app = RuntimeEnvironment.getApplication()
            // The non-null assertion fails the test here if the package has no launcher activity.
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val splashClass = Class.forName(launcher.component!!.className) as Class<Activity>
            val splash = Robolectric.buildActivity(splashClass, launcher).setup().get()
            save(splash, "start-1-splash")

            // The first run shows the tutorial until "Get started"; later runs go straight on.
            val started = { shadowOf(splash).peekNextStartedActivity() }
            // Waits until either the splash has started another activity or its fl_splash frame is
            // gone, which the code treats as the tutorial being on screen.
            runUntil { started() != null || splash.findViewById<View>(R.id.fl_splash).visibility == View.GONE }
            if (started() == null) {
                // A done() that is always false makes runUntil run the looper for the whole
                // second, so the tutorial settles before its picture is taken.
                runUntil(Duration.ofSeconds(1)) { false }
                save(splash, "start-2-tutorial")
                splash.findViewById<View>(R.id.btn_get_started).performClick()
            }
            // Unlike peekNextStartedActivity above, nextStartedActivity takes the intent off the
            // queue. The intent is then reused to build the next activity.
            val intent: Intent = shadowOf(splash).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val mainClass = Class.forName(intent.component!!.className) as Class<Activity>
            val main = Robolectric.buildActivity(mainClass, intent).setup().get()
            runUntil(Duration.ofSeconds(1)) { false }
            save(main, "start-3-main")
        } finally {
            server.stop(0)
        }
    }

    /** Runs the main looper (and lets background work go on) until done() or the time is up. */
    private fun runUntil(time: Duration = Duration.ofSeconds(10), done: () -> Boolean) {
        // The deadline is wall-clock time. Each pass sleeps 20 ms of real time so background
        // threads can progress, then moves the looper clock 100 ms ahead. Delayed posts therefore
        // fire faster than real time.
        val end = System.currentTimeMillis() + time.toMillis()
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun save(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // A zero width means the window has not been laid out yet. The view is then measured and
        // laid out at the full display size, because createBitmap rejects a zero size.
        if (view.width == 0) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
            view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // This is a relative path, so the file goes under target/ in the working directory, and
        // that folder must exist.
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.absolutePath} (${activity.javaClass.simpleName})")
    }
}
