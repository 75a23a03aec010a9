/*
 * Holds one user's account, order-count and balance fields as an immutable data class that Android
 * can pass between components through a Parcel. writeToParcel flattens every property in
 * constructor order, and the nested Creator, exposed as the static CREATOR field, rebuilds an
 * instance by reading that same sequence back.
 */
package com.qualanex.runfish.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A Parcel carries no field names, so adding, removing or reordering a constructor parameter must
 * be mirrored in both writeToParcel and createFromParcel, or every later value is read from the
 * wrong position.
 */
data class Userinfo(
    val activity_count: String = "",
    val activity_count_show: Boolean,
    val authentication: Int,
    val avatar: String,
    val birthday: String,
    val createtime: Int,
    val deposit: String,
    val djd_order_num: Int,
    val dzf_order_num: Int,
    val exam_pass: Int,
    val expires_in: Int,
    val expiretime: Int,
    val gender: Int,
    val id: Int,
    val is_merchant: Int,
    val jxz_order_num: Int,
    val message: Int,
    val mobile: String,
    val money: String,
    val nickname: String,
    val recharge_give_money: Int,
    val recharge_money: Int,
    val score: Int,
    val set_password: Int,
    val token: String,
    val type: Int,
    val user_id: Int,
    val username: String,
    val ywc_order_num: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activity_count)
        // The Boolean is stored as an int, 1 for true and 0 for false; createFromParcel turns any
        // nonzero int back into true.
        parcel.writeInt(if (activity_count_show) 1 else 0)
        parcel.writeInt(authentication)
        parcel.writeString(avatar)
        parcel.writeString(birthday)
        parcel.writeInt(createtime)
        parcel.writeString(deposit)
        parcel.writeInt(djd_order_num)
        parcel.writeInt(dzf_order_num)
        parcel.writeInt(exam_pass)
        parcel.writeInt(expires_in)
        parcel.writeInt(expiretime)
        parcel.writeInt(gender)
        parcel.writeInt(id)
        parcel.writeInt(is_merchant)
        parcel.writeInt(jxz_order_num)
        parcel.writeInt(message)
        parcel.writeString(mobile)
        parcel.writeString(money)
        parcel.writeString(nickname)
        parcel.writeInt(recharge_give_money)
        parcel.writeInt(recharge_money)
        parcel.writeInt(score)
        parcel.writeInt(set_password)
        parcel.writeString(token)
        parcel.writeInt(type)
        parcel.writeInt(user_id)
        parcel.writeString(username)
        parcel.writeInt(ywc_order_num)
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Userinfo> {
        // Fields are read in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): Userinfo {
            // Each readString()!! throws a NullPointerException if the parcel holds null at that
            // position, because every String property is non-nullable.
            return Userinfo(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Userinfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Userinfo> = Creator()
    }
}
