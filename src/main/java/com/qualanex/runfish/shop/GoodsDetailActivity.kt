/*
 * Shows one shop product's detail page. It reads the product id from the launching intent and
 * fetches the detail over the network, then fills the banner, the text fields and a two-tab pager
 * holding the description page and the evaluations. After a successful load it binds the
 * add-to-cart button and observes the local Room table of cart goods for the product's store. Each
 * time that table changes, it recomputes the total, the badge and the order button. The cart popup
 * is built on the first tap of the bottom bar, toggled on later taps, and given the goods list on
 * every cart update.
 */
package com.qualanex.runfish.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ShareWebActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.shop.GoodsDetailBean
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.bean.shop.ShopGood
import com.qualanex.runfish.image.bindShopListener
import com.qualanex.runfish.room.DataBase
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.utils.MathUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.loadImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.widget.ScrollableHelper
import com.solrebex.toolslibrary.widget.ScrollableLayout
import com.xuexiang.xui.utils.StatusBarUtils
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.goods_detail_activity.*

class GoodsDetailActivity : BaseActivity() {

    // Taken from the "id" extra in initView, or empty when the extra is missing; used by the
    // detail request, the evaluation tab and the per-product cart lookup.
    lateinit var goodsId: String
    lateinit var banerView: Banner<String, BannerImageAdapter<String>>
    // Stays null until the bottom bar is first tapped with a non-empty cart; after that the same
    // popup is reused.
    private var shopCarPopWindow: ShopCarPopWindow? = null
    // Null until a request succeeds, so the share and submit actions do nothing before then.
    var goodsDetail: GoodsDetailBean? = null
    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.goods_detail_activity
    }

    override fun onRetry(errorMsgBean: NetMsgBean) {
        super.onRetry(errorMsgBean)
        // A retry from the error view requests the detail again.
        loadGoodsDetail()
    }

    // Index order must match tabTitles: getItem indexes this list by pager position, while
    // getCount uses tabTitles.size.
    private val fragments: MutableList<Fragment> = ArrayList()

    private fun setupPager(description: String) {
        GoodsWebFragment.newInstance(description)
        fragments.add(GoodsWebFragment.newInstance(description))
        fragments.add(GoodsEvaFragment.newInstance(goodsId))
        viewPager.adapter = object :
            FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitles[position];
            }
        }
        // No page-selected callback fires for the initial page, so the first page is registered
        // here. Each fragment in the list must implement ScrollableContainer or this cast throws.
        contentCL.helper.setCurrentScrollableContainer(fragments[0] as ScrollableHelper.ScrollableContainer)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                contentCL.helper.setCurrentScrollableContainer(fragments[position] as ScrollableHelper.ScrollableContainer)
            }

        })
        tabLayout.setupWithViewPager(viewPager)
        // A limit of 2 keeps both tabs alive, so switching tabs does not rebuild the description
        // page.
        viewPager.offscreenPageLimit = 2
        viewPager.currentItem = 0
    }

    override fun initView(savedInstanceState: Bundle?) {

        goodsId = intent.getStringExtra("id") ?: ""
        addRightAction("商品详情", R.drawable.store_share) {
            goodsDetail?.let {
                ShareWebActivity.launch(this, it.share_main_title, it.share_sub_title, it.store_share_image, it.share_url)
            }
        }
        // Alpha 00 makes the toolbar and top bar fully transparent over the banner.
        toolbar?.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        top_Ll?.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        StatusBarUtils.initStatusBarStyle(this, false)
        ToolbarUtils.setup(toolbar)

        // The adapter starts with an empty list; images arrive later through setDatas in
        // loadGoodsDetail.
        banerView = imageIv as Banner<String, BannerImageAdapter<String>>
        banerView.setAdapter(object : BannerImageAdapter<String>(ArrayList()) {
            override fun onBindView(holder: BannerImageHolder, data: String, position: Int, size: Int) {
                holder.imageView.loadImage(data, R.drawable.default_image_360_360)
            }

        })
            .addBannerLifecycleObserver(this).setIndicator(CircleIndicator(this))

        bottomPriceLl.setOnClickListener {
            // updateCartSummary selects the cart icon only when the cart holds at least one item,
            // so a tap on an empty cart is ignored.
            if (!imageCartIv.isSelected) {
                return@setOnClickListener
            }
            if (shopCarPopWindow == null) {
                shopCarPopWindow = XPopup.Builder(this@GoodsDetailActivity)
                    .hasShadowBg(true)
                    .atView(bottomView)
                    .isClickThrough(true)
                    .atView(cartPopLl)
                    .popupPosition(PopupPosition.Top)
                    .asCustom(
                        ShopCarPopWindow(
                            this@GoodsDetailActivity,
                            parentLl,
                            imageCartIv,
                            storeId,
                            supportFragmentManager
                        )
                    ).show() as ShopCarPopWindow
            } else {
                // Later taps reuse the existing popup instead of building another one.
                shopCarPopWindow!!.toggle()
            }
        }
        // Orders are created from the store and address carried by the loaded detail.
        submitTv.setOnClickListener {
            goodsDetail?.apply {
                ShopCreateOrderActivity.start(
                    this@GoodsDetailActivity,
                    store_id,
                    address,
                    address_id
                )
            }
        }
        contentCL.setOnScrollListener(ScrollLogListener())
        loadGoodsDetail()
    }

    // Only logs each scroll position reported by the collapsing layout.
    internal class ScrollLogListener : ScrollableLayout.OnScrollListener {
        override fun onScrollChanged(currentY: Int, maxY: Int) {
            Log.d("demotag", "currentY = $currentY" + ", maxY = " + maxY)
        }
    }

    private val tabTitles = listOf("详情", "评价")
    var storeId = ""
    // Observes this store's cart rows. On every change it refreshes the summary, then looks up
    // this product's own row and syncs the add button to its number, using 0 when the row is
    // absent.
    fun observeCartData(id: String) {
        DataBase.getInstance(this).goodsDao().getGoodsByStoreId(id).observe(this) {
            updateCartSummary(it)
            val entity = DataBase.getInstance(this).goodsDao().getGoodsById(goodsId)
            val count = entity?.number ?: 0
            // The button is redrawn only when the stored number differs from what it already
            // shows.
            if (count != addShopBt.count) {
                addShopBt.setNumber(count)
                addShopBt.invalidate()
            }
        }
    }

    // Sums item counts and price times number over all rows; a null list counts as empty. For
    // example, counts 60 and 50 give 110, which the badge shows as "99+".
    fun updateCartSummary(data: List<GoodsEntity>?) {
        var num = 0
        var total = 0.0
        data?.forEach {
            num += it.number
            total =
                MathUtils.add(total, MathUtils.multiply(it.price.toDouble(), it.number))
        }
        totalTv.text = "合计：¥$total"
        if (num > 0) {
            if (num > 99) {
                unredNumTv.text = "99+"
            } else {
                unredNumTv.text = "$num"
            }
            unredNumTv.show()
            imageCartIv.isSelected = true
            submitTv.isEnabled = true
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            unredNumTv.visibility = View.INVISIBLE
            imageCartIv.isSelected = false
            submitTv.isEnabled = false
        }
        // The store status overrides the cart state. Unless store_work_status is 1, the button
        // shows the resting text and is disabled even with items in the cart. This also applies
        // while the detail is still null.
        if (goodsDetail != null && goodsDetail!!.store_work_status == 1) {
            submitTv.text = "立即下单"
        } else {
            submitTv.text = "休息中"
            submitTv.isEnabled = false
        }
        // Keeps an already-built popup in step with the cart; a null list is passed as an empty
        // one.
        shopCarPopWindow?.setGoodsList(data ?: arrayListOf())
    }

    // Shows the loading view while the request runs and the error view on failure. A retry from
    // that view comes back here through onRetry.
    fun loadGoodsDetail() {
        request<NetResult<GoodsDetailBean?>> {
            loadingStatus {
                ViewLoadingStatus.LOADING_VIEW
            }
            errorStatus {
                ViewErrorStatus.ERROR_VIEW
            }
            requestApi {
                netApi.getGoodsDetails(goodsId)
            }
            onSuccess {
                // Stored even when data is null, in which case none of the views below are filled.
                goodsDetail = data
                data?.let {
                    banerView.setDatas(it.images)
                    nameTv.text = it.goods_name
                    saleNumTv.text = "月销售" + it.sales_num

                    priceTv.text = "¥" + it.price
                    setupPager(it.description)
                    // Wires the add button to this product, described as a ShopGood with its
                    // store, and to the views used by the add-to-cart animation and cart icon.
                    addShopBt.bindShopListener(
                        this@GoodsDetailActivity,
                        ShopGood(it.id, it.goods_name, it.image, it.price, cateId = it.goods_category),
                        it.store_id,
                        parentLl,
                        addIv,
                        imageCartIv
                    )
                    addShopBt.show()
                    addShopBt.invalidate()
                    storeId = it.store_id
                    // Cart observation can start only here, because the store id comes from the
                    // loaded detail.
                    observeCartData(it.store_id)

                }

            }
        }
    }

    companion object {
        /**
         * Passes the product id under the "id" key that initView reads.
         */
        fun start(context: Context, id: String) {
            context.startActivity(Intent(context, GoodsDetailActivity::class.java).putExtra("id", id))
        }
    }
}
