/*
 * Shows the shipment tracking entries for one order in a vertical list, or an empty-state text
 * when the server returns none. BaseActivity drives the setup: initView gives the RecyclerView its
 * layout manager, and initData attaches a single adapter and then sends the one network request.
 * The success callback writes into that adapter, so the adapter must be created before
 * reqLogistics runs.
 */
package com.zentera.trytry.order.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.google.gson.Gson
import com.lanbevan.common.utils.ToastUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.BaseResponse
import com.zentera.trytry.global.Constant
import com.zentera.trytry.net.Logistics
import com.zentera.trytry.net.RequestListener
import com.zentera.trytry.net.RequestUtils
import com.zentera.trytry.net.RetrofitBuildUtils
import com.zentera.trytry.order.adapter.LogisticsAdapter
import com.zentera.trytry.order.bean.LogisticsRespBean
import kotlinx.android.synthetic.main.order_ac_logistics.*
import java.net.URLEncoder

class LogisticsActivity : BaseActivity() {

    /**
     * Assigned in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: LogisticsAdapter

    override fun layoutId(): Int = R.layout.order_ac_logistics

    override fun initView() {
        recyLogistics.layoutManager = LinearLayoutManager(mContext)
    }

    override fun initData() {
        adapter = LogisticsAdapter()
        recyLogistics.adapter = adapter
        //请求物流
        reqLogistics()
    }

    override fun initTitle(): Int = R.string.look_logistics

    /**
     * 获取物流信息
     */
    fun reqLogistics() {
        // If the extra is missing, the order id defaults to 0 and is still sent.
        val orderNo = intent.getLongExtra(Constant.ORDER_ID, 0L)

        val params = HashMap<String, String>()

        val logisticsService = RetrofitBuildUtils.retrofitBuild(mContext).create(Logistics::class.java)

        // The map is empty, so the query value is the URL-encoded form of "{}".
        val paramsEncode = URLEncoder.encode(Gson().toJson(params))

        val logisticsCall = logisticsService.getLogisticsInfo(orderNo, paramsEncode)

        RequestUtils.request(mContext, logisticsCall, object : RequestListener {
            override fun success(response: BaseResponse?) {
                if (response?.code == 0) {
                    // Serializes response.data back to JSON and parses it again to map it onto
                    // LogisticsRespBean. Responses with a non-zero code are ignored without any
                    // message.
                    val logisticsListResp = Gson().fromJson(Gson().toJson(response?.data), LogisticsRespBean::class.java)

                    // An empty list hides the RecyclerView and shows tvEmpty instead.
                    if (logisticsListResp.logisticsItemList.size == 0) {
                        //显示空文字，隐藏列表
                        tvEmpty.visibility = View.VISIBLE
                        recyLogistics.visibility = View.GONE
                    } else {
                        //隐藏空文字，显示列表
                        tvEmpty.visibility = View.GONE
                        recyLogistics.visibility = View.VISIBLE

                        // Replaces the adapter's whole list, then redraws every row.
                        adapter.logisticsList = logisticsListResp.logisticsItemList
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun requestError(errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }

            override fun responseError(code: Int, errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }

        })
    }
}
