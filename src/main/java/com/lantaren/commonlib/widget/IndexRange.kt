/*
 * Describes a run of count consecutive indexes that starts at first and has an inclusive last
 * index.
 */
package com.lantaren.commonlib.widget

class IndexRange @JvmOverloads constructor(val first: Int = 0, val count: Int = 0) {

    /**
     * A count of 0 gives last = first - 1, so contains is false for every i.
     */
    val last: Int
        get() = first + count - 1

    operator fun contains(i: Int): Boolean {
        return i >= first && i <= last
    }
}
