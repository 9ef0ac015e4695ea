/*
 * Starts the parameterless trade summary load and the TradeParam-based list load.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpPresenter
import com.cydavan.activity.data.bean.TradeParam

interface TradePresenter : MvpPresenter {

    fun loadTradeSummary()

    fun loadTradeList(param: TradeParam)
}
