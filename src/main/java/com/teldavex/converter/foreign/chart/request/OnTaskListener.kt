/*
 * Receives a request's outcome; onEmpty has an empty default, so overriding it is optional.
 */
package com.teldavex.converter.foreign.chart.request

interface OnTaskListener {
    fun onSuccess(result: String)
    fun onError(error: String)
    fun onEmpty() {}
}
