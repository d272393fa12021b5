/*
 * Turns a tapped notification action into app navigation. The intent's action string and an
 * optional serialized pair become an event, the notification with the given id is cancelled, and
 * an activity is brought up in a new task.
 */
package com.teldavex.converter.foreign.exchangerate.listener.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.base.helper.post
import com.teldavex.converter.foreign.exchangerate.listener.event.OnActionNotificationEvent
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.SplashActivity
import com.teldavex.converter.foreign.exchangerate.utils.KEY_DATA_ALERT
import com.teldavex.converter.foreign.exchangerate.utils.KEY_ID_NOTIFICATION
import com.teldavex.converter.foreign.exchangerate.utils.cancelNotification

/**
 * Notification actions: the notification is cancelled and the action reaches MainActivity as a sticky
 * OnActionNotificationEvent; the app is started through the splash when no MainActivity exists.
 */
class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without an action is ignored entirely, so the notification stays up and no
        // activity starts.
        val action = intent.action ?: return
        // A missing id extra is passed on as -1.
        cancelNotification(context, intent.getIntExtra(KEY_ID_NOTIFICATION, -1))
        // The true argument posts the event sticky, so a subscriber that registers after the
        // activity starts still gets it. The cast only checks that the extra is a Pair; a missing
        // or different extra gives a null pair.
        @Suppress("UNCHECKED_CAST")
        post(OnActionNotificationEvent(action, intent.getSerializableExtra(KEY_DATA_ALERT) as? Pair<String, String>), true)

        // IS_RUNNING_MAIN decides between reopening MainActivity directly and a cold start through
        // SplashActivity.
        val target = if (MainActivity.IS_RUNNING_MAIN) MainActivity::class.java else SplashActivity::class.java
        // NEW_TASK is required because a receiver's context is not an activity; REORDER_TO_FRONT
        // brings an existing instance forward instead of stacking a new one.
        context.startActivity(
                Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
    }
}
