/*
 * Shows one product's detail page and starts a pre-order for it. initData reads the product id
 * from the launching intent and requests the details. On success the parsed response is stored in
 * product, and fillPage builds the banner, indicator dots, property rows, detail images and stock
 * state. An order tap with a token and loaded details calls reqOrder, whose result code chooses
 * between opening the confirm screen, a message dialog, or an invite-code or identity-check
 * prompt. The banner's page listener and fillPage share linIndicator, whose dots are meant to
 * match the banner pages one to one.
 */
package com.zentera.trytry.product.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.growingio.android.sdk.collection.GrowingIO
import com.lanbevan.common.utils.DensityUtils
import com.lanbevan.common.utils.DisplayImageUtils
import com.lanbevan.common.utils.SPUtils
import com.lanbevan.common.utils.ScreenUtils
import com.lanbevan.common.utils.ToastUtils
import com.zentera.common.view.AppDialog
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.BaseResponse
import com.zentera.trytry.global.Constant
import com.zentera.trytry.login.activity.IDCardActivity
import com.zentera.trytry.login.activity.InviteCodeActivity
import com.zentera.trytry.login.activity.LoginActivity
import com.zentera.trytry.login.bean.LoginResp
import com.zentera.trytry.net.GoodsDetails
import com.zentera.trytry.net.PreOrder
import com.zentera.trytry.net.RequestListener
import com.zentera.trytry.net.RequestUtils
import com.zentera.trytry.net.RetrofitBuildUtils
import com.zentera.trytry.order.activity.ConfirmOrderActivity
import com.zentera.trytry.order.bean.ConfirmOrderRespBean
import com.zentera.trytry.product.adapter.ProductDetailsAdapter
import com.zentera.trytry.product.bean.ProductDetailsResp

import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.product_ac_product_details.*

class ProductDetailsActivity : BaseActivity() {

    // Set in initData from the intent extra; both requests use it, and it is forwarded to the
    // confirm screen.
    lateinit var productId: String
    lateinit var bannerAdapter: ProductDetailsAdapter
    // Assigned only in the success callback of reqGoodsDetails; reqOrder reads its name and first
    // banner image when building the confirm intent.
    lateinit var product: ProductDetailsResp

    override fun layoutId() = R.layout.product_ac_product_details

