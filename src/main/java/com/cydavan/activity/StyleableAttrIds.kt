/*
 * Exposes the app's R.styleable attribute arrays as static Java fields through @JvmField.
 */
package com.cydavan.activity

import com.cydavan.sugarApp.R

/** The styleables (attribute id arrays) of the app's own views. */
object StyleableAttrIds {
    @JvmField val RoundCornerImageView: IntArray = R.styleable.RoundCornerImageView
    @JvmField val horProgressBar: IntArray = R.styleable.HorProgressBar
}
