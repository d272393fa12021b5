/*
 * Builds and posts the Android notifications for the alert service: one ongoing notification for
 * the service, one per triggered Alert, and a cancel helper. Both push functions call initManager
 * first, so on Android O and later the "default" channel their builders post to exists before
 * notify runs. Tapping a notification or one of its action buttons sends a broadcast to
 * NotificationReceiver. Each broadcast carries one of the action constants, and its extras use
 * KEY_ID_NOTIFICATION and KEY_DATA_ALERT. A per-alert notification is posted under the alert id as
 * an Int, and that same value is what cancelNotification needs.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NotificationCompat

import com.base.helper.getColors
import com.base.helper.getDrawables
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.chart.utils.findIdResFlag
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.contans.TYPE_ALERT_DAILY
import com.teldavex.converter.foreign.exchangerate.contans.TYPE_ALERT_TARGET
import com.teldavex.converter.foreign.exchangerate.entity.Alert
import com.teldavex.converter.foreign.exchangerate.listener.receiver.NotificationReceiver

/**
 * Extras key for the Pair(symbolsFrom, symbolsTo), stored with putSerializable, which works
 * because Kotlin's Pair is Serializable.
 */
const val KEY_DATA_ALERT = "key_data_alert"
/**
 * Extras key for the alert id as an Int, the same value used as that alert's notification id.
 */
const val KEY_ID_NOTIFICATION = "key_id_notification"
/**
 * Intent actions put on the broadcasts below; PendingIntents that differ only in action are
 * distinct even when their request codes match.
 */
const val NOTIFICATION_ACTION_OPEN_APP = "action.open_app"
const val NOTIFICATION_ACTION_OPEN_TAB_CONVERTER = "action.open_tab_converter"
const val NOTIFICATION_ACTION_OPEN_TAB_ALERT = "action.open_tab_alert"
const val NOTIFICATION_ACTION_OPEN_TAB_ADVANCED = "action.open_tab_advanced"

/**
 * Fixed slot for the service notification, so re-posting replaces it; an alert whose id converts
 * to 10101 would share this slot.
 */
const val NOTIF_RUNNING_ID = 10101

