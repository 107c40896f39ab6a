/*
 * Stores a block's height and width as a value that is compared and hashed by both fields.
 */
package com.lantaren.ebusiness.bean

/**
 * 方块大小
 */
class SizeInfo (


        /**
         * 高
         */
        private val height: Int = 0,

        /**
         * 宽
         */
        private val width: Int = 0

) {

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is SizeInfo &&
                height == other.height &&
                width == other.width
    }

    override fun hashCode(): Int {
        // Height 2 and width 3 give 31 * 2 + 3 = 65.
        return 31 * height + width
    }

    override fun toString(): String {
        return "SizeBean(height=$height, width=$width)"
    }


}
