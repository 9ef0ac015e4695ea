/*
 * Drops every message unless HttpConfig.debug is true; the flag is checked at each call, so a
 * change applies at once.
 */
package net.garrilor.kt.utils

import android.util.Log
import net.garrilor.kt.HttpConfig

/** The network module's log, written when HttpConfig is in debug mode. */
object NetLog {
    private const val TAG = "NetLog"

    fun d(msg: String) {
        if (HttpConfig.debug) Log.d(TAG, msg)
    }

    fun i(msg: String) {
        if (HttpConfig.debug) Log.i(TAG, msg)
    }
}
