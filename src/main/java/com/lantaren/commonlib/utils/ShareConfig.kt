/*
 * Maps each kind of share content to a fixed integer code from 0 to 5; ShareManager compares
 * ShareContent.shareType against these to pick the message object.
 */
package com.lantaren.commonlib.utils

object ShareConfig {
    val text: Int
        get() = TEXT

    val image: Int
        get() = IMAGE

    val webpage: Int
        get() = WEBPAGE

    val music: Int
        get() = MUSIC

    val video: Int
        get() = VIDEO

    val miniProgram: Int
        get() = MINI_PROGRAM
    private const val TEXT = 0
    private const val IMAGE = 1
    private const val WEBPAGE = 2
    private const val MUSIC = 3
    private const val VIDEO = 4
    private const val MINI_PROGRAM = 5
}
