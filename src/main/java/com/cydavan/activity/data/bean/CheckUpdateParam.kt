/*
 * Pairs a version serial with an app type in a plain immutable class whose two properties both
 * have defaults.
 */
package com.cydavan.activity.data.bean

class CheckUpdateParam (
    val versionSerial:String="1.0.50",
    val appType:String="Android"
)
