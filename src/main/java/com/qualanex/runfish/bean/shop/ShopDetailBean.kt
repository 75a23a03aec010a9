/*
 * Holds one shop's details (its coupons, reviews and goods lists, plus contact, hours, address and
 * share fields) as a single data class.
 */
package com.qualanex.runfish.bean.shop

/**
 * Every field but the four share fields has a default, so a caller must always pass those four;
 * the defaults are empty strings, empty lists, zero or null. The evaluate property is the only
 * read-only one. As a data class, its equality and copy cover all these constructor fields.
 */
data class ShopDetailBean(var comment: String? = null,//主店铺-评论数
                          var coupon: List<ShopCoupon> = arrayListOf(),
                          var distance: Double = 0.0,
                          val evaluate: List<Evaluate> = arrayListOf<Evaluate>(),
                          var goods: List<ShopCateGoodsBean> = arrayListOf(),//主店铺—店铺商品
                          var id: String = "",
                          var logo: String = "",
                          var name: String = "",//主—店铺名称
                          var phone: String = "",//主店铺—电话
                          var promotion_img: String = "",//主—店铺—推广图
                          var sales_num: String? = null,
                          var store_category_id: String = "",
                          var work_time: String = "",//主店铺—上班时间
                          var work_time_text: String = "",//主-- 营业时间
                          var work_end_time: String = "",//主 -- 下班时间
                          var address:String="",//主 店铺 详细附加地址
                          var address_id:String="",//主store_addres_id
                          var store_work_status:Int=0,//0:不营业 1:营业

                          var share_sub_title: String,//子标题
                          var share_url: String,//小程序链接
                          var store_share_image: String,//商铺图片
                          var share_main_title: String//主标题
){
}