    override fun initView() {
        btnOrder.setOnClickListener(this)
        // Banner is square: width and height both equal the screen width, so a 1080 px wide screen
        // gives a 1080 x 1080 banner.
        val lp = RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenWidth(mContext))
        ivBack.setOnClickListener(this)
        vpBanner.layoutParams = lp
        bannerAdapter = ProductDetailsAdapter()
        vpBanner.adapter = bannerAdapter
        vpBanner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Repaints every dot: the child at the selected position gets the selected
                // drawable and all others the normal one. The cast holds because fillPage adds
                // only ImageViews to linIndicator.
                for (i in 0..(linIndicator.childCount - 1)) {
                    val view = linIndicator.getChildAt(i) as ImageView
                    if (i == position) {
                        view.setImageDrawable(resources.getDrawable(R.drawable.bg_indicator_selected))
                    } else {
                        view.setImageDrawable(resources.getDrawable(R.drawable.bg_indicator_normal))
                    }
                }
            }
        })
    }

    override fun initData() {
        // The id must be set before reqGoodsDetails runs, since the request path is built from it.
        productId = intent.getStringExtra(Constant.GOODS_ID)
        reqGoodsDetails()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ivBack -> finish()

            R.id.btnOrder -> {   //立即预约
                // An empty token means there is no login, so the user is sent to log in and the
                // order is not retried afterwards. Until the details have loaded, the tap does
                // nothing, because reqOrder reads product.
                if (TextUtils.isEmpty(SPUtils.getString(Constant.TOKEN))) {
                    startActivity(Intent(mContext, LoginActivity::class.java))
                } else if (::product.isInitialized) {
                    reqOrder()
                }
            }
        }
    }

    fun reqGoodsDetails() {
        val service = RetrofitBuildUtils.retrofitBuild(mContext).create(GoodsDetails::class.java)
        val any = Any()
        // The query payload is an empty JSON object, URL-encoded; the product id travels as a
        // separate argument of getGoodsDetails.
        val data = URLEncoder.encode(Gson().toJson(any))
        val call = service.getGoodsDetails(productId, data)
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(response: BaseResponse?) {
                // Round trip through JSON turns the untyped data field into a typed
                // ProductDetailsResp.
                val goodDetailsBean = Gson().fromJson(
                        Gson().toJson(response?.data), ProductDetailsResp::class.java)
                // Stored before fillPage, so the order button can use the details as soon as the
                // page shows them.
                product = goodDetailsBean
                fillPage(goodDetailsBean)
            }

            // Both failure callbacks only show the message as a toast; nothing is retried and the
            // page stays empty.
            override fun requestError(errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }

            override fun responseError(code: Int, errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }
        })
    }

    //立即预约
    fun reqOrder() {
        val params = HashMap<String, String>()
        // The body is a one-key JSON object, e.g. {"productId":"<id>"}, URL-encoded before
        // sending.
        params.put("productId", productId)
        val preOrderService = RetrofitBuildUtils.retrofitBuild(mContext).create(PreOrder::class.java)
        val encode = URLEncoder.encode(Gson().toJson(params))
        val call = preOrderService.confirmOrder(encode)
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(response: BaseResponse?) {
                // If response is null, code is null and no branch below matches, so nothing
                // happens.
                val code = response?.code
                if (code == 0) {
                    val confirmOrderRespBean = Gson().fromJson(
                            Gson().toJson(response?.data), ConfirmOrderRespBean::class.java)
                    val intent = Intent(mContext, ConfirmOrderActivity::class.java)
                    intent.putExtra(Constant.PRODUCT_NAME, product.productName)
                    // Expects imgUrlList to hold at least one URL; index 0 is the first banner
                    // image.
                    intent.putExtra(Constant.PRODUCT_IMG, product.imgUrlList[0])
                    intent.putExtra(Constant.ORDER_MONEY, confirmOrderRespBean)
                    intent.putExtra(Constant.GOODS_ID, productId)
                    startActivity(intent)
                } else if (code == 409) {
                    // Code 409 shows the server's message with a single dismiss button and no
                    // further action.
                    AppDialog(mContext).Builder().setMsg(response?.msg).setNegativeBtn(R.string.know, null).create()
                            .show()
                } else if (code == 403) {
                    // For code 403, data is read as a LoginResp. Invitation is checked before
                    // verification, so when both flags are 1 only the invite dialog appears. When
                    // neither flag is 1, nothing is shown.
                    val loginResp = Gson().fromJson(Gson().toJson(response!!.data), LoginResp::class.java)
                    if (loginResp.needInvitation == 1) {
                        AppDialog(mContext).Builder().setMsg(R.string.invite_dialog_tip).setNegativeBtn(R.string.cancel, null)
                                .setPositiveBtn(R.string.dialog_input_invite_code, object : AppDialog.DialogClickListener {
                                    override fun buttonClickListener() {
                                        val intent = Intent(mContext, InviteCodeActivity::class.java)
                                        // The verification flag is forwarded to the invite-code
                                        // screen, e.g. needInvitation = 1 and needVerification = 1
                                        // sends NEED_VERIFY = 1.
                                        intent.putExtra(Constant.NEED_VERIFY, loginResp.needVerification)
                                        startActivity(intent)
                                    }
                                }).create().show()
                    } else if (loginResp.needVerification == 1) {
                        AppDialog(mContext).Builder().setMsg(R.string.no_verify_id).setNegativeBtn(R.string.cancel, null)
                                .setPositiveBtn(R.string.one_step_verify, object : AppDialog.DialogClickListener {
                                    override fun buttonClickListener() {
                                        startActivity(Intent(mContext, IDCardActivity::class.java))
                                    }
                                }).create().show()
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

    fun fillPage(productDetailsBean: ProductDetailsResp) {
        // The adapter takes the URL list directly, and notifyDataSetChanged makes the ViewPager
        // rebuild its pages.
        bannerAdapter.urlList = productDetailsBean.imgUrlList
        bannerAdapter.notifyDataSetChanged()

        val bannerDesc: MutableList<String> = ArrayList()
        // One label per banner image, e.g. three images give "详情图片 0", "详情图片 1", "详情图片 2". An
        // empty list gives the range 0..-1, which runs no iterations.
        for (i in 0..(productDetailsBean.imgUrlList.size - 1)) {
            bannerDesc.add("详情图片${" " + i}")
        }
        // The labels are passed to GrowingIO together with the banner ViewPager.
        GrowingIO.trackBanner(vpBanner, bannerDesc)

        tvName.text = productDetailsBean.productName
        tvPrice.text = productDetailsBean.ownPrice
        // The badge shows only when isIdentified is exactly 1; any other value hides it.
        if (productDetailsBean.isIdentified == 1) {
            ivZenteraIdentify.visibility = View.VISIBLE
        } else {
            ivZenteraIdentify.visibility = View.GONE
        }
        // Both null and empty tips hide the tip line.
        if (TextUtils.isEmpty(productDetailsBean.ownPriceTips)) {
            tvPriceTip.visibility = View.GONE
        } else {
            tvPriceTip.visibility = View.VISIBLE
            tvPriceTip.text = productDetailsBean.ownPriceTips
        }
        // The retail price is inserted into the reference_price string resource.
        tvReferencePrice.text = String.format(getString(R.string.reference_price), productDetailsBean.retailPrice)


        // All dots share one LayoutParams with 4 dp on each side, so adjacent dots sit 8 dp apart.
        val lpIndicator = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lpIndicator.leftMargin = DensityUtils.dip2px(mContext, 4f)
        lpIndicator.rightMargin = DensityUtils.dip2px(mContext, 4f)
        //指示器
        for (i in 0..(productDetailsBean.imgUrlList.size - 1)) {
            val iv = ImageView(mContext)
            // The first dot starts selected because the ViewPager opens on page 0. Views in this
            // method are appended without clearing, so each call adds another full set.
            if (i == 0) {
                iv.setImageDrawable(resources.getDrawable(R.drawable.bg_indicator_selected))
            } else {
                iv.setImageDrawable(resources.getDrawable(R.drawable.bg_indicator_normal))
            }
            iv.layoutParams = lpIndicator
            linIndicator.addView(iv)
        }
        //商品具体属性description
        val lpExtraInfo = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Key and value are stacked in the same FrameLayout. The key gets only vertical margins,
        // while the value is pushed right by its left margin.
        val lpKey = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lpKey.topMargin = DensityUtils.dip2px(mContext, 8f)
        lpKey.bottomMargin = DensityUtils.dip2px(mContext, 8f)
        val lpValue = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The value column starts a third of the screen width from the left, e.g. 360 px on a 1080
        // px screen.
        lpValue.leftMargin = ScreenUtils.getScreenWidth(mContext) / 3
        lpValue.topMargin = DensityUtils.dip2px(mContext, 8f)
        lpValue.bottomMargin = DensityUtils.dip2px(mContext, 8f)
        // A 1 px divider is added after every property row, including the last.
        val lpLine = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        for (extra in productDetailsBean.extraInfoList) {
            val frameExtraInfo = FrameLayout(mContext)
            frameExtraInfo.layoutParams = lpExtraInfo
            //key
            val key = TextView(mContext)
            key.layoutParams = lpKey
            key.textSize = 13f
            key.text = extra.propertyName
            key.gravity = Gravity.CENTER_VERTICAL
            frameExtraInfo.addView(key)
            //value
            val value = TextView(mContext)
            value.textSize = 13f
            // Only the value is set to gray; the key keeps the default text color.
            value.setTextColor(resources.getColor(R.color.gray))
            value.layoutParams = lpValue
            value.text = extra.propertyValue
            value.gravity = Gravity.CENTER_VERTICAL
            frameExtraInfo.addView(value)

            linProperty.addView(frameExtraInfo)

            val line = View(mContext)
            line.setBackgroundColor(resources.getColor(R.color.line))
            line.layoutParams = lpLine
            linProperty.addView(line)
        }

        //详情图片
        val lpPic = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lpPic.setMargins(0, DensityUtils.dip2px(mContext, 12f), 0, DensityUtils.dip2px(mContext, 12f))
        for (url in productDetailsBean.detailImgUrlList) {
            val ivPic = ImageView(mContext)
            ivPic.layoutParams = lpPic
            ivPic.adjustViewBounds = true
            ivPic.scaleType = ImageView.ScaleType.CENTER
            // Minimum height is the screen width less two 24 dp amounts, e.g. 1080 - 72 * 2 = 936
            // px if dip2px returns 72 for 24 dp.
            ivPic.minimumHeight = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 24f) * 2
            DisplayImageUtils.displaySourceScale(mContext, url, ivPic)
            linDetailsPic.addView(ivPic)
        }

        //是否有库存
        if (productDetailsBean.isAvailable == 0) {//0无库存
            btnOrder.isEnabled = false
            btnOrder.text = getString(R.string.no_goods)
        }
    }
}
