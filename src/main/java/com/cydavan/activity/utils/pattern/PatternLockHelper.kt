/*
 * Holds one session's state across calls. recordInput() runs the two-step setting and
 * verifyInput() checks against the stored string. After each call the caller reads isMatched(),
 * hasPattern() and getStatusText() to update the screen. A drawing is kept as its cell indexes
 * joined by commas, so [0,1,2,5] becomes "0,1,2,5".
 */
package com.cydavan.activity.utils.pattern

import com.cydavan.common.utils.SpHelper

/**
 * The gesture lock's rules. Setting: the first drawing is kept, a second equal one is saved
 * (stored under "gesture_pattern"). Checking: a drawing must equal the saved one, with at most
 * [MAX_TRIES] tries. hasPattern() tells that the job is over: set, matched, or out of tries.
 */
class PatternLockHelper {
    private var firstInput: String? = null
    private var tries = 0
    private var matched = false
    private var finished = false
    private var statusText = ""

    fun recordInput(hitIndexList: List<Int>) {
        val input = hitIndexList.joinToString(",")
        when {
            // A drawing that is too short is rejected without touching firstInput, so during the
            // second step the first drawing survives.
            hitIndexList.size < MIN_CELLS -> {
                matched = false
                statusText = "至少连接${MIN_CELLS}个点，请重新绘制"
            }
            firstInput == null -> {
                firstInput = input
                // matched is true here only to say the first step was accepted; nothing is saved
                // yet.
                matched = true
                statusText = "请再次绘制解锁图案"
            }
            firstInput == input -> {
                SpHelper.putString2(KEY_PATTERN, input)
                matched = true
                finished = true
                statusText = "手势密码设置成功"
            }
            else -> {
                // A mismatch forgets the first drawing, so the next drawing starts the setting
                // over.
                firstInput = null
                matched = false
                statusText = "与上次绘制不一致，请重新设置"
            }
        }
    }

    fun verifyInput(hitIndexList: List<Int>) {
        // Compared as joined strings, so order counts: [0,1,2,5] and [5,2,1,0] differ.
        matched = hitIndexList.joinToString(",") == SpHelper.getString(KEY_PATTERN)
        if (matched) {
            finished = true
            statusText = "手势密码正确"
        } else {
            // After the third miss the text shows 2 tries left; the fifth miss sets finished.
            tries++
            finished = tries >= MAX_TRIES
            statusText = "手势密码错误，还可以输入${MAX_TRIES - tries}次"
        }
    }

    fun isMatched(): Boolean = matched

    fun hasPattern(): Boolean = finished

    fun getStatusText(): String = statusText

    companion object {
        const val KEY_PATTERN = "gesture_pattern"
        const val MIN_CELLS = 4
        const val MAX_TRIES = 5
    }
}
