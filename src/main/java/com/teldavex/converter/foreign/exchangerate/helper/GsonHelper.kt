package com.teldavex.converter.foreign.exchangerate.helper

import com.google.gson.Gson
import java.lang.reflect.Type

object GsonHelper {
    private val gson = Gson()

    /**
     * Parses [json] into the collection [type] describes, e.g. a TypeToken of Map<String, String>.
     */
    fun <T> fromJsonList(json: String, type: Type): T = gson.fromJson(json, type)
}
