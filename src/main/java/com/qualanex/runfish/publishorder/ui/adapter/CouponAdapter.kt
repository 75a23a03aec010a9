/*
 * Displays a coupon list in a RecyclerView, drawing each row by coupon type and letting a tap mark
 * one coupon through its `isChoice` flag. A tap unmarks the row remembered in `selectedPosition`
 * and marks the tapped row. It then passes the tapped item to the callback from setListener and
 * redraws every row. clearSelection unmarks the remembered row from outside the adapter.
 */
package com.qualanex.runfish.publishorder.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.ResCouponList
import com.qualanex.runfish.bean.ResCouponListItem

class CouponAdapter(
    private val context: Context,
    val data:  ResCouponList,
    private val showChoice: Boolean
) : RecyclerView.Adapter<CouponAdapter.VH>() {

    /**
     * Only taps set this. It stays -1 until the first tap, whatever `isChoice` values `data`
     * arrived with.
     */
    private var selectedPosition = -1
    /**
     * This is a no-op by default, so taps before setListener only change the selection.
     */
    private var listener: (Bean: ResCouponListItem) -> Unit = {}

    fun setListener(e: (Bean: ResCouponListItem) -> Unit) {
        listener = e
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = data[position]
        when (item.type) {
            1 -> {
                holder.tvCouponType.text = "满减券"
                holder.tvSymbol.visibility = View.VISIBLE
                holder.tvCouponZhe.visibility = View.GONE
                holder.tvCouponAmount.text = item.cut_money
                holder.tvDiscount.text = ""
            }
            2 -> {
                holder.tvCouponType.text = "折扣券"
                holder.tvSymbol.visibility = View.GONE
                holder.tvCouponZhe.visibility = View.VISIBLE
                holder.tvCouponAmount.text = item.discount
                // Only the discount type shows a value in `tvDiscount`. The full-minus type clears
                // it.
                holder.tvDiscount.text = "最高减免" + item.max_cut_money + "元"
            }
        }
        holder.tvCouponContent.text = "订单满" + item.full_money + "使用"
        // Keeps the first 10 characters of `endtime_text` and turns dashes into slashes. A
        // shorter value is kept whole, and a missing one shows nothing.
        holder.tvCouponTime.text = "有效期：" + item.endtime_text?.toString()?.take(10)?.replace("-", "/").orEmpty()
        // With showChoice false the indicator is hidden, but taps still update `isChoice`.
        holder.ivChoice.visibility = if (showChoice) View.VISIBLE else View.GONE
        holder.ivChoice.isSelected = item.isChoice

        holder.root.setOnClickListener {
            // Uses the holder's position at click time rather than the bound `position`. The
            // listener still receives the `item` captured when the row was bound.
            val adapterPosition = holder.adapterPosition
            // Example: with row 1 chosen, tapping row 3 clears row 1's flag, sets row 3's flag and
            // makes `selectedPosition` 3.
            if (selectedPosition != -1) {
                data[selectedPosition].isChoice = false
            }
            data[adapterPosition].isChoice = true
            selectedPosition = adapterPosition
            listener.invoke(item)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Leaves `selectedPosition` unchanged, so the next tap clears that already-cleared flag again.
     * Before any tap it does nothing.
     */
    fun clearSelection() {
        if (selectedPosition != -1) {
            data[selectedPosition].isChoice = false
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up each row view once per holder, so rebinding reuses these references.
     */
    inner class VH(v:View) : RecyclerView.ViewHolder(v) {
        val root = v.findViewById<LinearLayoutCompat>(R.id.llRoot)
        val tvSymbol = v.findViewById<TextView>(R.id.tvSymbol)
        val tvCouponAmount = v.findViewById<TextView>(R.id.tvCouponAmount)
        val tvCouponZhe = v.findViewById<TextView>(R.id.tvCouponZhe)
        val tvDiscount = v.findViewById<TextView>(R.id.tvDiscount)
        val tvCouponContent = v.findViewById<TextView>(R.id.tvCouponContent)
        val tvCouponType = v.findViewById<TextView>(R.id.tvCouponType)
        val tvCouponTime = v.findViewById<TextView>(R.id.tvCouponTime)
        val ivChoice = v.findViewById<ImageView>(R.id.ivChoice)
    }
}
