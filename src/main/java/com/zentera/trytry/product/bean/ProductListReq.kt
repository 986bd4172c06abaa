/*
 * Paging request: the page to fetch and the item count per page.
 */
package com.zentera.trytry.product.bean

data class ProductListReq(
    var currentPage:Int,
    var pageSize:Int
)
