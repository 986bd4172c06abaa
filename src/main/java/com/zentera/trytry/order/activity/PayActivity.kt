/*
 * Runs the payment step for one order. It counts down to the order's expiry, asks the server for a
 * charge on the chosen channel and hands it to Pingpp, then polls the payment result until the
 * order shows as paid. All timing goes through one Handler. TIME_DOWN messages every 175 ms shrink
 * expire and redraw the clock, and LOOP_REQUEST_PAY_RESULT messages repeat the result query. Back
 * press asks the server to cancel the order and closes the screen once that request returns.
 * onDestroy clears queued messages and cancels the latest result call.
 */
package com.zentera.trytry.order.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.pingplusplus.android.Pingpp
import com.lanbevan.common.utils.FormatUtils
import com.lanbevan.common.utils.ToastUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.BaseResponse
import com.zentera.trytry.global.Constant
import com.zentera.trytry.net.OrderCancel
import com.zentera.trytry.net.OrderCharge
import com.zentera.trytry.net.PayResult
import com.zentera.trytry.net.RequestListener
import com.zentera.trytry.net.RequestUtils
import com.zentera.trytry.net.RetrofitBuildUtils
import com.zentera.trytry.order.bean.ChargeRespBean
import com.zentera.trytry.order.bean.PayResultRespBean
import kotlinx.android.synthetic.main.order_ac_pay.*
import retrofit2.Call
import java.net.URLEncoder

class PayActivity : BaseActivity() {

    val TIME_DOWN = 1
    val LOOP_REQUEST_PAY_RESULT = 2
    /**
     * Remaining time in milliseconds. initData sets it from the seconds extra, and each TIME_DOWN
     * tick lowers it.
     */
    var expire = 0L

    /**
     * Charge text from the last successful charge request, passed to Pingpp.createPayment.
     */
    var chargeStr: String? = null

    /**
     * Kept so that onDestroy can cancel the most recent poll.
     */
    var payResultCall: Call<BaseResponse>? = null

