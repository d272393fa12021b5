package com.teldavex.converter.foreign.exchangerate.entity

data class Tab(val title: String, val subTile: String, val icon: String)
