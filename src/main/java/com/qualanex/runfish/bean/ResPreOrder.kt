/*
 * Holds a pre-order's prices, addresses, timing and status, and lets it pass between Android
 * components as a Parcelable. writeToParcel writes the fields in constructor order, and
 * CREATOR.createFromParcel reads them back in exactly that order. Any added, removed or reordered
 * field must therefore change in both places. Each nullable address is preceded by an int flag: 1
 * means an AddressBean follows, 0 means null.
 */
package com.qualanex.runfish.bean

import android.os.Parcel
import android.os.Parcelable

data class ResPreOrder(
    var coupon_id: String,
    var coupon_money: String,
    val createtime: Int,
    val deliver_fee: String,
    val distance: String,
    val firstAddress: AddressBean? = null,
    val good_price: Double,
    val goods_type: Int,
    val lastAddress: AddressBean? = null,
    val lat: String,
    val lng: String,
    val money: String,
    var no: String? = null,
    val remark: String,
    val pay_rider_fee: Double,
    val service_fee: String,
    val spend_time: Int,
    val start_time: String? = null,
    val status: Int,
    val type: String,
    val arrive_time: String,
    val user_id: Int
) : Parcelable {
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ResPreOrder> = object : Parcelable.Creator<ResPreOrder> {
			// Non-null String fields are read with !!, so a parcel holding null for any of them
			// throws NullPointerException here. Only no and start_time accept null.
			override fun createFromParcel(source: Parcel): ResPreOrder = ResPreOrder(
				source.readString()!!,
				source.readString()!!,
				source.readInt(),
				source.readString()!!,
				source.readString()!!,
				source.readInt().takeIf { it != 0 }?.let { AddressBean.CREATOR.createFromParcel(source) },
				source.readDouble(),
				source.readInt(),
				source.readInt().takeIf { it != 0 }?.let { AddressBean.CREATOR.createFromParcel(source) },
				source.readString()!!,
				source.readString()!!,
				source.readString()!!,
				source.readString(),
				source.readString()!!,
				source.readDouble(),
				source.readString()!!,
				source.readInt(),
				source.readString(),
				source.readInt(),
				source.readString()!!,
				source.readString()!!,
				source.readInt()
			)

			override fun newArray(size: Int): Array<ResPreOrder?> = arrayOfNulls(size)
		}
	}

	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
		writeString(coupon_id)
		writeString(coupon_money)
		writeInt(createtime)
		writeString(deliver_fee)
		writeString(distance)
		// Because firstAddress is a val, a smart cast allows the call without !!. lastAddress
		// below follows the same flag pattern.
		if (firstAddress != null) {
			writeInt(1)
			firstAddress.writeToParcel(parcel, 0)
		} else {
			writeInt(0)
		}
		writeDouble(good_price)
		writeInt(goods_type)
		if (lastAddress != null) {
			writeInt(1)
			lastAddress.writeToParcel(parcel, 0)
		} else {
			writeInt(0)
		}
		writeString(lat)
		writeString(lng)
		writeString(money)
		// writeString accepts null for no and start_time, which matches their plain readString on
		// the reading side.
		writeString(no)
		writeString(remark)
		writeDouble(pay_rider_fee)
		writeString(service_fee)
		writeInt(spend_time)
		writeString(start_time)
		writeInt(status)
		writeString(type)
		writeString(arrive_time)
		writeInt(user_id)
	}
}
