/*
 * Checks that SignUtils.buildQueryString joins parameters as key=value pairs with '&', ordered by
 * key whatever the map's order.
 */
package com.lantaren.commonlib.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class SignUtilsTest {

    @Test
    fun queryStringIsSortedByKey() {
        val params = hashMapOf<String, Any>("page" to 2, "goodsID" to "17", "limit" to 20)
        assertEquals("goodsID=17&limit=20&page=2", SignUtils.buildQueryString(params))
    }
}
