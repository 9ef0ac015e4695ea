/*
 * Splits a date into year, month and day in the default time zone; Calendar months start at 0, so
 * March is 2 + 1.
 */
package com.cydavan.common.utils

import java.util.Calendar
import java.util.Date

object DateUtils {
    /** [year, month 1..12, day of month] of the date. */
    fun getYearMonthDay(date: Date): IntArray {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }
}
