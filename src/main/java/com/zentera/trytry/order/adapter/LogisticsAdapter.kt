/*
 * Shows a vertical timeline of logistics status entries in a RecyclerView, one row per entry with
 * its status text and time. The caller assigns logisticsList, and assigning it does not refresh
 * the view by itself. Binding changes each row by its position: the first row gets a green dot and
 * green text, and the line above the first row and the line below the last row are hidden so the
 * timeline has open ends.
 */
package com.zentera.trytry.order.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zentera.trytry.R
import com.zentera.trytry.order.bean.LogisticsRespBean

class LogisticsAdapter : RecyclerView.Adapter<LogisticsAdapter.LogisticsVH>() {

    /**
     * While null, the adapter reports zero rows and binds nothing.
     */
    var logisticsList: ArrayList<LogisticsRespBean.LogisticsBean>? = null

    override fun getItemCount(): Int {
        return logisticsList?.size ?: 0
    }

    override fun onBindViewHolder(holder: LogisticsVH?, position: Int) {
        // The first row has no predecessor, so the line above its dot is hidden and only the
        // downward line stays.
        if (position == 0) {
            holder?.ivDot?.setImageResource(R.drawable.dot_green_logistics)
            holder?.linTop?.visibility = View.INVISIBLE
            holder?.linBottom?.visibility = View.VISIBLE
            holder?.tvMsg?.setTextColor(holder.itemView.context.resources.getColor(R.color.green))
            holder?.tvTime?.setTextColor(holder.itemView.context.resources.getColor(R.color.green))
        } else {
            // Holders are reused, so lines hidden and colours set for an end row are reset before
            // the last-row check below.
            holder?.linTop?.visibility = View.VISIBLE
            holder?.linBottom?.visibility = View.VISIBLE
            holder?.ivDot?.setImageResource(R.drawable.dot_gray_logistics)
            holder?.tvMsg?.setTextColor(holder.itemView.context.resources.getColor(R.color.textApp))
            holder?.tvTime?.setTextColor(holder.itemView.context.resources.getColor(R.color.gray))
        }
        // This runs after both branches, so with a single entry, position 0 is also the last row
        // and both its lines end up hidden.
        if (position == itemCount-1) {
            holder?.linBottom?.visibility = View.INVISIBLE
        }
        // Position always lies in 0 until itemCount-1, so get stays within the list while it is
        // unchanged.
        holder?.tvTime?.text = logisticsList?.get(position)?.logisticsStatusTime
        holder?.tvMsg?.text = logisticsList?.get(position)?.logisticsStatus
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): LogisticsVH {
        // Inflating without a parent drops the layout's root size settings, so full width and
        // content height are set on the next lines.
        val view = View.inflate(parent?.context, R.layout.order_item_logistics, null)
        val layoutParam = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = layoutParam
        return LogisticsVH(view)
    }


    inner class LogisticsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivDot: ImageView? = null
        var linTop: View? = null
        var linBottom: View? = null
        var tvMsg: TextView? = null
        var tvTime: TextView? = null

        /**
         * Views are looked up once per holder and reused on every later bind.
         */
        init {
            ivDot = itemView.findViewById(R.id.ivDot) as ImageView
            linTop = itemView.findViewById(R.id.linTop)
            linBottom = itemView.findViewById(R.id.linBottom)
            tvMsg = itemView.findViewById(com.zentera.kuqianbao.test.R.id.tvMsg) as TextView
            tvTime = itemView.findViewById(com.zentera.kuqianbao.test.R.id.tvTime) as TextView
        }
    }
}
