/*
 * Vertical layout holding one single-line TextView that shows a remaining time as hours, minutes
 * and seconds and counts it down once per second. Assigning currentTime redraws and, when the
 * value is positive and no countdown is running, posts CountDownRunnable. Each run subtracts 1000
 * through the same setter and reposts until the time reaches zero, then calls timeStopObserver and
 * stops. running is the shared flag that keeps a single chain of posts alive.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lantaren.commonlib.R

class TimeDownView @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, set, defStyle) {
    var titleTxt: TextView? = null
    var timeTxt: TextView? = null
    /**
     * Setting a time above zero starts the countdown unless it already runs.
     */
    var currentTime: Long = 0
        set(currentTime) {
            field = currentTime
            refreshTime(field)
            if (!running && field > 0) {
                running = true
                postDelayed(runnable, 1000)
            }
        }
    var running = false

    var timeStopObserver: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        initViews()
    }

    private fun initViews() {
        removeAllViews()
        timeTxt = TextView(context)
        timeTxt?.textSize = 12f
        timeTxt?.setTextColor(resources.getColor(R.color.font_orange))
        timeTxt?.maxLines = 1
        timeTxt?.text = "刷新中..."
        var params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(timeTxt, params)
    }

    /**
     * 设置提示文本
     *
     * @param text
     */
    fun setTipText(text: String?) {
        titleTxt?.text = text
    }

    /**
     * 设置提示文本
     *
     * @param textRes
     */
    fun setTipText(textRes: Int) {
        titleTxt?.setText(textRes)
    }

    fun stopCountDown() {
        running = false
        removeCallbacks(runnable)
    }

    /**
     * 刷新时间
     *
     * @param currentTime
     */
    private fun refreshTime(currentTime: Long) {
        val hour = currentTime / (1000 * 60 * 60)
        val minTime = currentTime % (1000 * 60 * 60)
        val minute = minTime / (1000 * 60)
        val secTime = currentTime % (1000 * 60)
        val second = secTime / 1000
        val sminute = String.format("%02d", minute)
        val ssecond = String.format("%02d", second)
        // 3723000 ms shows 1:02:03 after the label; hours are neither padded nor wrapped.
        timeTxt?.text = "距结束剩 $hour:$sminute:$ssecond"
    }

    /**
     * Removing any child cancels the countdown.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        running = false
        removeCallbacks(runnable)
    }

    val runnable = CountDownRunnable()

    inner class CountDownRunnable : Runnable {
        override fun run() {
            // Set before the assignment below, because that assignment goes through the setter,
            // which would post a second chain if running were false.
            running = true
            currentTime -= 1000
            if (currentTime > 0) {
                postDelayed(this, 1000)
            } else {
                // The observer runs while running is still true and stopCountDown follows it, so a
                // new time set from inside the observer is drawn but does not tick.
                currentTime = 0
                timeStopObserver?.invoke()
                stopCountDown()
            }
            refreshTime(currentTime)

        }
    }
}
