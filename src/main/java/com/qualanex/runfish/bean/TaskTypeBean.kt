/*
 * Describes a task type, with a default for every field, and makes it Parcelable by hand so
 * instances can be passed in Android Parcels. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order.
 */
package com.qualanex.runfish.bean

import android.os.Parcel
import android.os.Parcelable

data class TaskTypeBean(var createtime: Int = 0, var id: Int = 0, var name: String = "", var image: String = "", var status: Int = 0, var type: Int = 0, var weigh: Int = 0) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in declaration order, which createFromParcel reads back; reordering either
     * side shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(createtime)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeInt(status)
        parcel.writeInt(type)
        parcel.writeInt(weigh)
    }

    companion object CREATOR : Parcelable.Creator<TaskTypeBean> {
        override fun createFromParcel(parcel: Parcel): TaskTypeBean {
            return TaskTypeBean(
                createtime = parcel.readInt(),
                id = parcel.readInt(),
                name = parcel.readString()!!,
                image = parcel.readString()!!,
                status = parcel.readInt(),
                type = parcel.readInt(),
                weigh = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TaskTypeBean?> {
            return arrayOfNulls(size)
        }
    }
}
