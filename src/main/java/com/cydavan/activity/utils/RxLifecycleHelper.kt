/*
 * Supplies RxJava transformers for Android screens. bindLifecycle ties a stream's disposal to an
 * activity's or fragment's lifecycle. lifecycleTransformer only sets the threading. Callers apply
 * them with compose; applying both gives threading and disposal.
 */
package com.cydavan.activity.utils

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.nekocode.rxlifecycle.LifecycleEvent
import cn.nekocode.rxlifecycle.RxLifecycle
import cn.nekocode.rxlifecycle.compact.RxLifecycleCompact
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxLifecycleHelper {

    private fun <T> applySchedulers(upstream: Observable<T>): ObservableSource<T> {
        // Upstream work is moved to the io scheduler. Results are delivered on the main thread.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Every branch disposes the stream at DESTROY_VIEW. AppCompatActivity is matched first, and FragmentActivity
     * before the wider Activity. Anything else throws IllegalArgumentException.
     */
    fun <T> bindLifecycle(obj: Any): ObservableTransformer<T, T> {
        return when (obj) {
            is AppCompatActivity -> {
                RxLifecycleCompact.bind(obj).disposeObservableWhen(LifecycleEvent.DESTROY_VIEW)
            }
            is FragmentActivity -> {
                // A FragmentActivity that isn't an AppCompatActivity goes through the plain
                // RxLifecycle binder, upcast to Activity.
                RxLifecycle.bind(obj as Activity).disposeObservableWhen(LifecycleEvent.DESTROY_VIEW)
            }
            is Activity -> {
                RxLifecycle.bind(obj).disposeObservableWhen(LifecycleEvent.DESTROY_VIEW)
            }
            is Fragment -> {
                RxLifecycleCompact.bind(obj).disposeObservableWhen(LifecycleEvent.DESTROY_VIEW)
            }
            else -> {
                throw IllegalArgumentException("obj isn't activity or fragment")
            }
        }
    }

    /**
     * Wraps applySchedulers in a transformer so it can be passed to compose. It adds no lifecycle
     * disposal; bindLifecycle is needed for that.
     */
    fun <T> lifecycleTransformer(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            applySchedulers(upstream)
        }
    }
}
