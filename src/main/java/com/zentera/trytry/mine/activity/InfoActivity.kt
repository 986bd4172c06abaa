/*
 * Shows the current user's profile, requested once when the screen initializes. reqInfo builds a
 * MyInfo service through RetrofitBuildUtils, sends an empty JSON body URL-encoded, and passes the
 * call to RequestUtils with a listener. On success the response data becomes a MyInfoRespBean and
 * fills the views; either kind of error is shown as a toast.
 */
package com.zentera.trytry.mine.activity

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.lanbevan.common.utils.ToastUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.BaseResponse
import com.zentera.trytry.mine.bean.MyInfoRespBean
import com.zentera.trytry.net.MyInfo
import com.zentera.trytry.net.RequestListener
import com.zentera.trytry.net.RequestUtils
import com.zentera.trytry.net.RetrofitBuildUtils
import java.net.URLEncoder

class InfoActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.mine_ac_info
    }

    override fun initView() {
    }

    override fun initData() {
        reqInfo()
    }

    override fun initTitle(): Int {
        return R.string.my_info
    }

    fun reqInfo(){
        // Gson serializes a bare Any as "{}", so the request carries an empty JSON object.
        val req = Any()
        val myInfoService = RetrofitBuildUtils.retrofitBuild(mContext).create(MyInfo::class.java)
        val call = myInfoService.getMyInfo(URLEncoder.encode(Gson().toJson(req)))
        RequestUtils.request(mContext,call,object : RequestListener{
            override fun success(response: BaseResponse?) {
                // Round-trips data through JSON so Gson can turn whatever shape it arrived in into
                // MyInfoRespBean.
                val info = Gson().fromJson(Gson().toJson(response?.data), MyInfoRespBean::class.java)
                findViewById<TextView>(R.id.tvMobile).text = info.mobile
                // An empty name or ID number is shown as the not_verify text.
                if (TextUtils.isEmpty(info.name)){
                    findViewById<TextView>(R.id.tvName).text = getString(R.string.not_verify)
                }else{
                    findViewById<TextView>(R.id.tvName).text = info.name
                }
                if (TextUtils.isEmpty(info.idCardNo)){
                    findViewById<TextView>(R.id.tvIDNum).text = getString(R.string.not_verify)
                }else{
                    findViewById<TextView>(R.id.tvIDNum).text = info.idCardNo
                }
                // The verify label shows only when activated is exactly 1; any other value hides
                // it.
                if (info.activated == 1){
                    findViewById<TextView>(R.id.tvVerify).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.tvVerify).visibility = View.GONE
                }
            }

            override fun requestError(errMsg: String) {
                ToastUtils.show(mContext,errMsg)
            }

            override fun responseError(code: Int, errMsg: String) {
                ToastUtils.show(mContext,errMsg)
            }
        })
    }
}
