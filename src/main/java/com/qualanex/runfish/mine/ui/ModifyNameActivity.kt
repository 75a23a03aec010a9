/*
 * Edits the nickname in its own MineViewModel instance. The current name is shown as a hint, and
 * Save is enabled only while the field has text. Save sends the trimmed text as the nickname
 * field. On success, the screen returns that text with result code 512 and closes.
 */
package com.qualanex.runfish.mine.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import com.a.a.g
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.mine.vm.MineViewModel
import kotlinx.android.synthetic.main.activity_modify_name.*

class ModifyNameActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_modify_name

    private val viewModel: MineViewModel by viewModels()

    override fun observeData() {
        viewModel.run {
            updateResultLiveData.observeResult {
                g.a("保存成功")
                val intent = Intent()
                // The field is read again at success time and trimmed the same way as the sent
                // value, so the caller shows what was saved.
                intent.putExtra("Nickname", cetNickname.text.toString().trim())
                setResult(512, intent)
                finish()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val str = intent.getStringExtra("Nickname")
        tvBarTitle.text = "个人信息"
        toolbar.setNavigationOnClickListener { finish() }
        // The current name is set as a hint rather than as text, so the field starts empty and
        // Save stays disabled until the user types.
        cetNickname.hint = str
        cetNickname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This checks the raw text before trimming.
                btnSave.isEnabled = !(s == null || s.isEmpty())
            }

        })
        btnSave.setOnClickListener {
            viewModel.updateField(
                cetNickname.text.toString().trim(),
                viewModel.nicknameType
            )
        }
    }
}
