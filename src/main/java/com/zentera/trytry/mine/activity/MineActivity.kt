/*
 * Builds the account screen: each time it resumes, it checks for a stored token and either shows a
 * login prompt or fetches the user's profile and order list from the server. The profile reply
 * fills the mobile, name and avatar views and stores the ID card number that the settings screen
 * receives. The order reply shows only the first order, and initOrderView maps its orderStatus and
 * orderWarn to a label, icon, colour and action button. Tapping that button reads the shared
 * option and orderNo fields to open logistics tracking or to send a return request, which then
 * fetches the order list again.
 */
package com.zentera.trytry.mine.activity

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.google.gson.Gson
import com.lanbevan.common.utils.DisplayImageUtils
import com.lanbevan.common.utils.SPUtils
import com.lanbevan.common.utils.ToastUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.BaseResponse
import com.zentera.trytry.global.Constant
import com.zentera.trytry.global.Params
import com.zentera.trytry.login.activity.LoginActivity
import com.zentera.trytry.mine.bean.MyInfoRespBean
import com.zentera.trytry.net.MyInfo
import com.zentera.trytry.net.OrderList
import com.zentera.trytry.net.RequestListener
import com.zentera.trytry.net.RequestUtils
import com.zentera.trytry.net.RetrofitBuildUtils
import com.zentera.trytry.net.ReturnProduct
import com.zentera.trytry.order.activity.LogisticsActivity
import com.zentera.trytry.order.bean.OrderListRespBean
import com.zentera.trytry.product.activity.ProductListActivity
import com.zentera.trytry.set.activity.SetActivity
import com.zentera.trytry.web.WebActivity
import kotlinx.android.synthetic.main.mine_ac_mine.*
import java.net.URLEncoder

class MineActivity : BaseActivity() {

    /**
     * Null until reqInfo succeeds, so opening settings before the profile arrives passes a null
     * extra.
     */
    var cardId: String? = null
    /**
     * Number of the first order in the last order reply. reqOrderList assigns it before calling
     * initOrderView, so it is set before option can become OPTION_RETURN, which reqReturn relies
     * on.
     */
    var orderNo: Long? = null
    /**
     * -1 means the action button does nothing. initOrderView sets it only in branches that show
     * tvOption, and branches that hide the button leave the previous value unchanged.
     */
    var option = -1
    /**
     * These two values are what onClick compares option against.
     */
    var OPTION_LOGISTICS = 1
    var OPTION_RETURN = 2

    /**
     * On KitKat and later, adds the translucent status flag as a side effect so the layout draws
     * under the status bar, then returns the content layout id.
     */
    override fun layoutId(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        return R.layout.mine_ac_mine
    }

    override fun initView() {
        tvLogin.setOnClickListener(this)
        tvSet.setOnClickListener(this)
        tvFAQ.setOnClickListener(this)
        ivProductList.setOnClickListener(this)
        tvOption.setOnClickListener(this)
        tvServicePhone.setText(Params.wechatNo)
        tvServicePhone.setTextIsSelectable(true)  //方便复制微信号
    }

    override fun initData() {}

    /**
     * Runs on every return to the foreground, so the profile and order card refresh after login,
     * after settings, and after coming back from other screens. The token check is only for null.
     */
    override fun onResume() {
        super.onResume()
        if (SPUtils.getString(Constant.TOKEN) != null) {
            tvLogin.visibility = View.GONE
            linMyInfo.visibility = View.VISIBLE
            reqInfo()
            reqOrderList()
        } else {
            // When logged out, the order card and its divider are hidden as well, so no stale
            // order stays visible after logout.
            tvLogin.visibility = View.VISIBLE
            linMyInfo.visibility = View.GONE
            linOrder.visibility = View.GONE
            divider.visibility = View.GONE
        }
    }

