package com.cydavan.activity.data.bean

/**
 * callBack is declared with val, so it is kept on the instance as a property.
 */
class CallBackJsonBean (
    val callBack: String) {

}
