package com.cydavan.activity.data.bean

/**
 * callBack has no val or var, so it is only a constructor parameter and is not kept on the
 * instance.
 */
class CallBackJsonBean (
    callBack: String) {

}
