/*
 * Settings hub that links to personal info, ID-card verification, push settings and the about
 * page. Login state comes from the stored token. Whether a card ID exists comes from the launching
 * intent. Together they decide which entries are visible. ID verification is started for a result,
 * so a successful return hides its entry without rebuilding the screen.
 */
package com.zentera.trytry.set.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.lanbevan.common.utils.SPUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.global.Constant
import com.zentera.trytry.login.activity.IDCardActivity
import com.zentera.trytry.mine.activity.InfoActivity

import kotlinx.android.synthetic.main.set_ac_set.*

/**
 * 设置页面
 */
class SetActivity : BaseActivity() {

    // Links the request started for IDCardActivity to the branch that handles its result.
    val REQUEST_CODE_ID_CARD = 10001

    override fun layoutId(): Int {
        return R.layout.set_ac_set
    }

    override fun initView() {
        // An empty or missing token means the user is not logged in. The info and verification
        // entries and their divider lines are hidden.
        if (TextUtils.isEmpty(SPUtils.getString(Constant.TOKEN))) { // 未登录
            tvVerifyIDCard.visibility = View.GONE
            linMyInfo.visibility = View.GONE

            lineMyInfo.visibility = View.GONE
            lineVerify.visibility = View.GONE
        } else {
            // The card ID is read only from the intent that opened this page, not from storage.
            if (TextUtils.isEmpty(intent.getStringExtra(Constant.CARD_ID))) { // 如果没有身份证号，则显示身份证认证入口
                tvVerifyIDCard.visibility = View.VISIBLE
                lineVerify.visibility = View.VISIBLE
            } else { // 如果已存在身份证号，则隐藏身份证认证入口
                tvVerifyIDCard.visibility = View.GONE
                lineVerify.visibility = View.GONE
            }
        }

        // Listeners are attached even to entries hidden above. Views set to GONE cannot receive
        // taps.
        tvVerifyIDCard.setOnClickListener(this)
        linMyInfo.setOnClickListener(this)
        tvPushSet.setOnClickListener(this)
        tvAbout.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initTitle(): Int {
        return R.string.set
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for the ID-card request hides the entry. A cancel or any other request
        // code leaves it shown.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ID_CARD) {
            tvVerifyIDCard.visibility = View.GONE
            lineVerify.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.linMyInfo -> {
                startActivity(Intent(mContext, InfoActivity::class.java))
            }

            R.id.tvVerifyIDCard -> {
                val intent = Intent(mContext, IDCardActivity::class.java)
                // Tells IDCardActivity that it was opened from the settings page.
                intent.putExtra(Constant.SORCE, Constant.PAGE_SET)
                startActivityForResult(intent, REQUEST_CODE_ID_CARD)
            }

            R.id.tvPushSet -> {
                startActivity(Intent(mContext, PushSetActivity::class.java))
            }

            R.id.tvAbout -> {
                startActivity(Intent(mContext, AboutActivity::class.java))
            }
        }
    }
}
