/*
 * Model contract with two calls: signing sends SignatureParam for a String result, while the
 * OrgData list fetch takes no parameter; both wrap results in BaseBean inside an Observable.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.OrgData
import com.cydavan.activity.data.bean.SignatureParam
import io.reactivex.Observable

interface SignatureDataSource : MvpModel {
    fun signDocument(param: SignatureParam): Observable<BaseBean<String>>
    fun fetchOrgList(): Observable<BaseBean<ArrayList<OrgData>>>
}
