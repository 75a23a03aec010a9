/*
 * Shows top-up amount tiers as a grid with one tier chosen, starting from index 0. Clicks and
 * selectLast both move the choice the same way: they clear isChoice on the item at
 * selectedPosition, set it on the new item and redraw everything. Only clicks report the new index
 * to the listener. Binding shows the amount, with a currency suffix for normal tiers, and shows a
 * reward tip only when the tier has one.
 */
package com.qualanex.runfish.home.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.TopupLadderItem

class WalletTopupAdapter(private val context: Context, val items: List<TopupLadderItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0 rather than -1, so the first click clears the first item's flag whether or not
     * it was set.
     */
    var selectedPosition = 0
    private var itemClickListener: (position: Int) -> Unit = {}

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        bindHolder(holder as WalletTopupAdapter.VH, position)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun setOnItemClickListener(e: (position: Int) -> Unit) {
        itemClickListener = e
    }

    fun createHolder(parent: ViewGroup, viewType: Int): WalletTopupAdapter.VH {
        val viewHolder = VH(
                LayoutInflater.from(context).inflate(R.layout.item_grid_topup, parent, false)
        )
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                // A -1 position is ignored above; selectedPosition is not checked, so it must
                // always be a valid index here.
                items[selectedPosition].isChoice = false//取消上次点击状态
                items[position].isChoice = true//选中当前点击状态

                selectedPosition = position
                itemClickListener.invoke(selectedPosition)
                notifyDataSetChanged()
            }
        })
        return viewHolder
    }

    fun bindHolder(holder: WalletTopupAdapter.VH, position: Int) {
        holder.itemView.isSelected = items[position].isChoice
        // An id of -1 marks an entry whose money text is shown as-is, without the unit; for any
        // other id, money "50" shows as "50 元".
        if (items[position].id == -1) {
            holder.amountView.text = items[position].money
        } else {
            holder.amountView.text = "${items[position].money} 元"
        }
        // Rows are reused, so visibility is set in both branches; otherwise a tip could linger
        // from a previously bound row.
        if (items[position].content.isEmpty()) {
            holder.tipsView.visibility = View.GONE
        } else {
            holder.tipsView.visibility = View.VISIBLE
            holder.tipsView.text = "${items[position].content}"
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val amountView = v.findViewById<TextView>(R.id.tvAmount)
        val tipsView = v.findViewById<TextView>(R.id.tvRewardTips)
    }

    /**
     * Moves the choice to the final tier without reporting it to the click listener.
     */
    fun selectLast() {
        items[selectedPosition].isChoice = false
        items.last().isChoice = true
        selectedPosition = itemCount - 1
        notifyDataSetChanged()
    }
}
