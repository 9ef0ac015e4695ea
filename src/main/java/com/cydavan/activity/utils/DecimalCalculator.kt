/*
 * Does decimal arithmetic on doubles through BigDecimal. Only division is public: it returns the
 * exact quotient when the division ends, and otherwise a quotient cut to three decimals.
 */
package com.cydavan.activity.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 保证精度的加减乘除
 */
object DecimalCalculator {

    /**
     * @param value1 第一个操作值
     * @param value2 第二个操作值
     * @param scale  保留的小数位（-1 表示不设置）
     * @param operation 操作类型(+:0,×:1,÷:2,-:3)
     * @param round 舍入类型（向零舍入，向远离0方向舍入）
     */
    private fun calculate(value1: Double, value2: Double, scale: Int, operation: Int, round: RoundingMode?): Double {
        // Building from toString keeps the short decimal form, so 0.1 stays 0.1 and does not
        // become its long binary expansion.
        val b1 = BigDecimal(value1.toString())
        var b2: BigDecimal? = BigDecimal(value2.toString())
        when (operation) {
            0 -> b2 = b1.add(b2)
            1 -> b2 = b1.multiply(b2)
            2 -> try {
                //除数不能为0，除法有可能除不尽而报错给除以一个非0对象，或者
                //通过round方法来处理（见下行）
                b2 = b1.divide(b2)
            } catch (e: ArithmeticException) {
                // Reached when the quotient never ends. For example, 1.0/3.0 gives 0.333. A zero
                // divisor throws here as well, and that exception reaches the caller.
                b2 = b1.divide(b2, 3, RoundingMode.HALF_DOWN)
            }

            3 -> b2 = b1.subtract(b2)
            else -> b2 = null
        }

        if (round == null) {
            if (scale != -1) {
                b2 = b2!!.setScale(scale)
            }
        } else {
            if (scale != -1) {
                b2 = b2!!.setScale(scale, round)
            }
        }
        return b2!!.toDouble()
    }

    /**
     * 除法
     */
    fun divide(i: Double, scale: Double): Double {
        // The second argument is the divisor. Scale -1 and no rounding mode mean the quotient is
        // not rescaled, so 1.0 and 4.0 return 0.25.
        return DecimalCalculator.calculate(i, scale, -1, 2, null)
    }
}
