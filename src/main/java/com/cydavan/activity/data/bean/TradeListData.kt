package com.cydavan.activity.data.bean

/**
 * 明细列表 bean
 */
class TradeListData(
    var tradeId: String,       //交易id
    var orderId: String,       //订单号
    var createDate: String,    //创建时间
    var tradeAmount: String,   //变动金额
    var accountBalance: String,//变动后金额
    var tradeType: String,     //订单类型 0:入账、1:转账、2:消息、3:活动
    var tradeUse: String,      //订单用途 0:收款、1:预约、2:消息、3:活动、4:购买、5:转出、6:提现
    var tradeDesc: String      //交易备注
)
