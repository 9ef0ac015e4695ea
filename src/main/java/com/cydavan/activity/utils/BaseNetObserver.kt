/*
 * Wraps an RxJava Observer so callers register one lambda per event, while subclasses hook in
 * through the protected open methods that run after each lambda. Errors are logged. A 401
 * HttpException triggers the auth callback. A server error body is parsed into an ErrorBean, whose
 * message is shown as a toast and passed on. Every error path ends in onComplete, so completion
 * handlers also run after failures.
 */
package com.cydavan.activity.utils

import android.content.Context
import android.widget.Toast
import com.cydavan.activity.data.bean.ErrorBean
import com.cydavan.common.utils.JsonParser
import com.cydavan.common.utils.LogUtils3
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException

open class BaseNetObserver<T> constructor(mContext: Context) : Observer<T> {

	/**
	 * Each callback slot holds only the last lambda registered: calling a setter again replaces
	 * it, and an unset slot is skipped.
	 */
	private var nextAction: ((T) -> Unit)? = null
	private var errorAction: ((Throwable) -> Unit)? = null
	private var completeAction: (() -> Unit)? = null
	private var subscribeAction: ((Disposable) -> Unit)? = null
	private var authErrorAction: ((Throwable) -> Unit)? = null
	private val context: Context = mContext

	fun onComplete(complete: () -> Unit) {
		completeAction = complete
	}

	fun onError(error: (Throwable) -> Unit) {
		errorAction = error
	}

	fun onAuthError(error: (Throwable) -> Unit) {
		authErrorAction = error
	}

	fun onNext(next: (T) -> Unit) {
		nextAction = next
	}

	fun onSubscribe(subscribe: (Disposable) -> Unit) {
		subscribeAction = subscribe
	}

	override fun onComplete() {
		completeAction?.invoke()
		afterComplete()
	}

	override fun onError(throwable: Throwable) {
		// A NullPointerException is neither logged nor passed to errorAction or onErrorHandled; it
		// only reaches onComplete.
		val isNullPointer = throwable is NullPointerException
		if (!isNullPointer) {
			LogUtils3.logThrowable(throwable)
		}
		//HttpException  401 认证失效
		if (throwable is HttpException && throwable.code() == 401) {
			// This branch does not return, so a 401 that carries an error body also goes through
			// the parsing branch below.
			authErrorAction?.invoke(Throwable("登录失效"))
		}

		//服务器返回error data信息
		if (throwable is HttpException && throwable.response().errorBody() != null) {
			// If reading the body, parsing it or showing the toast throws, errorAction gets a
			// fixed fallback message instead.
			val error: Throwable = try {
				val responseErrorString = throwable.response().errorBody()!!.string()
				val errorBean: ErrorBean = JsonParser.fromJson(responseErrorString, ErrorBean::class.java)
				Toast.makeText(context, errorBean.message, Toast.LENGTH_SHORT).show()
				Throwable(errorBean.message)
			} catch (e: Exception) {
				Throwable("服务器异常")
			}
			errorAction?.invoke(error)
			// Ends the request like the other error paths, so a loading view started at subscribe
			// is not left showing.
			onComplete()
			return
		}
		if (!isNullPointer) {
			errorAction?.invoke(throwable)
			onErrorHandled(throwable)
		}
		// Every error path ends by running the complete callback and afterComplete.
		onComplete()
	}

	protected open fun onErrorHandled(throwable: Throwable) {}

	protected open fun afterComplete() {}
	override fun onNext(t: T) {
		nextAction?.invoke(t)
		onValue(t)
	}

	protected open fun onValue(t: T) {}

	override fun onSubscribe(d: Disposable) {
		subscribeAction?.invoke(d)
		afterSubscribe(d)
	}

	protected open fun afterSubscribe(d: Disposable) {}

}
