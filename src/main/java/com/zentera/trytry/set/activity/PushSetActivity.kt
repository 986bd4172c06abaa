/*
 * Shows whether notifications are allowed, using NotifyUtils.checkPermission, with a status text
 * and a tip that points the other way. The check runs only in initView, and nothing here checks it
 * again later.
 */
package com.zentera.trytry.set.activity

import com.lanbevan.common.utils.NotifyUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity

import kotlinx.android.synthetic.main.set_ac_push.*

/**
 * 推送设置页面
 */
class PushSetActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.set_ac_push
    }

    override fun initView() {
        if (NotifyUtils.checkPermission(mContext)) {
            tvPush.text = getString(R.string.opened)
            tvPushTip.text = getString(R.string.close_push_tip)
        } else {
            tvPush.text = getString(R.string.closed)
            tvPushTip.text = getString(R.string.open_push_tip)
        }
    }

    override fun initData() {
    }

    override fun initTitle(): Int {
        return R.string.push_set
    }
}
