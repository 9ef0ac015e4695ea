/*
 * Matches CertInfoData field for field but is a separate type; each Boolean status is true when
 * that check passed.
 */
package com.cydavan.activity.data.bean

class CertInfoDataFace (
    var cardName:String,                //认证时人名称
    var cardIdNumber:String,            //认证时证件号
    var verifyStatus:Boolean,           //认证状态，true通过
    var cardStatus:Boolean,             //证件状态，true通过
    var bioAssayStatus:Boolean,         //活体状态，true通过
    var verifyDate: String){
}
