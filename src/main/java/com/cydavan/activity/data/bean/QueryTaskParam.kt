package com.cydavan.activity.data.bean

/**
 *   comment :查询任务Param
 */
class QueryTaskParam(
    var userId: String,
    var taskId: String
)
