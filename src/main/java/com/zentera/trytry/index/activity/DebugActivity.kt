/*
 * A debug screen that opens chosen screens directly and switches which environment the app
 * targets. It feeds fixed sample extras to the pay and pay-success screens. initView sends every
 * button's clicks to the shared onClick and restores the switch from the stored IS_TEST flag.
 * Flipping the switch writes the flag and clears the stored token, and the exit button also clears
 * the token before it opens login.
 */
package com.zentera.trytry.index.activity

import android.content.Intent
import android.view.View

import com.lanbevan.common.utils.SPUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.global.Constant
import com.zentera.trytry.login.activity.LoginActivity
import com.zentera.trytry.order.activity.LogisticsActivity
import com.zentera.trytry.order.activity.OrderCancelActivity
import com.zentera.trytry.order.activity.PayActivity
import com.zentera.trytry.order.activity.PaySuccessActivity

import kotlinx.android.synthetic.main.index_ac_debug.*

class DebugActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.index_ac_debug

    override fun initView() {
        // Passing this routes every button to onClick below, which dispatches on the view id.
        btnLogin.setOnClickListener(this)
        btnRegister.setOnClickListener(this)
        btnUserInfo.setOnClickListener(this)
        btnLogistics.setOnClickListener(this)
        btnPay.setOnClickListener(this)
        btnOrderCancel.setOnClickListener(this)
        btnPaySuccess.setOnClickListener(this)
        btnExit.setOnClickListener(this)

        // The switch starts from the stored flag, false when nothing is stored, so it shows the
        // choice made last time.
        swAddress.isChecked = SPUtils.getBoolean(Constant.IS_TEST, false)
        // Switching environments invalidates the stored token
        swAddress.setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.putBoolean(Constant.IS_TEST, isChecked)
            SPUtils.removeString(Constant.TOKEN)
        }

    }

    override fun initData() {
    }

    override fun initTitle(): Int = R.string.debug

    override fun onClick(v: View) {
        // super runs first, so the base class's own click handling happens before the dispatch by
        // id.
        super.onClick(v)
        when(v.id){
            R.id.btnLogin -> {
                startActivity(Intent(mContext,LoginActivity::class.java))
            }

            R.id.btnLogistics -> {
                startActivity(Intent(mContext,LogisticsActivity::class.java))
            }

            R.id.btnPay -> {
                val intent = Intent(mContext,PayActivity::class.java)
                // Each extra's type must match the getter the target activity uses: a Long here,
                // a Float for PAY_MONEY on the pay screen.
                intent.putExtra(Constant.EXPIRE,60000L)
                intent.putExtra(Constant.PAY_MONEY,100f)
                startActivity(intent)
            }

            R.id.btnOrderCancel -> {
                startActivity(Intent(mContext,OrderCancelActivity::class.java))
            }

            R.id.btnPaySuccess -> {
                val intent = Intent(mContext,PaySuccessActivity::class.java)
                // The same PAY_MONEY key carries a Float here too, read with the same getter as on
                // the pay screen.
                intent.putExtra(Constant.PAY_MONEY,100.01f)
                // ORDER_ID goes as a Long, next to the Float amount under PAY_MONEY.
                intent.putExtra(Constant.ORDER_ID,200270009361L)
                startActivity(intent)
            }

            R.id.btnExit -> {
                // The token is removed before login opens, so the login screen starts without a
                // stored token.
                SPUtils.removeString(Constant.TOKEN)
                startActivity(Intent(mContext,LoginActivity::class.java))
            }

            else -> {}
        }
    }
}
