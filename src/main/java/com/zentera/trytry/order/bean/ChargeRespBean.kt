/*
 * Holds one charge string, given through its only constructor and changeable afterwards.
 */
package com.zentera.trytry.order.bean

class ChargeRespBean {
    var charge : String
    constructor(charge: String){
        this.charge =  charge
    }
}
