/*
 * Indicator subclass that adds only a public offset of 5 dp, converted to pixels with the view's
 * context.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.util.AttributeSet

import com.lantaren.commonlib.utils.DisplayUtils

import kotlin.jvm.JvmOverloads

class CustomViewPagerIndicator : ViewPagerIndicator {

    var offset = DisplayUtils.dp2px(getContext(), 5f)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
}
