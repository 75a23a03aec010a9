/*
 * Declares the app's HTTP endpoints for Retrofit, which turns each suspend function into a request
 * against the base URL given when the service is built. Every call returns either NetResult<T>,
 * one payload in the shared envelope, or ListResult<T>, whose payload is a ResultListChildBean
 * holding a page of items plus screen extras. Form posts carry @Field or @FieldMap values and
 * reads carry @Query or @QueryMap, while a few endpoints take a caller-built RequestBody or
 * multipart part. Callers must run these from a coroutine, and for a suspend method Retrofit
 * throws an HttpException on a non-2xx status and an IOException when the network fails instead of
 * returning a result.
 */
package com.qualanex.runfish.base.net

import com.qualanex.runfish.bean.AccountExist
import com.qualanex.runfish.bean.ActivityBean
import com.qualanex.runfish.bean.ActivityDetailBean
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.AliCloudRequestIdBean
import com.qualanex.runfish.bean.Article
import com.qualanex.runfish.bean.AwaitOrderBean
import com.qualanex.runfish.bean.CommentTag
import com.qualanex.runfish.bean.DayBargainsBean
import com.qualanex.runfish.bean.DiscernBean
import com.qualanex.runfish.bean.HomeDialogBean
import com.qualanex.runfish.bean.HomeNearyMsg
import com.qualanex.runfish.bean.InviteBean
import com.qualanex.runfish.bean.InviteFriendBean
import com.qualanex.runfish.bean.MessageBean
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.bean.ResAccountDetail
import com.qualanex.runfish.bean.ResCouponList
import com.qualanex.runfish.bean.ResCouponListItem
import com.qualanex.runfish.bean.ResPreOrder
import com.qualanex.runfish.bean.RiderListBean
import com.qualanex.runfish.bean.SearchResultBean
import com.qualanex.runfish.bean.ServiceBean
import com.qualanex.runfish.bean.ShopCouponBean
import com.qualanex.runfish.bean.StoreApplyBean
import com.qualanex.runfish.bean.StoreStatusBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.bean.TopupLadder
import com.qualanex.runfish.bean.TopupPay
import com.qualanex.runfish.bean.Upload
import com.qualanex.runfish.bean.UserParent
import com.qualanex.runfish.bean.Userinfo
import com.qualanex.runfish.bean.VersionBean
import com.qualanex.runfish.bean.shop.GoodsDetailBean
import com.qualanex.runfish.bean.shop.GoodsEvaBean
import com.qualanex.runfish.bean.shop.PlatFormRecommend
import com.qualanex.runfish.bean.shop.PromotionGoods
import com.qualanex.runfish.bean.shop.ShopCateBean
import com.qualanex.runfish.bean.shop.ShopDetailBean
import com.qualanex.runfish.bean.shop.ShopHomeGoodsBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {
    //获取首页弹窗接口
    @GET("user/pop_up_windows")
    suspend fun getPopupDialog(): NetResult<HomeDialogBean>

    /**
     * With Any as the payload type the converter decides the payload's runtime shape, so callers
     * must cast it; the methods typed Any? also let the payload be missing or null.
     */
    @GET("common/getServiceList")
    suspend fun getServiceList(): NetResult<Any>

    @GET("user/awaitOrder")
    suspend fun getAwaitOrder(): NetResult<AwaitOrderBean>

    @GET("store/getErrandCoupan")
    suspend fun getErrandCoupons(): NetResult<MutableList<ShopCouponBean>>

    @POST("store/applyContract")
    suspend fun applyStore(): NetResult<StoreApplyBean>

    /**
     * Each map entry becomes one query parameter, so paging and filter keys are chosen by the
     * caller; returning ListResult lets the page feed a ListHelper of the same item type.
     */
    @GET("store/goodsListSearch")
    suspend fun searchGoods(@QueryMap map: MutableMap<String, String?>): ListResult<SearchResultBean>

    @GET("user_order/initalMoney")
    suspend fun getInitialMoney(): NetResult<Any?>

    @GET("store/goodsList")
    suspend fun getGoodsList(@QueryMap map: MutableMap<String, String?>): ListResult<DayBargainsBean>

    @GET("store/StoreCate")
    suspend fun getStoreCate(): NetResult<MutableList<ShopCateBean>>

    @GET("store/recommendList")
    suspend fun getRecommendList(@QueryMap map: MutableMap<String, String?>): ListResult<PlatFormRecommend>

    /**
     * Sent as ?id=goodsId; the payload type is nullable, so a successful envelope may still hold
     * no goods.
     */
    @GET("store/goodsDetails")
    suspend fun getGoodsDetails(@Query("id") goodsId: String): NetResult<GoodsDetailBean?>

    @POST("common/friendCallInfo")
    suspend fun getFriendCallInfo(): NetResult<InviteBean>

    @GET("store/promotionGoodsList")
    suspend fun getPromotionGoods(@QueryMap map: MutableMap<String, String?>): ListResult<PromotionGoods>

    @FormUrlEncoded
    @POST("activity/receiveActivity")
    suspend fun receiveActivity(@Field("id") id: String): NetResult<Any?>

    @GET("common/serviceNew")
    suspend fun getServiceNew(): NetResult<ServiceBean>

    @GET("store/evaluateList")
    suspend fun getEvaluateList(@QueryMap map: MutableMap<String, String?>): ListResult<GoodsEvaBean>

    @FormUrlEncoded
    @POST("activity/getActivityInfo")
    suspend fun getActivityInfo(@Field("id") id: String): NetResult<ActivityDetailBean>

    /**
     * A POST with no parameters is sent with an empty body.
     */
    @POST("activity/getActivityList")
    suspend fun getActivityList(): NetResult<MutableList<ActivityBean>>

    @GET("store/storeDetails")
    suspend fun getStoreDetails(@QueryMap map: MutableMap<String, String?>): NetResult<ShopDetailBean>

    @FormUrlEncoded
    @POST("common/discernTest")
    suspend fun discernTest(@Field("content") content: String?): NetResult<DiscernBean>

    @GET("activity/invite")
    suspend fun getInviteFriend(): NetResult<InviteFriendBean>

    @GET("store/nearbyStore")
    suspend fun getNearbyStores(@QueryMap map: MutableMap<String, String?>): ListResult<ShopHomeGoodsBean>
    @FormUrlEncoded
    @POST("app_login/checkUser")
    suspend fun checkUser(@Field("mobile") mobile: String): NetResult<AccountExist>

    @GET("common/service")
    suspend fun getService(): NetResult<String>

    @FormUrlEncoded
    @POST("rider/register")
    suspend fun registerRider(@FieldMap map: MutableMap<String, String?>): NetResult<UserParent>

    @FormUrlEncoded
    @POST("user/cancellationMember")
    suspend fun cancelMembership(@Field("captcha") captcha: String,@Field("content") content: String): NetResult<Any?>

    @FormUrlEncoded
    @POST("user/couponStatus")
    suspend fun getCouponStatus(@Field("__token__") token: String): NetResult<ResCouponListItem>

    /**
     * Unlike the GET list endpoints, which put paging and filter keys in the query string, this
     * one sends the map entries in the form body.
     */
    @FormUrlEncoded
    @POST("user_order/orderList")
    suspend fun getOrderList(@FieldMap map: MutableMap<String, String?>): ListResult<OrderListBean>
    @FormUrlEncoded
    @POST("app_login/register")
    suspend fun register(@Field("mobile") mobile: String?,@Field("code") code: String?,@Field("password") password: String): NetResult<UserParent>

    @POST("user/Opinion")
    @FormUrlEncoded
    suspend fun submitOpinion(@Field("content") content: String, @Field("image") image: String?): NetResult<Any?>

    @POST("article/getArtisanDetailByName")
    @FormUrlEncoded
    suspend fun getArtisanDetail(@Field("name") name: String): NetResult<Article>

    @POST("store/StoreStatus")
    suspend fun getStoreStatus(): NetResult<StoreStatusBean>

    /**
     * The caller builds the whole body, content type included, so neither a converter nor form
     * encoding touches it; changeOrderRaw, commentOrderRaw and createOrderRaw are sent the same
     * way.
     */
    @POST("common/aliAfsCheckUser")
    suspend fun checkAliAfsUser(@Body map: RequestBody): NetResult<AliCloudRequestIdBean>

    @GET("rider/moneyList")
    suspend fun getMoneyList(@QueryMap map: MutableMap<String, String?>): ListResult<ResAccountDetail>

    /**
     * The cause is non-null here and always posted as cacel_cause; in cancelUnpaidOrder the cause
     * is nullable, and a null value drops that field from the body.
     */
    @FormUrlEncoded
    @POST("user_order/cancelOrder")
    suspend fun cancelOrder(@Field("no") no: String, @Field("cacel_cause") cacel_cause: String, @Field("type") type: String): NetResult<String>

    @FormUrlEncoded
    @POST("user_order/getRiderList")
    suspend fun getRiderList(@Field("lat") lat: String, @Field("lng") lng: String): NetResult<RiderListBean>

    @FormUrlEncoded
    @POST("user_order/delOrder")
    suspend fun deleteOrder(@Field("no") no: String): NetResult<Any?>

    @GET("user/getTagAddress")
    suspend fun getTagAddress(): ListResult<AddressBean>

    @POST("user_order/changeOrder")
    suspend fun changeOrderRaw(@Body map: RequestBody): NetResult<Any?>

    @FormUrlEncoded
    @POST("store/enter")
    suspend fun enterStore(@FieldMap map: MutableMap<String, String?>): NetResult<Any?>

    @FormUrlEncoded
    @POST("user_order/cacelOrderForNoPay")
    suspend fun cancelUnpaidOrder(@Field("no") no: String, @Field("cacel_cause") cacel_cause: String?, @Field("type") type: String): NetResult<String>

    @FormUrlEncoded
    @POST("app_login/appPasRegister")
    suspend fun registerByPassword(
        @Field("account") account: String,
        @Field("password") password: String
    ): NetResult<UserParent>

    @FormUrlEncoded
    @POST("user/userAddressTop")
    suspend fun setTopAddress(
        @Field("id") id: String?
    ): NetResult<Any?>

    @GET("user_order/getNearbyNews")
    suspend fun getNearbyNews(): NetResult<MutableList<HomeNearyMsg>>

    /**
     * An Int field is written with toString, so receiveCoupon(7) posts couponId=7.
     */
    @FormUrlEncoded
    @POST("user/receiveCoupon")
    suspend fun receiveCoupon(
        @Field("couponId") id: Int
    ): NetResult<Any?>

    @POST("user_order/comment")
    suspend fun commentOrderRaw(@Body map: RequestBody): NetResult<Any?>

    @POST("user/getUserAddress")
    @FormUrlEncoded
    suspend fun getAddressList(@FieldMap map: MutableMap<String, String>): ListResult<AddressBean>


    /**
     * The Kotlin parameter type is sent as money and couponType is sent as type, so positional
     * callers must pass money, type, status and is_store in that order.
     */
    @FormUrlEncoded
    @POST("user/couponList")
    suspend fun getCouponList(
        @Field("money") type: String,
        @Field("type") couponType: String,
        @Field("status") status: String,
        @Field("is_store") is_store: String
    ): NetResult<ResCouponList>


    @FormUrlEncoded
    @POST("user/resetpwd")
    suspend fun resetPassword(
        @Field("mobile") mobile: String,
        @Field("newpassword") newpassword: String,
        @Field("captcha") captcha: String
    ): NetResult<Any?>

    @FormUrlEncoded
    @POST("app_login/appCodeRegister")
    suspend fun registerByCode(
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): NetResult<UserParent>

    @GET("user_order/getCommonEvaluate")
    suspend fun getCommonEvaluate(): ListResult<CommentTag>

    /**
     * Kotlin fills in the default before Retrofit sees the call, so orderDetail("A1") posts
     * no=A1&type=2 unless another type is passed.
     */
    @FormUrlEncoded
    @POST("user_order/orderDetail")
    suspend fun orderDetail(@Field("no") no: String, @Field("type") type: Int = 2): NetResult<OrderListBean>

    @FormUrlEncoded
    @POST("user_order/getGoodsType")
    suspend fun getGoodsTypes(@Field("type") type: String): NetResult<MutableList<TaskTypeBean>>

    /**
     * Null arguments are left out of the form body instead of being sent empty: with couponid and
     * activityId both null, neither couponId nor activity_id appears. Doubles are written with
     * toString, so a serviceFee of 3.0 is posted as service_fee=3.0.
     */
    @FormUrlEncoded
    @POST("user_order/creatOrder")
    suspend fun createOrder(
        @Field("type") type: Int?,
        @Field("deliverId") deliverId: Int?, //用户地址 ID
        @Field("receivingId") receivingId: Int?, //收货人地址 ID
        @Field("goodsType") goodsType: Int?,//商品分类ID
        @Field("service_fee") serviceFee: Double?,
        @Field("good_price") goodPrice: Double?,//商品预估价
        @Field("spend_time") spend_time: Int?,
        @Field("starttime") starttime: Int?,
        @Field("couponId") couponid: Int?,//优惠券的id
        @Field("remark") remark: String?,//备注信息,
        @Field("order") order: String?,
        @Field("activity_id") activityId: String?//活动ID
    ): NetResult<ResPreOrder>

   /**
    * Shares createOrder's path, but the caller supplies the entire body, so the field list and
    * encoding above do not apply to it.
    */
   @POST("user_order/creatOrder")
   suspend fun createOrderRaw(@Body  map: RequestBody): NetResult<ResPreOrder>
    @FormUrlEncoded
    @POST("user_order/payOrder")
    suspend fun payOrder(
        @Field("no") no: String,
        @Field("pay_type") pay_type: Int,
        @Field("type") type: Int
    ): NetResult<TopupPay>

    @FormUrlEncoded
    @POST("store/buyErrandCoupan")
    suspend fun buyErrandCoupon(
        @Field("id")id:String?,
        @Field("pay_type")pay_type:Int
    ):NetResult<TopupPay>

    /**
     * Shares commentOrderRaw's path; all six parameters are non-null here, so every field is
     * always posted.
     */
    @FormUrlEncoded
    @POST("user_order/comment")
    suspend fun commentOrder(
        @Field("no") no: String,
        @Field("star") star: Int,
        @Field("content") content: String,
        @Field("isformal") isformal: Int,
        @Field("evaluate") evaluate: String,
        @Field("image") image: String
    ): NetResult<Any>

    @Multipart
    @POST("common/upload")
    suspend  fun uploadFile(@Part file: MultipartBody.Part): NetResult<Upload>
    /*
        * 获取个人海报
        * */
    @FormUrlEncoded
    @POST("user/poster")
    suspend fun getPoster(@Field("type") type: Int = 2): NetResult<String>

    @FormUrlEncoded
    @POST("user/changemobilecheckold")
    suspend fun verifyOldMobile(
        @Field("oldcaptcha") oldCode: String
    ): NetResult<Any>

    @POST("recharge/getRechargeInfo")
    suspend fun getRechargeInfo(): NetResult<TopupLadder>

    /**
     * Only version must be given, so checkUpdate("v") requests
     * common/init?version=v&from=2&platform=1.
     */
    @GET("common/init")
    suspend fun checkUpdate(
        @Query("version") version: String,
        @Query("from") from: Int = 2,
        @Query("platform") platform: Int = 1
    ): NetResult<VersionBean>

    @GET("sms/check")
    suspend fun checkSmsCode(
        @Query("mobile") mobile: String,
        @Query("event") event: String,
        @Query("captcha") captcha: String
    ): NetResult<Any>

    /**
     * All four values are non-null, so every call sends mobile, event, type and RequestId, each
     * URL-encoded into the query string.
     */
    @GET("sms/send")
    suspend fun sendSms(
        @Query("mobile") mobile: String,
        @Query("event") event: String,
        @Query("type") type: String,
        @Query("RequestId") requestId: String
    ): NetResult<Any>

    @FormUrlEncoded
    @POST("user/changemobile")
    suspend fun changeMobile(
        @Field("mobile") mobile: String,
        @Field("newcaptcha") newCode: String
    ): NetResult<Any>

    /**
     * Every field defaults to null and null fields are omitted, so modifyUserInfo(nickname = "a")
     * posts only nickname=a and leaves the other profile fields out of the request.
     */
    @FormUrlEncoded
    @POST("user/profile")
    suspend fun modifyUserInfo(
        @Field("avatar") avatar: String? = null,
        @Field("nickname") nickname: String? = null,
        @Field("gender") gender: Int? = null,
        @Field("birthday") birthday: Long? = null
    ): NetResult<Any?>

    @POST("recharge/RechargeMoney")
    @FormUrlEncoded
    suspend fun recharge(
        @Field("id") id: Int,
        @Field("type") type: Int,
        @Field("money") money: Int,
        @Field("pay_type") payType: Int
    ): NetResult<TopupPay>

    /**
     * Every argument is nullable, and null ones are dropped, so a partly filled address is posted
     * without the missing keys.
     */
    @POST("user/addUserAddressApp")
    @FormUrlEncoded
    suspend fun addAddress(
        @Field("phone") contactPhone: String?,
        @Field("name") userName: String?,
        @Field("sex") sex: Int?,
        @Field("lat") lat: String?,
        @Field("lng") lng: String?,
        @Field("address") address: String?,
        @Field("place") place: String?,
        @Field("floor") floor: String?,
        @Field("tag") tag: String?
    ): NetResult<AddressBean>

    /**
     * Unlike addAddress, id is a non-null Int and is always posted; the other fields follow the
     * same rule that null values are dropped.
     */
    @POST("user/setSaveAddressApp")
    @FormUrlEncoded
    suspend fun saveAddress(
        @Field("id") id: Int,
        @Field("phone") contactPhone: String?,
        @Field("name") userName: String?,
        @Field("sex") sex: Int?,
        @Field("lat") lat: String?,
        @Field("lng") lng: String?,
        @Field("address") address: String?,
        @Field("place") place: String?,
        @Field("floor") floor: String?,
        @Field("tag") tag: String?
    ): NetResult<AddressBean>

    @POST("user/index")
    suspend fun getUserInfo():NetResult<Userinfo>

    @POST("user/delUserAddress")
    @FormUrlEncoded
    suspend fun deleteAddress(@Field("id") id: Int):NetResult<Any>



    /**
     * This map's values are non-null String, unlike the String? maps used by the other list
     * endpoints.
     */
    @GET("article/getContentList")
    suspend fun getArticleList(@QueryMap map:MutableMap<String, String>): ListResult<MessageBean>
}
