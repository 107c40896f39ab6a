package com.torrotia.imageselector.util

import android.media.ExifInterface

object ImageUtils {

    /**
     * The clockwise rotation, in degrees, that the EXIF orientation of the image asks for; 0 when
     * it has none or can't be read.
     */
    fun getRotateDegree(path: String): Int {
        return try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }
}
