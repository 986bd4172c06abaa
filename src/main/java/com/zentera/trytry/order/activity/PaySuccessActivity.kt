/*
 * Shows the paid amount and order number handed over by PayActivity, and sends the user to
 * MineActivity when they leave.
 */
package com.zentera.trytry.order.activity

import android.content.Intent
import com.lanbevan.common.utils.FormatUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.global.Constant
import com.zentera.trytry.mine.activity.MineActivity
import kotlinx.android.synthetic.main.order_ac_pay_success.*

class PaySuccessActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.order_ac_pay_success

    override fun initView() {
        tvPayMoney.text = FormatUtils.money(intent.getFloatExtra(Constant.PAY_MONEY,0f))
        // Fills the order_id format string with the order id as grouped by FormatUtils.fourSpace;
        // a missing extra gives 0.
        tvOrderId.text = String.format(getString(R.string.order_id),FormatUtils.fourSpace(intent.getLongExtra(Constant.ORDER_ID,0L)))
    }

    override fun initData() {

    }

    override fun initTitle(): Int = R.string.pay_success

    override fun onBackPressed() {
        super.onBackPressed()

        val intentMine = Intent(mContext,MineActivity::class.java)
        // Tells MineActivity that the user arrived from the pay-success page.
        intentMine.putExtra(Constant.SORCE,Constant.PAGE_PAY_SUCCESS)
        startActivity(intentMine)
    }
}
