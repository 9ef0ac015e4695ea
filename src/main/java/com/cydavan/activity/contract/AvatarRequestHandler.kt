/*
 * Presenter contract taking the same UpdateIconParam as AvatarDataSource, returning Unit rather
 * than the Observable.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.UpdateIconParam

interface AvatarRequestHandler : MvpPresenter {
    fun requestAvatarUpdate(param: UpdateIconParam)
}
