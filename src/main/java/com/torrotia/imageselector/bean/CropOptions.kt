/*
 * Carries crop settings (output size, focus-area size, a frame flag and the shape style) as a
 * Parcelable, and the values can only be set from inside the class and its Builder. Builder.build
 * copies its fields into a fresh instance, and the parcel constructor restores them in the order
 * writeToParcel wrote them.
 */
package com.torrotia.imageselector.bean

import android.os.Parcel
import android.os.Parcelable
import com.torrotia.imageselector.widget.CropImageView.Style

class CropOptions private constructor() : Parcelable {


    var outputWidth = 800
        private set

    var outputHeight = 800
        private set

    var focusWidth = 280
        private set

    var focusHeight = 280
        private set
    var style = Style.RECTANGLE
        private set
    var showFrame = false
        private set

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the parcel constructor exactly; the boolean and the style
     * each travel as a single byte.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(outputWidth)
        out.writeInt(outputHeight)
        out.writeInt(focusWidth)
        out.writeInt(focusHeight)
        out.writeByte((if (showFrame) 1 else 0).toByte())
        // Style is stored as 1 for RECTANGLE and 0 for anything else, so on reading every
        // non-rectangle value comes back as CIRCLE.
        out.writeByte((if (style === Style.RECTANGLE) 1 else 0).toByte())
    }

    constructor(`in`: Parcel) : this() {
        outputWidth = `in`.readInt()
        outputHeight = `in`.readInt()
        focusWidth = `in`.readInt()
        focusHeight = `in`.readInt()
        showFrame = `in`.readByte().toInt() != 0
        style = if (`in`.readByte().toInt() != 0) Style.RECTANGLE else Style.CIRCLE
    }

    /**
     * Its defaults, 512 by 512 output with a 280 by 280 focus area, replace the 800 by 800 field
     * defaults above whenever build is used.
     */
    class Builder {

        private var outputWidth = 512

        private var outputHeight = 512

        private var focusWidth = 280

        private var focusHeight = 280

        private var showFrame: Boolean = false

        private var style = Style.RECTANGLE

        fun build(): CropOptions {
            val options = CropOptions()
            options.showFrame = this.showFrame
            options.outputWidth = this.outputWidth
            options.outputHeight = this.outputHeight
            options.focusHeight = this.focusHeight
            options.focusWidth = this.focusWidth
            options.style = this.style
            return options
        }

    }

    class Creator : Parcelable.Creator<CropOptions> {

        override fun createFromParcel(`in`: Parcel): CropOptions {
            return CropOptions(`in`)
        }

        override fun newArray(size: Int): Array<CropOptions?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field because Android's parcel machinery looks up CREATOR by that
         * name.
         */
        @JvmField
        val CREATOR = Creator()
    }
}
