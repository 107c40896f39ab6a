package com.torrotia.imageselector.bean

/**
 * One image directory; two folders are the same when their paths are.
 */
class ImageFolder {
    var name: String? = null
    var path: String? = null
    var cover: ImageBean? = null
    var images: ArrayList<ImageBean>? = null
    var isSelected: Boolean = false

    override fun equals(other: Any?): Boolean {
        return other is ImageFolder && other.path == path
    }

    override fun hashCode(): Int {
        return path?.hashCode() ?: 0
    }
}
