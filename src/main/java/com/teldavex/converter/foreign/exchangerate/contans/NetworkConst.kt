package com.teldavex.converter.foreign.exchangerate.contans

/**
 * The standard HTTP status code for Not Found.
 */
val HTTP_404_ERROR = 404
