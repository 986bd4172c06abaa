/*
 * Shows goods from the server in a two-column staggered grid, with a header and a banner cell
 * ahead of the goods. initView sets up the grid and the click on ivMine. initData builds a
 * ProductAdapter over the shared productList, attaches it and sends the first request, and
 * onResume requests again. reqGoodsList empties and refills productList in place and sets the
 * banner URL, which the adapter sees because it holds the same list object. Tapping a goods cell
 * opens its detail page with that product's id.
 */
package com.zentera.trytry.product.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView

import com.google.gson.Gson
import com.lanbevan.common.utils.LogUtils
import com.lanbevan.common.utils.ToastUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.BaseResponse
import com.zentera.trytry.framework.RecyItemClickListener
import com.zentera.trytry.global.Constant
import com.zentera.trytry.global.Params
import com.zentera.trytry.mine.activity.MineActivity
import com.zentera.trytry.net.GoodsListService
import com.zentera.trytry.net.RequestListener
import com.zentera.trytry.net.RequestUtils
import com.zentera.trytry.net.RetrofitBuildUtils
import com.zentera.trytry.product.adapter.ProductAdapter
import com.zentera.trytry.product.bean.ProductListInfoResp
import com.zentera.trytry.product.bean.ProductListReq
import com.zentera.trytry.web.WebActivity

import java.net.URLEncoder
import java.util.ArrayList

/**
 * 商品列表 页
 */
class ProductListActivity: BaseActivity() {
    /**
     * Handed to the adapter as its data, so it is only ever cleared and refilled, never
     * reassigned; a new list here would leave the adapter showing the old one.
     */
    var productList: ArrayList<ProductListInfoResp.GoodInfo> = arrayListOf()
    lateinit var adapter: ProductAdapter
    override fun layoutId(): Int {
        return R.layout.product_ac_product_list
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyGoods).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<ImageView>(R.id.ivMine).setOnClickListener(this)
    }

    override fun initData() {
        adapter = ProductAdapter(mContext).apply {
            data = productList
            setOnItemListener(object : RecyItemClickListener {
                override fun itemClickListener(position: Int) {
                    if (position>1) {//前两项为头部和banner，所以商品position从2开始
                        // Subtracting 2 turns the adapter position into a list index, e.g. tapping
                        // position 5 opens productList[3]; taps on positions 0 and 1 do nothing
                        // here.
                        startActivity(Intent(mContext, ProductDetailsActivity::class.java).apply { putExtra(Constant.GOODS_ID, productList.get(position - 2).productId) })
                    }
                }
            })
        }
        findViewById<RecyclerView>(R.id.recyGoods).adapter = adapter
        reqGoodsList()
    }

    override fun onResume() {
        super.onResume()
        reqGoodsList()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ivMine -> startActivity(Intent(mContext, MineActivity::class.java))
            // Params.tryGuideUrl must be set before this click, or the !! throws.
            R.id.tvGuide -> WebActivity.startWebActivity(mContext, Params.tryGuideUrl!!)
        }
    }

    /**
     * 请求商品列表
     */
    private fun reqGoodsList() {
        val goodsListService = RetrofitBuildUtils.retrofitBuild(mContext).create(GoodsListService::class.java)
        val productListReq = ProductListReq(0, Int.MAX_VALUE)
        // The request is serialized to JSON and then URL-encoded, so it is sent as one string
        // argument to getGoodsList.
        val reqBodyStr = URLEncoder.encode(Gson().toJson(productListReq))
        val call = goodsListService.getGoodsList(reqBodyStr)
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(response: BaseResponse?) {
                LogUtils.e(Gson().toJson(response?.data))
                if (response?.code == 0) {
                    // response.data has no concrete type here, so it is turned back into JSON and
                    // parsed again as ProductListInfoResp.
                    val productListResp = Gson().fromJson(Gson().toJson(response?.data), ProductListInfoResp::class.java)
                    // Clearing and then adding keeps the list object the adapter points at;
                    // notifyDataSetChanged then rebinds the header, the banner and every goods
                    // cell.
                    productList.clear()
                    productList.addAll(productListResp.productList)
                    adapter.bannerUrl = productListResp.bannerImg
                    adapter.notifyDataSetChanged()
                } else {
                    // A non-zero code keeps the old list on screen and only toasts the server's
                    // message.
                    ToastUtils.show(mContext, response?.msg)
                }
            }

            // Both error callbacks only toast the message and leave the current list and banner
            // unchanged.
            override fun responseError(code: Int, errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }

            override fun requestError(errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }
        })
    }

}
