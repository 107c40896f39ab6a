/*
 * Describes one device image plus selection flags, and travels between activities as a Parcelable
 * so the selection state survives the trip. Identity rests on path and name alone.
 */
package com.torrotia.imageselector.bean

import android.os.Parcel
import android.os.Parcelable
import com.lantaren.commonlib.bean.BaseBean

data class ImageBean(var name: String = ""
                     , var path: String = ""
                     , var size: Long = 0L
                     , var width: Int = 0, var height: Int = 0, var mimeType: String = ""
                     , var addTime: Long = 0L) : BaseBean(),Parcelable {


    /**
     * These flags live outside the primary constructor, so copy and the component functions ignore
     * them; only isAdd and isSelected are parcelled, so a read-back instance always has isCamera
     * false.
     */
    var isCamera: Boolean = false
    var isAdd: Boolean = false
    var isSelected: Boolean = false

    /**
     * Reads fields in exactly the order writeToParcel writes them, ending with the two flag bytes.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",

            parcel.readString() ?: "",

            parcel.readLong(),

            parcel.readInt(),

            parcel.readInt(),

            parcel.readString() ?: "",

            parcel.readLong()) {
        isAdd = if (parcel.readByte().toInt() != 0) true else false
        isSelected = if (parcel.readByte().toInt() != 0) true else false
    }

    /**
     * Two beans are equal when path and name match, whatever their size or flags, so list removal
     * still finds an item after its isSelected has changed.
     */
    override fun equals(o: Any?): Boolean {
        if (o !is ImageBean) return false
        if (o === this) return true
        return this.path == o.path && this.name == o.name
    }

    /**
     * Mixes the same two fields that equals compares, so equal beans always hash alike.
     */
    override fun hashCode(): Int {
        return (path.hashCode() shl 4) + name.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeLong(size)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(mimeType)
        parcel.writeLong(addTime)
        parcel.writeByte((if (isAdd) 1 else 0).toByte())
        parcel.writeByte((if (isSelected) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ImageBean(name=$name, path=$path, size=$size, width=$width, height=$height, mimeType=$mimeType, addTime=$addTime)"
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageBean> {
            override fun createFromParcel(parcel: Parcel): ImageBean {
                return ImageBean(parcel)
            }

            override fun newArray(size: Int): Array<ImageBean?> {
                return arrayOfNulls(size)
            }
        }
    }


}
