/*
 * Shows the message passed under Constant.MSG on an order-cancelled screen, and sends the user to
 * the product list whenever they leave it.
 */
package com.zentera.trytry.order.activity

import android.content.Intent
import android.view.View
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.global.Constant
import com.zentera.trytry.product.activity.ProductListActivity
import kotlinx.android.synthetic.main.order_ac_order_cancel.*

class OrderCancelActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.order_ac_order_cancel

    override fun initView() {
        tvMsg.text = intent.getStringExtra(Constant.MSG)
        // The click goes to onClick below, which routes it through onBackPressed, so the button
        // and the system back key take the same path.
        btnBack.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            R.id.btnBack -> onBackPressed()
        }
    }

    override fun initTitle(): Int = R.string.order_cancel

    // The default back handling runs first, and only then is the product list started.
    override fun onBackPressed() {
        super.onBackPressed()

        startActivity(Intent(mContext, ProductListActivity::class.java))
    }
}
