/*
 * Trade data source: a parameterless summary request with a String payload, and a list request
 * taking TradeParam that yields an ArrayList of TradeListData.
 */
package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.TradeListData
import com.cydavan.activity.data.bean.TradeParam
import io.reactivex.Observable
import java.util.ArrayList

interface TradeModel : MvpModel {

    fun fetchTradeSummary(): Observable<BaseBean<String>>

    fun fetchTradeList(param: TradeParam): Observable<BaseBean<ArrayList<TradeListData>>>
}
