/*
 * Owns the registered observers, one per MediaStore image table, which share one main-thread
 * Handler and the caller's callback. Only one callback listens at a time.
 */
package com.cydavan.activity.utils.screenshot

import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.cydavan.activity.MtsApplication

/**
 * Screenshot listening for a screen while it is shown: start() watches the internal and external
 * image tables for new screenshots (the callback runs on the main thread), stop() ends it.
 */
object ScreenShotHelper {

    private var observers: List<ScreenShotObserver> = emptyList()

    fun start(callback: ScreenShotObserver.ScreenShotCallback) {
        // Unregisters any earlier listening first, so calling start() twice leaves no duplicate
        // observers.
        stop()
        val resolver = MtsApplication.appContext.contentResolver
        val handler = Handler(Looper.getMainLooper())
        observers = listOf(MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .map { uri ->
                ScreenShotObserver(resolver, uri, handler, callback).also {
                    // With notifyForDescendants true, changes to single image rows under the table
                    // URI also trigger it.
                    resolver.registerContentObserver(uri, true, it)
                }
            }
    }

    fun stop() {
        // Unregisters from the same application-context resolver the observers were registered on.
        observers.forEach { MtsApplication.appContext.contentResolver.unregisterContentObserver(it) }
        observers = emptyList()
    }
}
