/*
 * Hosts a five-page order list, one page per order status, paged by a ViewPager and labelled by a
 * TabLayout with custom tab views. initView reads the starting status from the intent, then
 * setupViewPager builds the fragments and adapter, picks the starting page and calls setupTabs to
 * style the tabs and wire listeners. tabTitles, fragments and the starting page are shared across
 * these steps, and tabTitles position i matches the fragment built with status i + 1. The selected
 * tab gets a darker bold title and a visible underline; every other tab gets a lighter plain title
 * and no underline.
 */
package com.qualanex.runfish.order.ui

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.order.ui.frag.OrderFinishNewFragment
import com.qualanex.runfish.order.ui.frag.OrderRunningNewFragment
import com.qualanex.runfish.order.ui.frag.OrderWaitPayNewFragment
import kotlinx.android.synthetic.main.activity_order_manger_new.*

class OrderMangerNewActivity : BaseActivity() {
    private val tabTitles = listOf("待支付", "待接单", "进行中", "已完成", "已取消")

    private val fragments: MutableList<Fragment> = mutableListOf()

    // A 1-based status number, not a page index; it is kept to pick and highlight the starting
    // page.
    private var initialTab = 2

    override fun getLayoutId(): Int {
        return R.layout.activity_order_manger_new
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> " + this::class.java.name)
        toolbar.elevation = 0f
        tvBarTitle.text = "我的订单"
        toolbar.setNavigationOnClickListener { finish() }

        // The caller passes "Status" as a 1-based page number matching the status codes handed to
        // the fragments; with no extra it stays 2, so the second page opens.
        initialTab = intent.getIntExtra("Status", 2)

        setupViewPager()
    }

    override fun initData() {

    }

    private fun setupViewPager() {
        // Clearing first means a second call never leaves more than five fragments, which would
        // break the match between fragments and tabTitles.
        fragments.clear()
        fragments.add(OrderWaitPayNewFragment.newInstance(1))
        //待接单
        fragments.add(OrderRunningNewFragment.newInstance(2))
        // Pages 2 and 3 share a fragment class and differ only in the status code; pages 4 and 5
        // do the same with the other class.
        fragments.add(OrderRunningNewFragment.newInstance(3))
        fragments.add(OrderFinishNewFragment.newInstance(4))
        fragments.add(OrderFinishNewFragment.newInstance(5))

        // Only the visible page is brought to the resumed state, while the others are kept at a
        // lower lifecycle state; getCount reads tabTitles, so the list sizes must agree.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitles[position]
            }
        }
        viewPager.adapter = adapter

        tabLayout.setupWithViewPager(viewPager)
        // With five pages, a limit of 5 keeps every page alive, so switching tabs never recreates
        // a fragment.
        viewPager.offscreenPageLimit = 5
        // Converts the status number to a page index: Status 3 opens index 2.
        viewPager.currentItem = initialTab - 1
        // Must run after setupWithViewPager, because that call creates the tabs that setupTabs
        // fetches by index.
        setupTabs()
    }

    private fun setupTabs() {
        // Loops over the fragment count, which equals the tab count only while fragments and
        // tabTitles both hold five entries.
        val tabCount = fragments.size

        for (i in 0 until tabCount) {
            // The !! calls rely on setupWithViewPager having already made one tab per page.
            val tab = tabLayout.getTabAt(i)!!
            tab.setCustomView(R.layout.tab_item_order_layout)

            val tabView = tab.customView!!
            val tabTitle = tabView.findViewById<TextView>(R.id.tab_title_tv)
            val underLine = tab.customView!!.findViewById<View>(R.id.under_line_view)
            tabTitle.text = tabTitles[i]

            // The starting tab is styled by hand because it was selected before the listener below
            // was added, so the listener never saw that selection.
            if (i == initialTab - 1) {
                tabTitle.setTextColor(Color.parseColor("#FF333333"))
                tabTitle.paint.isFakeBoldText = true
                underLine.visibility = View.VISIBLE
            } else {
                tabTitle.setTextColor(Color.parseColor("#FF666666"))
                tabTitle.paint.isFakeBoldText = false
                underLine.visibility = View.INVISIBLE
            }
        }

        // Keeps tab styling in step with selection: the new tab is highlighted and the old one
        // dimmed.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // If a tab has no custom view, the layout is inflated again and its title reset,
                // so the styling below has views to act on.
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.tab_item_order_layout)
                }
                tab.customView?.let { tabView ->
                    val tabTitle = tabView.findViewById<TextView>(R.id.tab_title_tv)
                    tabTitle.text = tabTitles[tab.position]
                    tabTitle.setTextColor(Color.parseColor("#FF333333"))
                    tabTitle.paint.isFakeBoldText = true

                    val underLine = tabView.findViewById<View>(R.id.under_line_view)
                    underLine.visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.tab_item_order_layout)
                }
                tab.customView?.let { tabView ->
                    val tabTitle = tabView.findViewById<TextView>(R.id.tab_title_tv)
                    tabTitle.text = tabTitles[tab.position]
                    tabTitle.setTextColor(Color.parseColor("#FF666666"))
                    tabTitle.paint.isFakeBoldText = false

                    val underLine = tabView.findViewById<View>(R.id.under_line_view)
                    underLine.visibility = View.INVISIBLE
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Ties swipes back to the tabs, alongside the link that setupWithViewPager already made.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Moves the tab indicator in step with the finger during a drag, for example
                // halfway between tabs 1 and 2 at offset 0.5.
                tabLayout.setScrollPosition(position, positionOffset, true, true)
            }

            override fun onPageSelected(position: Int) {
                // Selecting the tab fires onTabSelected and onTabUnselected above, which restyles
                // the old and new tabs.
                tabLayout.getTabAt(position)?.select()
            }
        })
    }
}
