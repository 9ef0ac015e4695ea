/*
 * Mutable holder for a qualification's name, start date and end date, all strings.
 */
package com.cydavan.activity.data.bean

class QualificationBean(
    var quaName: String,
    var quaStartDate: String,
    var quaEndDate: String
)
