/*
 * A startup screen that runs two requests in sequence, an update request and then, on its success,
 * a config request. The config response's data is converted into a ConfigBean, whose fields fill
 * the shared Params values. Any request or response error shows its message and finishes the
 * screen, so no next screen opens. After config arrives, a delayed handler message picks the guide
 * or the product list by comparing the stored version code, and onDestroy cancels that message.
 */
package com.zentera.trytry.index.activity

import android.content.Intent
import android.os.Handler
import android.os.Message

import com.google.gson.Gson
import com.lanbevan.common.utils.SPUtils
import com.lanbevan.common.utils.ToastUtils
import com.zentera.common.utils.VersionUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.BaseResponse
import com.zentera.trytry.global.Constant
import com.zentera.trytry.global.Params
import com.zentera.trytry.index.bean.ConfigBean
import com.zentera.trytry.net.ConfigService
import com.zentera.trytry.net.RequestListener
import com.zentera.trytry.net.RequestUtils
import com.zentera.trytry.net.RetrofitBuildUtils
import com.zentera.trytry.net.Update
import com.zentera.trytry.product.activity.ProductListActivity

import java.net.URLEncoder

import retrofit2.Call

class SplashActivity : BaseActivity() {

    /**
     * The message code that reqConfig posts, handleMessage acts on and onDestroy removes.
     */
    val TO_HOME = 1
    val DELAY_TIME = 3000L


    override fun layoutId(): Int = R.layout.index_ac_splash

    override fun initView() {

    }

    override fun initData() {

        reqUpdate()

    }

    override fun initTitle(): Int = 0


    fun reqUpdate() {

        // Both requests send the same single parameter: an empty object turned to JSON by Gson,
        // then URL-encoded.
        val params = Object()
        val updateService = RetrofitBuildUtils.retrofitBuild(mContext).create(Update::class.java)

        var paramKey = URLEncoder.encode(Gson().toJson(params))
        var call: Call<BaseResponse> = updateService.Update(paramKey)
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(response: BaseResponse?) {
                // The config request starts only from this success callback, so it never runs
                // before the update request has succeeded.
                reqConfig()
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

    fun reqConfig() {

        val params = Object()
        val configService = RetrofitBuildUtils.retrofitBuild(mContext).create(ConfigService::class.java)

        var paramKey = URLEncoder.encode(Gson().toJson(params))
        var call: Call<BaseResponse> = configService.getConfig(paramKey)
        RequestUtils.request(mContext, call, object : RequestListener{
            override fun success(response: BaseResponse?) {

                // response.data is serialized back to JSON and parsed as ConfigBean, turning the
                // untyped payload into typed fields.
                val configBean : ConfigBean = Gson().fromJson(Gson().toJson(response?.data),ConfigBean::class.java)

                Params.faqUrl = configBean.faqUrl
                Params.servicePhone = configBean.servicePhone
                Params.agreementUrl = configBean.agreementUrl
                Params.tryGuideUrl = configBean.tryGuideUrl
                Params.wechatNo = configBean.wechatNo

                // The next screen opens DELAY_TIME later, 3000 ms after the config values are
                // stored.
                handler.sendEmptyMessageDelayed(TO_HOME,DELAY_TIME)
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


    override fun onDestroy() {
        // A splash left during the delay opens no next screen.
        handler.removeMessages(TO_HOME)
        super.onDestroy()
    }

    /**
     * handleMessage ignores the message contents, since TO_HOME is the only message posted.
     * Example: a stored IS_FIRST of 5 with version code 5 opens the product list, while version
     * code 6, or nothing stored (read as 0), opens the guide.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Show the guide once per app version, otherwise go straight to the product list
            if (SPUtils.getInt(Constant.IS_FIRST, 0) == VersionUtils.getVersionCode(mContext)) {
                startActivity(Intent(mContext, ProductListActivity::class.java))
            } else {
                startActivity(Intent(mContext, GuideActivity::class.java))
            }
            finish()
        }
    }
}
