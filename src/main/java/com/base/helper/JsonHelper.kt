/*
 * Reads nested JSON without throwing on a missing key. An absent key gives an empty object or
 * array.
 */
package com.base.helper

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.getInnerObject(key: String): JSONObject {
    if (has(key)) {
        return getJSONObject(key)
    } else {
        return JSONObject("{}")
    }
}

fun JSONObject.getInnerArray(key: String): JSONArray {
    if (has(key)) {
        return getJSONArray(key)
    } else {
        return JSONArray("[]")
    }
}
