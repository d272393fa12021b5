/*
 * Shows a list of currencies in which one row is the target, holding an editable amount, and every
 * other row shows that amount converted into its own currency. updatePreviewList turns Currency
 * lists into AdvancedPreviewData items, diffs them against the current snapshot with
 * ConverterDiffUtils and dispatches the changes. Rows then refresh fully, or partly through Bundle
 * payloads keyed by the companion constants. Each holder gets the adapter's findTargetCurrency
 * reference, so it reads the current target from listPreview at bind time. Clicks, edits and drag
 * events go to OnAdvancedConversionListener, and the list is only reordered when
 * updatePreviewList(from, to) is called.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.base.helper.gone
import com.base.helper.inflate
import com.base.helper.invisible
import com.base.helper.last
import com.base.helper.loadResource
import com.base.helper.makeScroll
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.AdvancedPreviewData
import com.teldavex.converter.foreign.exchangerate.listener.OnAdvancedConversionListener
import com.teldavex.converter.foreign.exchangerate.listener.drag.ItemTouchHelperAdapter
import com.teldavex.converter.foreign.exchangerate.listener.drag.ItemTouchHelperViewHolder
import com.teldavex.converter.foreign.exchangerate.usecase.getSimpleCurrency
import com.teldavex.converter.foreign.exchangerate.utils.ConverterDiffUtils
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttr
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney
import kotlinx.android.synthetic.main.item_advanced.view.*
import kotlinx.android.synthetic.main.item_target_advanced.view.*
import java.util.Collections

class ConverterCurrencyAdapter(private val callback: OnAdvancedConversionListener) :
    RecyclerView.Adapter<ConverterCurrencyAdapter.BaseAdvancedHolder>(), ItemTouchHelperAdapter {

    /**
     * These keys are read from payload Bundles in CurrencyHolder.bind. Bundle.getBoolean returns
     * false for a missing key, so any part whose key is absent is left as it is.
     */
    companion object {
        const val KEY_UPDATE_TARGET = "KEY_UPDATE_TARGET"
        const val KEY_UPDATE_TARGET_VALUE_CHANGE = "KEY_UPDATE_TARGET_VALUE_CHANGE"
        const val KEY_UPDATE_CURRENCY = "KEY_UPDATE_CURRENCY"
    }

    /**
     * This snapshot is always replaced by a new list and never changed in place, so each diff
     * compares two separate lists.
     */
    private var listPreview = listOf<AdvancedPreviewData>()
    private var TYPE_VIEW_TARGET = 0
    private val TYPE_VIEW_CURRENCY = 1
    var currentHolder: RecyclerView.ViewHolder? = null

    /**
     * The layout depends only on isTargetItem. If several items were flagged, each of them would
     * get the target layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (listPreview[position].isTargetItem) TYPE_VIEW_TARGET else TYPE_VIEW_CURRENCY
    }

    override fun getItemCount(): Int = listPreview.size

    /**
     * Both holder types receive a function reference rather than a Currency, so a recycled holder
     * always sees the target as it is now.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdvancedHolder {
        return if (viewType == TYPE_VIEW_TARGET) {
            TargetHolder(
                    parent.inflate(R.layout.item_target_advanced),
                    callback,
                    ::findTargetCurrency
            )
        } else {
            CurrencyHolder(
                    parent.inflate(R.layout.item_advanced),
                    callback,
                    ::findTargetCurrency
            )
        }
    }

    /**
     * A non-empty payload list goes to setData for a partial refresh. An empty one goes to super,
     * which calls the two-argument overload and so does a full bind.
     */
    override fun onBindViewHolder(holder: BaseAdvancedHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            holder.setData(listPreview[position], payloads)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: BaseAdvancedHolder, position: Int) {
        holder.setData(listPreview[position])
    }


    override fun onItemDismiss(position: Int) {
        // Swipe dismissal is not handled
    }

    /**
     * Only forwards the move; listPreview is not changed here.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        callback.onMoveItem(fromPosition, toPosition)
    }


    /**
     * Any exception is printed and swallowed. If onCancel throws, clearAnimation on currentHolder
     * is skipped.
     */
    override fun onItemCancel() {
        try {
            callback.onCancel()
            currentHolder?.itemView?.clearAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty list returns early and leaves the old rows showing. Otherwise targetIndex must be a
     * valid index. For example, with three currencies and targetIndex 1, the items are flagged
     * false, true, false, and each one carries targetValue and the target's symbolFrom.
     */
    fun updatePreviewList(listData: List<Currency>, targetIndex: Int, targetValue: Double) {
        if (listData.isEmpty()) return

        val symbolFrom = listData[targetIndex].symbolFrom

        val list = listData.asSequence()
                .mapIndexed { index, data ->
                    AdvancedPreviewData(data, targetIndex == index, targetValue, symbolFrom)
                }.map {
                    it.copy(currency = it.currency.copy())
                }.toList()

        // The diff is computed before listPreview is reassigned, and dispatch comes after it. The
        // rebinds that dispatch triggers read listPreview by position, so they must see the new
        // list.
        val diff = ConverterDiffUtils(listPreview, list)
        val diffResult = DiffUtil.calculateDiff(diff)
        listPreview = list
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * This swaps the two positions rather than moving an item. For example, [A, B, C] with 0 and 2
     * becomes [C, B, A]. An index out of range throws.
     */
    fun updatePreviewList(fromPosition: Int, toPosition: Int) {
        val list = listPreview.toMutableList()
        Collections.swap(list, fromPosition, toPosition)

        val diff = ConverterDiffUtils(listPreview, list)
        val diffResult = DiffUtil.calculateDiff(diff)
        listPreview = list
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Falls back to getSimpleCurrency("USD") when no row is flagged as the target, for example
     * before the first update.
     */
    private fun findTargetCurrency(): Currency {
        return listPreview.find { it.isTargetItem }?.currency ?: getSimpleCurrency("USD")
    }

    abstract class BaseAdvancedHolder(itemView: View, val callback: OnAdvancedConversionListener, val findTargetCurrency: () -> Currency) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {
        /**
         * The default empty payload list means a full bind.
         */
        abstract fun setData(advancedPreviewData: AdvancedPreviewData, payloads: MutableList<Any> = arrayListOf())

        /**
         * Forwards the start of a drag to the listener; onItemClear does nothing.
         */
        override fun onItemSelected() {
            callback.onSelect()
        }

        override fun onItemClear() {
        }
    }

    class TargetHolder(
            itemView: View,
            callback: OnAdvancedConversionListener,
            findTargetCurrency: () -> Currency
    ) : BaseAdvancedHolder(itemView, callback, findTargetCurrency) {

        /**
         * Returning true consumes the long press, so the target row starts no drag or other
         * long-click action.
         */
        init {
            with(itemView) {
                setOnLongClickListener { true }

                base_currency_container.setOnClickListener {
                    callback.onItemClicked(adapterPosition)
                }

                edt.setOnClickListener {
                    callback.onEditTargetCurrencyClicked(edt, line, view_clear)
                }
                // Each change to the typed amount is passed on as the raw string.
                edt.setCallback(object : IEditMoney.OnChange {
                    override fun onValue(value: String) {
                        callback.onTargetCurrencyValueChanged(value)
                    }

                })
            }
        }

        /**
         * Payloads are ignored here, so the flag, currency code and amount are always rebound.
         */
        override fun setData(advancedPreviewData: AdvancedPreviewData, payloads: MutableList<Any>) {
            with(itemView) {
                val data = advancedPreviewData.currency
                this.flag_view_target.loadFlag(data.getPreviewSymbol(true))

                this.edt.setCurrencyCode(data.getPreviewSymbol(true))
                this.edt.updateExpressionNonCallback(advancedPreviewData.targetValue)

            }
        }


    }

    class CurrencyHolder(itemView: View, callback: OnAdvancedConversionListener, findTargetCurrency: () -> Currency) :
            BaseAdvancedHolder(itemView, callback, findTargetCurrency) {

        /**
         * A tap reports the row's position and then sends the amount shown in this row as the new
         * target value. For example, "€ 12.50" is sent as "12.50". A long press hands this holder
         * to the listener to start a drag.
         */
        init {
            with(itemView.view_foreground) {
                setOnClickListener {
                    callback.onItemClicked(adapterPosition)
                    callback.onTargetCurrencyValueChanged(this@CurrencyHolder.getCurrentValueConvert(itemView.tv_value.text.toString()))
                }
                itemView.tv_value.isSelected = true
                setOnLongClickListener {
                    callback.onStartDragView(this@CurrencyHolder)
                    true
                }
            }
            with(itemView.ll_detail) {
                setOnClickListener { callback.onDetailClicked(adapterPosition) }
            }
            with(itemView.ll_tip) {
                setOnClickListener { callback.onTipsClicked(adapterPosition) }
            }
            with(itemView.ll_conversion) {
                setOnClickListener { callback.onConversionClicked(adapterPosition) }
            }
            with(itemView.ll_remove) {
                setOnClickListener {
                    callback.onRemoveClicked(adapterPosition)
                }
            }


        }

        /**
         * Each payload is bound on its own. A payload that is not a Bundle becomes null and so
         * triggers a full bind.
         */
        @SuppressLint("SetTextI18n")
        override fun setData(advancedPreviewData: AdvancedPreviewData, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                bind(advancedPreviewData, null)
            } else {
                payloads.forEach {
                    bind(advancedPreviewData, it as? Bundle)
                }
            }
        }

        /**
         * The target is looked up fresh on every call, so converted values follow the row that is
         * currently flagged.
         */
        private fun bind(data: AdvancedPreviewData, bundle: Bundle?) {
            val target = findTargetCurrency()
            val currency = data.currency

            // On a full bind every block runs. KEY_UPDATE_TARGET_VALUE_CHANGE refreshes only the
            // amount, while KEY_UPDATE_TARGET refreshes the amount, the change text and the
            // example.
            if (bundle == null || bundle.getBoolean(KEY_UPDATE_CURRENCY)) {
                setDataCurrency(itemView, currency)
            }
            if (bundle == null || bundle.getBoolean(KEY_UPDATE_TARGET_VALUE_CHANGE) || bundle.getBoolean(KEY_UPDATE_TARGET)) {
                // A currency whose symbolTo is "N/A" shows "???" instead of a converted amount.
                val valueConvert = if (currency.symbolTo == "N/A") "???" else data.getConverterValue(target.price).toCurrencyFormat(false, true)

                setDataValue(itemView, CurrencyUtils.getCurrencySymbol(currency.getPreviewSymbol(true)), valueConvert)
            }
            if (bundle == null || bundle.getBoolean(KEY_UPDATE_TARGET)) {
                setDataTarget(itemView, data.getChangePreview(target), data.getExampleConverter(target.price), currency)
            }
        }

        /**
         * Runs after setDataValue in bind. On a full bind, the "no data" text written below
         * therefore replaces the amount.
         */
        private fun setDataTarget(view: View, changePreview: String, exampleValue: String, currency: Currency) {
            val currencySymbol = CurrencyUtils.getCurrencySymbol(currency.getPreviewSymbol(true))
            with(view.tv_change) {
                visible()
                text = changePreview
                makeScroll()
            }

            if (currency.exchangeData.hasData()) {
                // Shown again, as a recycled row may come from a currency without data.
                view.im_trend.visible()
                // Any "-" anywhere in the change text marks the trend as down; everything else
                // counts as up.
                if (changePreview.contains("-")) {
                    val trendColor = view.context.getColorAttr(R.attr.itemConverterTrendDown)
                    view.im_trend.loadResource(R.drawable.ic_trending_down)
                    view.tv_change.setTextColor(trendColor)
                } else {
                    val trendColor = view.context.getColorAttr(R.attr.itemConverterTrendUp)
                    view.im_trend.loadResource(R.drawable.ic_trending_up)
                    view.tv_change.setTextColor(trendColor)
                }
            } else {
                view.tv_value.text = currencySymbol + " " + view.context.getString(R.string.no_data)
                view.tv_example_conventer.invisible()
                view.tv_change.gone()
                view.im_trend.gone()
            }

            // The example text is set even when the view stays hidden.
            view.tv_example_conventer?.apply {
                // Stays hidden beside "no data".
                if (currency.exchangeData.hasData()) visible()
                text = exampleValue
            }
        }


        @SuppressLint("SetTextI18n")
        private fun setDataValue(view: View, symbol: String, amount: String) {
            view.tv_value.text = symbol + " " + amount
        }

        @SuppressLint("SetTextI18n")
        private fun setDataCurrency(view: View, currency: Currency) {
            view.flag_view.loadFlag(currency.getPreviewSymbol(true))
            view.tv_flag.text = currency.getPreviewSymbol(true)
        }

        /**
         * Keeps the text after the last space and strips the grouping commas, so "$ 1,234.56"
         * becomes "1234.56". Text with no space is kept whole, minus its commas.
         */
        private fun getCurrentValueConvert(value: String) = value.split(" ").last().replace(",", "")
    }
}
