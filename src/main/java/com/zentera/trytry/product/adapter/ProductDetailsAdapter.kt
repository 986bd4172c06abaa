/*
 * Pages through urlList one image per position: instantiateItem builds a centered ImageView, loads
 * that position's URL into it through DisplayImageUtils and adds it to the container, returning
 * the view as its own key, which isViewFromObject compares and destroyItem removes.
 */
package com.zentera.trytry.product.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.lanbevan.common.utils.DisplayImageUtils

import java.util.ArrayList

class ProductDetailsAdapter : PagerAdapter() {
    var urlList: ArrayList<String>? = null

    override fun isViewFromObject(view: View?, obj: Any?): Boolean = view == obj

    /**
     * A null list gives zero pages.
     */
    override fun getCount(): Int = urlList?.size ?: 0

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val iv = ImageView(container?.context)
        iv.scaleType = ImageView.ScaleType.CENTER
        DisplayImageUtils.display(container?.context, urlList?.get(position), iv)
        container?.addView(iv)
        return iv
    }

    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
        container?.removeView(obj as View)
    }
}
