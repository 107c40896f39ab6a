/*
 * Shows a full-width bottom sheet with a confirm and a cancel button, and both buttons send their
 * clicks to the dialog's own onClick. Confirm reports to the listener set by the caller and then
 * closes the sheet, while cancel only closes it. The layout is inflated once at construction, so
 * listeners and tags can be set before show(), and onCreate applies the window size, gravity and
 * animation.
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

class ChooseListDialog(context: Context) : Dialog(context, R.style.ActionSheetDialog), View.OnClickListener {

    private val rootView = View.inflate(context, R.layout.dialog_choose_list, null)

    /**
     * Receives index 0 and the confirm view; when it is null, confirm only closes the dialog.
     */
    private var itemClickListener: ((Int, View) -> Unit)? = null

    init {
        rootView.findViewById<TextView>(R.id.dialog_confirm)!!.setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.dialog_cancel)!!.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView)
        setCanceledOnTouchOutside(true)
        val dialogWindow: Window? = window
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        dialogWindow?.setWindowAnimations(R.style.BottomAnimation)
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Width spans the whole display so the sheet runs edge to edge, while height follows the
        // content.
        lp?.width = wm.defaultDisplay.width
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp
    }

    fun setTag(position: Int, tag: Any) {
        rootView.findViewById<TextView>(R.id.dialog_confirm)!!.setTag(position, tag)
        rootView.findViewById<TextView>(R.id.dialog_cancel)!!.setTag(position, tag)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_confirm -> {
                // The listener runs before dismiss, so the dialog is still showing while it
                // executes.
                itemClickListener?.invoke(0, v)
                dismiss()
            }
            R.id.dialog_cancel -> {
                dismiss()
            }
        }
    }

    fun setItemClickListener(clickListener: ((Int, View) -> Unit)?) {
        this.itemClickListener = clickListener
    }
}
