/*
 * Shows a swipeable guide whose pages come from GuideAdapter, with a row of dots that mirror the
 * selected page. initView sets the adapter before initIndicator, because the dot count is read
 * from adapter.count. It also registers the page titles with GrowingIO banner tracking. Once the
 * pager rests on the last page, it stores the current version code under IS_FIRST, opens the
 * product list and finishes. The splash screen compares that stored value to decide whether to
 * skip the guide.
 */
package com.zentera.trytry.index.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.growingio.android.sdk.collection.GrowingIO
import com.lanbevan.common.utils.DensityUtils
import com.lanbevan.common.utils.SPUtils
import com.zentera.common.utils.VersionUtils
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.global.Constant
import com.zentera.trytry.index.adapter.GuideAdapter
import com.zentera.trytry.product.activity.ProductListActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.index_ac_guide.*

class GuideActivity : BaseActivity() {

    // Held as a field so that initIndicator and the page listener read the same page count.
    val adapter = GuideAdapter()

    override fun layoutId(): Int = R.layout.index_ac_guide

    override fun initView() {
        vpGuide.adapter = adapter
        initIndicator()

        var guideTxtList = ArrayList<String>()
        guideTxtList.add(getString(R.string.guide_title_first))
        guideTxtList.add(getString(R.string.guide_title_second))
        guideTxtList.add(getString(R.string.guide_title_third))
        // Registers the pager with GrowingIO as a banner, labelled by these three strings in the
        // order they were added.
        GrowingIO.trackBanner(vpGuide,guideTxtList);

        vpGuide.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Reaching the last page marks the guide as seen for this version
                if (position == adapter.count - 1 && positionOffsetPixels == 0 && !isFinishing) {
                    SPUtils.putInt(Constant.IS_FIRST,VersionUtils.getVersionCode(mContext))
                    startActivity(Intent(mContext,ProductListActivity::class.java))
                    finish()
                }
            }

            override fun onPageSelected(position: Int) {
                // Every dot is reset on each selection, so only one shows as selected: with 3 dots
                // and position 1, dot 1 is selected while dots 0 and 2 are normal.
                for (i in 0..linIndicator.childCount - 1) {
                    val iv = linIndicator.getChildAt(i) as ImageView
                    if (i == position) {
                        iv.setImageDrawable(resources.getDrawable(R.drawable.bg_indicator_guide_selected))
                    } else {
                        iv.setImageDrawable(resources.getDrawable(R.drawable.bg_indicator_guide_normal))
                    }
                }
            }
        })

    }

    private fun initIndicator() {
        // One LayoutParams object is shared by every dot, each getting a 12dp right margin
        // converted to pixels.
        var lpIndicator = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lpIndicator.rightMargin = DensityUtils.dip2px(mContext, 12f)

        // One dot for each adapter page, with dot 0 selected first to match the pager's first
        // page.
        for (i in 0..adapter.count - 1) {
            val iv = ImageView(mContext)
            if (i == 0) {
                iv.setImageDrawable(resources.getDrawable(R.drawable.bg_indicator_guide_selected))
            } else {
                iv.setImageDrawable(resources.getDrawable(R.drawable.bg_indicator_guide_normal))
            }
            iv.layoutParams = lpIndicator
            linIndicator.addView(iv)
        }
    }

    override fun initData() {
    }
}
