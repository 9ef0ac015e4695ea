/*
 * Writes to logcat and, for info, also appends a timestamped line to info.log; file errors never
 * reach the caller and are logged to logcat as a warning instead.
 */
package com.cydavan.common.utils

import android.util.Log
import com.cydavan.activity.MtsApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Log that also keeps the info lines in a file of <filesDir>/DMOP/log, the folder the log upload
 * reads; the upload skips these fixed-name files and sends only the crash logs beside them.
 */
object LogUtils2 {
    const val INFO_LOG_FILE_NAME = "info.log"
    const val WARN_LOG_FILE_NAME = "warn.log"
    const val ERROR_LOG_FILE_NAME = "error.log"

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
        write(INFO_LOG_FILE_NAME, "$tag: $msg")
    }

    private fun write(fileName: String, line: String) {
        try {
            // Calling mkdirs on every write recreates the folder if it was removed.
            val dir = File(MtsApplication.appContext.filesDir, "DMOP" + File.separator + "log")
            dir.mkdirs()
            // SimpleDateFormat isn't thread-safe, so a fresh one per write avoids sharing it
            // across threads.
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            File(dir, fileName).appendText("$time $line\n")
        } catch (e: Exception) {
            Log.w("LogUtils2", "log file not written", e)
        }
    }
}
