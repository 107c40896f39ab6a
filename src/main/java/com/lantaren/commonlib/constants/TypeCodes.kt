/*
 * Exposes the private integer codes 0 through 3 through public read-only getters, each of which
 * returns its backing value.
 */
package com.lantaren.commonlib.constants

object TypeCodes {
    val typeOne: Int
        get() = TYPE_ONE
    val typeTwo: Int
        get() = TYPE_TWO
    val typeThree: Int
        get() = TYPE_THREE

    val typeNone: Int
        get() = TYPE_NONE

    private val TYPE_NONE = 0
    private val TYPE_ONE = 1
    private val TYPE_TWO = 2
    private val TYPE_THREE = 3
    private const val TYPE_FOUR = 4
}
