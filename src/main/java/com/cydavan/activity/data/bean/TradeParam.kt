package com.cydavan.activity.data.bean

/**
 * 交易明细入参Bean
 */
class TradeParam(
    var tradeYear: String, //交易年份
    var tradeMonth: String,//交易月份
    var pageNum: Int = 1,  //当前页
    val pageSize: Int = 20 //每页行数
)
