package com.lantaren.commonlib.widget

/**
 * Interface to listen change of WheelView value
 */
interface OnValueChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    fun onValueChanged(wheel: WheelView, oldValue: Int, newValue: Int)

}
