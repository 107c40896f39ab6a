package com.lantaren.commonlib.utils

/**
 * Finds the images of an HTML description.
 */
object HtmlImageParser {

    private val IMG_SRC = Regex("<img[^>]*?\\ssrc\\s*=\\s*['\"]([^'\"]+)['\"]", RegexOption.IGNORE_CASE)

    /** The src of every img tag, in document order. */
    fun extractImageUrls(html: String?): ArrayList<String> {
        val urls = ArrayList<String>()
        if (html.isNullOrEmpty()) return urls
        IMG_SRC.findAll(html).forEach { urls.add(it.groupValues[1]) }
        return urls
    }
}
