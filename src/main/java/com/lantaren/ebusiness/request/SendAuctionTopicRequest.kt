/*
 * Posts a comment on an order to a URL held in EConstant, along with optional goods and SKU ids
 * and a list of images.
 */
package com.lantaren.ebusiness.request

import com.alibaba.fastjson.JSONArray
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.ebusiness.constant.EConstant

class SendAuctionTopicRequest(imgs: List<String>, oId: String,  content:String,goodsId:String?, skuId:String?,source:Int):BaseRequest(){
    init {
        putParam("commenttext",content)
        putParam("id",oId)
        // goodsId and skuId are added only when they are not null, so a missing value leaves the
        // key out instead of sending it empty.
        goodsId?.let {
            putParam("goodsId",it)
        }
        skuId?.let {
            putParam("skuId",it)
        }
        putParam("source",source)

        // All images go in "thumbs" as one JSON array string, for example ["a.jpg","b.jpg"]. An
        // empty list sends no thumbs key.
        if(imgs.isNotEmpty()){
            val array=JSONArray()
            for (img in imgs){
                array.add(img)
            }
           putParam("thumbs",array.toJSONString())
        }

    }

    override fun getUrl(): String {
        return EConstant.URL_SEND_AUCTION_TOPIC;
    }
}
