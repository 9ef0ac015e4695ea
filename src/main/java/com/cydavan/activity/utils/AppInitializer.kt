/*
 * A single entry point, init, that passes the Application straight to MMKV.initialize and returns.
 */
package com.cydavan.activity.utils

import android.app.Application
import com.tencent.mmkv.MMKV

/** Starts the libraries that need the application before any screen uses them: MMKV. */
object AppInitializer {
    fun init(application: Application) {
        MMKV.initialize(application)
    }
}
