/*
 * Contract for a list container that can load more: enable it, listen for it and end it.
 */
package com.lantaren.commonlib.widget

interface LoadMoreLayout {
    fun finishLoadMore()
    fun setOnLoadMoreListener(listener: (() -> Unit)?)
    fun setLoadMoreEnabled(enabled: Boolean)
}
