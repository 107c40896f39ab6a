/*
 * GSearchKeyInfo carries the parameters of a goods search query: keyword, catalog, paging, sort
 * order and field, price or point ranges, and attribute filters. Its isFilter() reports whether
 * any filter is active, with searchType picking which range counts: for example, with searchType
 * "0" and minSalePrice "10" it is true, but with searchType "1" only minPoint or maxPoint matter.
 * AppCatalogAttr is a nested value that can cross a Parcel, written and read as three strings in a
 * fixed order.
 */
package com.lantaren.ebusiness.bean

import android.os.Parcel
import android.os.Parcelable
import com.lantaren.commonlib.bean.BaseBean
import com.solderia.meat.market.ebsiness.bean.SearchAttrInputList
import java.io.Serializable

/**
 * Defaults give 40 items per page, "desc" order and sortFiled "4"; the price bounds start at "0",
 * which isFilter() treats as unset, the same as an empty string.
 */
data class GSearchKeyInfo(
    var appCatalogAttr: ArrayList<Int>? = null,
    var catalogLevel: String? = null,//查询类别的等级
    var catalogId: String? = null,//类别id
    var currentPage: Int = 0,
    var keyWords: String? = null,//搜索关键字
    var sort: String = "desc",//asc 是升序  desc 是降序
    var sortFiled: String = "4",//默认4
    var pageSize: Int = 40,
    var maxSalePrice: String = "0",
    var minSalePrice: String = "0",
    var listCatalogId: ArrayList<Any> = arrayListOf(),
    var searchAttrInputList: ArrayList<SearchAttrInputList> = arrayListOf(),
    var isOverseas: String? = null,
    var isVirtual: String? = null,
    var maxPoint: String? = null,
    var minPoint: String? = null,
    var searchType: String? = "0",
    var shopId: String? = null,
    var ruleId: String? = null,
    var ruleType: String? = null,
    var isShop: String? = null,
    var ticketRuleId: String? = null,
    var isRecommend: Boolean = false,
    var isHistorySearch: Boolean = false
) : BaseBean() {

    companion object {
        private const val serialVersionUID = 1049606173620367286L
    }

    private var isFilter = false

    fun setFilter(filter: Boolean) {
        this.isFilter = filter
    }

    //是否设置了属性、价格(searchType 为 "0")或积分(searchType 为 "1")筛选
    fun isFilter() = searchAttrInputList.isNotEmpty() ||
            searchType == "0" && ((minSalePrice != "0" && minSalePrice.isNotEmpty()) || (maxSalePrice != "0" && maxSalePrice.isNotEmpty())) ||
            searchType == "1" && ((minPoint != "0" && !minPoint.isNullOrEmpty()) || (maxPoint != "0" && !maxPoint.isNullOrEmpty()))


    data class AppCatalogAttr(
        var catalogId: String? = null,//类别id
        var gcRelatedContent: String? = null,
        var gcRelatedType: String? = null
    ) : Parcelable, Serializable {
        // Reads the strings in the order writeToParcel writes them; changing one order without the
        // other would swap field values.
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {

        }

        // Compares all three fields by value, so two instances with matching nulls are equal.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AppCatalogAttr) return false

            if (catalogId != other.catalogId) return false
            if (gcRelatedContent != other.gcRelatedContent) return false
            if (gcRelatedType != other.gcRelatedType) return false

            return true
        }

        // Mixes the three fields with factor 31, with 0 for null, so instances that equals()
        // matches get the same hash.
        override fun hashCode(): Int {
            var result = catalogId?.hashCode() ?: 0
            result = 31 * result + (gcRelatedContent?.hashCode() ?: 0)
            result = 31 * result + (gcRelatedType?.hashCode() ?: 0)
            return result
        }


        // The order catalogId, gcRelatedContent, gcRelatedType must match the Parcel constructor.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(catalogId)
            parcel.writeString(gcRelatedContent)
            parcel.writeString(gcRelatedType)
        }

        // Returns 0 because the contents hold no file descriptors.
        override fun describeContents(): Int {
            return 0
        }

        // Android's Parcel mechanism looks up this CREATOR to rebuild instances; newArray returns
        // a null-filled array of the requested size.
        companion object CREATOR : Parcelable.Creator<AppCatalogAttr> {
            override fun createFromParcel(parcel: Parcel): AppCatalogAttr {
                return AppCatalogAttr(parcel)
            }

            override fun newArray(size: Int): Array<AppCatalogAttr?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString(): String {
            return "AppCatalogAttr(catalogId=$catalogId, gcRelatedContent=$gcRelatedContent, gcRelatedType=$gcRelatedType)"
        }

    }


}
