/*
 * Holds a data string together with its digest; both are required and immutable.
 */
package com.cydavan.activity.data.bean

class BaseParam (
    val data: String,
    val digest:String) {

}
