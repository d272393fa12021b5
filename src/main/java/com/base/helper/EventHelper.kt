package com.base.helper

import org.greenrobot.eventbus.c

/**
 * unregisterEven from EvenBus
 */
fun unregisterEvent(target: Any) {
    c.a().c(target)
}

/**
 * registerEven to EvenBus
 */
fun registerEvent(target: Any) {
    if (!c.a().b(target))
        c.a().a(target)
}

/**
 * Post an event, can with sticky
 */
fun post(clazz: Any, sticky: Boolean = false) {
    if (sticky) c.a().e(clazz)
    else c.a().d(clazz)
}
