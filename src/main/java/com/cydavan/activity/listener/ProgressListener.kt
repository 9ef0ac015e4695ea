/*
 * Callbacks for the start, stop, error and completion of a progress-tracked load.
 */
package com.cydavan.activity.listener

/**
 * 进度条加载监听
 */
interface ProgressListener {
    fun onStart()
    fun onStop()
    fun onError()
    fun onComplete()
}
