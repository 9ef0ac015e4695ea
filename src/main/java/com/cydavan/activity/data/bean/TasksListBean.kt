/*
 * Holds one task record and makes it Parcelable, so it can be carried between Android components.
 * writeToParcel flattens the nine nullable strings, the parcel constructor reads them back in the
 * same order, and CREATOR rebuilds instances from a parcel.
 */
package com.cydavan.activity.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 任务列表 bean
 */
class TasksListBean(
    var taskId: String?,     //任务id
    var userId: String?,     //受理人id
    var custName: String?,   //客户姓名
    var custMobile: String?, //客户手机号
    var custAddress: String?,//客户地址
    var taskType: String?,   //类型
    var taskDate: String?,   //任务截至日期
    var taskState: String?,  //状态 0:有效任务;1:完成任务;2:失效任务
    var remark: String?      //任务备注
) : Parcelable {
    /**
     * Reads fields in exactly the write order; swapping two reads would shift values, e.g.
     * custName landing in userId.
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
        parcel.readString()
    ) {
    }

    /**
     * flags is ignored; every field is written as a possibly-null string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeString(userId)
        parcel.writeString(custName)
        parcel.writeString(custMobile)
        parcel.writeString(custAddress)
        parcel.writeString(taskType)
        parcel.writeString(taskDate)
        parcel.writeString(taskState)
        parcel.writeString(remark)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field Android looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<TasksListBean> {
        override fun createFromParcel(parcel: Parcel): TasksListBean {
            return TasksListBean(parcel)
        }

        override fun newArray(size: Int): Array<TasksListBean?> {
            return arrayOfNulls(size)
        }
    }
}
