/*
 * Shows an order summary (amount, deposit, postage, usage duration, product image) from intent
 * extras, collects a delivery address from an address-editing screen and submits the order.
 * initView fills the summary from a ConfirmOrderRespBean. onActivityResult writes the address into
 * three text views, and reqSubmitOrder reads it back from them after checkSubmitEnable passes. The
 * server response code then decides the next screen: payment, payment success, order cancel, a
 * message dialog, or invite-code or ID verification. The address exists only as view text, so the
 * "label:value" text set in onActivityResult must match the split(":") parsing in onClick and
 * reqSubmitOrder.
 */
package com.zentera.trytry.order.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.google.gson.Gson
import com.lanbevan.common.utils.DisplayImageUtils
import com.lanbevan.common.utils.FormatUtils
import com.lanbevan.common.utils.LogUtils
import com.lanbevan.common.utils.ToastUtils
import com.zentera.common.view.AppDialog
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.BaseResponse
import com.zentera.trytry.global.Constant
import com.zentera.trytry.login.activity.IDCardActivity
import com.zentera.trytry.login.activity.InviteCodeActivity
import com.zentera.trytry.login.bean.LoginResp
import com.zentera.trytry.mine.activity.EditAddressActivity
import com.zentera.trytry.net.RequestListener
import com.zentera.trytry.net.RequestUtils
import com.zentera.trytry.net.RetrofitBuildUtils
import com.zentera.trytry.net.SubmitOrder
import com.zentera.trytry.order.bean.ConfirmOrderRespBean
import com.zentera.trytry.order.bean.SubmitOrderSuccessRespBean

import java.net.URLEncoder

import kotlinx.android.synthetic.main.order_ac_confirm_order.*

class ConfirmOrderActivity : BaseActivity() {

    // Set once in initView and read again by the duration-tip click; as a lateinit property,
    // touching it before initView throws.
    lateinit var orderMoney: ConfirmOrderRespBean

    // Passed to startActivityForResult, but onActivityResult only checks resultCode and never
    // compares requestCode with this value.
    val REQUEST_CODE_EDIT_ADDRESS = 10001

    override fun initTitle(): Int {
        return R.string.confirm_order
    }

    override fun layoutId(): Int {
        return R.layout.order_ac_confirm_order
    }

    override fun initData() {

    }

