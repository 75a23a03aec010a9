/*
 * Shows orders split into five status tabs, with a ViewPager linked to a TabLayout and opening on
 * the tab named by the "Status" extra. Status codes run from 1 to 5 while page positions start at
 * 0, so the starting page is the status minus one. Each fragment is created with its status code,
 * and the title list and fragment list must keep the same length and order because the pager
 * counts titles but returns fragments by the same position.
 */
package com.qualanex.runfish.order.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.order.ui.frag.OrderFinishFragment
import com.qualanex.runfish.order.ui.frag.OrderRunningFragment
import com.qualanex.runfish.order.ui.frag.OrderWaitPayFragment
import kotlinx.android.synthetic.main.activity_order_manger.*

class OrderMangerActivity : BaseActivity() {
    // Order must match the fragments added in setupViewPager.
    private val tabTitles = listOf("待支付", "待接单", "进行中", "已完成", "已取消")
    private val fragments = mutableListOf<Fragment>()
    // Holds a 1-based status; the default 2 opens the second tab.
    private var currentTab = 2

    override fun getLayoutId(): Int = R.layout.activity_order_manger

    override fun initView(savedInstanceState: Bundle?) {
        toolbar.elevation = 0F
        toolbar.setNavigationOnClickListener { finish() }
        currentTab = intent.getIntExtra("Status", 2)
        setupViewPager()
    }

    override fun observeData() {
    }

    private fun setupViewPager() {
        // Clearing first keeps the list at five entries if setup runs again.
        fragments.clear()
        fragments.add(OrderWaitPayFragment.newInstance(1)) // 待支付
        fragments.add(OrderRunningFragment.newInstance(2)) // 待接单
        fragments.add(OrderRunningFragment.newInstance(3)) // 进行中
        fragments.add(OrderFinishFragment.newInstance(4)) // 已完成
        fragments.add(OrderFinishFragment.newInstance(5)) // 已取消
        // With this behavior only the visible page is moved to the resumed state.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = tabTitles.size

            override fun getPageTitle(position: Int): CharSequence? = tabTitles[position]

            override fun getItem(position: Int): Fragment = fragments[position]

        }
        tabLayout.setupWithViewPager(viewPager)
        // A limit of 5 keeps all five pages in memory once they have been created.
        viewPager.offscreenPageLimit = 5
        // E.g. Status 3 selects position 2, the third tab.
        viewPager.currentItem = (currentTab - 1)
    }

}
