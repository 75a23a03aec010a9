/*
 * Copies an edit field's whole text into the bound OrderGoodsList's content on every change; the
 * other two callbacks do nothing.
 */
package com.qualanex.runfish.shop

import android.text.Editable
import android.text.TextWatcher
import com.qualanex.runfish.bean.shop.OrderGoodsList

class ContentTextWatcher(private val bean: OrderGoodsList) : TextWatcher {
    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        bean.content = s.toString()
    }
}
