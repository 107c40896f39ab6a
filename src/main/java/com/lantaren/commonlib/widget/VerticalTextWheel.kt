/*
 * Single-line text ticker built on TextSwitcher: it cycles through textList, sliding each item in
 * from below while the previous one leaves upward. WheelRunnable shows the item at currentId,
 * reports that index to onWheelChangeObserver, advances currentId and reposts itself after
 * duration ms. startWheel and stopWheel post and remove it, with wheeling preventing two chains.
 * Replacing textList restarts from the first item, and taps are reported with the index of the
 * item on show.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

import com.lantaren.commonlib.R

class VerticalTextWheel @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null
) : TextSwitcher(context, attributeSet), ViewSwitcher.ViewFactory {

    /**
     * In pixels; 13sp unless the layout gives one.
     */
    var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, resources.displayMetrics)

    var textColor = Color.BLACK

    /**
     * Milliseconds between items, read on each repost; changing it later alters the interval but
     * not the slide length set in init.
     */
    var duration = 2000L

    var textList: MutableList<String> = ArrayList()
        set(value) {
            field = value
            currentId = 0
            // Restarts from item 0 even when the list is already cycling; with an empty list the
            // posted run clears wheeling and stops.
            stopWheel()
            startWheel()
        }

    var wheeling = false

    var currentId = 0

    var onItemClickListener: ((Int, View) -> Unit)? = null
        set(value) {
            // The wheel takes taps only once a listener is given, so until then they reach its
            // parent.
            field = value
            // Passing null later keeps the click listener installed, so taps stay consumed with
            // nothing reported.
            if (value != null) setOnClickListener { clickListener?.invoke(it) }
        }

    /**
     * 回调监听
     */
    var onWheelChangeObserver: ((Int) -> Unit)? = null

    private var wheelRunnable: WheelRunnable = WheelRunnable()

    private var clickListener: ((View) -> Unit)? = null

    init {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.VerticalTextWheel)
        try {
            textSize = array.getDimension(R.styleable.VerticalTextWheel_textSize, textSize)
            textColor = array.getColor(R.styleable.VerticalTextWheel_textColor, Color.BLACK)
            duration = array.getInteger(R.styleable.VerticalTextWheel_textAnimDuration, 2000)
                .toLong()
        } finally {
            array.recycle()
        }
        // Must run after the attributes are read, because setFactory builds the two child
        // TextViews through makeView() with textSize and textColor. ViewSwitcher holds at most two
        // children, so a later call keeps the two it has. Each slide takes half the interval
        // between items.
        setAnimTime(duration / 2)

        clickListener = {
            if (textList.isNotEmpty()) {
                // currentId already points past the item on show.
                onItemClickListener?.invoke(currentId - 1, it)
            }
        }

    }

    /**
     * 设置进入和退出的动画时间
     *
     * @param duration
     */
    fun setAnimTime(duration: Long) {
        if (childCount == 0) setFactory(this)
        val translateIn =
            TranslateAnimation(0f, 0f, 100f, 0f)
        translateIn.duration = duration
        translateIn.interpolator = AccelerateInterpolator()
        val translateOut =
            TranslateAnimation(0f, 0f, 0f, -100f)
        translateOut.duration = duration
        translateOut.interpolator = AccelerateInterpolator()
        inAnimation = translateIn
        outAnimation = translateOut
    }


    override fun makeView(): View {
        val textView = TextView(context)
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.maxLines = 1
        // textSize already holds pixels, converted from sp or read as a dimension, so it is
        // applied as PX to avoid scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.setTextColor(textColor)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return textView
    }

    fun startWheel() {
        if (!wheeling) {
            // post rather than postDelayed, so the first item appears at once.
            post(wheelRunnable)
            wheeling = true
        }
    }

    fun stopWheel() {
        removeCallbacks(wheelRunnable)
        wheeling = false
    }

    inner class WheelRunnable : Runnable {
        override fun run() {
            if (textList.isNotEmpty()) {
                wheeling = true
                val size: Int = textList.size
                // Wraps the index, which also covers a list shortened between ticks.
                if (currentId >= size) {
                    currentId = 0
                }
                setText(textList[currentId])
                onWheelChangeObserver?.invoke(currentId)
                currentId++
                postDelayed(this, duration)
            } else {
                // The last text stays shown; the chain ends until startWheel is called again.
                wheeling = false
            }
        }
    }
}
