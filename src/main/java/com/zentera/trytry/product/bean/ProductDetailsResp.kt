/*
 * Holds one product-details response: image URL lists, price strings, Int flags for availability
 * and identification, and a list of ExtraInfo name/value pairs.
 */
package com.zentera.trytry.product.bean

import java.util.ArrayList

data class ProductDetailsResp(
        var imgUrlList: ArrayList<String>,
        var isAvailable: Int,
        var brandName: String,
        var productId: String,
        var ownPrice: String,
        var ownPriceTips: String,
        var retailPrice: String,
        var productName: String,
        var isIdentified: Int,
        var extraInfoList: ArrayList<ExtraInfo>,
        var detailImgUrlList: ArrayList<String>
) {
    /**
     * Pairs one property name with its value.
     */
    data class ExtraInfo(var propertyName: String, var propertyValue: String)
}
