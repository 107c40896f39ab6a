/*
 * Shows a centred custom toast with a message and an optional error icon, using one shared
 * instance. showToast reposts itself to the main thread when called from elsewhere and creates and
 * inflates the toast on first use. It then rewrites the text, icon visibility and duration of that
 * same instance before showing it.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.lantaren.commonlib.R

class ERKToast : Toast {

    private lateinit var contentTxt: TextView
    private lateinit var failImg: ImageView

    constructor(context: Context) : super(context)

    /**
     * Must run before contentTxt or failImg are read, since both are lateinit; showToast calls it
     * right after construction.
     */
    fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.erk_toast_common_layout, null)
        contentTxt = view.findViewById<TextView>(R.id.message)!!
        failImg = view.findViewById<ImageView>(R.id.toast_fail_img)!!
        this.view = view
        this.setGravity(Gravity.CENTER, 0, 0)
    }

    companion object ToastCompanion {
        private var currentToast: ERKToast? = null
        private val handler by lazy { Handler(Looper.getMainLooper()) }

        fun showToast(
            context: Context,
            text: String?,
            duration: Int = Toast.LENGTH_SHORT,
            isError: Boolean = false
        ) {
            // The toast is created, filled and shown on the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post { showToast(context, text, duration, isError) }
                return
            }
            if (currentToast == null) {
                // The view is inflated from the application context and kept for all later calls,
                // so no activity is held by the shared toast.
                currentToast = ERKToast(context.applicationContext)
                currentToast?.initView(context.applicationContext)
            }
            // Because the instance is reused, a new message replaces the text of a toast that may
            // still be on screen.
            currentToast?.contentTxt?.text = text
            currentToast?.failImg?.visibility = if (isError) View.VISIBLE else View.GONE
            currentToast?.duration = duration
            currentToast?.show()
        }

        /**
         * Alias of showToast with the same defaults.
         */
        fun show(context: Context, text: String?, duration: Int = Toast.LENGTH_SHORT, isError: Boolean = false) =
            showToast(context, text, duration, isError)
    }
}
