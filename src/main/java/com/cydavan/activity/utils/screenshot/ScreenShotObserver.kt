/*
 * Each change to the table re-queries its newest row. lastPath keeps one screenshot from being
 * reported twice when the table changes several times for it. After onScreenShotBegan,
 * waitUntilWritten polls the file on the same Handler every 500 ms, up to ten times, before
 * onScreenShotFinished.
 */
package com.cydavan.activity.utils.screenshot

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import java.io.File

/**
 * Watches one media-store image table. When the newest image there was added in the last few
 * seconds and its path or name marks it as a screenshot, the callback hears of it at once and
 * again when its file is written (or after a few seconds when the file can't be read).
 */
class ScreenShotObserver(
    private val resolver: ContentResolver,
    private val uri: Uri,
    private val handler: Handler,
    private val callback: ScreenShotCallback
) : ContentObserver(handler) {

    interface ScreenShotCallback {
        fun onScreenShotBegan(path: String?)
        fun onScreenShotFinished(path: String?)
    }

    private var lastPath: String? = null

    /**
     * The older onChange form routes to the Uri form, so both share one path.
     */
    override fun onChange(selfChange: Boolean) {
        onChange(selfChange, null)
    }

    override fun onChange(selfChange: Boolean, changed: Uri?) {
        val path = newestImage() ?: return
        // The match runs on the lowercased path, so "Screenshot_1.png" and "screen-cap.jpg" both
        // count.
        if (path == lastPath || !SCREENSHOT.containsMatchIn(path.lowercase())) return
        lastPath = path
        callback.onScreenShotBegan(path)
        waitUntilWritten(path, 10)
    }

    /** The newest image's path (or name), if it was added within the last ten seconds. */
    private fun newestImage(): String? {
        val columns = arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED)
        // A failing query, such as one refused for lack of permission, is treated as no new image.
        val cursor = runCatching {
            resolver.query(uri, columns, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")
        }.getOrNull() ?: return null
        cursor.use {
            if (!it.moveToFirst()) return null
            val added = it.getLong(2)
            // DATE_ADDED is in seconds, hence the division; an image added 11 s ago is ignored.
            if (System.currentTimeMillis() / 1000 - added > 10) return null
            // When DATA is null the display name stands in for the path.
            return it.getString(0) ?: it.getString(1)
        }
    }

    private fun waitUntilWritten(path: String, triesLeft: Int) {
        // length() is 0 for a file that can't be found, so a name-only path is reported finished
        // after ten retries, about 5 s.
        if (File(path).length() > 0 || triesLeft == 0) {
            callback.onScreenShotFinished(path)
        } else {
            handler.postDelayed({ waitUntilWritten(path, triesLeft - 1) }, 500)
        }
    }

    private companion object {
        val SCREENSHOT = Regex("screen[ _-]?(shot|cap)|截屏|截图")
    }
}
