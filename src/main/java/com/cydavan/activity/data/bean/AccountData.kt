/*
 * Holds a single password string that cannot be reassigned after construction.
 */
package com.cydavan.activity.data.bean

class AccountData(

    val password: String,

)
