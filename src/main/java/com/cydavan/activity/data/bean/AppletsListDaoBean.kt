/*
 * Holds one applet entry's fields as a Parcelable, so it can be passed through an Android Parcel;
 * the secondary constructor reads back the same ten fields that writeToParcel writes, in the same
 * order.
 */
package com.cydavan.activity.data.bean

import android.os.Parcel
import android.os.Parcelable

data class AppletsListDaoBean (
    var appId: String = "",
    var appName: String?,
    var appSecretId: String?,
    var appBaseUrl: String?,
    var appIcon: String?,
    var idx:Int,
    var appReqUrl:String?,
    var activityNum: Int = 0,
    var isSelected: Boolean = false,  // 默认 false
    var titleStyle: String? = null  // 可为 null（可选）
) : Parcelable {

    /**
     * Reads must follow the order in writeToParcel exactly, because a Parcel stores no field
     * names; appId takes !! because it is always written from a non-null String.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(), // 布尔转 Byte
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(appName)
        parcel.writeString(appSecretId)
        parcel.writeString(appBaseUrl)
        parcel.writeString(appIcon)
        parcel.writeInt(idx)
        parcel.writeString(appReqUrl)
        parcel.writeInt(activityNum)
        // Stored as a single byte, 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte(if (isSelected) 1 else 0) // 布尔转 Byte 存储
        parcel.writeString(titleStyle)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks up the companion named CREATOR to rebuild instances; newArray returns an array
     * whose slots are all null.
     */
    companion object CREATOR : Parcelable.Creator<AppletsListDaoBean> {
        override fun createFromParcel(parcel: android.os.Parcel): AppletsListDaoBean {
            return AppletsListDaoBean(parcel)
        }

        override fun newArray(size: Int): Array<AppletsListDaoBean?> {
            return arrayOfNulls(size)
        }
    }

}
