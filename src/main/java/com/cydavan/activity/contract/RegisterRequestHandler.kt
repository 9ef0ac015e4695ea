/*
 * Presenter contract with one register request taking RegisterParam, returning Unit.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.RegisterParam

interface RegisterRequestHandler : MvpPresenter {
    fun requestRegister(param: RegisterParam)
}
