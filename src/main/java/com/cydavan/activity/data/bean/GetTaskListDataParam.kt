package com.cydavan.activity.data.bean

/**
 * 获取任务列表数据所使用的userId，以及日期
 */
class GetTaskListDataParam(var userId: String, var taskDate: String)
