/*
 * A RelativeLayout subclass with no members of its own, so it lays out children exactly as
 * RelativeLayout does.
 */
package com.lantaren.ebusiness.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class NoLineImageWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle)
