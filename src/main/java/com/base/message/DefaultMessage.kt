/*
 * Wraps a key and its varargs data in a DefaultMessage and posts it on the default EventBus,
 * either normally or sticky, so subscribers registering later still receive it.
 */
package com.base.message

import org.greenrobot.eventbus.EventBus

/**
 * Carries a key and its data to the subscribers.
 */
class DefaultMessage<T> constructor(var key: String, vararg val data: T) {

    companion object {
        fun <T> post(key: String, vararg data: T) {
            EventBus.getDefault().post(DefaultMessage(key, *data))
        }

        fun <T> postSticky(key: String, vararg data: T) {
            EventBus.getDefault().postSticky(DefaultMessage(key, *data))
        }
    }

}
