/*
 * Shows a centered, undimmed 160 dp square built from a pre-inflated layout. Outside touches do
 * not close it, so callers have to dismiss it when their work ends.
 */
package com.lantaren.commonlib.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.lantaren.commonlib.R
import com.lantaren.commonlib.utils.DisplayUtils

class LoadingDialog(context: Context) : Dialog(context, R.style.Dialog) {
    private val rootView: View = View.inflate(context, R.layout.dialog_wait, null)
    /**
     * Converted once at construction and used for both width and height, so the window stays
     * square.
     */
    private val width: Int = DisplayUtils.dp2px(context, 160f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView)
        setCanceledOnTouchOutside(false)
        val dialogWindow: Window? = window
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        dialogWindow?.setGravity(Gravity.CENTER)
        dialogWindow?.setDimAmount(0.0f)
        lp?.width = width
        lp?.height = width
        dialogWindow?.attributes = lp
    }
}
