/*
 * Shows a poster image taken from the "UserPoster" extra, loading it into ivPoster with Glide. A
 * share button in the toolbar passes that same value to ShareActivity.start.
 */
package com.qualanex.runfish.home.ui

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ShareActivity
import kotlinx.android.synthetic.main.activity_user_poster.*

class UserPosterActivity :BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_user_poster
    }

    override fun observeData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val poster = intent.getStringExtra("UserPoster")
        toolbar.setNavigationOnClickListener { finish() }
        // ivBarRight is made visible and given the share icon here. Its click captures poster,
        // which is null if the extra was not supplied.
        with(ivBarRight) {
            visibility = View.VISIBLE
            setImageResource(R.drawable.ic_share)
            setOnClickListener {
                ShareActivity.start(this@UserPosterActivity,poster)
            }
        }
        tvBarTitle.text = ""
        Glide.with(this).load(poster).into(ivPoster)
    }
}
