/*
 * Holds resource IDs for one guide page's image, title and message.
 */
package com.zentera.trytry.index.bean

class GuideBean(var imgRes: Int, var title: Int, var msg: Int)
