/*
 * Carries a verification result: the name and ID number, three pass flags where true means passed,
 * and a date string.
 */
package com.cydavan.activity.data.bean

class CertInfoData (
    var cardName:String,                //认证时人名称
    var cardIdNumber:String,            //认证时证件号
    var verifyStatus:Boolean,           //认证状态，true通过
    var cardStatus:Boolean,             //证件状态，true通过
    var bioAssayStatus:Boolean,         //活体状态，true通过
    var verifyDate: String){
}
