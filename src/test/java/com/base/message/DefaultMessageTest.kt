/*
 * Registers the test object as an EventBus subscriber, posts a DefaultMessage with a key and two
 * data values, and checks that the same key and data arrive in order.
 */
package com.base.message

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultMessageTest {
    private var received: DefaultMessage<*>? = null

    @Subscribe
    fun onMessage(message: DefaultMessage<*>) {
        received = message
    }

    @Test
    fun subscribersGetTheKeyAndItsData() {
        EventBus.getDefault().register(this)
        // EventBus delivers on the posting thread by default, so received is set before unregister
        // runs.
        DefaultMessage.post("rates", "EUR", "USD")
        EventBus.getDefault().unregister(this)
        assertEquals("rates" to listOf("EUR", "USD"), received!!.key to received!!.data.toList())
    }
}
