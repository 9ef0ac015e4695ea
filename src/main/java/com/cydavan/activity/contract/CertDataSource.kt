/*
 * Model contract whose one call takes no parameter and yields an Observable of BaseBean around
 * CertInfoData.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.CertInfoData
import io.reactivex.Observable

interface CertDataSource : MvpModel {
    fun fetchCertInfo(): Observable<BaseBean<CertInfoData>>
}
