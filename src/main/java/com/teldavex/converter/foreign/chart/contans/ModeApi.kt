/*
 * Integer mode codes 0 to 4; all but MODE_ENERGY are file-private settable vars.
 */
package com.teldavex.converter.foreign.chart.contans

val MODE_ENERGY = 0
var MODE_METAL = 1
    private set
var MODE_GRAINS = 2
    private set
var MODE_STOCK = 3
    private set
var MODE_SOFTS = 4
    private set
