/*
 * Describes one product and its list of logistics status entries, which LogisticsAdapter shows one
 * row per entry in list order.
 */
package com.zentera.trytry.order.bean

 data class LogisticsRespBean(var productId:String,
                                   var productImgUrl:String,
                                   var productName:String,
                                   var logisticsItemList:ArrayList<LogisticsBean>){

     /**
      * Each entry pairs status text with a time string, and the adapter shows both as they are.
      */
     data class LogisticsBean(var logisticsStatus:String, var logisticsStatusTime:String)

}
