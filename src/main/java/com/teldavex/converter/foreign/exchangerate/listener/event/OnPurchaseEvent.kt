/*
 * Event posted with the id of a product the user just purchased.
 */
package com.teldavex.converter.foreign.exchangerate.listener.event

data class OnPurchaseEvent(val productId: String) {
}
