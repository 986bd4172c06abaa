/*
 * Callback for reporting which list item was tapped, by its position.
 */
package com.zentera.trytry.framework

/**
 *  recycleview 的item点击事件
 * */
interface RecyItemClickListener {
    fun itemClickListener( position: Int)
}
