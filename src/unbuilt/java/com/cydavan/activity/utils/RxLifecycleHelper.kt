package com.cydavan.activity.utils

import android.app.Activity
import androidx.appcompat.app.b_2
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.nekocode.rxlifecycle.LifecycleEvent
import cn.nekocode.rxlifecycle.RxLifecycle
import cn.nekocode.rxlifecycle.compact.RxLifecycleCompact
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.q0.b.a_2

object RxLifecycleHelper {

    private fun <T> applySchedulers(upstream: Observable<T>): ObservableSource<T> {
        // Upstream work is moved to the scheduler from io.reactivex.x0.a_2.b(). Results are
        // delivered on the one from a_2.a().
        return upstream.subscribeOn(io.reactivex.x0.a_2.b()).observeOn(a_2.a())
    }

    /**
     * Every branch disposes the stream at DESTROY_VIEW. b_2 is matched first, and FragmentActivity
     * before the wider Activity. Anything else throws IllegalArgumentException.
     */
    fun <T> bindLifecycle(obj: Any): ObservableTransformer<T, T> {
        return when (obj) {
            is b_2 -> {
                RxLifecycleCompact.bind(obj).disposeObservableWhen(LifecycleEvent.DESTROY_VIEW)
            }
            is FragmentActivity -> {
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
     * Only applies the scheduler switch. Disposal on lifecycle requires composing bindLifecycle
     * separately.
     */
    fun <T> lifecycleTransformer(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            applySchedulers(upstream)
        }
    }
}
