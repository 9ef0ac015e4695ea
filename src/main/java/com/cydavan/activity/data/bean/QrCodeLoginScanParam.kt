/*
 * Immutable holder wrapping one required id string, compared by reference.
 */
package com.cydavan.activity.data.bean

class QrCodeLoginScanParam(
    val id: String
)
