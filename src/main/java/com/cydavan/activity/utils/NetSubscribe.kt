/*
 * Configures a context-bound BaseNetObserver through the lambda, then subscribes it, so the
 * handlers are set before any event arrives.
 */
package com.cydavan.activity.utils

import android.content.Context
import io.reactivex.Observable

fun <T> Observable<T>.subscribeNet(context: Context, func: BaseNetObserver<T>.() -> Unit) {
    val observer = BaseNetObserver<T>(context)
    observer.func()
    subscribe(observer)
}
