/*
 * Shows three fixed guide pages, each made of an image, a title and a message, which are built
 * from resource IDs in the constructor. For each position, instantiateItem inflates a page layout,
 * fills it from guideList, adds it to the container and returns the view itself as the page key.
 * isViewFromObject then matches pages by that view, and destroyItem removes the same view.
 */
package com.zentera.trytry.index.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zentera.trytry.R
import com.zentera.trytry.index.bean.GuideBean

import java.util.ArrayList

class GuideAdapter() : PagerAdapter() {

    /**
     * List order is page order, and getCount reports its size, so adding an entry here adds a
     * page.
     */
    val guideList = ArrayList<GuideBean>()

    init {
        var guideFirst = GuideBean(R.mipmap.img_guide_first, R.string.guide_title_first, R.string.guide_msg_first)
        var guideSecond = GuideBean(R.mipmap.img_guide_second, R.string.guide_title_second, R.string.guide_msg_second)
        var guideThird = GuideBean(R.mipmap.img_guide_third, R.string.guide_title_third, R.string.guide_msg_third)
        guideList.add(guideFirst)
        guideList.add(guideSecond)
        guideList.add(guideThird)
    }

    override fun isViewFromObject(view: View?, `object`: Any?): Boolean = view == `object`

    override fun getCount(): Int = guideList.size

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        // Inflated with a null root because the view is added to the container by hand below.
        val view: View = View.inflate(container?.context, R.layout.index_item_guide, null)
        val ivGuide: ImageView = view.findViewById(R.id.ivGuide)
        val tvGuideTitle: TextView = view.findViewById(R.id.tvGuideTitle)
        val tvGuideMsg: TextView = view.findViewById(R.id.tvGuideMsg)
        ivGuide.setImageResource(guideList[position].imgRes)
        tvGuideTitle.setText(guideList[position].title)
        tvGuideMsg.setText(guideList[position].msg)
        container?.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
        container?.removeView(`object` as View)
    }
}
