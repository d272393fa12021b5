package com.teldavex.converter.foreign.exchangerate.contans

enum class LoadType {
    DIRECT,
    DIRECT_WITH_REVERSE,
    THROUGH_USD,
    NONE
}
