/*
 * Starts submitting an OpinionParam; returns nothing to the caller.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.OpinionParam

interface OpinionPresenter : MvpPresenter {

    fun submitOpinion(param: OpinionParam)
}
