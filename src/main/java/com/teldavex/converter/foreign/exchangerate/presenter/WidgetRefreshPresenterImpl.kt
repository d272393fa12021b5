/*
 * Presenter for widget refresh; it holds its view and defines no behaviour.
 */
package com.teldavex.converter.foreign.exchangerate.presenter

import com.teldavex.converter.foreign.exchangerate.model.WidgetRefreshContract

class WidgetRefreshPresenterImpl(val view: WidgetRefreshContract.View): WidgetRefreshContract.Presenter {

}
