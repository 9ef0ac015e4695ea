/*
 * Carries a user's profile fields between Android components by flattening them into a Parcel and
 * rebuilding them from it. writeToParcel and the Parcel constructor must agree on field order. The
 * CREATOR companion is how the framework reaches that constructor when unparcelling single objects
 * or arrays.
 */
package com.cydavan.activity.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The four flags default to false; only certFlag is a var, so it is the one field that can change
 * after construction.
 */
class UserInfoBean(
    val userId: String?,
    val avatar: String?,
    val nickName: String?,
    val autograph: String?,
    val bankNo: String?,
    val bankName: String?,
    val userNo: String?,
    val userName: String?,
    val orgNo: String?,
    val orgName: String?,
    val qrCode: String?,
    val pswValidity: Boolean = false,
    val watermark: Boolean = false,
    var certFlag: Boolean = false,
    val faceValidity: Boolean = false
) : Parcelable {
    /**
     * Write order must match the parcel constructor below, which reads the same eleven strings
     * and four flags back in this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(avatar)
        parcel.writeString(nickName)
        parcel.writeString(autograph)
        parcel.writeString(bankNo)
        parcel.writeString(bankName)
        parcel.writeString(userNo)
        parcel.writeString(userName)
        parcel.writeString(orgNo)
        parcel.writeString(orgName)
        parcel.writeString(qrCode)
        // Each flag travels as a single byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        parcel.writeByte(if (pswValidity) 1 else 0)
        parcel.writeByte(if (watermark) 1 else 0)
        parcel.writeByte(if (certFlag) 1 else 0)
        parcel.writeByte(if (faceValidity) 1 else 0)
    }

    /**
     * Reads strings and then the Boolean flags in writeToParcel's order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
    )

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfoBean> {
        override fun createFromParcel(parcel: Parcel): UserInfoBean {
            return UserInfoBean(parcel)
        }

        /**
         * Array slots start null and are filled later by the caller.
         */
        override fun newArray(size: Int): Array<UserInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
