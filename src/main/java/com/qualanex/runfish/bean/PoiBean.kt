/*
 * Carries a map point's address, title and LatLng position, and is Parcelable so it can pass
 * between Android components; the parcel constructor must read fields in the exact order
 * writeToParcel writes them: address, title, then latLng.
 */
package com.qualanex.runfish.bean

import android.os.Parcel
import android.os.Parcelable
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

data class PoiBean(
    var address: String = "",
    var title: String = "",
    var latLng: LatLng = LatLng()
) : Parcelable {
    /**
     * Throws NullPointerException if any value read back is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable<LatLng>(PoiBean::class.java.classLoader)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(title)
        parcel.writeParcelable(latLng, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PoiBean> {
        override fun createFromParcel(parcel: Parcel): PoiBean {
            return PoiBean(parcel)
        }

        override fun newArray(size: Int): Array<PoiBean?> {
            return arrayOfNulls(size)
        }
    }
}
