/*
 * Wraps a lazily created Gson instance so fromJson maps a JSON string onto the given class.
 */
package com.cydavan.common.utils

import com.google.gson.Gson

object JsonParser{

    private val gsonLazy = lazy { Gson() }
    private val gson by gsonLazy
    private val parserLazy = lazy { com.google.gson.JsonParser() }
    private val parser by parserLazy

    fun <T> fromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

}
