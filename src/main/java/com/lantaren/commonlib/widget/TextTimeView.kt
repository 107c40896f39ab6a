/*
 * Countdown shown in a TextView that drives itself through the view's message queue. setTime or
 * setEndTime stops any running count and calls start, which draws the first frame and posts
 * taskRunnable. Each tick subtracts delay, redraws through buildTimeText, reports the new value to
 * listener and reposts itself. When no time is left, both the last tick and stop fall back to
 * tipTxt in stopColor. currentTime and isStarting are shared by all of these, and isStarting keeps
 * start from posting a second chain of ticks.
 */
package com.lantaren.commonlib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView

@SuppressLint("AppCompatCustomView")
class TextTimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : TextView(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * 绘制当中的倒计时的样式（单位时间的类型）0代表 "分 : 秒 : 毫秒" 其他值代表 "时 : 分 : 秒"
     */
    var typeUnit = 0
        set(typeUnit) {
            field = typeUnit
            // The format with hundredths steps every 50 ms and the whole-second format every 1000
            // ms; the next posted tick already uses the new value for both the step and the wait.
            delay = if (field == 0) 50L else 1000L
        }
    var bgColor = Color.parseColor("#696969")
    var stopColor = Color.RED
    var startColor = Color.WHITE

    var isStarting: Boolean = false
    /**
     * 剩余时间
     */
    var currentTime: Long = 0

    /**
     * Milliseconds subtracted from currentTime on each tick and also the wait between ticks, so
     * the count follows the number of ticks rather than the clock.
     */
    var delay = 50L

    /**
     * 未计时时显示的文本内容
     */
    var tipTxt = "刷新中"
        set(value) {
            field = value
            // A new tip only replaces the text while no time remains, so it never overwrites a
            // running countdown.
            if (currentTime <= 0) {
                text = field
            }
        }

    init {
        text = tipTxt
        setTextColor(stopColor)
    }


    val taskRunnable: Runnable = object : Runnable {
        override fun run() {
            // Reached on the tick after the count drops to zero or below, so the last frame stays
            // up for one more interval; resetting to 0 also clears a negative remainder.
            if (currentTime <= 0) {
                text = tipTxt
                setTextColor(stopColor)
                currentTime = 0
                isStarting = false
                return
            }
            // With a 1000 ms delay and 3000 left, the ticks show 2000, 1000 and 0, and the fourth
            // tick brings back the tip text.
            currentTime -= delay

            isStarting = true
            text = buildTimeText(currentTime)
            listener?.invoke(currentTime)
            postDelayed(this, delay)
        }
    }

    var listener: ((Long) -> Unit)? = null

    /**
     * Counts down to an absolute wall-clock time in milliseconds; an end time already past leaves
     * the tip text up, since start ignores a remainder that is not positive.
     */
    fun setEndTime(endTime: Long) {
        stop()
        setTextColor(startColor)
        this.currentTime = endTime - System.currentTimeMillis()
        start()
    }

    fun setTimeChangeListener(listener: ((Long) -> Unit)?) {
        this.listener = listener
    }

    /**
     * 设置时间，重新开始
     *
     * @param currentTime
     */
    fun setTime(currentTime: Long) {
        // stop drops the old count and its pending tick first, so zero or less just leaves the
        // idle tip.
        stop()
        if (currentTime <= 0) {
            return
        }
        setTextColor(startColor)
        this.currentTime = currentTime
        text = buildTimeText(this.currentTime)
        start()
    }

    /**
     * Builds three two-digit blocks, each padded by a space on both sides, with a bgColor
     * background, and draws the two colons in bgColor as well. Span offsets come from each block's
     * formatted length, so a field wider than two digits still lines up.
     */
    private fun buildTimeText(currentTime: Long): CharSequence {
        return if (typeUnit == 0) {
            // 65230 ms gives minute 1, second 5, hundredths 23 and " 01 : 05 : 23 " (length 14);
            // blocks cover 0–4, 5–9 and 10–14, colons sit at 4 and 9. Minutes are not wrapped at
            // 60.
            val mill = currentTime % 1000 / 10
            val second = (currentTime / 1000 % 60)
            val minute = currentTime / (1000 * 60)
            val twoDigits = "%02d"
            val minuteTxt = " $twoDigits "
            val secondTxt = " $twoDigits "
            val millTxt = " $twoDigits "
            val currentTimeTxt = "$minuteTxt:$secondTxt:$millTxt"
            val colorText = SpannableStringBuilder(
                String.format(
                    currentTimeTxt,
                    minute,
                    second,
                    mill
                )
            )
            val minuteLen = String.format(minuteTxt, minute).length
            val secondLen = String.format(secondTxt, second).length
            val millLen = String.format(millTxt, mill).length
            colorText.setSpan(
                BackgroundColorSpan(bgColor),
                0,
                minuteLen,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            colorText.setSpan(
                BackgroundColorSpan(bgColor),
                minuteLen + 1,
                minuteLen + 1 + secondLen,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            colorText.setSpan(
                BackgroundColorSpan(bgColor),
                colorText.length - millLen,
                colorText.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            colorText.setSpan(
                ForegroundColorSpan(bgColor),
                minuteLen,
                minuteLen + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            colorText.setSpan(
                ForegroundColorSpan(bgColor),
                minuteLen + secondLen + 1,
                minuteLen + secondLen + 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            colorText
        } else {
            // 3723000 ms gives hour 1, minute 2, second 3 and " 01 : 02 : 03 "; hours are not
            // wrapped, so 100 hours or more widens the first block.
            val second = currentTime % (1000 * 60) / 1000
            val minute = currentTime / (1000 * 60) % 60
            val hour = currentTime / (1000 * 60 * 60)
            val twoDigits = "%02d"
            val minuteTxt = " $twoDigits "
            val secondTxt = " $twoDigits "
            val hourTxt = " $twoDigits "
            val currentTimeTxt = "$hourTxt:$minuteTxt:$secondTxt"
            val colorText = SpannableStringBuilder(
                String.format(
                    currentTimeTxt,
                    hour,
                    minute,
                    second
                )
            )
            val hourLen = String.format(hourTxt, hour).length
            val minuteLen = String.format(minuteTxt, minute).length
            val secondLen = String.format(secondTxt, second).length

            colorText.setSpan(
                BackgroundColorSpan(bgColor),
                0,
                hourLen,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            colorText.setSpan(
                BackgroundColorSpan(bgColor),
                hourLen + 1,
                hourLen + 1 + minuteLen,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            colorText.setSpan(
                BackgroundColorSpan(bgColor),
                colorText.length - secondLen,
                colorText.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            colorText.setSpan(
                ForegroundColorSpan(bgColor),
                hourLen,
                hourLen + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            colorText.setSpan(
                ForegroundColorSpan(bgColor),
                hourLen + minuteLen + 1,
                hourLen + minuteLen + 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            colorText
        }
    }

    /**
     * 仅修改显示时间
     *
     * @param currentTime
     */
    fun setTxtCurrentTime(currentTime: Long) {
        // Redraws without touching the tick chain: a positive value also replaces currentTime, so
        // a running count continues from it, while zero or less only shows the tip and leaves
        // currentTime and any pending tick alone.
        if (currentTime <= 0) {
            setTextColor(stopColor)
            text = tipTxt
            return
        }
        setTextColor(startColor)
        this.currentTime = currentTime
        text = buildTimeText(this.currentTime)
    }

    /**
     * 仅刷新显示的时间，时间不大于 0 时停止
     *
     * @param currentTime
     */
    fun setTimeLong(currentTime: Long) {
        // Unlike setTxtCurrentTime the value is not stored, so a running count overwrites this
        // text on its next tick; zero or less stops it fully.
        if (currentTime <= 0) {
            stop()
        } else {
            setTextColor(startColor)
            text = buildTimeText(currentTime)
        }
    }

    fun start() {
        if (!isStarting && this.currentTime > 0) {
            setTextColor(startColor)
            text = buildTimeText(this.currentTime)
            isStarting = true
            postDelayed(taskRunnable, delay)
        }
    }

    override fun onDetachedFromWindow() {
        // stop zeroes currentTime, so the remaining time is lost on detach and the start call on a
        // later attach does nothing until a new time is set.
        stop()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    /**
     * 停止计时器
     */
    fun stop() {
        currentTime = 0
        setTextColor(stopColor)
        text = tipTxt
        isStarting = false
        removeCallbacks(taskRunnable)
    }
}
