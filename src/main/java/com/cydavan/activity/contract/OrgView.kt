/*
 * View contract for the OrgData list; showOrgList takes a success flag and a nullable list, and
 * hideOrgList removes it.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.OrgData

interface OrgView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showEmpty()
    fun hideOrgList()
    fun showOrgList(success: Boolean, items: ArrayList<OrgData>?)
}
