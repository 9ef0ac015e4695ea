/*
 * Describes one video entry that Gson fills from JSON and that passes between Android components
 * as a Parcelable. The eleven strings are written in declaration order, and the Parcel constructor
 * reads them back in that same order. CREATOR exposes that constructor to the framework.
 */
package com.cydavan.activity.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * activeNo is the only non-null field and defaults to an empty string; every other field may be
 * null.
 */
data class VideoListBean(
    var activeNo: String ="",
    @SerializedName("videoMp4Name") var videoMp4Name: String?,
    @SerializedName("activeName") var activeName: String?,
    @SerializedName("activeNotifyUrl") var activeNotifyUrl: String?,
    @SerializedName("bankNo") var bankNo: String?,
    @SerializedName("activeTime") var activeTime: String?,
    @SerializedName("activeStatus") var activeStatus: String?,
    @SerializedName("idString") var idString: String?,
    @SerializedName("path") var path: String?,
    @SerializedName("url") var url: String?,
    @SerializedName("md5") var md5: String?
) : Parcelable {
    /**
     * Swapping two lines here without swapping the matching reads would silently exchange their
     * values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activeNo)
        parcel.writeString(videoMp4Name)
        parcel.writeString(activeName)
        parcel.writeString(activeNotifyUrl)
        parcel.writeString(bankNo)
        parcel.writeString(activeTime)
        parcel.writeString(activeStatus)
        parcel.writeString(idString)
        parcel.writeString(path)
        parcel.writeString(url)
        parcel.writeString(md5)
    }

    /**
     * The first read uses !! because activeNo is non-null; a parcel written by writeToParcel
     * always has a string there, so the assertion holds.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoListBean> {
        override fun createFromParcel(parcel: Parcel): VideoListBean {
            return VideoListBean(parcel)
        }

        override fun newArray(size: Int): Array<VideoListBean?> {
            return arrayOfNulls(size)
        }
    }
}