    override fun initView() {
        // Casting a missing extra (null) to the non-null bean type throws, so callers must always
        // supply Constant.ORDER_MONEY.
        orderMoney = intent.getSerializableExtra(Constant.ORDER_MONEY) as ConfirmOrderRespBean
        tvProductName.text = intent.getStringExtra(Constant.PRODUCT_NAME)
        tvOrderMoney.text = FormatUtils.money(orderMoney.amount)
        tvCashPledge.text = FormatUtils.money(orderMoney.deposit)
        tvFreight.text = FormatUtils.money(orderMoney.postage)
        // The duration is formatted into the use_duration string resource template.
        tvDuration.text = String.format(getString(R.string.use_duration), orderMoney.duration)
        //付款金额
        tvTotalMoney.text = FormatUtils.money(orderMoney.postage + orderMoney.amount + orderMoney.deposit)

        // The image URL comes straight from the intent and is loaded into ivProduct by
        // DisplayImageUtils.
        DisplayImageUtils.display(mContext, intent.getStringExtra(Constant.PRODUCT_IMG), ivProduct)

        tvDurationTip.setOnClickListener(this)
        tvAddAddress.setOnClickListener(this)
        relHasAddress.setOnClickListener(this)
        btnSubmitOrder.setOnClickListener(this)

        // Uses the same three-part sum as the displayed total with exact float equality, e.g.
        // postage 0, amount 0, deposit 0 shows submit_order, while any nonzero part shows go_pay.
        if (orderMoney.postage + orderMoney.amount + orderMoney.deposit == 0f) {
            btnSubmitOrder.setText(getString(R.string.submit_order))
        } else {
            btnSubmitOrder.setText(getString(R.string.go_pay))
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK result switches the layout from the add-address prompt to the filled
        // address block.
        if (resultCode == Activity.RESULT_OK) {
            tvAddAddress.visibility = View.GONE
            relHasAddress.visibility = View.VISIBLE
            // Name and address are formatted through label templates; later code recovers the raw
            // values by taking the text after the first colon.
            tvName.text = String.format(getString(R.string.receiver), data?.getStringExtra(Constant.CONSIGNEE))
            tvMobile.text = data?.getStringExtra(Constant.MOBILE)
            tvShoppingAddress.text = String.format(getString(R.string.receive_address), data?.getStringExtra(Constant.ADDRESS))

            checkSubmitEnable()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvDurationTip -> {
                // Shows the usage duration from orderMoney inside the duration_tip template.
                AppDialog(mContext).Builder()
                        .setMsg(String.format(getString(R.string.duration_tip), orderMoney.duration))
                        .setNegativeBtn(R.string.sure, null)
                        .create()
            }
            R.id.tvAddAddress, R.id.relHasAddress -> {
                //添加地址或修改地址
                val intentEditAddress = Intent(mContext, EditAddressActivity::class.java)
                // Pre-fills the editor only when an address is already shown, stripping the label,
                // e.g. "Receiver:Alice" yields "Alice".
                if (!TextUtils.isEmpty(tvShoppingAddress.text)) {
                    intentEditAddress.putExtra(Constant.NAME, tvName.text.toString().split(":")[1])
                    intentEditAddress.putExtra(Constant.MOBILE, tvMobile.text.toString())
                    intentEditAddress.putExtra(Constant.ADDRESS, tvShoppingAddress.text.toString().split(":")[1])
                }
                // Tapping either the add prompt or the existing address opens the same editor,
                // whose result returns through onActivityResult.
                startActivityForResult(intentEditAddress, REQUEST_CODE_EDIT_ADDRESS)
            }
            R.id.btnSubmitOrder -> {
                reqSubmitOrder()
            }
        }
    }

    /**
     * 检查地址完整性
     */
    fun checkSubmitEnable(): Boolean {
        // All three views must be non-empty; onActivityResult fills them together, so before the
        // first address result this returns false.
        return !TextUtils.isEmpty(tvShoppingAddress.text) &&
                !TextUtils.isEmpty(tvName.text) &&
                !TextUtils.isEmpty(tvMobile.text)

    }

    /**
     * 提交订单
     */
    fun reqSubmitOrder() {
        // Blocks the request and tells the user the address is missing.
        if (!checkSubmitEnable()) {
            AppDialog(mContext).Builder()
                    .setMsg(R.string.empty_address)
                    .setNegativeBtn(R.string.know, null)
                    .create()
                    .show()
            return
        }
        val params = HashMap<String, Any>()
        // The product ID comes from the launching intent, while receiver fields are parsed back
        // from the view labels.
        params.put("productId", intent.getStringExtra(Constant.GOODS_ID))
        params.put("receiverAddress", tvShoppingAddress.text.toString().split(":")[1])
        params.put("receiverName", tvName.text.toString().split(":")[1])
        params.put("receiverMobile", tvMobile.text.toString())

        LogUtils.e(params.toString())

        val submitOrderService = RetrofitBuildUtils.retrofitBuild(mContext).create(SubmitOrder::class.java)
        // The params map is serialized to JSON and URL-encoded into a single string argument for
        // the service call.
        val call = submitOrderService.submitOrder(URLEncoder.encode(Gson().toJson(params)))
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(bean: BaseResponse?) {
                // Code 0 means the order was created; bean.data is round-tripped through JSON to
                // obtain a typed SubmitOrderSuccessRespBean.
                if (bean?.code == 0) {
                    val submitOrderSuccessBean = Gson().fromJson<SubmitOrderSuccessRespBean>(Gson().toJson(bean?.data), SubmitOrderSuccessRespBean::class.java)
                    val orderId = submitOrderSuccessBean.order.orderNo
                    val payMoney = submitOrderSuccessBean.order.orderAmount
                    LogUtils.e(payMoney.toString())
                    //无需支付
                    if (payMoney == 0f) {
                        // A zero order amount skips payment and opens the success screen directly.
                        val paySuccessIntent = Intent(mContext, PaySuccessActivity::class.java)
                        paySuccessIntent.putExtra(Constant.PAY_MONEY, payMoney)
                        paySuccessIntent.putExtra(Constant.ORDER_ID, orderId)
                        startActivity(paySuccessIntent)
                    } else {
                        // Remaining payment time comes from two server values, not the device
                        // clock, e.g. expireTime 5000 minus currentTime 2000 passes 3000.
                        val expireTime = submitOrderSuccessBean.expireTime - submitOrderSuccessBean.currentTime
                        val payIntent = Intent(mContext, PayActivity::class.java)
                        payIntent.putExtra(Constant.PAY_MONEY, payMoney)
                        payIntent.putExtra(Constant.EXPIRE, expireTime)
                        payIntent.putExtra(Constant.ORDER_ID, orderId)
                        startActivity(payIntent)
                    }
                } else if (bean?.code == 412) {
                    // Code 412 opens the cancel screen, forwarding the server message.
                    val orderCancelIntent = Intent(mContext, OrderCancelActivity::class.java)
                    orderCancelIntent.putExtra(Constant.MSG, bean.msg)
                    startActivity(orderCancelIntent)
                } else if (bean?.code == 409) {
                    // Code 409 only shows the server message; the user stays on this screen.
                    AppDialog(mContext).Builder()
                            .setMsg(bean.msg)
                            .setNegativeBtn(R.string.know, null)
                            .create()
                            .show()
                } else if (bean?.code == 403) {
                    // Code 403 carries account flags in data, parsed as LoginResp to pick the
                    // required next step.
                    val loginResp = Gson().fromJson(Gson().toJson(bean.data), LoginResp::class.java)
                    // When both flags are set, the invitation prompt wins. The verification flag
                    // is passed to the invite screen so that step can follow.
                    if (loginResp.needInvitation == 1) {
                        AppDialog(mContext).Builder()
                                .setMsg(R.string.invite_dialog_tip)
                                .setNegativeBtn(R.string.cancel, null)
                                .setPositiveBtn(R.string.dialog_input_invite_code, object : AppDialog.DialogClickListener {
                                    override fun buttonClickListener() {
                                        val intent = Intent(mContext, InviteCodeActivity::class.java)
                                        // Forwards the verification flag so the invite screen
                                        // knows whether ID verification follows.
                                        intent.putExtra(Constant.NEED_VERIFY, loginResp.needVerification)
                                        startActivity(intent)
                                    }
                                })
                                .create()
                                .show()
                    } else if (loginResp.needVerification == 1) {
                        // Reached only when no invitation is needed, so at most one dialog appears
                        // per response.
                        AppDialog(mContext).Builder()
                                .setMsg(R.string.no_verify_id)
                                .setNegativeBtn(R.string.cancel, null)
                                .setPositiveBtn(R.string.one_step_verify, object : AppDialog.DialogClickListener {
                                    override fun buttonClickListener() {
                                        startActivity(Intent(mContext, IDCardActivity::class.java))
                                    }
                                }).create().show()
                    }

                }
            }

            // Both a server-reported error and a failed request just show the message as a toast
            // and leave the screen unchanged.
            override fun responseError(code: Int, errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }

            override fun requestError(errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }
        })
    }
}
