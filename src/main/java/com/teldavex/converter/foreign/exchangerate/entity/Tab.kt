/*
 * A tab's title, subtitle and icon string, compared by value.
 */
package com.teldavex.converter.foreign.exchangerate.entity

data class Tab(val title: String, val subTitle: String, val icon: String)
