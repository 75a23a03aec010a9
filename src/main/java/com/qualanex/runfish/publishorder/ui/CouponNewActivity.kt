/*
 * Shows a three-page tabbed coupon screen with a coupon list and, when opened for picking, returns
 * the chosen coupon to the caller. initView reads the launch extras first, because the Type extra
 * decides what is loaded and whether selection controls appear. It then wires the listeners and
 * builds the pager and its tabs. Each coupon result from the view model reaches observeData, which
 * rebuilds the list adapter. The adapter's pick callback and the no-coupon toggle both write
 * selectedCoupon, which the confirm button turns into result code 3 with a coupon or 4 without
 * one.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.bean.ResCouponListItem
import com.qualanex.runfish.publishorder.ui.adapter.CouponAdapter
import com.qualanex.runfish.publishorder.vm.VMCoupon
import kotlinx.android.synthetic.main.activity_coupon_new.*

class CouponNewActivity : BaseActivity() {

    private val className: String = CouponNewActivity::class.java.name
    private val tabTitles: List<String> = listOf("未使用", "已使用", "已过期")
    private val fragments: MutableList<Fragment> = mutableListOf()
    // Read from the Type extra with a default of -1; getIntExtra never yields null, so the
    // nullable type only matters to the check in readIntentExtras.
    private var type: Int? = null
    private var balance: String? = null
    // True only when the caller passed a Type other than -1; it gates the select and confirm bar
    // and whether tapping a coupon records it.
    private var selectable = false
    private val viewModel: VMCoupon by viewModels()

    private lateinit var adapter: CouponAdapter
    // The coupon to hand back on confirm; null means no coupon, which the confirm button reports
    // as result code 4.
    private var selectedCoupon: ResCouponListItem? = null

    override fun getLayoutId() = R.layout.activity_coupon_new

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> ${javaClass.name}")
        // 去掉 toolbar 底部的阴影
        toolbar.elevation = 0f
        toolbar.setNavigationOnClickListener { finish() }
        // 设置标题
        tvBarTitle.text = "优惠券"
        // 设置 “右边标题” 显示
        tvBarRight.visibility = View.VISIBLE
        tvBarRight.text = "使用说明"
        tvBarRight.setTextColor(Color.parseColor("#FF333333"))
        // 右边 “使用说明” 点击事件
        tvBarRight.setOnClickListener {
            // run returns putExtra's result, which is the same Intent, so startActivity receives
            // the configured intent.
            startActivity(Intent(this, ArticleActivity::class.java).run {
                putExtra("ArticleName", "coupons_instructions")
            })
        }

        // Must run before setupListeners, which reads selectable to show or hide the selection
        // views.
        readIntentExtras()
        setupListeners()
        setupViewPager()
    }

    private fun setupViewPager() {
        fragments.clear()
        fragments.add(CouponNewFragment.newInstance(0))
        fragments.add(CouponNewFragment.newInstance(1))
        fragments.add(CouponNewFragment.newInstance(2))
        // getCount uses the title list, so fragments and tabTitles must stay the same length
        // (three each) or getItem indexes out of range.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = fragments[position]
            override fun getCount() = tabTitles.size
            override fun getPageTitle(position: Int) = tabTitles[position]
        }
        // Creates one tab per page, which setupTabs needs before it reads tabs with getTabAt.
        tabLayout.setupWithViewPager(viewPager)
        // 设置 ViewPager 缓存页面数量
        viewPager.offscreenPageLimit = 3
        // 设置 ViewPager 初始页面
        viewPager.setCurrentItem(0)

        setupTabs()
    }

    private fun setupTabs() {
        // Styles tab 0 as selected and the rest as unselected to match the initial page; after
        // that, the selection listener below restyles tabs.
        for (i in 0 until fragments.size) {
            val tabItem = tabLayout.getTabAt(i)!!
            tabItem.setCustomView(R.layout.tab_item_order_layout)
            val tv = tabItem.customView!!.findViewById<TextView>(R.id.tab_title_tv)
            val underLineView = tabItem.customView!!.findViewById<View>(R.id.under_line_view)
            tv.text = tabTitles[i]
            if (i == 0) {
                tv.setTextColor(Color.parseColor("#FF333333"))
                tv.paint.isFakeBoldText = true
                underLineView.visibility = View.VISIBLE
            } else {
                tv.setTextColor(Color.parseColor("#FF666666"))
                tv.paint.isFakeBoldText = false
                underLineView.visibility = View.INVISIBLE
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                Log.d("TabDebug", "CouponNewActivity onTabReselected = ${tab.position}")
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                Log.d("TabDebug", "CouponNewActivity onTabUnselected = ${tab.position}")
                // Inflates the tab layout if the tab has no custom view, so the title and
                // underline lookups below find their views.
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.tab_item_order_layout)
                }
                val tabLayout = tab.customView
                if (tabLayout != null) {
                    val title = tabLayout.findViewById<TextView>(R.id.tab_title_tv)
                    title.text = tabTitles[tab.position]
                    title.setTextColor(Color.parseColor("#FF666666"))
                    title.paint.isFakeBoldText = false
                    tabLayout.findViewById<View>(R.id.under_line_view).visibility = View.INVISIBLE
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                Log.d("TabDebug", "CouponNewActivity onTabSelected = ${tab.position}")
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.tab_item_order_layout)
                }
                val tabLayout = tab.customView
                if (tabLayout != null) {
                    val title = tabLayout.findViewById<TextView>(R.id.tab_title_tv)
                    title.text = tabTitles[tab.position]
                    title.setTextColor(Color.parseColor("#FF333333"))
                    title.paint.isFakeBoldText = true
                    tabLayout.findViewById<View>(R.id.under_line_view).visibility = View.VISIBLE
                }
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Moves the tab indicator along with a drag; for example, position 0 with offset
                // 0.5 puts it halfway toward tab 1.
                tabLayout.setScrollPosition(position, positionOffset, true, true)
            }

            override fun onPageSelected(position: Int) {
                // Selecting the tab fires onTabSelected and onTabUnselected above, which restyle
                // the titles.
                tabLayout.getTabAt(position)?.select()
            }

        })
        Log.d("TabDebug", "CouponNewActivity tabLayout = ${tabLayout.tabCount}, size = ${tabLayout.childCount}")
    }

    private fun readIntentExtras() {
        type = intent.getIntExtra("Type", -1)
        balance = intent.getStringExtra("Balance")
        // Example: with no Type extra, type is -1, so selectable is false and loadCoupons gets
        // "-1". Type 2 gives true and "2". The last argument is always "0".
        selectable = type == null || type != -1
        viewModel.loadCoupons(balance, type.toString(), "0")
    }

    override fun observeData() {
        viewModel.couponLiveData.observeResult {
            it.data?.let { coupons ->
                adapter = CouponAdapter(this, coupons, selectable)
                if (selectable) {
                    // Picking a coupon turns the no-coupon toggle off, so the two choices exclude
                    // each other.
                    adapter.setListener { data ->
                        ivNouse.isSelected = false
                        selectedCoupon = data
                    }
                }
                rvCoupon.adapter = adapter
            }
        }
    }

    private fun setupListeners() {
        toolbar.setNavigationOnClickListener { finish() }
        // INVISIBLE keeps tvSelect's space in the layout, while GONE removes llOpt from it
        // entirely when not selecting.
        tvSelect.visibility = if (selectable) View.VISIBLE else View.INVISIBLE
        llOpt.visibility = if (!selectable) View.GONE else View.VISIBLE

        ivNouse.setOnClickListener {
            // Every tap clears the chosen coupon, even when it turns the toggle off. This needs
            // the adapter's selection to be cleared once coupon data has built it.
            ivNouse.isSelected = !ivNouse.isSelected
            selectedCoupon = null
            if (::adapter.isInitialized) adapter.clearSelection()
        }

        tvSure.setOnClickListener {
            val intent = Intent()
            if (selectedCoupon == null) {
                setResult(4, intent)
            } else {
                // The cast throws ClassCastException if the stored item is not Parcelable; the
                // caller receives it under the "Bean" key with code 3.
                intent.putExtra("Bean", selectedCoupon as Parcelable)
                setResult(3, intent)
            }
            finish()
        }

        tvExplain.setOnClickListener {
            // Opens the same instructions article as the toolbar's right-hand title.
            val toExplain = Intent(this, ArticleActivity::class.java).apply {
                putExtra("ArticleName", "coupons_instructions")
            }
            startActivity(toExplain)
        }
    }

}
