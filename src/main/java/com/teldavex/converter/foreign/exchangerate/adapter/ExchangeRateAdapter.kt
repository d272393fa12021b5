/*
 * Shows the user's list of currency pairs: each row has two flags, two symbols, the rate and the
 * change with a trend arrow. Row taps and menu taps go to OnListListener. A long press records the
 * holder and starts a drag through OnItemTouchListener. The ItemTouchHelper move, dismiss and
 * cancel events are forwarded to that same listener, and the adapter's own list is not changed by
 * them. Data arrives through update, which copies the items, diffs them with ListCurrencyDiffUtils
 * and dispatches the changes.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.annotation.SuppressLint
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.helper.getColors
import com.base.helper.gone
import com.base.helper.inflate
import com.base.helper.loadResource
import com.base.helper.makeScroll
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.chart.utils.getIdIconFlag
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.listener.OnItemTouchListener
import com.teldavex.converter.foreign.exchangerate.listener.OnListListener
import com.teldavex.converter.foreign.exchangerate.listener.drag.ItemTouchHelperAdapter
import com.teldavex.converter.foreign.exchangerate.listener.drag.ItemTouchHelperViewHolder
import com.teldavex.converter.foreign.exchangerate.utils.ListCurrencyDiffUtils
import com.teldavex.converter.foreign.exchangerate.view.IText
import me.grantland.widget.AutofitTextView

class ExchangeRateAdapter(
    private var list: MutableList<Currency>,
    private var onItemListener: OnListListener,
    private var callback: OnItemTouchListener
) : RecyclerView.Adapter<ExchangeRateAdapter.Holder>(),
        ItemTouchHelperAdapter{

    /**
     * Holds the holder that was long-pressed last. It is set in the long-click listener and used
     * by onItemCancel to clear that row's animation, and it stays null until the first long press.
     */
    var currentHolder: Holder? = null

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        return holder.setData(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = parent.inflate(R.layout.item_list)
        return Holder(view)
    }

    /**
     * Only the positions are passed on to the listener. The adapter's list stays as it is until a
     * reordered list comes back through update.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        callback.onMove(fromPosition, toPosition)
    }

    override fun onItemDismiss(position: Int) {
        callback.onRemove(position)
    }

    override fun onItemCancel() {
        try {
            callback.onCancel()
            currentHolder?.itemView?.clearAnimation()
        } catch (ex: Exception) {
        }
    }

    inner class Holder(itemView: View) :
            RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {
        /**
         * The listeners are attached once for each holder and read adapterPosition when clicked,
         * so they report the row's current position even after moves. The value can be
         * RecyclerView.NO_POSITION (-1) while the holder is not bound.
         */
        init {
            itemView.apply {
                this.findViewById<ImageView>(R.id.im_menu).setOnClickListener {
                    onItemListener.onMenuClick(it, adapterPosition)
                }
                this.setOnClickListener {
                    onItemListener.onItemClick(it, adapterPosition)
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                this.setOnLongClickListener {
                    currentHolder = this@Holder
                    callback.onStart(currentHolder!!)
                    true
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun setData(data: Currency) {
            itemView?.apply {
                findViewById<ImageView>(R.id.im_flag_form).run {
                    this.loadResource((data.getPreviewSymbol(true)).getIdIconFlag())
                }

                findViewById<ImageView>(R.id.im_flag_to).run {
                    this.loadResource((data.getPreviewSymbol(false)).getIdIconFlag())
                }

                findViewById<AutofitTextView>(R.id.tv_symbol_from).run {
                    this.text = data.getPreviewSymbol(true)
                }

                findViewById<AutofitTextView>(R.id.tv_symbol_to).run {
                    this.text = data.getPreviewSymbol(false)
                }

                // Views hidden by the no-data branch are made visible here again, since a recycled
                // holder may have shown a row without data before.
                if (data.exchangeData.hasData()) {
                    this.findViewById<IText>(R.id.tv_example_conventer).visible()
                    this.findViewById<IText>(R.id.tv_change).visible()
                    this.findViewById<ImageView>(R.id.im_trend).visible()
                    this.findViewById<IText>(R.id.tv_example_conventer).run {
                        this.text = data.getExampleChange()
                    }

                    this.findViewById<IText>(R.id.tv_price).run {
                        val currencySymbol = CurrencyUtils.getCurrencySymbol(data.getPreviewSymbol(false))
                        val formRate = data.exchangeData.rate.toCurrencyFormat(addLastTrim = true)
                        text = "$currencySymbol $formRate"

                    }

                    // Empty formatted strings are shown as "0.0" on the line below. For example,
                    // change "" and percent "1.2" give "0.0 (1.2%)".
                    var change = data.exchangeData.change.toCurrencyFormat(addLastTrim = true)

                    var percent = data.exchangeData.percent.toCurrencyFormat(addLastTrim = true)

                    this.findViewById<IText>(R.id.tv_change).run {

                        this.text = "${(if (change.isEmpty()) "0.0" else change)} (${if (percent.isEmpty()) "0.0" else percent}%)"
                    }

                    this.findViewById<IText>(R.id.tv_change).run {
                        this.makeScroll()
                    }

                    this.findViewById<IText>(R.id.tv_price).run {
                        this.makeScroll()
                    }

                    // Only a negative change shows as a downtrend. A change of exactly 0 gets the
                    // up color and the up icon.
                    if (data.exchangeData.change < 0) {
                        this.findViewById<IText>(R.id.tv_change).run {
                            this.setTextColor(App.instance.getColors(R.color.trend_down))
                        }
                        this.findViewById<ImageView>(R.id.im_trend).run {
                            this.loadResource(R.drawable.ic_trending_down)
                        }
                    } else {
                        this.findViewById<IText>(R.id.tv_change).run {
                            this.setTextColor(App.instance.getColors(R.color.trend_up))
                        }
                        this.findViewById<ImageView>(R.id.im_trend).run {
                            this.loadResource(R.drawable.ic_trending_up)
                        }
                    }
                } else {
                    // The price view is kept and shows the no-data text, while the example, change
                    // and trend views are hidden.
                    val noData = context.getString(R.string.no_data)
                    this.findViewById<IText>(R.id.tv_price).run {
                        this.text = noData
                    }

                    this.findViewById<IText>(R.id.tv_example_conventer).run {
                        this.gone()
                    }

                    this.findViewById<IText>(R.id.tv_change).run {
                        this.gone()
                    }

                    this.findViewById<ImageView>(R.id.im_trend).run {
                        this.gone()
                    }
                }
            }
        }

        /**
         * Selection from the touch helper is forwarded to the listener. The clear event that
         * follows does nothing here.
         */
        override fun onItemSelected() {
            callback.onSelect()
        }

        override fun onItemClear() {
        }
    }

    /**
     * Each Currency is rebuilt with data-class copy, and its exchangeData and reverseExchangeData
     * are copied as well. This way the stored list keeps its own instances for the next diff.
     */
    fun update(newData: MutableList<Currency>) {
        val temp = newData.map { item ->
            item.copy(exchangeData = item.exchangeData.copy(),
                    reverseExchangeData = item.reverseExchangeData.copy())
        }.toMutableList()
        val result = DiffUtil.calculateDiff(ListCurrencyDiffUtils(list, temp))
        // The list is replaced before dispatch so that rebinds triggered by the diff read the new
        // items.
        list = temp
        result.dispatchUpdatesTo(this)
    }
}
