/*
 * Turns an edit box's text changes into a cold flow: each collection attaches its own watcher and
 * removes it when collection ends.
 */
package com.qualanex.runfish.base.common.util

import androidx.appcompat.widget.AppCompatEditText
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

@OptIn(ExperimentalCoroutinesApi::class)
fun AppCompatEditText.textInputAsFlow() = callbackFlow<CharSequence> {
    val watcher = FlowTextWatcher(this)
    addTextChangedListener(watcher)
    awaitClose { removeTextChangedListener(watcher) }
}
