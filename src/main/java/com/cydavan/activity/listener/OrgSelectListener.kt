package com.cydavan.activity.listener

import com.cydavan.activity.data.bean.OrgData

/**
 * Callback that receives the organisation chosen by the user.
 */
interface OrgSelectListener {
    /** 机构选择
     * @param  orgData org
     */
    fun onOrgSelected(orgData: OrgData)
}
