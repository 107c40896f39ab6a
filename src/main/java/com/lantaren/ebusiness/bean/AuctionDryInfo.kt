/*
 * Models one auction entry (text, poster, goods and pictures) that can pass between Android
 * components as a Parcelable. The avatar and picture setters turn relative paths into full URLs,
 * and the JSON "pic" string feeds the picture setter. Only the four constructor properties count
 * in data class equality and copy.
 */
package com.lantaren.ebusiness.bean

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

data class AuctionDryInfo(
    var content: String? = null,
    var createtime: String? = null,
    var nickname: String? = null,
    var goodsname: String? = null,
) : BaseBean(), Parcelable {
    // Relative avatar paths get the avatar host prefix
    var avatar: String? = null
        set(value) {
            // Values that are null, empty, or start with http or file are kept as given; "a.jpg"
            // becomes URL_IMAGE_AVATAR + "a.jpg".
            field = if (value.isNullOrEmpty() || value.startsWith("http") || value.startsWith("file")) {
                value
            } else {
                Constants.URL_IMAGE_AVATAR + value
            }
        }
    // Relative picture paths get the image host prefix
    var piclist: List<String>? = null
        set(value) {
            field = value
            // A null or empty list is stored as given; otherwise a new prefixed list replaces the
            // caller's list.
            field = if (field.isNullOrEmpty()) {
                field
            } else {
                ArrayList<String>().also {
                    field?.forEach { item ->
                        it.add(if (item.startsWith("http") || item.startsWith("file")) {
                            item
                        } else {
                            Constants.URL_IMAGE_PRE + item
                        })
                    }
                }
            }
        }

    /**
     * fastjson routes a "pic" field holding a JSON array string here; a null or empty array leaves
     * piclist unchanged.
     */
    @JSONField(name = "pic")
    fun setPic(jsonString: String) {
        val items = JSON.parseArray(jsonString)
        val list = ArrayList<String>()
        if (items != null && !items.isEmpty()) {
            for (i in 0 until items.size) {
                list.add(items.getString(i))
            }
            piclist = list
        }
    }

    var oldprice: String? = null
    var logo: String? = null
    var source = 1
    var goodsid: String? = null
    var isSimple = false

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
        avatar = parcel.readString()
        val list = ArrayList<String>()
        // The setter keeps an empty list as the same object, so readStringList fills the stored
        // list directly and already prefixed paths are not prefixed again.
        piclist = list
        parcel.readStringList(list)
        oldprice = parcel.readString()
        logo = parcel.readString()
        source = parcel.readInt()
        goodsid = parcel.readString()
    }

    /**
     * The write order must match the Parcel constructor's read order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(createtime)
        parcel.writeString(nickname)
        parcel.writeString(goodsname)
        parcel.writeString(avatar)
        parcel.writeStringList(piclist)
        parcel.writeString(oldprice)
        parcel.writeString(logo)
        parcel.writeInt(source)
        parcel.writeString(goodsid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds the creator that rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AuctionDryInfo> {
        override fun createFromParcel(parcel: Parcel): AuctionDryInfo {
            return AuctionDryInfo(parcel)
        }

        override fun newArray(size: Int): Array<AuctionDryInfo?> {
            return arrayOfNulls(size)
        }
    }
}