    /**
     * super runs first, so this screen finishes either way. Only when it was opened with the
     * pay-success source is the product list opened on top; a missing extra reads as -1 and opens
     * nothing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (intent.getIntExtra(Constant.SORCE, -1) == Constant.PAGE_PAY_SUCCESS) {
            startActivity(Intent(mContext, ProductListActivity::class.java))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvLogin -> startActivity(Intent(mContext, LoginActivity::class.java))
            // Forwards whatever cardId holds at the moment of the tap.
            R.id.tvSet -> startActivity(Intent(mContext, SetActivity::class.java).apply { putExtra(Constant.CARD_ID,cardId) })
            // The !! throws if Params.faqUrl is still null.
            R.id.tvFAQ -> WebActivity.startWebActivity(mContext, Params.faqUrl!!)
            R.id.ivProductList -> startActivity(Intent(mContext, ProductListActivity::class.java))
            // The same button serves two actions, chosen by the option value that initOrderView
            // last set. At -1, tapping does nothing.
            R.id.tvOption -> {
                if (option == OPTION_LOGISTICS) {
                    startActivity(Intent(mContext, LogisticsActivity::class.java).apply { putExtra(Constant.ORDER_ID, orderNo) })
                } else if (option == OPTION_RETURN) {
                    reqReturn()
                }
            }
        }
    }

    //获取个人信息
    fun reqInfo() {
        // Gson writes an empty object as {}, which URLEncoder turns into %7B%7D for the request
        // argument.
        val req = Any()
        val myInfoService = RetrofitBuildUtils.retrofitBuild(mContext).create(MyInfo::class.java)
        val call = myInfoService.getMyInfo(URLEncoder.encode(Gson().toJson(req)))
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(response: BaseResponse?) {
                // Converts the untyped data to a bean by serialising it and parsing it again. If
                // data is null, Gson writes "null", fromJson returns null, and the !! throws.
                val bean = Gson().fromJson(Gson().toJson(response?.data), MyInfoRespBean::class.java)!!
                tvMobile.text = bean.mobile
                cardId = bean.idCardNo
                // An empty or null name hides the name view and shows the default avatar, whatever
                // the gender.
                if (TextUtils.isEmpty(bean.name)) {
                    tvName.visibility = View.GONE
                    ivAvatar.setImageResource(R.mipmap.img_sex_default)
                } else {
                    tvName.visibility = View.VISIBLE
                    tvName.text = bean.name
                    // 1 shows the male image, 0 the female image, and any other value the default
                    // image.
                    if (bean.gender == 1) ivAvatar.setImageResource(R.mipmap.img_sex_man) else if (bean.gender == 0) ivAvatar.setImageResource(R.mipmap.img_sex_woman) else ivAvatar.setImageResource(R.mipmap.img_sex_default)
                }
            }

            // Both failure paths only show the message; the views keep their previous contents.
            override fun requestError(errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }

            override fun responseError(code: Int, errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }
        })
    }

    //获取订单列表
    fun reqOrderList() {
        val req = Any()
        val orderListService = RetrofitBuildUtils.retrofitBuild(mContext).create(OrderList::class.java)
        val call = orderListService.getOrderList(URLEncoder.encode(Gson().toJson(req)))
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(response: BaseResponse?) {
                // Unlike reqInfo, this checks for code 0 before parsing and otherwise shows the
                // server's msg.
                if (response?.code == 0) {
                    val bean = Gson().fromJson(Gson().toJson(response?.data), OrderListRespBean::class.java)
                    // An empty order list hides the card and divider, and orderNo and option keep
                    // their old values.
                    if (bean.orders.size == 0) {
                        linOrder.visibility = View.GONE
                        divider.visibility = View.GONE
                    } else {
                        linOrder.visibility = View.VISIBLE
                        divider.visibility = View.VISIBLE
                        // Only the first order is shown. orderNo is stored before initOrderView so
                        // the action button has a target.
                        val order = bean.orders[0]
                        orderNo = order.orderNo
                        tvProductName.text = order.productName
                        DisplayImageUtils.display(mContext, order.imgUrl, ivProduct)
                        initOrderView(order)
                    }
                } else {
                    ToastUtils.show(mContext, response?.msg)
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

    /**
     * Each branch sets text, colour, icon and visibility of the status, logistics, time, tips and
     * action views explicitly, because the same views are reused on every refresh. Example: status
     * 2 shows the logistics text and a "look logistics" button with option 1. Status 6, 11, 12,
     * above 13 or below 1 falls to the else branch and hides the card.
     */
    private fun initOrderView(order: OrderListRespBean.OrderBean) {
        when (order.orderStatus) {
            in 1..4 -> {
                tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_order_status_send,0,0,0)
                tvOrderStatus.setTextColor(resources.getColor(R.color.black))
                // Waiting to ship shows logistics text, hides the button and leaves option
                // untouched.
                if (order.orderStatus == 1) { //待发货
                    tvPackaging.text = order.latestLogisticsStatus
                    tvTime.text = order.latestLogisticsStatusTime
                    tvOrderStatus.text = getString(R.string.order_status_wait_send)
                    tvPackaging.visibility = View.VISIBLE
                    tvTime.visibility = View.VISIBLE
                    tvOption.visibility = View.GONE
                    tvMsg.visibility = View.GONE
                } else if (order.orderStatus == 2) { //已发货
                    tvOrderStatus.text = getString(R.string.order_status_send)
                    tvPackaging.text = order.latestLogisticsStatus
                    tvTime.text = order.latestLogisticsStatusTime
                    tvPackaging.visibility = View.VISIBLE
                    tvTime.visibility = View.VISIBLE
                    tvMsg.visibility = View.GONE
                    tvOption.visibility = View.VISIBLE
                    tvOption.text = getString(R.string.look_logistics)
                    option = OPTION_LOGISTICS
                } else if (order.orderStatus == 3 || order.orderStatus == 4) { //已发货
                    tvOrderStatus.text = getString(R.string.order_status_delivery)
                    tvPackaging.text = order.latestLogisticsStatus
                    tvTime.text = order.latestLogisticsStatusTime
                    tvPackaging.visibility = View.VISIBLE
                    tvTime.visibility = View.VISIBLE
                    tvMsg.visibility = View.GONE
                    tvOption.visibility = View.VISIBLE
                    tvOption.text = getString(R.string.look_logistics)
                    option = OPTION_LOGISTICS
                }
            }
            // Status 5 depends on orderWarn. 0 and 1 label the button as early return, 2 and 3 as
            // return, and all four set OPTION_RETURN. -1 hides the button. Any other orderWarn
            // value changes no view, so the card shows what the previous refresh left.
            5 -> { //使用中
                if (order.orderWarn == 0) { //正常
                    tvOrderStatus.text = getString(R.string.order_status_using)
                    tvOrderStatus.setTextColor(resources.getColor(R.color.black))
                    tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_order_status_using,0,0,0)
                    tvMsg.text = order.orderTips
                    tvOption.text = getString(R.string.early_return)
                    tvOption.visibility = View.VISIBLE
                    tvMsg.visibility = View.VISIBLE
                    tvPackaging.visibility = View.GONE
                    tvTime.visibility = View.GONE
                    option = OPTION_RETURN
                } else if (order.orderWarn == 1) { //快到期
                    tvOrderStatus.text = getString(R.string.order_status_due_soon)
                    tvOrderStatus.setTextColor(resources.getColor(R.color.order_due))
                    tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_order_status_due,0,0,0)
                    tvMsg.text = order.orderTips
                    tvOption.text = getString(R.string.early_return)
                    tvOption.visibility = View.VISIBLE
                    tvMsg.visibility = View.VISIBLE
                    tvPackaging.visibility = View.GONE
                    tvTime.visibility = View.GONE
                    option = OPTION_RETURN
                } else if (order.orderWarn == 2) { //到期
                    tvOrderStatus.text = getString(R.string.order_status_due)
                    tvOrderStatus.setTextColor(resources.getColor(R.color.order_due))
                    tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_order_status_due,0,0,0)
                    tvMsg.text = order.orderTips
                    tvOption.text = getString(R.string.order_return)
                    tvOption.visibility = View.VISIBLE
                    tvMsg.visibility = View.VISIBLE
                    tvPackaging.visibility = View.GONE
                    tvTime.visibility = View.GONE
                    option = OPTION_RETURN
                } else if (order.orderWarn == 3) { //逾期
                    tvOrderStatus.text = getString(R.string.order_status_over_due)
                    tvOrderStatus.setTextColor(resources.getColor(R.color.red))
                    tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_order_status_over_due,0,0,0)
                    // Overdue is the only case that shows outOfDateTips instead of orderTips.
                    tvMsg.text = order.outOfDateTips
                    tvOption.text = getString(R.string.order_return)
                    tvOption.visibility = View.VISIBLE
                    tvMsg.visibility = View.VISIBLE
                    tvPackaging.visibility = View.GONE
                    tvTime.visibility = View.GONE
                    option = OPTION_RETURN
                } else if(order.orderWarn == -1){  //已签收
                    tvOrderStatus.text = getString(R.string.order_status_sign)
                    tvOrderStatus.setTextColor(resources.getColor(R.color.green))
                    tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_order_status_complete,0,0,0)
                    tvMsg.text = order.orderTips
                    tvMsg.visibility = View.VISIBLE
                    tvPackaging.visibility = View.GONE
                    tvTime.visibility = View.GONE
                    tvOption.visibility = View.GONE
                }
            }
            // Waiting for pickup shows logistics text and time with no action.
            7 -> { //待取货
                tvOrderStatus.text = getString(R.string.order_status_wait_pickup)
                tvOrderStatus.setTextColor(resources.getColor(R.color.black))
                tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_order_status_send,0,0,0)
                tvPackaging.text = order.latestLogisticsStatus
                tvTime.text = order.latestLogisticsStatusTime
                tvPackaging.visibility = View.VISIBLE
                tvTime.visibility = View.VISIBLE
                tvOption.visibility = View.GONE
                tvMsg.visibility = View.GONE
            }
            in 8..9 -> { //已取货、归还中
                tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_order_status_send,0,0,0)
                tvOrderStatus.setTextColor(resources.getColor(R.color.black))
                tvOrderStatus.text = getString(R.string.order_status_sending)
                tvPackaging.text = order.latestLogisticsStatus
                tvTime.text = order.latestLogisticsStatusTime
                tvPackaging.visibility = View.VISIBLE
                tvTime.visibility = View.VISIBLE
                tvMsg.visibility = View.GONE
                tvOption.visibility = View.VISIBLE
                tvOption.text = getString(R.string.look_logistics)
                option = OPTION_LOGISTICS
            }
            // Status 10 uses the green complete icon with logistics text and offers no action.
            10 -> {
                tvOrderStatus.text = getString(R.string.order_status_depot_sign)
                tvOrderStatus.setTextColor(resources.getColor(R.color.green))
                tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_order_status_complete,0,0,0)
                tvPackaging.text = order.latestLogisticsStatus
                tvTime.text = order.latestLogisticsStatusTime
                tvPackaging.visibility = View.VISIBLE
                tvTime.visibility = View.VISIBLE
                tvOption.visibility = View.GONE
                tvMsg.visibility = View.GONE
            }
            // Completed shows only the tips text.
            13 -> { //已完成
                tvOrderStatus.text = getString(R.string.order_status_complete)
                tvOrderStatus.setTextColor(resources.getColor(R.color.green))
                tvOrderStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_order_status_complete,0,0,0)
                tvPackaging.visibility = View.GONE
                tvTime.visibility = View.GONE
                tvOption.visibility = View.GONE
                tvMsg.visibility = View.VISIBLE
                tvMsg.text = order.orderTips
            }
            else -> {
                linOrder.visibility = View.GONE
                divider.visibility = View.GONE
            }
        }
    }

    //归还
    fun reqReturn() {
        // The empty map serialises to {} and is sent next to orderNo. The !! on orderNo throws if
        // no order has loaded yet.
        val params = HashMap<String, Any>()
        val returnProductService = RetrofitBuildUtils.retrofitBuild(mContext).create(ReturnProduct::class.java)
        val call = returnProductService.returnProduct(orderNo!!,URLEncoder.encode(Gson().toJson(params)))
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(response: BaseResponse?) {
                // On code 0 the order list is fetched again, so the card shows the order's new
                // status and option. Any other code shows nothing.
                if (response?.code == 0) {
                    reqOrderList()
                }
            }

            // Network and server errors both only show the message; orderNo and option stay as
            // they were.
            override fun requestError(errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }

            override fun responseError(code: Int, errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }
        })
    }
}