fun pushRunningNotification(service: Service) {
    val manager = service.initManager()

    val builder = NotificationCompat.Builder(service, "default").apply {
        setColor(service.getColors(R.color.colorNotification))
        setOngoing(true)

        val intentOpenAlert = Intent(service, NotificationReceiver::class.java)
        intentOpenAlert.action = NOTIFICATION_ACTION_OPEN_TAB_ALERT
        // The fixed request code 11111 with FLAG_UPDATE_CURRENT makes every call reuse one
        // PendingIntent and refresh its extras.
        val pendingIntentOpenAlert = PendingIntent.getBroadcast(
            service, 11111,
            intentOpenAlert,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        setContentIntent(pendingIntentOpenAlert)
        setSmallIcon(R.drawable.ic_small_icon_notification)
        setContentTitle(service.getString(R.string.alert_service_title))
        setContentText(service.getString(R.string.alert_service_text))
        // With the fixed id, a repeated pushRunningNotification updates the notification without
        // sound or vibration.
        setOnlyAlertOnce(true)
    }.build()
    manager.notify(NOTIF_RUNNING_ID, builder)
}

fun pushTrackingDataNotification(
    service: Service,
    item: Alert
) {
    val manager = service.initManager()
    // Long.toInt keeps only the low 32 bits, so ids outside the Int range wrap around.
    val id = item.id.toInt()

    val builder = NotificationCompat.Builder(service, "default").apply {
        setColor(service.getColors(R.color.colorNotification))
        setSmallIcon(R.drawable.ic_small_icon_notification)
        setLargeIcon(createBorderCircleBitmap(service, item.symbolsFrom))
        setShowWhen(true)
        val intentOpenAdvance =
            Intent(service, NotificationReceiver::class.java)
        intentOpenAdvance.action = NOTIFICATION_ACTION_OPEN_TAB_ADVANCED
        val bundle = Bundle()
        bundle.putInt(KEY_ID_NOTIFICATION, item.id.toInt())
        bundle.putSerializable(KEY_DATA_ALERT, Pair(item.symbolsFrom, item.symbolsTo))
        intentOpenAdvance.putExtras(bundle)
        // Request code id + 1212 (1217 for id 5) keeps the content intent apart from the action
        // intents at id + 1 to id + 3 (6, 7 and 8 for id 5).
        val pendingIntentOpenAdvance =
            PendingIntent.getBroadcast(
                service, item.id.toInt() + 1212,
                intentOpenAdvance,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        setContentIntent(pendingIntentOpenAdvance)
        setAutoCancel(true)

        // The when has no else branch, so any other alert type gets neither a title nor a text.
        when (item.type) {
            TYPE_ALERT_TARGET -> {
                setContentTitle(service.getString(R.string.alert_service_title_data_target))
                setContentText(
                    "Currency Rate Alert: ${item.symbolsFrom.normalizeSymbol()}/${item.symbolsTo.normalizeSymbol()} now breaks ${item.price.toCurrencyFormat(isRounded = true)}. ${item.symbolsFrom.normalizeSymbol()}/${item.symbolsTo.normalizeSymbol()} = ${item.price.toCurrencyFormat(isRounded = true)}"
                )
            }
            TYPE_ALERT_DAILY -> {
                setContentTitle(service.getString(R.string.alert_service_title_daily_notification))
                setContentText(
                    "Currency Rate Alert: ${item.symbolsFrom.normalizeSymbol()}/${item.symbolsTo.normalizeSymbol()} = ${item.price.toCurrencyFormat(isRounded = true)}"
                )
            }
        }
        addActionRunning(service, item)
    }.build()
    // Posting under the alert's id replaces any earlier notification for the same alert instead of
    // stacking a new one.
    manager.notify(id, builder)
}

/**
 * Takes the id the notification was posted with, either NOTIF_RUNNING_ID or an alert id converted
 * to Int.
 */
fun cancelNotification(
    context: Context,
    notificationId: Int
) {
    val manager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    manager.cancel(notificationId)
}

/**
 * Calling this on every push is fine, because creating a channel that already exists keeps the
 * user's importance settings.
 */
private fun Service.initManager(): NotificationManager {
    val manager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(
            "default",
            "Currency Converter",
            importance
        )
        channel.description = "Currency Converter Channel"
        manager.createNotificationChannel(channel)
    }
    return manager
}

private fun NotificationCompat.Builder.addActionRunning(context: Context, item: Alert) =
    apply {
        // Each action gets an intent of its own, so only ADVANCED carries the alert's pair.
        var intent = Intent(context, NotificationReceiver::class.java)
        intent.action = NOTIFICATION_ACTION_OPEN_APP
        val bundleOpenApp = Bundle()
        bundleOpenApp.putInt(KEY_ID_NOTIFICATION, item.id.toInt())
        intent.putExtras(bundleOpenApp)
        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same code and action, so
        // the new buttons carry fresh extras and the old ones stop working.
        val pendingIntentOpenApp =
            PendingIntent.getBroadcast(
                context, item.id.toInt() + 1,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )

        intent = Intent(context, NotificationReceiver::class.java)
        intent.action =
            NOTIFICATION_ACTION_OPEN_TAB_ADVANCED
        val bundleOpenAdvance = Bundle()
        bundleOpenAdvance.putInt(KEY_ID_NOTIFICATION, item.id.toInt())
        bundleOpenAdvance.putSerializable(KEY_DATA_ALERT, Pair(item.symbolsFrom, item.symbolsTo))
        intent.putExtras(bundleOpenAdvance)
        val pendingIntentOpenAdvance =
            PendingIntent.getBroadcast(
                context, item.id.toInt() + 2,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )

        intent = Intent(context, NotificationReceiver::class.java)
        intent.action = NOTIFICATION_ACTION_OPEN_TAB_ALERT
        val bundleOpenAlert = Bundle()
        bundleOpenAlert.putInt(KEY_ID_NOTIFICATION, item.id.toInt())
        intent.putExtras(bundleOpenAlert)
        val pendingIntentOpenAlert = PendingIntent.getBroadcast(
            context, item.id.toInt() + 3,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        // Icon 0 adds the buttons without icons; they appear in the order APP, ADVANCED, ALERT.
        addAction(0, "APP", pendingIntentOpenApp)
        addAction(0, "ADVANCED", pendingIntentOpenAdvance)
        addAction(0, "ALERT", pendingIntentOpenAlert)
    }

private fun createBorderCircleBitmap(context: Context, symbolFrom: String) : Bitmap {
    // The cast requires the resolved drawable to be a BitmapDrawable; any other drawable type
    // throws ClassCastException.
    var bitmap =
        (context.getDrawables(findIdResFlag(symbolFrom.normalizeSymbol())) as BitmapDrawable).bitmap
    val w: Int = bitmap.getWidth()
    val h: Int = bitmap.getHeight()
    val borderSize: Float = getDimension(R.dimen.borderNotification)

    val bitmapRounded = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.style = Paint.Style.STROKE
    paint.color = context.getColors(R.color.colorBorderNotification)
    paint.strokeWidth = borderSize
    val canvas = Canvas(bitmapRounded)
    // Scales the source into a rectangle inset by borderSize on each side; for a 96×96 image with
    // border 4, that is 4..92 on both axes.
    canvas.drawBitmap(bitmap, null, RectF(borderSize, borderSize, w-borderSize, h-borderSize), Paint())
    // The stroke is centred on the path, so with w 96 and border 4 the radius is 44 and the ring
    // covers 42 to 46; only the width sets the radius.
    canvas.drawCircle(w / 2f, h / 2f, (w / 2f - borderSize), paint)

    return bitmapRounded
}
