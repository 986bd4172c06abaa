/*
 * Models a three-level region tree: provinces hold cities, cities hold counties, each level named
 * by a string.
 */
package com.zentera.trytry.order.bean

import java.util.ArrayList

data class ProvinceBean(
    var name: String,//"北京市",
    var subregions: ArrayList<CityBean>
) {
    data class CityBean(
        var name: String,//"北京市",
        var subregions: ArrayList<CountyBean>
    ) {
        data class CountyBean(
            var name: String//"昌平区",
        )
    }
}
