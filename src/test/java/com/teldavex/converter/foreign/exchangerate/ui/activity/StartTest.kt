/*
 * Drives the app from its launcher entry under Robolectric. The splash either forwards to
 * MainActivity or, on a first run, shows a tutorial carousel; the main screen then shows its tab
 * bar, a release-notes dialog and an exit confirmation. State saved by one launch is read by the
 * next launch in the same test, which is how the first-run-only checks work.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.app.Activity
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.base.helper.SharePreferencesHelper
import com.synnapps.carouselview.CarouselView
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.contans.LIST_TAB
import com.teldavex.converter.foreign.exchangerate.contans.arrUpdate
import com.teldavex.converter.foreign.exchangerate.ui.dialog.ExitConfirmDialog
import com.teldavex.converter.foreign.exchangerate.ui.dialog.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * The launcher intent's class is asserted first, so a manifest that points the launcher
     * elsewhere fails here instead of testing the wrong screen.
     */
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    private fun runUntil(done: () -> Boolean) {
        // Polls for at most ten wall-clock seconds and returns quietly on timeout, so the
        // assertion after the call reports the failure.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // The real sleep lets background threads progress, and idling 100 ms of looper time
            // runs delayed main-thread posts such as a splash timer.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Peeking leaves the intent queued, so this can be polled repeatedly; the later
     * nextStartedActivity call is what consumes it.
     */
    private fun startedFrom(splash: Activity): String? = shadowOf(splash).peekNextStartedActivity()?.component?.className

    @Test
    fun launcherOpensSplashThenMainWithItsTabBar() {
        // With the carousel flag off, the splash is expected to start MainActivity and finish
        // itself without the tutorial.
        SharePreferencesHelper.put("key_show_carousel", false)
        val splash = launch()
        runUntil { startedFrom(splash) != null }
        assertEquals(MainActivity::class.java.name, startedFrom(splash))
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val tab = main.findViewById<TabLayout>(R.id.tab)
        // Subtitles are read from each tab's custom view in tab order, so both labels and order
        // must match LIST_TAB.
        assertEquals(LIST_TAB.map { it.subTitle }, (0 until tab.tabCount).map {
            tab.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab_sub_title).text.toString()
        })
        // The title is filled in asynchronously and is awaited before it is compared with the
        // first tab's title.
        runUntil { main.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        assertEquals(LIST_TAB[0].title, main.findViewById<TextView>(R.id.tv_title).text.toString())

        // The first run shows this version's notes, whole, across the screen; OK closes them for good.
        val update = ShadowDialog.getLatestDialog() as UpdateDialog
        val notes = update.findViewById<RecyclerView>(R.id.re_list_update)
        assertEquals(main.window.decorView.width, update.window!!.decorView.width)
        // Counting the RecyclerView's laid-out children rather than its adapter checks that every
        // note actually appears.
        assertEquals(arrUpdate, (0 until notes.childCount).map { (notes.getChildAt(it) as TextView).text.toString() })
        update.findViewById<View>(R.id.ok).performClick()
        assertFalse(update.isShowing)
        // A second MainActivity must raise no new dialog, which shows as the latest dialog still
        // being the dismissed instance.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertSame(update, ShadowDialog.getLatestDialog())
    }

    @Test
    fun tutorialShowsOnTheFirstRunOnly() {
        val first = launch()
        runUntil { first.findViewById<View>(R.id.fl_splash).visibility == View.GONE }
        assertEquals(3, first.findViewById<CarouselView>(R.id.carouselView).pageCount)
        assertNull(startedFrom(first))
        first.findViewById<View>(R.id.btn_get_started).performClick()
        assertEquals(MainActivity::class.java.name, startedFrom(first))

        // The second launch sees what the first saved, so the carousel gets no pages and the
        // splash moves on to MainActivity by itself.
        val second = launch()
        runUntil { startedFrom(second) != null }
        assertEquals(MainActivity::class.java.name, startedFrom(second))
        assertEquals(0, second.findViewById<CarouselView>(R.id.carouselView).pageCount)
    }

    @Test
    fun firstRunTakesTheDefaultPairFromTheLocale() {
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale.JAPAN)
            Robolectric.buildActivity(MainActivity::class.java).setup()
            assertEquals("USD" to "JPY", SharePreferencesHelper.formCurrency to SharePreferencesHelper.toCurrency)

            Locale.setDefault(Locale.US)
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // After the switch to the US locale the stored pair is still USD/JPY, so the first
            // run's pair is kept rather than recomputed.
            assertEquals("USD" to "JPY", SharePreferencesHelper.formCurrency to SharePreferencesHelper.toCurrency)
        } finally {
            // The default locale is JVM-wide, so it is restored even on failure.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun backAsksBeforeLeaving() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Back is expected to open the confirmation dialog rather than finish; only its confirm
        // button finishes the activity.
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as ExitConfirmDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.confirm_exit).performClick()
        assertTrue(main.isFinishing)
    }
}
