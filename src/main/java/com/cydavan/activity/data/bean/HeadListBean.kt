/*
 * Models one header tab entry that Gson fills by the serialized field names and that Android can
 * pass between components as a Parcelable. writeToParcel writes all ten fields in declaration
 * order, and the secondary constructor reads them back in that same order, so the two must always
 * change together.
 */
package com.cydavan.activity.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 头部tab实体类.
 */
data class HeadListBean(
        var appId: String = "",
        @SerializedName("appName")
        var appName: String?,
        @SerializedName("appSecretId")
        var appSecretId: String?,
        @SerializedName("appBaseUrl")
        var appBaseUrl: String?,
        @SerializedName("appIcon")
        var appIcon: String?,
        @SerializedName("idx")
        var idx: Int,
        @SerializedName("appReqUrl")
        var appReqUrl: String?,
        //  活动开展数量
        @SerializedName("activityNum")
        var activityNum: Int = 0,
        @SerializedName("isSelected")
        var isSelected: Boolean = false,
        @SerializedName("titleStyle")
        var titleStyle: String? = null
) : Parcelable {
    /**
     * Reads each field in writeToParcel's order; the !! on the first read works because appId is
     * non-null and is always written first.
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
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(appName)
        parcel.writeString(appSecretId)
        parcel.writeString(appBaseUrl)
        parcel.writeString(appIcon)
        parcel.writeInt(idx)
        parcel.writeString(appReqUrl)
        parcel.writeInt(activityNum)
        // Booleans are stored as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(titleStyle)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable mechanism finds it; it rebuilds instances through the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<HeadListBean> {
        override fun createFromParcel(parcel: Parcel): HeadListBean {
            return HeadListBean(parcel)
        }

        override fun newArray(size: Int): Array<HeadListBean?> {
            return arrayOfNulls(size)
        }
    }

}
