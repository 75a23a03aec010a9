/*
 * Shows the clear icon only while the field has focus and is not empty. The check runs after every
 * text change, on every focus change and once at creation. A tap released over the end-drawable
 * area empties the text.
 */
package com.solrebex.toolslibrary.widget

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.solrebex.basiclib.R

/**
 * An EditText with a clear button at its end while it has focus and text; tapping it empties the
 * text.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Bounds must be set by hand because setCompoundDrawables uses them as given. For example, a
     * textSize of 40 px gives a 48x48 icon. The !! throws if the drawable resource is missing.
     */
    private val clearDrawable = ContextCompat.getDrawable(context, R.drawable.toolslibrary_ic_clear)!!.apply {
        val size = (textSize * 1.2f).toInt()
        setBounds(0, 0, size, size)
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateClearButton()
            }
        })
        // Sets the starting state; a field created without focus shows no icon.
        updateClearButton()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearButton()
    }

    private fun updateClearButton() {
        val show = hasFocus() && !text.isNullOrEmpty()
        // Keeps the start, top and bottom drawables and replaces only the end slot (index 2).
        val drawables = compoundDrawables
        setCompoundDrawables(drawables[0], drawables[1], if (show) clearDrawable else null, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Treats a release as a tap on the icon when x falls in the end padding column. For
        // example, width 500, paddingRight 20 and a 48 px icon with no drawable padding give a hit
        // range of 432..480.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null &&
            event.x >= width - totalPaddingRight && event.x <= width - paddingRight
        ) {
            // Emptying the text fires the watcher, which hides the icon again. Returning true
            // consumes the release.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
