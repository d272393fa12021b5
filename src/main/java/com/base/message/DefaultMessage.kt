package com.base.message

import org.greenrobot.eventbus.EventBus

/**
 * Only key is kept as a property; data is a plain constructor parameter.
 */
class DefaultMessage<T> constructor(var key: String, vararg data: T) {

    companion object {
        fun <T> post(key: String, vararg data: T) {
            EventBus.getDefault().post(DefaultMessage(key, data))
        }

        fun <T> postSticky(key: String, vararg data: T) {
            // Sticky posts stay cached in EventBus and also reach subscribers registered later.
            EventBus.getDefault().postSticky(DefaultMessage(key, data))
        }
    }

}
