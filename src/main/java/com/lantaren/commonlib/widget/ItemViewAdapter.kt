/*
 * Supplies a container with the item count, a view for each index and a layout weight for each
 * index, and every weight defaults to 1.
 */
package com.lantaren.commonlib.widget

import android.view.View
import android.view.ViewGroup

/**
 * 为容器提供各item的View及其权重的适配器
 */
abstract class ItemViewAdapter {

    /**
     * Holds a single change callback. Setting a new one replaces the old, and null clears it.
     */
    private var listener: (() -> Unit)? = null

    fun setOnChangeListener(listener:(() -> Unit)?) {
        this.listener = listener
    }

    /**
     * 返回item的个数
     */
    abstract fun getCount(): Int

    /**
     * 创建此item的View对象
     */
    abstract fun createView(parent: ViewGroup, index: Int): View

    /**
     * 返回item的权重
     */
    open fun getWeight(index: Int): Float {
        return 1f
    }
}
