/*
 * Presenter contract with one request taking RealNameParam, returning Unit.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.RealNameParam

interface RealNameRequestHandler : MvpPresenter {
    fun requestRealName(param: RealNameParam)
}
