/*
 * Declares an empty class with no members, constructor parameters or behaviour.
 */
package com.teldavex.converter.foreign.exchangerate.listener

class OnAdsListener
