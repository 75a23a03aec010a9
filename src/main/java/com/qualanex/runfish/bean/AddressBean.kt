/*
 * Holds one address with contact, location, region codes and counters, and can be passed in a
 * Parcel. writeToParcel and CREATOR.createFromParcel must handle fields in the same order.
 * Equality and hashing use id alone, so beans with equal ids match in sets and maps even when
 * other fields differ.
 */
package com.qualanex.runfish.bean

import android.os.Parcel
import android.os.Parcelable

data class AddressBean(
        var address: String = "",
        var floor: String = "",
        var id: Int = 0,
        var uid: Int = 0,
        var lat: String = "",
        var lng: String = "",
        var name: String = "",
        var phone: String = "",
        var place: String? = "",
        var province: Int = 0,
        var city: Int = 0,
        var area: Int = 0,
        var sex: Int? = 1,
        var tag: String? = null,
        var count: Int = 0,
        var status: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, so any field that is added, removed or reordered
     * must change createFromParcel in the same way.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(floor)
        parcel.writeInt(id)
        parcel.writeInt(uid)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(place)
        parcel.writeInt(province)
        parcel.writeInt(city)
        parcel.writeInt(area)
        // A present sex is written as a 1 marker followed by its value; a missing one as a single 0
        val sex = this.sex
        if (sex != null) {
            parcel.writeInt(1)
            parcel.writeInt(sex)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(tag)
        parcel.writeInt(count)
        parcel.writeInt(status)
    }

    /**
     * Matches equals, which compares only id; for example, two beans with id 7 but different names
     * hash alike.
     */
    override fun hashCode(): Int {
        return id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddressBean) return false

        return id == other.id
    }

    companion object CREATOR : Parcelable.Creator<AddressBean> {
        override fun createFromParcel(parcel: Parcel): AddressBean {
            // Reads back in write order; the !! strings throw if a value comes back null, while
            // place and tag may stay null.
            return AddressBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() != 0) {
                        // A nonzero marker means a sex value follows, so this read consumes it; a
                        // 0 marker gives null with no further read.
                        parcel.readInt()
                    } else {
                        null
                    },
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AddressBean?> {
            return arrayOfNulls(size)
        }
    }
}
