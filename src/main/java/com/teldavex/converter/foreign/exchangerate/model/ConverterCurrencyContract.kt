/*
 * Declares the converter list screen's View and Presenter. The View redraws the list around a
 * target row and value, opens the pocket and tip-calculator screens for a Currency, animates drag
 * moves and shows the tutorial. The Presenter receives list positions from menus, clicks and
 * drags, as well as activity results. Most presenter calls identify a currency by its position in
 * the displayed list, not by its symbol.
 */
package com.teldavex.converter.foreign.exchangerate.model

import android.content.Intent
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.exchangerate.entity.WrapCurrencyData

interface ConverterCurrencyContract {
    interface View {
        fun setRefresh(isRefresh: Boolean)

        fun reloadDataConverter(symbolFrom: String, symbolTo: String)

        fun showMessage(messageId: Int)

        fun openPocketActivity(currency: Currency)

        fun openTipCalActivity(currency: Currency)

        fun scrollToTopRecyclerView()

        fun openChooseCurrencyActivity(requestCode: Int)

        fun notifyItemMoveChange(fromPosition: Int, toPosition: Int)

        fun showTutorialSpotLight()

        /**
         * The whole list goes together with a target index and value, so the view redraws in one
         * call.
         */
        fun notifyDataChange(list: List<Currency>, targetIndex: Int, targetValue: Double)

        fun updatePagerState(state: String)

        fun showInterstitial()
    }

    interface Presenter {
        fun loadData(isRefresh: Boolean)

        fun dispose()

        /**
         * The value arrives as text; parsing it belongs to the presenter.
         */
        fun setTargetValue(value: String)

        fun handleMenuDetail(position: Int)

        fun handleMenuConversion(position: Int)

        fun handleMenuTipCal(position: Int)

        fun handleRemoveCurrency(position: Int)

        /**
         * intent is nullable, for example when the launched activity returns no data.
         */
        fun handleActivityResult(requestCode: Int, intent: Intent?)

        /**
         * May return null, so callers must handle a missing wrapper.
         */
        fun wrapCurrencyData(type: Int): WrapCurrencyData?

        fun canDragView(position: Int?): Boolean

        fun handleMoveCurrency(fromPosition: Int, toPosition: Int)

        fun handleCancelDrag()

        fun handleItemClick(position: Int)

        fun handleSuccessInput(isValid: Boolean)
    }
}
