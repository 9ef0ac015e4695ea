/*
 * Trade screen callbacks; both the list and the message are nullable and come with a success flag,
 * alongside progress and empty-state hooks.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpView
import com.cydavan.activity.data.bean.TradeListData
import java.util.ArrayList

interface TradeView : MvpView {

    fun showTradeList(success: Boolean, list: ArrayList<TradeListData>?)

    fun showTradeMessage(success: Boolean, message: String?)

    fun showProgress()

    fun hideProgress()

    fun showEmpty()
}
