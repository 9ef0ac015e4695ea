/*
 * Serializes BaseParam(json, MD5 hex of json) with a new Gson each call.
 */
package net.garrilor.kt.utils

import com.google.gson.Gson

/** Wraps a request's JSON as the body the backend takes: the data with its digest. */
object ApiDataKit {
    fun postData(json: String): String = Gson().toJson(BaseParam(json, MD5.calcMD5(json)))
}
