/*
 * Holds an order duration and three Float money figures, and is Serializable so it can be put into
 * an Intent or Bundle.
 */
package com.zentera.trytry.order.bean

import java.io.Serializable

data class ConfirmOrderRespBean (var duration :Int,
                            var postage :Float,
                            var amount :Float,
                            var deposit: Float):Serializable
