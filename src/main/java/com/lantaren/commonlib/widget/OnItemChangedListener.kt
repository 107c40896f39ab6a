package com.lantaren.commonlib.widget

/**
 * Interface to listen change of WheelView item
 */
interface OnItemChangedListener {

    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param itemIndex the item index
     */
    fun onItemChanged(wheel: WheelView, itemIndex: Int)
}
