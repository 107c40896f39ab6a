/*
 * Lighter base on FragmentActivity. onCreate prepares a loading dialog, hideKeyBoard dismisses the
 * soft keyboard for a view's window and clears its focus, and onResult is an empty
 * ResponseObserver hook for subclasses to override.
 */
package com.lantaren.commonlib.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.lantaren.commonlib.dialog.LoadingDialog
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.net.ResponseObserver

open class BaseFragmentActivity : FragmentActivity(), ResponseObserver {

    private var progressDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = LoadingDialog(this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    open fun hideKeyBoard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Flags 0 hides the keyboard unconditionally; without an InputMethodManager this is a
        // no-op, but focus is still cleared.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    override fun onResult(response: BaseResponse) {

    }


}
