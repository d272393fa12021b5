package com.base.helper

import org.greenrobot.eventbus.EventBus

/**
 * unregisterEven from EvenBus
 */
fun unregisterEvent(target: Any) {
    EventBus.getDefault().unregister(target)
}

/**
 * registerEven to EvenBus
 */
fun registerEvent(target: Any) {
    if (!EventBus.getDefault().isRegistered(target))
        EventBus.getDefault().register(target)
}

/**
 * Post an event, can with sticky
 */
fun post(event: Any, sticky: Boolean = false) {
    if (sticky) EventBus.getDefault().postSticky(event)
    else EventBus.getDefault().post(event)
}
