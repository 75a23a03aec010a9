/*
 * Keeps the user id, token and profile, the saved location, goods and store ids, search tags and a
 * registered flag in PreferenceUtil, with Gson for object values. Login state comes only from the
 * user id: an empty id means logged out, and logout clears the id together with the token and
 * profile. The file also reads text assets and resizes views inside three kinds of parent. It also
 * ties a shop button's count callbacks to the local goods table, with a fly-image animation in
 * setMaxCount.
 */
package com.qualanex.runfish.image

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.bean.Userinfo
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.bean.shop.ShopGood
import com.qualanex.runfish.image.PointEvaluator.flyImage
import com.qualanex.runfish.login.ui.LoginActivity
import com.qualanex.runfish.room.DataBase
import com.qualanex.runfish.widget.AnimShopButton
import com.qualanex.runfish.widget.CountLimiter
import com.solrebex.toolslibrary.utils.PreferenceUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * The stored login, location and shop-link state, and small view and asset helpers.
 */
object AppUtils2 {
    /**
     * Lines are appended without their line breaks, so a multi-line asset comes back as one line.
     * On an IOException any partial text is dropped and an empty string is returned.
     */
    fun readAsset(context: Context, fileName: String): String {
        val buf = StringBuilder()
        val assets: AssetManager = context.assets
        try {
            BufferedReader(InputStreamReader(assets.open(fileName))).use { bf ->
                var line: String?
                while (bf.readLine().also { line = it } != null) {
                    buf.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            buf.delete(0, buf.length)
        }
        // Strips leading and trailing characters at or below a space, which covers whitespace and
        // control characters.
        return buf.toString().trim { it <= ' ' }
    }

    fun setPhone(phone: String?) {
        PreferenceUtil.putString(PrefKeys.phone, phone)
    }

    fun getUserId(): String {
        return PreferenceUtil.getString(PrefKeys.userId)
    }

    fun setUserId(id: String?) {
        PreferenceUtil.putString(PrefKeys.userId, id)
    }

    /**
     * An empty or absent stored value yields a fresh LocalLocationBean without going through Gson.
     */
    fun getLocation(): LocalLocationBean {
        val json = Gson()
        val s = PreferenceUtil.getString("location")
        return if (s.isNullOrEmpty()) LocalLocationBean()
        else json.fromJson(s, LocalLocationBean::class.java)
    }

    /**
     * Null is stored as an empty string, which getLocation reads back as a default bean.
     */
    fun setLocation(bean: LocalLocationBean?) {
        val json = Gson()
        PreferenceUtil.putString("location", if (bean == null) "" else json.toJson(bean))
    }

    /**
     * Null is stored as an empty string, not removed.
     */
    fun setUserInfo(userinfo: Userinfo?) {
        val json = Gson()
        PreferenceUtil.putString(PrefKeys.user, if (userinfo == null) "" else json.toJson(userinfo))
    }

    fun getToken(): String {
        return PreferenceUtil.getString(PrefKeys.token)
    }

    fun setRegistered(isRegister: Boolean) {
        PreferenceUtil.putBoolean("register", isRegister)
    }

    fun isRegistered(): Boolean {
        return PreferenceUtil.getBoolean("register", false)
    }

    fun setToken(token: String?) {
        PreferenceUtil.putString(PrefKeys.token, token)
    }

    fun setGoodsId(id: String?) {
        PreferenceUtil.putString("goods_id", id)
    }

    fun getGoodsId(): String {
        return PreferenceUtil.getString("goods_id")
    }

    fun setStoreId(id: String?) {
        PreferenceUtil.putString("store_id", id)
    }

    fun getStoreId(): String {
        return PreferenceUtil.getString("store_id")
    }

    fun getSearchTags(): String {
        return PreferenceUtil.getString(PrefKeys.searchTags)
    }

    fun setSearchTags(tags: String?) {
        PreferenceUtil.putString(PrefKeys.searchTags, tags)
    }

    /**
     * Only the user id decides this; a stored token with an empty id still counts as logged out.
     */
    fun isLoggedIn(): Boolean {
        return !TextUtils.isEmpty(getUserId())
    }

    /**
     * Returns true when logged in. Otherwise it starts LoginActivity and returns false.
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
     */
    fun requireLogin(context: Context): Boolean {
        if (TextUtils.isEmpty(getUserId())) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return false
        }

        return true
    }

    // the other names its callers use
    @get:JvmName("locationProperty")
    val location get() = getLocation()
    fun getLocalLocation() = getLocation()
    fun checkLogin() = isLoggedIn()
    fun checkLogin(context: Context) = requireLogin(context)

    /**
     * Whether the app's process is in the foreground.
     */
    fun isAppActive() = ActivityManager.RunningAppProcessInfo().also { ActivityManager.getMyMemoryState(it) }
        .importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND

    /**
     * Forgets the stored user info, token and user id.
     */
    fun logout() {
        // Empty strings are stored, so afterwards isLoggedIn returns false and requireLogin opens
        // LoginActivity.
        setUserInfo(null)
        setToken("")
        setUserId("")
    }

    /**
     * Casts layoutParams to the parent's type, so it acts only when the parent is a FrameLayout,
     * RelativeLayout or LinearLayout; any other parent leaves the view unchanged. w and h are
     * pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
     */
    fun setViewSize(view: View, w: Int, h: Int) {
        when (view.parent) {
            is FrameLayout -> {
                val params = view.layoutParams as FrameLayout.LayoutParams
                params.width = w
                params.height = h
                view.layoutParams = params
                view.requestLayout()
            }
            is RelativeLayout -> {
                val params = view.layoutParams as RelativeLayout.LayoutParams
                params.width = w
                params.height = h
                view.layoutParams = params
                view.requestLayout()
            }
            is LinearLayout -> {
                val params = view.layoutParams as LinearLayout.LayoutParams
                params.width = w
                params.height = h
                view.layoutParams = params
                view.requestLayout()
            }
        }
    }
}

/**
 * Starts the button at the count stored for this good in the goods table, then writes each
 * callback's count back. setMaxCount plays flyImage with the shop_car_add drawable and inserts the
 * good under the passed shopId. setMinCount deletes the row at 0 and otherwise inserts it with the
 * new count.
 */
fun AnimShopButton.bindShopListener(
    context: Context,
    good: ShopGood,
    shopId: String,
    parentLl: ViewGroup,
    startView: View,
    endView: View,
    group: ViewGroup? = null,
    duration: Int = 650
) {
    val goodId = good.id
    // A good with no row starts at 0.
    val num = DataBase.getInstance(context).goodsDao().findById(goodId)?.number ?: 0
    setNumber(num)
    setCountLimiter(object : CountLimiter {
        override fun setMaxCount(count: Int) {
            flyImage(context, parentLl, startView, endView, group, duration, R.drawable.shop_car_add)
            val goods = GoodsEntity(
                id = good.id,
                goods_name = good.goods_name,
                image = good.image,
                price = good.price,
                number = count,
                cateId = good.cateId,
                shopId = shopId,
                bt_money = good.bt_money,
            )
            DataBase.getInstance(context).goodsDao().insert(goods)
        }

        override fun setMinCount(count: Int) {
            // A count of 0 deletes the row rather than keeping one with number 0.
            if (count == 0) {
                DataBase.getInstance(context).goodsDao().deleteById(good.id)
            } else {
                val goods = GoodsEntity(
                    id = good.id,
                    goods_name = good.goods_name,
                    image = good.image,
                    price = good.price,
                    number = count,
                    cateId = good.cateId,
                    shopId = shopId,
                    bt_money = good.bt_money,
                )
                DataBase.getInstance(context).goodsDao().insert(goods)
            }
        }

        override fun setMaxCountOf(count: Int, type: CountLimiter.CountType?) {
        }

        override fun setMinCountOf(count: Int, type: CountLimiter.CountType?) {
        }
    })
}
