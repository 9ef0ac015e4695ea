/*
 * Gates Android log calls under one tag by a fixed logLevel: each method writes only when logLevel
 * reaches its threshold, from 1 for verbose up to 5 for errors.
 */
package com.cydavan.common.utils

import android.util.Log

object LogUtils3 {

    /**
     * At 0, below every threshold, all methods return without writing anything.
     */
    private val logLevel = 0
    private const val TAG = "XLog"

    fun logInfo(msg: String) {
        if (logLevel >= 3) {
            Log.i(TAG, msg)
        }
    }

    fun logDebug(msg: String) {
        if (logLevel >= 2) {
            Log.d(TAG, msg)
        }
    }

    fun logVerbose(msg: String) {
        if (logLevel >= 1) {
            Log.v(TAG, msg)
        }
    }

    fun logWarn(msg: String) {
        if (logLevel >= 4) {
            Log.w(TAG, msg)
        }
    }

    fun logError(msg: String) {
        if (logLevel >= 5) {
            Log.e(TAG, msg)
        }
    }

    fun logErrorThrowable(msg: String?, throwable: Throwable) {
        if (logLevel >= 5) {
            Log.e(TAG, msg, throwable)
        }
    }

    fun logThrowable(throwable: Throwable?) {
        if (logLevel >= 5) {
            Log.e(TAG, "", throwable)
        }
    }


}
