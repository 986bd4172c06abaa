/*
 * Shows province names from a ProvinceBean list in a RecyclerView, inflating one mine_item_address
 * row per entry. A tap on a row hands its index to the listener. The row at selectPosition uses
 * the cursor color, and all other rows use textApp.
 */
package com.zentera.trytry.mine.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zentera.trytry.R
import com.zentera.trytry.framework.RecyItemClickListener
import com.zentera.trytry.order.bean.ProvinceBean

class ProvinceAdapter : RecyclerView.Adapter<ProvinceAdapter.ProvinceVH>() {

    /**
     * Setting this list refreshes the whole RecyclerView, which also reapplies the highlight.
     */
    var data = ArrayList<ProvinceBean>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var listener: RecyItemClickListener? = null
    /**
     * -1 means no province is highlighted. A new value is drawn only when rows bind again, for
     * example after data is reassigned.
     */
    var selectPosition = -1

    fun setOnItemListener(itemListener: RecyItemClickListener) {
        listener = itemListener
    }

    override fun onBindViewHolder(holder: ProvinceVH, position: Int) {
        // Uses the index captured when the row was bound. A null listener makes the tap a no-op.
        holder?.itemView?.setOnClickListener {
            listener?.itemClickListener(position)
        }
        holder?.tvAddress?.text = data[position].name
        // Each bind resets the color explicitly, so a recycled row does not keep the highlight of
        // the position it showed before.
        if (position == selectPosition) {
            holder.tvAddress?.setTextColor(holder.itemView?.context?.resources!!.getColor(R.color.cursor))
        } else {
            holder.tvAddress?.setTextColor(holder.itemView?.context?.resources!!.getColor(R.color.textApp))
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProvinceVH =
            ProvinceVH(LayoutInflater.from(parent.context).inflate(R.layout.mine_item_address, parent, false))

    class ProvinceVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvAddress: TextView = itemView.findViewById<View>(R.id.tvAddress) as TextView
    }
}
