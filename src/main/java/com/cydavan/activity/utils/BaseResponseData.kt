/*
 * Unwraps the data of a BaseBean response. Code "401" instead logs out through the context, which
 * must be an Activity, and yields null.
 */
package com.cydavan.activity.utils

import android.app.Activity
import android.content.Context
import com.cydavan.activity.data.bean.BaseBean
import io.reactivex.functions.Function

class BaseResponseData<T> constructor(private val context: Context) : Function<BaseBean<out T>, T> {

	override fun apply(tBaseBean: BaseBean<out T>): T? {
		return if (tBaseBean.code == "401") {
			ActionActivityUtil.logoutAndLogin(context as Activity)
			null
		} else {
			tBaseBean.data
		}
	}

}
