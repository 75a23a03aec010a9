/*
 * Wraps an AppCompatEditText from widget_clear_edittext, adding an optional clear action and a
 * password show/hide toggle. init inflates the views, reads XML attributes into fields, applies
 * hint, size and input type while registering the text and focus watchers, then wires the clicks.
 * setupListeners casts textSize and clearButtonEnabled to non-null, so it must run after
 * readAttributes. passwordHidden is shared between the initial input type and the toggle click,
 * and the text property reads trimmed text or replaces it.
 */
package com.qualanex.runfish.base.common.ui

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.SizeUtils
import com.qualanex.runfish.R

/**
 * @des 自定义控件 输入框控件
 *
 * 属性：
 * @see 提示文字
 * @see 文字大小
 *
 * 功能：
 * @see 清空
 * @see 输入框焦点状态监听
 * @see 输入框数据变化监听
 * @see 密码一键隐藏显示
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private var rootLayout: LinearLayoutCompat? = null
    private var optLayout: LinearLayoutCompat? = null
    private var clearIcon: ImageView? = null
    private var divider: View? = null
    private var passwordToggle: ImageView? = null
    private var inputEdit: AppCompatEditText? = null
    /**
     * Nullable, but readAttributes always sets it before setupListeners casts it.
     */
    private var textSize: Float? = null
    private var hint: String? = null
    private var passwordToggleEnabled: Boolean? = null
    private var clearButtonEnabled: Boolean? = null
    /**
     * True means the characters are masked; the toggle click flips it.
     */
    private var passwordHidden = false
    private var focusListener: (Boolean) -> Unit = {}
    private var textChangeListener: (Editable?) -> Unit = {}
    /**
     * Replaces any earlier callback, which then receives the Editable after every change.
     */
    fun setTextChangeListener(block: (Editable?) -> Unit) {
        this.textChangeListener = block
    }

    init {
        initViews(context)
        readAttributes(context, attrs)
        setupListeners()
        setupClickListeners()
    }

    private fun initViews(context: Context) {
        val root = LayoutInflater.from(context).inflate(
            R.layout.widget_clear_edittext,
            this,
            true
        ) as LinearLayoutCompat
        rootLayout = root
        optLayout = root.findViewById(R.id.etOptLl)
        inputEdit = root.findViewById(R.id.etInput)
        clearIcon = root.findViewById(R.id.ivTextClear)
        divider = root.findViewById(R.id.divideView)
        passwordToggle = root.findViewById(R.id.ivPassVisible)

    }


    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText)
        // The default of 14sp is converted to pixels because setTextSize below uses
        // COMPLEX_UNIT_PX, matching getDimension's pixel result.
        textSize = typedArray.getDimension(
            6,
            SizeUtils.sp2px(14f).toFloat()
        )
        hint = typedArray.getString(2)
        clearButtonEnabled = typedArray.getBoolean(
            4, false
        ) //显示清空
        passwordToggleEnabled = typedArray.getBoolean(
            5,
            false
        ) //密码显示
        passwordHidden = typedArray.getBoolean(
            3,
            false
        )
        typedArray.recycle()
        Log.e("ClearEditText_isPass", "setAttrs: $passwordHidden")

    }

    private fun setupListeners() {
        inputEdit?.hint = hint
        inputEdit?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize as Float)
        // TYPE_CLASS_TEXT is needed alongside the variation; the visible-password variation shows
        // the characters as typed.
        inputEdit?.inputType =
            if (passwordHidden) InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT

        //数据变化
        inputEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // When the clear option is on, the option row hides for empty text and shows
                // otherwise; when it is off, its visibility is never changed here.
                if (clearButtonEnabled as Boolean)
                    optLayout?.visibility = if (p0.isNullOrEmpty()) GONE else VISIBLE
                // The user callback runs on every change, whatever the clear flag is.
                textChangeListener.invoke(p0)
            }
        })

        //焦点状态
        inputEdit?.setOnFocusChangeListener { v, hasFocus -> focusListener.invoke(hasFocus) }
    }

    private fun setupClickListeners() {
        //点击图片，密码显示切换
        passwordToggle?.setOnClickListener {
            // Flips the state first so the icon and input type below both follow the new value.
            passwordHidden = !passwordHidden
            passwordToggle?.setImageResource(
                if (passwordHidden) R.drawable.biyan_btn else R.drawable.zhengyanjing_btn
            )
            inputEdit?.inputType =
                if (passwordHidden) InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            //光标后移
            inputEdit?.run {
                setSelection(text?.length ?: 0)
            }
        }

        clearIcon?.setOnClickListener {
            //清空输入框
            inputEdit?.text?.clear()
        }
    }

    /**
     * Reading trims the text, so "  ab " returns "ab". Setting it also triggers the text watcher.
     */
    var text: String
        get() {
            return inputEdit?.text.toString().trim()
        }
        set(text) {
            inputEdit?.setText(Editable.Factory.getInstance().newEditable(text))
        }

}
