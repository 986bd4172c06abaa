/*
 * Drives a phone-number and SMS-code sign-in screen. initView wires the click and text listeners
 * and creates the popup and the 60-second resend countdown; edits to either field and the
 * agreement checkbox feed checkLoginEnable, which gates the login button. Tapping send requests a
 * code and starts the countdown only on a code-0 reply. Tapping login posts the phone and code,
 * stores the returned token, then opens an invite-code or ID-card screen or returns RESULT_OK. A
 * 400 reply shows the server message in a popup under the code field with an error underline, and
 * the next edit of either field clears both.
 */
package com.zentera.trytry.login.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.google.gson.Gson
import com.lanbevan.common.utils.RegularUtils
import com.lanbevan.common.utils.SPUtils
import com.lanbevan.common.utils.ToastUtils
import com.zentera.common.view.TextAfterChangeWatch
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.BaseResponse
import com.zentera.trytry.global.Constant
import com.zentera.trytry.global.Params
import com.zentera.trytry.login.bean.LoginResp
import com.zentera.trytry.net.Login
import com.zentera.trytry.net.RequestListener
import com.zentera.trytry.net.RequestUtils
import com.zentera.trytry.net.RetrofitBuildUtils
import com.zentera.trytry.net.SendAuthCode
import com.zentera.trytry.web.WebActivity

import java.net.URLEncoder

import kotlinx.android.synthetic.main.login_ac_login.*
import kotlinx.android.synthetic.main.pw_warn.view.*

class LoginActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.login_ac_login
    }

    override fun initTitle(): Int {
        return R.string.login
    }

    override fun initData() {
    }

    // One popup is reused for every 400 warning; reqLogin swaps in a fresh content view each time,
    // and both text watchers dismiss it on any edit.
    lateinit var pw: PopupWindow
    override fun initView() {
        // Created without content, so it must not be shown before reqLogin sets contentView.
        pw = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        btnLogin.setOnClickListener(this)
        tvClose.setOnClickListener(this)
        tvSendAuthCode.setOnClickListener(this)
        tvProtocol.setOnClickListener(this)

        // Assigning flags replaces every paint flag with underline alone, which is why
        // anti-aliasing is switched back on right after.
        tvProtocol.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvProtocol.paint.isAntiAlias = true

        cbProtocol.setOnCheckedChangeListener { buttonView, isChecked ->
            checkLoginEnable()
        }

        etPhone.addTextChangedListener(object : TextAfterChangeWatch() {
            override fun afterTextChanged(s: Editable?) {
                // A valid number enables send and cancels any running countdown, so editing the
                // number lets the user ask for a new code at once; an invalid one disables send.
                if (RegularUtils.phone(s.toString())) {
                    tvSendAuthCode.isEnabled = true
                    timer.cancel()
                    tvSendAuthCode.text = getString(R.string.send_auth_code)
                } else {
                    tvSendAuthCode.isEnabled = false
                }
                if (pw.isShowing) {
                    pw.dismiss()
                }
                // Restores the normal underline, undoing the error drawable set after a 400 login
                // reply.
                etAuthCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_et)
                checkLoginEnable()
            }
        })

        etAuthCode.addTextChangedListener(object : TextAfterChangeWatch() {
            override fun afterTextChanged(s: Editable?) {
                if (pw.isShowing) {
                    pw.dismiss()
                }
                etAuthCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_et)
                checkLoginEnable()
            }
        })

        // Runs 60000 ms with a tick each 1000 ms; onTick shows whole seconds left, e.g. 45300 ms
        // gives 45. It is only started by a successful reqSendAuthCode.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                tvSendAuthCode.isEnabled = true
                tvSendAuthCode.setText(R.string.send_again)
            }

            override fun onTick(millisUntilFinished: Long) {
                tvSendAuthCode.text = String.format(getString(R.string.countdown), millisUntilFinished / 1000)
            }
        }
    }


    // Assigned at the end of initView; the phone watcher cancels it and reqSendAuthCode starts it.
    lateinit var timer: CountDownTimer

    override fun onDestroy() {
        // The popup may still be showing, so it is dismissed before the activity is destroyed.
        pw.dismiss()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btnLogin -> {
                reqLogin()
            }
            R.id.tvClose -> {
                finish()
            }
            R.id.tvSendAuthCode -> {
                etAuthCode.requestFocus()
                reqSendAuthCode()
                // Disabled at once to block repeat taps while the request runs; it comes back via
                // onFinish, a valid phone edit, or a failed or refused request.
                tvSendAuthCode.isEnabled = false
            }
            R.id.tvProtocol -> {
                WebActivity.startWebActivity(mContext, Params.agreementUrl!!)
            }
        }
    }


    // Needs all three: a valid phone, a code of exactly four characters and the box checked; e.g.
    // a code of "123" keeps the button disabled.
    fun checkLoginEnable() {
        btnLogin.isEnabled = RegularUtils.phone(etPhone.text.toString()) && etAuthCode.text.length == 4 && cbProtocol.isChecked
    }

    fun reqLogin() {
        val login: Login = RetrofitBuildUtils.retrofitBuild(mContext).create(Login::class.java)
        val params = HashMap<String, String>()
        params["mobile"] = etPhone.text.toString()
        params["code"] = etAuthCode.text.toString()
        // The map becomes JSON such as {"mobile":…,"code":…}, which is URL-encoded and sent as one
        // string.
        val body = URLEncoder.encode(Gson().toJson(params))
        val call = login.login(body)
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(response: BaseResponse?) {
                if (response?.code == 0) {
                    // The untyped data is written back to JSON and parsed as LoginResp.
                    val loginResp = Gson().fromJson<LoginResp>(Gson().toJson(response?.data), LoginResp::class.java)
                    SPUtils.putString(Constant.TOKEN, loginResp.token)
                    // Invitation is checked before verification, so if both are 1 only the
                    // invite-code screen opens; RESULT_OK is set only when neither is 1, and the
                    // activity finishes in all three cases.
                    if (loginResp.needInvitation == 1) {
                        var intentInviteCode = Intent(mContext, InviteCodeActivity::class.java)
                        intentInviteCode.putExtra(Constant.SORCE, Constant.PAGE_LOGIN)
                        startActivity(intentInviteCode)
                    } else if (loginResp.needVerification == 1) {
                        var intentIDCard = Intent(mContext, IDCardActivity::class.java)
                        intentIDCard.putExtra(Constant.SORCE, Constant.PAGE_LOGIN)
                        startActivity(intentIDCard)
                    } else {
                        setResult(Activity.RESULT_OK)
                    }
                    finish()
                } else if (response?.code == 400) {
                    var view = View.inflate(mContext, R.layout.pw_warn, null)
                    view.tvWarn.text = response?.msg
                    pw.contentView = view
                    pw.showAsDropDown(etAuthCode)

                    etAuthCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_et_error)
                } else {
                    ToastUtils.show(mContext, response?.msg)
                }
            }

            // Transport and server errors only show a toast; the fields and login button stay as
            // they were.
            override fun responseError(code: Int, errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }

            override fun requestError(errMsg: String) {
                ToastUtils.show(mContext, errMsg)
            }

        })
    }

    fun reqSendAuthCode() {
        val sendAuthCode: SendAuthCode = RetrofitBuildUtils.retrofitBuild(mContext).create(SendAuthCode::class.java)
        val params = HashMap<String, String>()
        params["mobile"] = etPhone.text.toString()
        val body = URLEncoder.encode(Gson().toJson(params))
        var call = sendAuthCode.sendAuthCode(body)
        RequestUtils.request(mContext, call, object : RequestListener {
            override fun success(response: BaseResponse?) {
                // The countdown starts only on code 0; any other reply toasts the message and
                // re-enables send so the user can try again.
                if (response?.code == 0) {
                    timer.start()
                } else {
                    ToastUtils.show(mContext, response?.msg)
                    tvSendAuthCode.isEnabled = true
                }
            }

            override fun responseError(code: Int, errMsg: String) {
                // Re-enabling here undoes the disable made in onClick, since no countdown will
                // run.
                ToastUtils.show(mContext, errMsg)
                tvSendAuthCode.isEnabled = true
            }

            override fun requestError(errMsg: String) {
                ToastUtils.show(mContext, errMsg)
                // A failed or refused request frees the button so the user can retry.
                tvSendAuthCode.isEnabled = true
            }

        })
    }
}