    var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            when (msg?.what) {
                TIME_DOWN -> {
                    // Each tick subtracts the same 175 ms that fillPage uses as the delay. With
                    // 3000 ms, 17 ticks leave 25 ms, and the 18th tick goes negative, so fillPage
                    // opens the cancel screen.
                    if (expire > 0) {
                        expire -= 175
                        fillPage()
                    } else {
                        startActivity(Intent(mContext, OrderCancelActivity::class.java))
                        finish()
                    }
                }
                LOOP_REQUEST_PAY_RESULT -> {
                    //轮询支付结果
                    reqPayResult()
                }
            }
        }
    }

    override fun layoutId(): Int = R.layout.order_ac_pay

    override fun initView() {
        // Prefixes the float amount from the intent with a yen sign, without any further
        // formatting.
        tvPayMoney.text = "\u00a5 ${intent.getFloatExtra(Constant.PAY_MONEY, 0f)}"

        btnPayWX.setOnClickListener(this)
        btnPayALi.setOnClickListener(this)
    }

    override fun initData() {
        // Converts seconds to milliseconds. A missing extra gives 0, so the first fillPage call
        // immediately opens OrderCancelActivity.
        expire = intent.getLongExtra(Constant.EXPIRE, 0L) * 1000

        fillPage()
    }

    override fun initTitle(): Int = R.string.pay

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
        //微信支付
            R.id.btnPayWX -> reqGetCharge(Constant.CHANNEL_WECHAT)
        //支付宝支付
            R.id.btnPayALi -> reqGetCharge(Constant.CHANNEL_ALIPAY)
        }
    }

    /**
     * 填充布局
     */
    private fun fillPage() {
        // Only positions 0, 1, 3, 4, 6 and 7 of the result are read; positions 2 and 5 are
        // skipped.
        val numbers = FormatUtils.timeMSS(expire)
        tvMinFirst.text = numbers[0].toString()
        tvMinSecond.text = numbers[1].toString()
        tvSecFirst.text = numbers[3].toString()
        tvSecSecond.text = numbers[4].toString()
        tvMSFirst.text = numbers[6].toString()
        tvMSSecond.text = numbers[7].toString()

        // A new tick is queued only while time remains, so the single call in initData starts one
        // chain of ticks that reschedules itself.
        if (expire > 0) {
            handler.sendEmptyMessageDelayed(TIME_DOWN, 175)
        } else {
            startActivity(Intent(mContext, OrderCancelActivity::class.java))
            finish()
        }
    }

    /**
     * 获取已经生成的charge
     */
    private fun reqGetCharge(channel: String) {
        val chargeService = RetrofitBuildUtils.retrofitBuild(mContext).create(OrderCharge::class.java)

        val params = HashMap<String, String>()

        // The payment channel is the only parameter sent.
        params.put("channel", channel)

        val orderId = intent.getLongExtra(Constant.ORDER_ID, 0L)

        val paramsEncode = URLEncoder.encode(Gson().toJson(params))

        val charge = chargeService.getCharge(orderId, paramsEncode)

        RequestUtils.request(mContext, charge, object : RequestListener {
            override fun success(response: BaseResponse?) {
                if (response?.code == 0) {
                    val chargeBean = Gson().fromJson(Gson().toJson(response?.data), ChargeRespBean::class.java)

                    chargeStr = chargeBean.charge

                    // Pingpp starts the payment flow, and its outcome arrives in onActivityResult
                    // with Pingpp.REQUEST_CODE_PAYMENT.
                    Pingpp.createPayment(this@PayActivity, chargeStr)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes, and results other than RESULT_OK, are ignored.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.extras?.getString("pay_result")


                when (result) {
                //支付成功
                    Constant.PAY_SUCCESS -> {
                        // An SDK success is not taken as final; the server is asked for the
                        // order's payment status.
                        reqPayResult()
                    }
                //支付失败
                    Constant.PAY_FAIL -> {
                        ToastUtils.show(mContext, getString(R.string.pay_fail))
                    }
                //支付取消
                    Constant.PAY_CANCEL -> {
                        ToastUtils.show(mContext, getString(R.string.pay_cancel))
                    }
                //支付不合法
                    Constant.PAY_INVALID -> {
                        ToastUtils.show(mContext, R.string.pay_invalid)
                    }
                //其他异常
                    else -> {
                        val errorMsg = data?.extras?.getString("error_msg") // 错误信息
                        val extraMsg = data?.extras?.getString("extra_msg") // 额外信息
                        if (!TextUtils.isEmpty(errorMsg) || !TextUtils.isEmpty(extraMsg)) {
                            // Shows extra_msg followed by error_msg; a missing part counts as
                            // empty text.
                            ToastUtils.show(mContext, (extraMsg ?: "") + (errorMsg ?: ""))
                        }
                    }
                }
            }
        }
    }

    /**
     * 查询支付结果
     */
    private fun reqPayResult() {
        val payResultService = RetrofitBuildUtils.retrofitBuild(mContext).create(PayResult::class.java)

        val params = HashMap<String, String>()

        val orderId = intent.getLongExtra(Constant.ORDER_ID, 0L)

        val paramsEncode = URLEncoder.encode(Gson().toJson(params))

        // Each poll overwrites the field, so only the newest call can be cancelled.
        payResultCall = payResultService.getPayResult(orderId, paramsEncode)

        RequestUtils.request(mContext, payResultCall!!, object : RequestListener {
            override fun success(response: BaseResponse?) {
                if (response?.code == 0) {
                    val payResultRespBean = Gson().fromJson(Gson().toJson(response?.data), PayResultRespBean::class.java)

                    // Status 1 opens PaySuccessActivity with the same amount and order id and
                    // closes this screen.
                    if (payResultRespBean.paymentStatus == 1) {
                        //支付成功
                        val intentPaySuccess = Intent(mContext, PaySuccessActivity::class.java)
                        intentPaySuccess.putExtra(Constant.PAY_MONEY, intent.getFloatExtra(Constant.PAY_MONEY, 0f))
                        intentPaySuccess.putExtra(Constant.ORDER_ID, intent.getLongExtra(Constant.ORDER_ID, 0L))
                        startActivity(intentPaySuccess)
                        finish()
                    } else {
                        // Any other status asks again after 2 s. Errors and non-zero codes show
                        // their message and stop the polling, because nothing is rescheduled.
                        handler.sendEmptyMessageDelayed(LOOP_REQUEST_PAY_RESULT, 2000)
                    }
                } else {
                    // A non-zero code shows the server message, and no new poll is queued.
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

    override fun onDestroy() {
        super.onDestroy()

        // Passing null removes every pending message of both kinds, which stops both the countdown
        // and the polling.
        handler.removeCallbacksAndMessages(null)
        payResultCall?.cancel()
        payResultCall = null
    }

    override fun onBackPressed() {
        // super is not called, so the screen stays open until the cancel request returns.
        reqOrderCancel()
    }

    /**
     * 取消订单
     */
    private fun reqOrderCancel() {
        val orderCancelService = RetrofitBuildUtils.retrofitBuild(mContext).create(OrderCancel::class.java)

        val params = HashMap<String, String>()

        val orderId = intent.getLongExtra(Constant.ORDER_ID, 0L)

        val paramsEncode = URLEncoder.encode(Gson().toJson(params))

        val orderCancelCall = orderCancelService.orderCancel(orderId, paramsEncode)

        RequestUtils.request(mContext, orderCancelCall, object : RequestListener {
            override fun success(response: BaseResponse?) {
                // Closes the screen whatever code the server returned; both error paths below also
                // close it after a toast.
                finish()
            }

            override fun requestError(errMsg: String) {
                ToastUtils.show(mContext, errMsg)
                finish()
            }

            override fun responseError(code: Int, errMsg: String) {
                ToastUtils.show(mContext, errMsg)
                finish()
            }
        })
    }

}
