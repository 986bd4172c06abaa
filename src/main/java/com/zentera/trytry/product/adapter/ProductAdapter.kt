/*
 * Feeds a two-column staggered grid in which position 0 is a full-width header, position 1 is a
 * banner image and every later position is one entry of data. getItemViewType picks the kind from
 * the position alone, onCreateViewHolder inflates the matching holder and onBindViewHolder fills
 * it. Goods use index position - 2, which matches getItemCount reporting data.size + 2. Cell and
 * image sizes all derive from cellSize. data must be assigned before the RecyclerView asks for the
 * count, and the owner sets bannerUrl before it calls notifyDataSetChanged.
 */
package com.zentera.trytry.product.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lanbevan.common.utils.DensityUtils
import com.lanbevan.common.utils.DisplayImageUtils
import com.lanbevan.common.utils.SPUtils
import com.lanbevan.common.utils.ScreenUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.RecyItemClickListener
import com.zentera.trytry.global.Constant
import com.zentera.trytry.global.Params
import com.zentera.trytry.product.bean.ProductListInfoResp
import com.zentera.trytry.web.WebActivity

import java.util.ArrayList

/**
 *  分组瀑布流
 *  头部、banner、商品
 */
class ProductAdapter(var context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; only their differences matter.
     */
    val HEADER = 1
    val FIRST = 2
    val BODY = 3
    /**
     * Half the screen width minus DensityUtils.dip2px(context, 10f), computed once when the
     * adapter is built; e.g. a width of 1080 and a dip2px result of 30 give 510.
     */
    var cellSize = ScreenUtils.getScreenWidth(context) / 2.0f - DensityUtils.dip2px(context, 10.0f)
    var listener: RecyItemClickListener? = null
    /**
     * lateinit: getItemCount throws if the RecyclerView queries the adapter before this is
     * assigned.
     */
    lateinit var data: ArrayList<ProductListInfoResp.GoodInfo>
    var bannerUrl: String? = null

    /**
     * 第一个为头部
     * 第二个为 banner，其余为商品
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.product_list_header, parent, false)
            HeaderVH(view)
        } else if (viewType == FIRST) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.goods_item_goods_first, parent, false)
            ProductFirstVH(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.goods_item_goods, parent, false)
            ProductVH(view)
        }
    }

    /**
     * 商品 布局
     */
    inner class ProductVH(itemView: View) : RecyclerView.ViewHolder(itemView){
        var ivGoods : ImageView? = itemView.findViewById<View>(R.id.ivGoods) as ImageView
        var ivEmpty  : ImageView? = itemView.findViewById<View>(R.id.ivEmpty) as ImageView
        var tvName : TextView? = itemView.findViewById<View>(R.id.tvName) as TextView
        var tvPrice  : TextView? = itemView.findViewById<View>(R.id.tvPrice) as TextView
    }

    /**
     * banner 布局
     */
    inner class ProductFirstVH(itemView: View) : RecyclerView.ViewHolder(itemView){
        var ivGoods : ImageView? = itemView.findViewById<View>(R.id.ivGoods) as ImageView
        init {
            // The banner image is cellSize minus dip2px(12) wide, with height width / 51 * 63;
            // e.g. a width of 474 gives a height of 585 after toInt.
            val lp = LinearLayout.LayoutParams((cellSize - DensityUtils.dip2px(context, 12.0f)).toInt(), ((cellSize - DensityUtils.dip2px(context, 12.0f))/51*63).toInt())
            val lpItem = ViewGroup.LayoutParams(cellSize.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            ivGoods?.layoutParams = lp
            itemView.layoutParams = lpItem
        }
    }

    inner class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Stays null if the header layout has no tvIsTest, which the safe calls in
         * onBindViewHolder allow.
         */
        var tvIsTest : View? = null
        init {
            val tvGuide = itemView.findViewById<View>(R.id.tvGuide) as TextView
            tvIsTest = itemView.findViewById<View>(R.id.tvIsTest)
            // The header opens the guide page itself, so Params.tryGuideUrl must be non-null by
            // the time it is tapped.
            tvGuide.setOnClickListener {
                //点击查看试用指南
                WebActivity.startWebActivity(context, Params.tryGuideUrl!!)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == HEADER) {
            val viewHolder = holder as HeaderVH
            // This cast only holds under a StaggeredGridLayoutManager; isFullSpan makes the header
            // stretch across both columns.
            val clp = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            clp.isFullSpan = true
            viewHolder.itemView.layoutParams=clp
            // INVISIBLE hides the test marker but keeps its space, so the header height is the
            // same whether or not the IS_TEST flag is set.
            if (SPUtils.getBoolean(Constant.IS_TEST, false)) {
                viewHolder.tvIsTest?.visibility = View.VISIBLE
            } else {
                viewHolder.tvIsTest?.visibility = View.INVISIBLE
            }
        } else if (getItemViewType(position) == FIRST){
            val viewHolder = holder as ProductFirstVH
            DisplayImageUtils.display(context, bannerUrl, viewHolder.ivGoods)
        }else {
            val viewHolder = holder as ProductVH
            // Goods start at adapter position 2, so position 2 shows data[0].
            DisplayImageUtils.display(context, data[position - 2].imgUrl, viewHolder.ivGoods)
            viewHolder.tvName?.text = data[position - 2].brandNameEn + "\n" + data[position - 2].brandNameCn
            viewHolder.tvPrice?.text = data[position - 2].ownPrice

            // The goods image is a square of side cellSize minus dip2px(28), e.g. 510 - 84 = 426,
            // with left, top and right margins and no bottom margin.
            val lp = RelativeLayout.LayoutParams((cellSize - DensityUtils.dip2px(context, 28.0f)).toInt(), (cellSize - DensityUtils.dip2px(context, 28.0f)).toInt()).apply {
                setMargins(DensityUtils.dip2px(context, 8.0f), DensityUtils.dip2px(context, 8.0f), DensityUtils.dip2px(context, 8.0f), 0)
            }
            val lpItem = ViewGroup.LayoutParams(cellSize.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            viewHolder.ivGoods?.layoutParams = lp
            viewHolder.itemView.layoutParams = lpItem
            // Both branches set visibility because holders are recycled; only isAvailable == 1
            // hides ivEmpty, and any other value shows it.
            if (data[position - 2].isAvailable == 1) {
                //可用商品
                viewHolder.ivEmpty?.visibility = View.GONE
            } else {
                viewHolder.ivEmpty?.visibility = View.VISIBLE
            }
        }
        // The listener gets the position from bind time; with no listener set, taps do nothing.
        holder.itemView?.setOnClickListener{
            listener?.itemClickListener(position)
        }
    }

    /**
     * The first two positions are fixed, so even with empty data the header and banner still
     * appear.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> HEADER
            position == 1 -> FIRST
            else -> BODY
        }
    }

    override fun getItemCount(): Int {
        // The 2 counts the header and the banner.
        return data.size + 2
    }

    fun setOnItemListener(itemListener: RecyItemClickListener){
        listener=itemListener
    }

}
