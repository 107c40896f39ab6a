/*
 * Holds one search result item (检索结果信息) as a mutable data class in which every property has a
 * default, so an instance can be made with no arguments and then filled field by field. Because
 * toString, equals and hashCode are written out in the body, Kotlin uses these in place of the
 * versions it would generate for a data class. equals and hashCode go through the same properties
 * in the same order, so equal objects produce equal hashes, while toString prints only part of
 * them.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * @Describe (检索结果信息)
 */
data class ResultInfo(
    var pdtId: Int = 0,
    var gId: Int = 0,
    var gName: String? = null,
    var gPicture: String? = null,
    var gPriceType: Int = 0,
    var gSalenum: String? = null,
    var gSn: String? = null,
    var pdtSn: String? = null,
    var pdtSalePrice: String? = null,
    var pdtPoint: Int = 0,
    var gKeywords: String? = null,
    var gUpdateTime: String? = null,
    var pdtUpdateTime: String? = null,
    var spMultiplePoint: Int = 0,
    var multiplePoint: Int = 0,
    var stockNum: Int = 0,
    var brandCountryName: String? = null,
    var brandCountryUrl: String? = null,
    var includedTax: Int = 0,
    var overseasIDImg: Int = 0,
    var overseasPurchase: Int = 0,
    var sendGoodsType: Int = 0,
    var warehouseName: String? = null,
    var pdtActivityType: Int = 0,
    var takeSelf: Int = 0,
    var moneyOff: Int = 0,
    var pinkage: Int = 0,
    var memberPriceTag: String? = null,
    var memberPrice: String? = null,
    var memberPointPrice: Int = 0,
    var activityImgUrl: String? = null,
    var thdIndentify: Int = 0,
    var pdtDiscount: String? = null,
    var pdtMarketPrice: String? = null,
    var ruleTips: String? = null,
    var saleNumText: String? = null,
    var merchantType: Int = 2,
    var isEmpty: Boolean = false
) : BaseBean() {
    /**
     * Builds Java-style text by string concatenation. Each String value is wrapped in single
     * quotes made by turning a Char into a String, and a null value prints as the word null.
     */
    override fun toString(): String {
        // Only fields up to warehouseName appear, and gPriceType and multiplePoint are skipped
        // even among those, so two objects that differ only in the later fields print the same
        // text.
        return "ResultInfo{" +
                "pdtId=" + pdtId +
                ", gId=" + gId +
                ", gName='" + gName + '\''.toString() +
                ", gPicture='" + gPicture + '\''.toString() +
                ", gSalenum='" + gSalenum + '\''.toString() +
                ", gSn='" + gSn + '\''.toString() +
                ", pdtSn='" + pdtSn + '\''.toString() +
                ", pdtSalePrice='" + pdtSalePrice + '\''.toString() +
                ", pdtPoint=" + pdtPoint +
                ", gKeywords='" + gKeywords + '\''.toString() +
                ", gUpdateTime='" + gUpdateTime + '\''.toString() +
                ", pdtUpdateTime='" + pdtUpdateTime + '\''.toString() +
                ", spMultiplePoint=" + spMultiplePoint +
                ", stockNum=" + stockNum +
                ", brandCountryName='" + brandCountryName + '\''.toString() +
                ", brandCountryUrl='" + brandCountryUrl + '\''.toString() +
                ", includedTax=" + includedTax +
                ", overseasIDImg=" + overseasIDImg +
                ", overseasPurchase=" + overseasPurchase +
                ", sendGoodsType=" + sendGoodsType +
                ", warehouseName='" + warehouseName + '\''.toString() +
                '}'.toString()
    }

    /**
     * Returns true only when other is a ResultInfo whose every constructor property matches this
     * one. String properties compare by content through ==, and two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other fails this check too, so the field comparisons below never meet a null
        // receiver.
        if (other !is ResultInfo) return false
        // Any property added to the constructor has to be compared here and folded into hashCode
        // as well, otherwise the two methods stop agreeing on which objects are equal.
        return pdtId == other.pdtId && gId == other.gId && gName == other.gName && gPicture == other.gPicture && gPriceType == other.gPriceType && gSalenum == other.gSalenum && gSn == other.gSn && pdtSn == other.pdtSn && pdtSalePrice == other.pdtSalePrice && pdtPoint == other.pdtPoint && gKeywords == other.gKeywords && gUpdateTime == other.gUpdateTime && pdtUpdateTime == other.pdtUpdateTime && spMultiplePoint == other.spMultiplePoint && multiplePoint == other.multiplePoint && stockNum == other.stockNum && brandCountryName == other.brandCountryName && brandCountryUrl == other.brandCountryUrl && includedTax == other.includedTax && overseasIDImg == other.overseasIDImg && overseasPurchase == other.overseasPurchase && sendGoodsType == other.sendGoodsType && warehouseName == other.warehouseName && pdtActivityType == other.pdtActivityType && takeSelf == other.takeSelf && moneyOff == other.moneyOff && pinkage == other.pinkage && memberPriceTag == other.memberPriceTag && memberPrice == other.memberPrice && memberPointPrice == other.memberPointPrice && activityImgUrl == other.activityImgUrl && thdIndentify == other.thdIndentify && pdtDiscount == other.pdtDiscount && pdtMarketPrice == other.pdtMarketPrice && ruleTips == other.ruleTips && saleNumText == other.saleNumText && merchantType == other.merchantType && isEmpty == other.isEmpty
    }

    /**
     * Folds every property into one Int with the usual multiply-by-31 step. Int overflow simply
     * wraps around, which does no harm to a hash value.
     */
    override fun hashCode(): Int {
        // With pdtId 1 and gId 2, the value is 31*1+2 = 33 after the next line, and a null gName
        // then gives 31*33+0 = 1023.
        var result = pdtId
        result = 31 * result + gId
        // A null String adds 0, the same as a non-null String whose own hashCode is 0, so these
        // two cases can collide without breaking the equals contract.
        result = 31 * result + (gName?.hashCode() ?: 0)
        result = 31 * result + (gPicture?.hashCode() ?: 0)
        result = 31 * result + gPriceType
        result = 31 * result + (gSalenum?.hashCode() ?: 0)
        result = 31 * result + (gSn?.hashCode() ?: 0)
        result = 31 * result + (pdtSn?.hashCode() ?: 0)
        result = 31 * result + (pdtSalePrice?.hashCode() ?: 0)
        result = 31 * result + pdtPoint
        result = 31 * result + (gKeywords?.hashCode() ?: 0)
        result = 31 * result + (gUpdateTime?.hashCode() ?: 0)
        result = 31 * result + (pdtUpdateTime?.hashCode() ?: 0)
        result = 31 * result + spMultiplePoint
        result = 31 * result + multiplePoint
        result = 31 * result + stockNum
        result = 31 * result + (brandCountryName?.hashCode() ?: 0)
        result = 31 * result + (brandCountryUrl?.hashCode() ?: 0)
        result = 31 * result + includedTax
        result = 31 * result + overseasIDImg
        result = 31 * result + overseasPurchase
        result = 31 * result + sendGoodsType
        result = 31 * result + (warehouseName?.hashCode() ?: 0)
        result = 31 * result + pdtActivityType
        result = 31 * result + takeSelf
        result = 31 * result + moneyOff
        result = 31 * result + pinkage
        result = 31 * result + (memberPriceTag?.hashCode() ?: 0)
        result = 31 * result + (memberPrice?.hashCode() ?: 0)
        result = 31 * result + memberPointPrice
        result = 31 * result + (activityImgUrl?.hashCode() ?: 0)
        result = 31 * result + thdIndentify
        result = 31 * result + (pdtDiscount?.hashCode() ?: 0)
        result = 31 * result + (pdtMarketPrice?.hashCode() ?: 0)
        result = 31 * result + (ruleTips?.hashCode() ?: 0)
        result = 31 * result + (saleNumText?.hashCode() ?: 0)
        result = 31 * result + merchantType
        // The Boolean counts as 1 or 0, so the flag still changes the hash.
        result = 31 * result + (if (isEmpty) 1 else 0)
        // Every property is a var, so changing one after the object is stored in a HashSet or used
        // as a HashMap key gives a different hash, and later lookups can miss it.
        return result
    }

}
