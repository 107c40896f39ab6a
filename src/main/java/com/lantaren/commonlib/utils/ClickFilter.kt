package com.lantaren.commonlib.utils

import android.view.View
import com.lantaren.commonlib.R

/**
 * View 防抖
 */
object ClickFilter {

    private const val CLICK_INTERVAL_MS = 600

    /**
     * 判断 View 是否允许点击
     *
     * @param view 需要判断的 View
     *
     * @return true 允许，false 不允许
     */
    fun isClickAllowed(view: View): Boolean {
        val now = System.currentTimeMillis()
        // The last allowed click time is kept in a view tag, so each view is throttled on its own;
        // a missing tag counts as zero.
        val lastClickTime = (view.getTag(R.id.view_click_time) as? Long) ?: 0L
        // A click is allowed if at least 600 ms passed since the last allowed one; rejected clicks
        // do not reset the timer.
        if (now - lastClickTime >= CLICK_INTERVAL_MS) {
            view.setTag(R.id.view_click_time, now)
            return true
        }
        return false
    }
}
