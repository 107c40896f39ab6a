/*
 * Parcelable socket message holding an id, a text payload and an integer type, so it can cross a
 * Binder. The parcel constructor, readFromParcel and writeToParcel all use the same field order,
 * and CREATOR rebuilds instances from a parcel.
 */
package com.lantaren.socketlib.message

import android.os.Parcel
import android.os.Parcelable

data class BaseWsMessage(
        var msgId: String? = null,
        var data: String? = null,
        var type: Int = 1
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them (msgId, data, then type); changing
     * one order without the other misaligns every field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msgId)
        parcel.writeString(data)
        parcel.writeInt(type)
    }

    fun readFromParcel(parcel: Parcel) {
        msgId = parcel.readString()
        data = parcel.readString()
        type = parcel.readInt()
    }

    // Only msgId and data take part in equality; type is ignored.
    override fun hashCode(): Int {
        var result = 16337 + (msgId?.hashCode() ?: 0)
        result = result * 31 + (data?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other !is BaseWsMessage) {
            return false
        }
        if (other === this) {
            return true
        }
        // Two messages with equal msgId and data match even when their type differs, so the
        // dispatcher's pending-list contains check treats them as one.
        return msgId == other.msgId && data == other.data
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BaseWsMessage> {
        override fun createFromParcel(parcel: Parcel): BaseWsMessage {
            return BaseWsMessage(parcel)
        }

        override fun newArray(size: Int): Array<BaseWsMessage?> {
            return arrayOfNulls(size)
        }
    }
}
