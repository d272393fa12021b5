/*
 * Base hosts for the currency quote and the news network services.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val BASE_URL_CURRENCY = "https://query1.finance.yahoo.com"
const val BASE_URL_NEWS = "https://news.google.com"
