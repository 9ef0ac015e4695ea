/*
 * Holds one mutable code string, with no behaviour beyond storage.
 */
package com.cydavan.activity.data.bean

class GetCodeBean(var code: String)
