/*
 * Groups seven mutable string fields as one parameter object, with no defaults, validation or
 * logic.
 */
package com.cydavan.activity.data.bean

class InstParam(var bankNo: String,
                var instNo: String,
                var instName: String,
                var status: String,
                var delFlag: String,
                var rootFlag: String,
                var orgInnerNo: String)
