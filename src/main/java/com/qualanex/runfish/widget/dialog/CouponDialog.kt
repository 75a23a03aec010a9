/*
 * Shows a centered coupon dialog built from one coupon item. setData must run before the view is
 * built, because initView reads the item and the callback. The obtain image dismisses the dialog
 * and then reports through the callback's onComplete, while the close image only dismisses.
 */
package com.qualanex.runfish.widget.dialog

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.ResCouponListItem

/**
 * @Description:优惠券领取弹窗
 */
class CouponDialog : BaseDialogFragment() {
    private lateinit var ivClose: ImageView
    private lateinit var ivObtain: ImageView
    private lateinit var tvDate: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvTitle: TextView
    private lateinit var data:ResCouponListItem
    private lateinit var observer: TaskCallback
    private lateinit var tvAmount: TextView

    /**
     * Stores what initView reads later. Both fields are lateinit, so building the view before this
     * call throws UninitializedPropertyAccessException.
     */
    fun setData(data: ResCouponListItem, observer: TaskCallback) {
        this.data = data
        this.observer = observer
    }

    override fun initView(view: View) {
        ivClose = view.findViewById(R.id.ivClose)
        ivObtain = view.findViewById(R.id.ivObtain)
        tvDate = view.findViewById(R.id.tvDate)
        tvContent = view.findViewById(R.id.tvContent)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvAmount = view.findViewById(R.id.tvAmount)


        tvTitle.text = data.name
        tvAmount.text = data.cut_money
        tvContent.text = "满${data.full_money}元可用"
        // Keeps the first 10 characters of each time text. A shorter text is kept whole, and a
        // missing one shows nothing.
        val s1 = data.starttime_text?.take(10).orEmpty()
        val s = data.endtime_text?.take(10).orEmpty()
        tvDate.text = "有效期：$s1-$s"
        ivObtain.setOnClickListener {
            // The dismiss runs before onComplete, so the callback runs while the dialog is already
            // closing.
            dismiss()
            observer.onComplete()
        }
        ivClose.setOnClickListener {
            dismiss()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_coupon
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }


}
