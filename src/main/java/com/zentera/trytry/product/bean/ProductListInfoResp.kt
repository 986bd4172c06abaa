/*
 * Models a product list response: a banner image plus a mutable list of goods, each with an id,
 * name, image, prices and brand names.
 */
package com.zentera.trytry.product.bean

import java.util.ArrayList

data class ProductListInfoResp(
        var bannerImg:String,
        var productList:ArrayList<GoodInfo>
) {
    /**
     * Prices and the expiry time are kept as strings, so any parsing falls to whoever reads them.
     */
    data class GoodInfo(var productId:String,     //商品Id
                    var productName:String,   //商品名称
                    var imgUrl:String,        //图片地址
                    var isAvailable:Int,      //是否可用
                    var retailPrice:String,   //零售价
                    var ownPrice:String,      //专柜价
                    var avaliableTime:String, //过期时间
                    var brandName:String,     //品牌名称
                    var brandNameCn:String,   //品牌名称中文
                    var brandNameEn:String)   //品牌名称英文

}
