/*
 * Wraps a single non-null city name.
 */
package com.cydavan.activity.data.bean

class MenuListParam(
    val cityName: String,
)
