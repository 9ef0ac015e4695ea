/*
 * Bundles seven mutable string fields describing a customer and a task, all required, with no
 * defaults.
 */
package com.cydavan.activity.data.bean

class AddTaskParam(
    var userId: String,
    var custName: String,
    var custMobile: String,
    var taskType: String,
    var taskDate: String,
    var custAddress: String,
    var remark: String
)
