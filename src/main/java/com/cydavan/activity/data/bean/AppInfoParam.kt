/*
 * Holds one read-only app secret id string, set only at construction.
 */
package com.cydavan.activity.data.bean

class AppInfoParam(

    val appSecretId: String

)
