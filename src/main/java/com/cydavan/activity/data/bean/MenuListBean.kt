/*
 * A menu entry that Gson maps from JSON and that Android can pass between components as a
 * Parcelable.
 */
package com.cydavan.activity.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy cover all ten properties. Each serialized name
 * matches its property name, so the JSON keys are the property names.
 */
data class MenuListBean(
    var appId: String = "",
    @SerializedName("appName") var appName: String?,
    @SerializedName("appSecretId") var appSecretId: String?,
    @SerializedName("appBaseUrl") var appBaseUrl: String?,
    @SerializedName("appIcon") var appIcon: String?,
    @SerializedName("idx") var idx: Int,
    @SerializedName("appReqUrl") var appReqUrl: String?,
    @SerializedName("activityNum") var activityNum: Int = 0,
    @SerializedName("isSelected") var isSelected: Boolean = false,
    @SerializedName("titleStyle") var titleStyle: String? = null,
) : Parcelable {
    /**
     * Fields must be read in exactly the order writeToParcel writes them. appId must come back
     * non-null. isSelected is rebuilt from a byte, so 1 gives true and 0 gives false.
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
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    )

    /**
     * Parcel has no boolean write here, so isSelected is stored as a byte, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(appName)
        parcel.writeString(appSecretId)
        parcel.writeString(appBaseUrl)
        parcel.writeString(appIcon)
        parcel.writeInt(idx)
        parcel.writeString(appReqUrl)
        parcel.writeInt(activityNum)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(titleStyle)
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which this named companion
     * supplies.
     */
    companion object CREATOR : Parcelable.Creator<MenuListBean> {
        override fun createFromParcel(parcel: Parcel): MenuListBean {
            return MenuListBean(parcel)
        }

        override fun newArray(size: Int): Array<MenuListBean?> {
            return arrayOfNulls(size)
        }
    }
}
