/*
 * Holds one auction offer's values; the body properties stay outside the data class's equals and
 * toString.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class WSAuctionOfferBean(var auctimes:Int=0, var finalname:String?=null, var goodsid:String?=null,
                         var address:String?=null, var avatar:String?=null, var prtxt:String?=null,
                         var offertime:Long=0, var perid:Int=0): BaseBean() {

    var countdown:Int=0
        set(value) {
            field = value
            // A countdown of 5 sets currentTime to 5000, and the Long multiply keeps large counts
            // from overflowing Int.
            currentTime = field * 1000L
        }
    var currentTime:Long = 0
    var finalmid:String?=null
    var newsurtimes:Int=0


}
