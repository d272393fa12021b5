/*
 * Declares empty View and Presenter marker interfaces for the widget refresh screen.
 */
package com.teldavex.converter.foreign.exchangerate.model

interface WidgetRefreshContract {
    interface View

    interface Presenter
}
