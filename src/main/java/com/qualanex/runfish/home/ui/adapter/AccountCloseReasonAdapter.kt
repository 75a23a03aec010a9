/*
 * Shows a list of account-closing reasons in which at most one can be chosen at a time. A click on
 * a row clears isChoice on the previously chosen item, sets it on the clicked one and records the
 * index in selectedPosition. It then tells the registered listener and redraws the whole list.
 * Binding turns each item's isChoice into the row's selected state. The flags live on the caller's
 * item objects, so they stay set on those objects after the adapter is gone.
 */
package com.qualanex.runfish.home.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.AccountCloseReason

class AccountCloseReasonAdapter(private val context: Context, val items: List<AccountCloseReason>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means nothing has been chosen yet; otherwise it is the index of the item whose isChoice
     * is set.
     */
    var selectedPosition = -1
    private var itemClickListener: (position: Int) -> Unit = {}

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindHolder(holder as AccountCloseReasonAdapter.VH, position)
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

    fun createHolder(parent: ViewGroup, viewType: Int): AccountCloseReasonAdapter.VH {
        val viewHolder = VH(
            LayoutInflater.from(context).inflate(R.layout.item_menu_choice, parent, false)
        )
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The position is read at click time rather than captured at creation, because
                    // the holder is reused for other rows.
                    val position = viewHolder.adapterPosition
                    if (position == RecyclerView.NO_POSITION) return
                    if (selectedPosition != -1) {
                        items[selectedPosition].isChoice = false
                    }

                    items[position].isChoice = true

                    selectedPosition = position
                    itemClickListener.invoke(selectedPosition)
                    notifyDataSetChanged()
                }
            })
        return viewHolder
    }

    fun bindHolder(holder: AccountCloseReasonAdapter.VH, position: Int) {
        holder.itemView.isSelected = items[position].isChoice
        holder.reasonView.text = items[position].reason
    }

    override fun getItemCount(): Int{
        return items.size
    }

    inner class VH(v: View) : RecyclerView.ViewHolder(v) {
        val reasonView = v.findViewById<TextView>(R.id.tvReason)
        private val choiceIcon = v.findViewById<ImageView>(R.id.ivChoice)
    }
}
