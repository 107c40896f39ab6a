/*
 * Shows a centered confirm dialog whose message and button labels can be set on the pre-inflated
 * layout before or after show(). Button clicks are only forwarded to the ConfirmListener given to
 * setCallback. Neither button dismisses the dialog, so the callback has to close it itself.
 */
package com.lantaren.commonlib.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.lantaren.commonlib.R

class TipDialog(context: Context) : Dialog(context) {

    private val rootView = View.inflate(context, R.layout.dialog_confirm, null)

    var confirmListener: Callbacks.ConfirmListener? = null
        private set

    init {
        rootView.findViewById<TextView>(R.id.dialog_cancel)!!.setOnClickListener {
            confirmListener?.cancel()
        }
        rootView.findViewById<TextView>(R.id.dialog_confirm)!!.setOnClickListener {
            confirmListener?.onConfirm()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView)
        // Outside touches are ignored, but the back key still cancels through Dialog's default
        // behaviour, and it does so without calling the listener.
        setCanceledOnTouchOutside(false)
        val dialogWindow: Window? = window
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        dialogWindow?.setGravity(Gravity.CENTER)
        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // On a 1080 px wide display this gives 720 x 480, that is two thirds of the width by four
        // ninths of the width, which keeps the 3:2 ratio.
        lp?.width = wm.defaultDisplay.width * 2 / 3
        lp?.height = wm.defaultDisplay.width * 4 / 9//保持比例为 3:2
        dialogWindow?.attributes = lp
    }

    /**
     * 设置提示内容
     */
    fun setText(text: String) {
        rootView.findViewById<TextView>(R.id.dialog_content)!!.text = text
    }

    fun setCancelText(text: String) {
        rootView.findViewById<TextView>(R.id.dialog_cancel)!!.text = text
    }

    fun setConfirmText(text: String) {
        rootView.findViewById<TextView>(R.id.dialog_confirm)!!.text = text
    }

    /**
     * 设置点击回调
     */
    fun setCallback(callback: Callbacks.ConfirmListener) {
        this.confirmListener = callback
    }

    fun setConfirmListener(listener: Callbacks.ConfirmListener?) {
        this.confirmListener = listener
    }

    /**
     * Because the companion is named, the interface is referred to as
     * TipDialog.Callbacks.ConfirmListener.
     */
    companion object Callbacks {
        //点击 确认键的回调
        interface ConfirmListener {
            fun onConfirm()

            fun cancel()
        }
    }
}
