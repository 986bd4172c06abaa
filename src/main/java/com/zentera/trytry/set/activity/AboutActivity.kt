/*
 * Shows the about screen with the app version and a hidden way into the debug page. Five taps on
 * the logo, each within one second of the last, open a password dialog. The entered text is hashed
 * with SHA-256, written as lowercase hex and compared with the stored digest, and only a match
 * starts DebugActivity. clickCount and lastClickTime carry the tap streak from one onClick call to
 * the next.
 */
package com.zentera.trytry.set.activity

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText

import com.lanbevan.common.utils.ToastUtils
import com.zentera.common.utils.VersionUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.index.activity.DebugActivity

import java.security.MessageDigest

import kotlinx.android.synthetic.main.set_ac_about.*

/**
 * 关于页面
 */
class AboutActivity : BaseActivity() {

    // Compared as a string with the hex built at the check below, so it must stay 64 lowercase hex
    // characters.
    val DEBUG_PASSWORD_SHA256 = "45cec60cf3e8fbcabdd508a1b5d05a34c507b17bbabf27b4b6586c593662604d"
    var clickCount = 0 // 点击次数
    var lastClickTime = 0L // 点击时间

    override fun layoutId(): Int {
        return R.layout.set_ac_about
    }

    override fun initView() {
        tvVersion.text = String.format(
            getString(R.string.version),
            VersionUtils.getVersionName(mContext)
        )

        tvLogo.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initTitle(): Int {
        return R.string.about
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvLogo -> {
                // A gap of more than 1000 ms starts a new streak at 1. Taps at 0, 400, 900, 1300
                // and 1800 ms reach 5. The first tap ever also lands here, because lastClickTime
                // starts at 0.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    clickCount = 1
                } else {
                    clickCount++
                }
                lastClickTime = System.currentTimeMillis()

                // 连续点击5次弹出进入debug页面的密码框
                if (clickCount == 5) {
                    initDebugDialog()
                    // Resetting to 0 means the next quick tap counts as 1, so a sixth tap does not
                    // reopen the dialog.
                    clickCount = 0
                }
            }
        }
    }

    private fun initDebugDialog() {
        val etPassword = EditText(mContext)
        val dialog = AlertDialog.Builder(mContext, R.style.AppDialog)
            .setMessage("请输入密码")
            .setView(etPassword)
            .setCancelable(false)
            .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { _, _ ->

            })
            .setPositiveButton(R.string.sure, DialogInterface.OnClickListener { _, _ ->
                // Only the password's SHA-256 is kept in the app, not the password itself.
                val digest = MessageDigest.getInstance("SHA-256").digest(etPassword.text.toString().toByteArray())
                // The text is encoded as UTF-8 before hashing. Each byte becomes two hex digits,
                // padded with a leading zero where needed.
                if (digest.joinToString("") { "%02x".format(it) } == DEBUG_PASSWORD_SHA256) {
                    startActivity(Intent(mContext, DebugActivity::class.java))
                } else {
                    ToastUtils.show(mContext, "密码错误")
                }
            })
            .create()
        dialog.show()
    }
}
