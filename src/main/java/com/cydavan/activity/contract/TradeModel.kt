package com.cydavan.activity.contract

import app.mvp.contract.MvpModel
import com.cydavan.activity.data.bean.BaseBean
import com.cydavan.activity.data.bean.TradeListData
import com.cydavan.activity.data.bean.TradeParam
import io.reactivex.z
import java.util.ArrayList

interface TradeModel : MvpModel {

    /**
     * The summary takes no parameters and comes back as a plain String.
     */
    fun fetchTradeSummary(): z<BaseBean<String>>

    fun fetchTradeList(param: TradeParam): z<BaseBean<ArrayList<TradeListData>>>
}
