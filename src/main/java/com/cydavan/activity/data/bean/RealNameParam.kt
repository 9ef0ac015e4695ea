/*
 * Immutable data class of fifteen required strings for identity card details, pairing each card
 * image with a file name; data class gives value equality and copy().
 */
package com.cydavan.activity.data.bean

data class RealNameParam(
    val cardImageFront: String,
    val cardImageFrontFileName: String,
    val cardImageFace: String,
    val cardImageFaceFileName: String,
    val cardImageBack: String,
    val cardImageBackFileName: String,
    val cardAddress: String,
    val cardBirth: String,
    val cardGender: String,
    val cardIdNumber: String,
    val cardName: String,
    val cardNation: String,
    val cardValidDateStart: String,
    val cardValidDateEnd: String,
    val cardAuthority: String
)
