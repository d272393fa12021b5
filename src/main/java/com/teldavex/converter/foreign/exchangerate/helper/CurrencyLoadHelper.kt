/*
 * Loads quotes for pairs written as FROM-TO, each through loadCurrency under one request tag, and
 * moves every answer to the UI thread through hanUi. The list form starts a fresh batch, counts
 * the answers and reports once, when the batch's last pair answers. The single form reports each
 * answer at once. The results, the error flag and the counter belong to the current batch only.
 * onDestroy drops the callback and cancels the tag's requests.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import com.base.helper.hanUi
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.request.TaskLoad
import com.teldavex.converter.foreign.exchangerate.listener.OnLoadCurrency

/**
 * Loads "FROM-TO" pairs one request each under [tag] and answers [callback] on the UI thread:
 * a whole list once every pair has answered, or a single added pair.
 */
class CurrencyLoadHelper(private val tag: String, private var callback: Callback?) {

    interface Callback {
        fun onSuccessResult(data: Currency)
        fun onSuccessResult(data: List<Currency>)
        fun onEmptyResult(isAddNewItem: Boolean)
        fun onErrorResult()
    }

    private val requests = mutableListOf<String>()
    private val results = mutableListOf<Currency>()
    private var answered = 0
    private var hasError = false

    fun putRequest(list: List<String>) {
        // Cancels every request under the tag, including single-pair ones, before the batch state
        // is reset.
        TaskLoad.cancelRequest(tag)
        requests.clear()
        requests.addAll(list)
        results.clear()
        answered = 0
        hasError = false
        // The batch size is fixed from a copy, so removeRequest during the batch does not change
        // when the batch completes.
        val pending = requests.toList()
        pending.forEach { pair -> load(pair) { data, error -> onListAnswer(pending.size, data, error) } }
    }

    fun putRequest(pair: String, isAddNewItem: Boolean) {
        load(pair) { data, error ->
            when {
                data != null -> callback?.onSuccessResult(data)
                error -> callback?.onErrorResult()
                else -> callback?.onEmptyResult(isAddNewItem)
            }
        }
    }

    fun removeRequest(pair: String) {
        requests.remove(pair)
    }

    fun onDestroy() {
        callback = null
        TaskLoad.cancelRequest(tag)
    }

    private fun onListAnswer(size: Int, data: Currency?, error: Boolean) {
        data?.let { results.add(it) }
        hasError = hasError || error
        // Reports only when the answer count reaches the batch size; with three pairs giving one
        // success, one error and one empty answer, onSuccessResult gets one item, because any
        // result wins over the error.
        if (++answered < size) return
        when {
            results.isNotEmpty() -> callback?.onSuccessResult(results.toList())
            hasError -> callback?.onErrorResult()
            else -> callback?.onEmptyResult(false)
        }
    }

    private fun load(pair: String, answer: (Currency?, Boolean) -> Unit) {
        // Precondition: the pair contains a dash, or symbols[1] throws.
        val symbols = pair.split("-")
        loadCurrency(symbols[0], symbols[1], tag, object : OnLoadCurrency {
            override fun success(data: Currency) {
                hanUi.post { answer(data, false) }
            }

            override fun error() {
                hanUi.post { answer(null, true) }
            }

            override fun empty() {
                hanUi.post { answer(null, false) }
            }
        })
    }
}
