package com.torrotia.imageselector

/**
 * Intent keys of the preview screen: the same strings that ImageSelector puts and reads.
 */
object ISConfig {
    val data = ImageSelector.selectedListKey
    val isEdit = ImageSelector.previewIsEditKey
    val showPosition = ImageSelector.previewShowPositionKey
    val maxNum = ImageSelector.maxSelectedNumKey
}
