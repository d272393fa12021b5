/*
 * Request code used to match the keyboard pick result to its request.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val REQ_PICK_KEYBOARD = 110
