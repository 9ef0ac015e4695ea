/*
 * Carries one read-only status value and nothing else.
 */
package com.cydavan.activity.data.bean

/**
 * Not a data class, so two instances with equal status still compare unequal.
 */
class QrCodeLoginScanData(
    val status: String//状态
)
