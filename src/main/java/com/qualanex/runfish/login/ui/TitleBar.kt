package com.qualanex.runfish.login.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.qualanex.runfish.R

/**
 * The title bar the login screens' layouts hold: a toolbar with a back button, the title and a
 * right-hand text action.
 */
fun Activity.getToolbar(): Toolbar = findViewById(R.id.toolbar)

fun Activity.getBackView(): View? = findViewById(R.id.ivBarBack)

fun Activity.getRightTextView(): TextView? = findViewById(R.id.tvBarRight)

/**
 * Shows the bar with [title]; back closes the screen and [rightText], when not empty, runs
 * [onRightClick].
 */
fun Activity.setTopBar(title: String, rightText: String = "", onRightClick: () -> Unit = {}) {
    getToolbar().visibility = View.VISIBLE
    findViewById<TextView>(R.id.tvBarTitle).text = title
    getBackView()?.setOnClickListener { finish() }
    getRightTextView()?.apply {
        text = rightText
        visibility = if (rightText.isEmpty()) View.GONE else View.VISIBLE
        setOnClickListener { onRightClick() }
    }
}
