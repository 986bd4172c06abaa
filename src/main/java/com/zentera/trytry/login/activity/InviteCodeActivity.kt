/*
 * Screen for entering an invitation code and checking it with the Invite service. Next is enabled
 * only for codes of 3 to 12 characters. On success the screen may open IDCardActivity and then
 * finishes. A code 400 reply shows the server message in a popup under the input and switches the
 * input's bottom drawable to the error style. The next edit dismisses the popup and restores the
 * normal drawable.
 */
package com.zentera.trytry.login.activity

import android.content.Intent
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.google.gson.Gson
import com.lanbevan.common.utils.ToastUtils
import com.zentera.common.view.TextAfterChangeWatch
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.BaseResponse
import com.zentera.trytry.global.Constant
import com.zentera.trytry.net.Invite
import com.zentera.trytry.net.RequestListener
import com.zentera.trytry.net.RequestUtils
import com.zentera.trytry.net.RetrofitBuildUtils

import java.net.URLEncoder
import java.util.HashMap

import kotlinx.android.synthetic.main.login_ac_invite_code.*

import retrofit2.Call

class InviteCodeActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.login_ac_invite_code

    override fun initView() {
        // Created once and reused for every warning, so the 400 branch only swaps its content
        // view.
        pw = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        btnNext.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        etInviteCode.addTextChangedListener(object : TextAfterChangeWatch() {
            override fun afterTextChanged(s: Editable?) {
                if (pw.isShowing) {
                    pw.dismiss()
                }
                etInviteCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_et)
                // A null s gives a null length, and contains(null) is false, so the button stays
                // disabled. For example, lengths 2 and 13 disable it, while 3 and 12 enable it.
                btnNext.isEnabled = (3..12).contains(s?.length)
            }
        })
    }

    override fun initData() {
    }

    override fun initTitle(): Int = R.string.invite_code

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvCancel -> finish()

            R.id.btnNext -> reqVerifyInvite()

            else -> {
            }
        }
    }

    lateinit var pw: PopupWindow

    override fun onDestroy() {
        // Dismissed before super.onDestroy so a warning popup that is still showing is not left on
        // a finishing window.
        pw.dismiss()
        super.onDestroy()
    }

    fun reqVerifyInvite() {
        val inviteService: Invite = RetrofitBuildUtils.retrofitBuild(mContext).create(Invite::class.java)
        var params: HashMap<String, String> = HashMap()
        params.put("invitationCode", etInviteCode.text.toString())
        // Same encoding as the ID card request: the map becomes Gson JSON, which is URL-encoded
        // and passed as one value.
        val paramKey = URLEncoder.encode(Gson().toJson(params))
        val call: Call<BaseResponse> = inviteService.verifyInvite(paramKey)
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(response: BaseResponse?) {
                if (response?.code == 0) {
                    // NEED_VERIFY defaults to 1, so ID verification opens unless the caller passed
                    // another value. Either way this screen finishes.
                    if (intent.getIntExtra(Constant.NEED_VERIFY, 1) == 1) {
                        val intentIDCard = Intent(mContext, IDCardActivity::class.java)
                        // Forwards the caller's SORCE, or -1 if it is absent, which IDCardActivity
                        // uses to choose between its login and verify wording.
                        intentIDCard.putExtra(Constant.SORCE, intent.getIntExtra(Constant.SORCE, -1))
                        startActivity(intentIDCard)
                    }
                    finish()
                } else if (response?.code == 400) {
                    val view: View = View.inflate(mContext, R.layout.pw_warn, null)
                    val tvWarn: TextView = view.findViewById(R.id.tvWarn)
                    tvWarn.setText(response?.msg)
                    pw.contentView = view
                    pw.showAsDropDown(etInviteCode)
                    etInviteCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_et_error)
                } else {
                    // Any other code, or a null response, falls back to a toast of the message.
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
}
