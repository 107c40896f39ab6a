/*
 * Parses the query part of a URL into a key-value map and checks URL schemes. parseParams gets the
 * text after the first '?' from extractQuery, then splits it on '&' and '=' into a HashMap, so a
 * later duplicate key overwrites an earlier one.
 */
package com.lantaren.commonlib.utils

object StringUtils {

    private fun extractQuery(url: String): String? {
        var len: Int = url.length - 1
        var st = 0
        var off = 0

        while (st <= len) {
            val first = if (off == 0) url[st] else url[len]
            if (off == 0) {
                if (first <= ' ') {
                    st++
                } else {
                    off = 1
                }
            } else {
                if (first <= ' ') {
                    len--
                } else {
                    break
                }
            }
        }
        val trimmedUrl = url.subSequence(st, len + 1).toString()
        trimmedUrl.toLowerCase()
        val parts = url.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Only the segment between the first and second '?' is returned: "a?x=1" gives "x=1", and
        // "a?" gives null because the trailing empty part is dropped.
        if (url.length > 1 && parts.size > 1) {
            return parts[1]
        }
        return null
    }

    fun parseParams(url: String): Map<String, String> {
        val params = HashMap<String, String>()
        val query = extractQuery(url)
        if (query != null) {
            for (item in query.split("[&]".toRegex()).dropLastWhile { it.isEmpty() }) {
                val strings = item.split("[=]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // An item "k=v=w" keeps only "v", and a bare "k" maps to an empty string.
                if (strings.size > 1) {
                    params[strings[0]] = strings[1]
                } else {
                    if (strings.isNotEmpty() && strings[0] != "")
                        params[strings[0]] = ""
                }
            }
        }
        return params
    }

    fun isHttpUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
    }
}
