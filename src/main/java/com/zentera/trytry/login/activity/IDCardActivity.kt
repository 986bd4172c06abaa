/*
 * Screen where the user enters a real name and an ID number and submits them for verification.
 * initView picks the title and button wording based on whether Constant.SORCE marks a login flow.
 * It also keeps the button enabled only while both fields pass their checks. Clicking the button
 * sends both fields to the IdentityCards service, and a code 0 reply returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.zentera.trytry.login.activity

import android.app.Activity
import android.text.Editable
import android.view.View

import com.google.gson.Gson
import com.lanbevan.common.utils.IDCardUtils
import com.lanbevan.common.utils.ToastUtils
import com.zentera.common.view.TextAfterChangeWatch
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.BaseResponse
import com.zentera.trytry.global.Constant
import com.zentera.trytry.net.IdentityCards
import com.zentera.trytry.net.RequestListener
import com.zentera.trytry.net.RequestUtils
import com.zentera.trytry.net.RetrofitBuildUtils

import java.net.URLEncoder
import java.util.HashMap

import kotlinx.android.synthetic.main.login_ac_id_card.*

import retrofit2.Call

class IDCardActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.login_ac_id_card

    override fun initView() {
        // A missing extra gives -1, which lands in the else branch, so any caller other than login
        // gets the verify wording, a visible tvTitleLeft and a hidden tvVerifyTip.
        val pageFlag = intent.getIntExtra(Constant.SORCE, -1)
        if (pageFlag == Constant.PAGE_LOGIN) {
            tvTitleLeft.visibility = View.GONE
            btnStartUse.text = getString(R.string.start_use)
            tvLargeTitle.text = getString(R.string.last_step)
        } else {
            tvTitleLeft.visibility = View.VISIBLE
            btnStartUse.text = getString(R.string.verify)
            tvLargeTitle.text = getString(R.string.verify_id_card)
            tvVerifyTip.visibility = View.GONE
        }

        titleLine.visibility = View.GONE
        btnStartUse.setOnClickListener(this)
        // Both watchers run the same check over both fields, so editing either one re-evaluates
        // the button. The ID must pass IDCardUtils.isValidate18Idcard and the name must be
        // non-empty.
        etRealName.addTextChangedListener(object : TextAfterChangeWatch() {
            override fun afterTextChanged(s: Editable?) {
                btnStartUse.isEnabled = IDCardUtils.isValidate18Idcard(etID.text.toString()) && !etRealName.text.isNullOrEmpty()
            }
        })

        etID.addTextChangedListener(object : TextAfterChangeWatch() {
            override fun afterTextChanged(s: Editable?) {
                btnStartUse.isEnabled = IDCardUtils.isValidate18Idcard(etID.text.toString()) && !etRealName.text.isNullOrEmpty()
            }
        })
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btnStartUse -> reqVerifyIdCard()

            else -> {
            }
        }
    }

    fun reqVerifyIdCard() {
        val params: HashMap<String, String> = HashMap()
        params.put("name", etRealName.text.toString())
        params.put("idCardNo", etID.text.toString())
        val identityCardsService: IdentityCards = RetrofitBuildUtils.retrofitBuild(mContext).create(IdentityCards::class.java)
        // The whole map travels as one argument: Gson turns it into a JSON object, which is then
        // URL-encoded.
        val paramKey = URLEncoder.encode(Gson().toJson(params))
        val call: Call<BaseResponse> = identityCardsService.identityCards(paramKey)
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(response: BaseResponse?) {
                // Only code 0 counts as verified. Any other code, or a null response, shows the
                // message as a toast and leaves the screen open.
                if (response?.code == 0) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    ToastUtils.show(mContext, response?.msg)
                }
            }

            // Transport failures and error responses both just toast errMsg, leaving the fields
            // and button as they were.
            override fun requestError(errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }

            override fun responseError(code: Int, errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }

        })
    }


}
