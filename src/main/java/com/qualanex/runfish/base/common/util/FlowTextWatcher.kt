package com.qualanex.runfish.base.common.util

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.channels.SendChannel

class FlowTextWatcher(private val channel:SendChannel<CharSequence>) :TextWatcher{

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // trySend never suspends the UI callback; a change is dropped if the channel cannot take it.
        channel.trySend(s)
    }
}
