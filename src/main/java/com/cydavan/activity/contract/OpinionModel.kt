/*
 * Submits an opinion built from OpinionParam, returning an Observable of a BaseBean with a String
 * payload.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.OpinionParam
import io.reactivex.Observable

interface OpinionModel : MvpModel {

    fun submitOpinion(param: OpinionParam): Observable<BaseBean<String>>
}
