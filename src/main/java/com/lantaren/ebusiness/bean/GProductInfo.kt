/*
 * Holds a product record and rebuilds its spec and SKU views from a flat SKU list. Assigning
 * goods_sku fills goods_spec with one spec built from the first SKU, and fills product_infos with
 * one GProductStandardItem per SKU, each using the first goods image as its thumbnail. goods_image
 * must be assigned before goods_sku, or the thumbnails stay empty.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

open class GProductInfo(var id:String? = null,var goodsId: String? = null) : BaseBean() {


    var category_id: String? = null
    var goods_code: String? = null
    var goods_desc: String? = null
    var goods_image: List<ImageInfo>? = null
    var goods_name: String? = null
    var goods_share_desc: String? = null
    //根据SKU列表生成规格和商品信息
    var goods_sku: List<SkuJsonInfo>? = null
        set(value) {
            // A null or empty list returns early, leaving goods_spec and product_infos unchanged.
            if (value == null || value.isEmpty()) return
            val specInfoList = arrayListOf<SpecInfo>()
            val firstSku = value.get(0)
            // Only the first SKU's spec id and name are read, so all SKUs share one spec.
            val specInfo = SpecInfo(null, firstSku.spec_id, firstSku.spec_name, null)
            specInfoList.add(specInfo)
            val skuList = arrayListOf<SkuInfo>()
            val productInfoList = arrayListOf<GProductStandardItem>()
            specInfo.sku_list = skuList
            var hasImgUrl = goods_image?.let {
                it.isNotEmpty()
            } == true && (goods_image?.get(0)?.img_url?.isNotEmpty() == true)
            // The thumbnail is the first image's img_url only when that URL is non-empty;
            // otherwise it is empty.
            val firstImgUrl = if (hasImgUrl) goods_image?.get(0)?.img_url else ""
            value.forEach {
                //SKU相关数据
                skuList.add(SkuInfo(null, it.sku_id, it.spec_value, it.stock, it.price))

                //商品信息
                val productItem = GProductStandardItem(productID = it.sku_id, goodsSpecDetialIds = listOf(it.sku_id ?: ""), stock = it.stock)
                productItem.salePrice = it.price
                productItem.skuName = it.spec_value
                productItem.stock = it.stock
                productItem.marketPrice = it.market_price
                productItem.tinyPictureUrl = firstImgUrl
                // Only a lone SKU is marked default; with two or more SKUs, none is.
                if (value.size == 1) {
                    productItem.isDefault = 1
                }
                productInfoList.add(productItem)
            }
            this.goods_spec = specInfoList
            this.product_infos = productInfoList


        }
    var goods_spec: List<SpecInfo>? = null
    var product_infos: List<GProductStandardItem>? = null

    var price: String? = null
    var sell_point: String? = null
    var stock: Int = 0
    var supplier_id: String? = null
    var supplier_name: String? = null
    var market_price: String? = null
}
