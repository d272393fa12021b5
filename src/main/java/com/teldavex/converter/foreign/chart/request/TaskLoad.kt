/*
 * Starts HTTP calls on the shared client and keeps each call in a map under a caller-chosen tag,
 * so a group of calls can be cancelled together. createRequest builds the call, whose callbacks
 * remove it from the map before reporting to the listener, and putToMap then records it.
 * cancelRequest cancels one tag's calls or, with no tag, every tag's calls. All map access goes
 * through @Synchronized methods on the single object, so OkHttp callback threads and callers share
 * one lock.
 */
package com.teldavex.converter.foreign.chart.request

import com.base.helper.log
import com.base.utils.createRequestHttp
import com.base.utils.httpClient
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object TaskLoad {
    private val tasks = HashMap<String, MutableList<Call?>>()
    private val client = httpClient
    const val TAG_CONVERTER: String = "converter"
    const val TAG_ADVANCED: String = "advanced"
    const val TAG_EXCHANGE: String = "exchange"
    const val TAG_FULL_CHART: String = "full_chart"

    /**
     * Holds the lock until the call is in the map, so a call that ends at once is removed only
     * after it was added.
     */
    @Synchronized
    fun createRequest(api: String, listener: OnTaskListener, tag: String) {
        val call = createRequestHttp(client, api, object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                removeFromMap(call, tag)
                try {
                    // Exceptions thrown by the listener are caught and printed, so they do not
                    // escape into OkHttp's callback thread.
                    listener.onError(e.toString())
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onResponse(call: Call?, response: Response?) {
                removeFromMap(call, tag)
                try {
                    // body().string() reads the whole body; a null response or null body goes to
                    // onEmpty instead of onSuccess.
                    val result = response?.body()?.string()
                    if (result != null) {
                        listener.onSuccess(result)
                    } else listener.onEmpty()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
        putToMap(call, tag)
    }

    @Synchronized
    fun cancelRequest(tag: String? = null) {
        log("TASK_LOAD--->cancel request:  $tag")
        if (tag == null) {
            // Keys are copied first because each recursive call removes its own key from the map
            // while the loop runs.
            val keys = tasks.keys.toTypedArray()
            for (key in keys) {
                cancelRequest(key)
            }
        } else {
            val task = tasks.getOrPut(tag) { arrayListOf() }
            val iterator = task.iterator()
            while (iterator.hasNext()) {
                val call = iterator.next()
                call?.cancel()
            }
            task.clear()
            tasks.remove(tag)
        }
    }

    @Synchronized
    private fun putToMap(call: Call?, tag: String) {
        log("TASK_LOAD--->create: $tag")
        val task = tasks.getOrPut(tag) { arrayListOf() }
        task.add(call)
    }

    @Synchronized
    fun removeFromMap(call: Call?, tag: String) {
        log("TASK_LOAD--->remove map: $tag")
        val task = tasks.getOrPut(tag) { arrayListOf() }
        task.remove(call)
    }
}
