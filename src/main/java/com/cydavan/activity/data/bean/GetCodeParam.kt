/*
 * Carries one mutable appId string as a parameter, with no logic.
 */
package com.cydavan.activity.data.bean

class GetCodeParam(var appId: String)
