/*
 * Immutable request holder pairing a required id with a required handleType string; as a plain
 * class, equality is by reference, not value.
 */
package com.cydavan.activity.data.bean

class QrCodeLoginScanHandleParam(
    val id: String,
    val handleType: String
)
