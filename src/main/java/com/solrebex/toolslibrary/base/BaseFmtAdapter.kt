/*
 * A ViewPager adapter over a fixed list of fragments, with titles matched by index. The titles
 * list must be at least as long as the fragments list, or getPageTitle throws for the extra
 * positions.
 */
package com.solrebex.toolslibrary.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * description: fmt基础ViewPager适配器
 */
class BaseFmtAdapter(
    fm: FragmentManager,
    private val fragments: List<BasicFragment>,
    private val titles: List<String>
) : FragmentStatePagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Delegates to the default, which reports every page as unchanged, so notifyDataSetChanged
     * does not recreate pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }
}
