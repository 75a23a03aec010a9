/*
 * Shows the signed-in user's profile rows and lets the user edit the avatar, gender, birthday and
 * nickname. Edits to gender, birthday and avatar go through mineViewModel.updateField with a
 * field-type key. A successful update reloads the whole profile, and bindUserinfo then refreshes
 * every row. Avatar edits first need permissions, then an image picked with the one-item picker,
 * then an upload whose URL becomes the new field value. Nickname edits are done by
 * ModifyNameActivity, which returns the new value through onActivityResult.
 */
package com.qualanex.runfish.mine.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.vm.UploadViewModel
import com.qualanex.runfish.bean.Userinfo
import com.qualanex.runfish.mine.vm.MineViewModel
import com.solrebex.toolslibrary.widget.dialog.createListDialog
import kotlinx.android.synthetic.main.activity_mine.*
import pub.devrel.easypermissions.AfterPermissionGranted

class MineActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_mine

    /**
     * Each ViewModel is scoped to this activity: mineViewModel holds the profile and its updates,
     * and uploadViewModel only handles the image upload.
     */
    private val mineViewModel: MineViewModel by viewModels()
    private val uploadViewModel: UploadViewModel by viewModels()
    override fun observeData() {
        mineViewModel.run {
            // If the result carries no data, nothing is rebound and the rows keep their previous
            // values.
            userInfoLiveData.observeResult { data ->
                data.data?.let {
                    bindUserinfo(it)
                }
            }

            // The whole profile is reloaded instead of patching one row, so bindUserinfo runs
            // again with fresh data.
            updateResultLiveData.observeResult {
                mineViewModel.loadUserInfo()
            }

        }

        // The uploaded URL is saved as the avatar field, and that success then triggers the reload
        // above.
        uploadViewModel.uploadLiveData.observeResult { data ->
            data.data?.let {
                mineViewModel.updateField(it.url, mineViewModel.avatarType)
            }
        }


    }

    override fun initView(savedInstanceState: Bundle?) {
        mineViewModel.loadUserInfo()
        toolbar.setNavigationOnClickListener { finish() }
        tvBarTitle.text = "个人信息"
    }

    /**
     * The listeners are set here, not in initView, because they capture this userinfo, such as the
     * gender index and the nickname; each rebind replaces them.
     */
    private fun bindUserinfo(userinfo: Userinfo) {
        miAvatar.setAvatar(userinfo.avatar)
        miID.setSubMenu(userinfo.id.toString())
        miNickname.setSubMenu(userinfo.nickname.toString())
        // Gender 0 shows the female label, and any other value shows the male label.
        miGender.setSubMenu(if (userinfo.gender == 0) "女" else "男")
        miBirth.setSubMenu(userinfo.birthday)
        miPhone.setSubMenu(userinfo.mobile)
        miAvatar.setOnClickListener {
            requestMediaPermissions()
        }

        miGender.setOnClickListener {
            // userinfo.gender must be a valid index into sexOptions to preselect an entry; the
            // chosen position is sent as text, so picking index 1 sends "1".
            createListDialog(mineViewModel.sexOptions, mineViewModel.sexOptions[userinfo.gender])
                .setOnSelectListener { position, selectText ->
                    mineViewModel.updateField(position.toString(), mineViewModel.sexType)
                }
                .showDialog(supportFragmentManager)
        }

        //出生日期
        miBirth.setOnClickListener {
            TimePickerBuilder(this) { date, _ ->
                mineViewModel.updateField(
                    (date.time / 1000).toString(),
                    mineViewModel.birthdayType
                )
            }.build().show()
        }

        miNickname.setOnClickListener {
            val intent = Intent(this, ModifyNameActivity::class.java)
            intent.putExtra("Nickname", userinfo.nickname)
            // The result is matched in onActivityResult by its result code, not by this request
            // code.
            startActivityForResult(intent, 513)

        }
    }

    /// 请求相机拍照和读取内存读取的权限
    fun requestMediaPermissions() {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Code 10001 matches the @AfterPermissionGranted annotation on hasPermission, which ties
        // the grant to the picker.
        requestPermission(
            10001, // 请求码
            permissions.asList()
        )
    }

    @AfterPermissionGranted(10001)
    private fun hasPermission() {
        imagePicker()
            .setMaxSelectCount(1)
            .openPicker()
    }

    // 上传选中的第一张图片作为头像
    override fun onImagesSelected(list: List<String>, extra: String?) {
        super.onImagesSelected(list, extra)
        // Only the first path is used; setMaxSelectCount(1) limits the picker to one item.
        val file = list[0]
        uploadViewModel.upload(file)
    }

    // 昵称修改页返回后更新显示
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 512 is the code ModifyNameActivity sets after a save; any other result, such as going
        // back, leaves the row as it was.
        when (resultCode) {
            512 -> {
                val str = data!!.getStringExtra("Nickname")
                miNickname.setSubMenu(str)
            }
        }
    }

}
