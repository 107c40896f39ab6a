/*
 * Shared base for the app's activities. onCreate builds a permission helper and a loading dialog,
 * registers with EventBus and measures the status bar; each setContentView overload then pads the
 * header by that height. Clicks pass a ClickFilter before reaching onHookClick, requests go
 * through HttpManager, and permission results go to the helper. Subclasses must call
 * super.onCreate before setContentView so the height is known.
 */
package com.lantaren.commonlib.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.lantaren.commonlib.R
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.dialog.LoadingDialog
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.net.HttpManager
import com.lantaren.commonlib.net.ResponseObserver
import com.lantaren.commonlib.utils.ClickFilter
import com.lantaren.commonlib.utils.PermissionUtils
import com.lantaren.commonlib.utils.SystemUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseActivity : AppCompatActivity(), View.OnClickListener, ResponseObserver {

    /**
     * Filled in onCreate and read by every setContentView overload; padding applied before that
     * uses 0.
     */
    private var statusBarHeight = 0

    var permissionHelper: PermissionUtils? = null
        private set
    private var progressDialog: LoadingDialog? = null
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionHelper = PermissionUtils()
        progressDialog = LoadingDialog(this)

        // Paired with unregister in onDestroy; EventBus requires at least one @Subscribe method,
        // which onMessageEvent supplies.
        EventBus.getDefault().register(this)
        statusBarHeight = SystemUtils.getStatusBarHeight(this)
        initStatusBar()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        applyStatusBarPadding(statusBarHeight)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        applyStatusBarPadding(statusBarHeight)
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        applyStatusBarPadding(statusBarHeight)
    }

    /**
     * Pads only the view with id layout_header, reading the statusBarHeight field; a layout
     * without that id is left untouched.
     */
    open fun applyStatusBarPadding(barHeight: Int) {
        val header: View? = findViewById(R.id.layout_header)
        header?.setPadding(0, (statusBarHeight), 0, 0)
    }

    open fun initStatusBar() {
        SystemUtils.setStatusBarDarkMode(this, true)
    }

    fun showProgress() {
        // Skipping while finishing avoids attaching a dialog to a window that is being torn down.
        if (!isFinishing) {
            progressDialog?.show()
        }
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: EventMessage) {

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    open fun sendRequest(request: BaseRequest, response: BaseResponse, observer: ResponseObserver) {
        HttpManager.execute(request, response, observer)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the results to the PermissionUtils helper, which is null only before onCreate.
        permissionHelper?.onRequestPermissionsResult(this, permissions, grantResults)
    }


    open fun hideKeyBoard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    // Returns true when the view is an EditText and the touch lies outside its bounds
    fun isOutsideEditText(v: View, event: MotionEvent): Boolean {
        try {
            if (v is EditText) {
                val l = intArrayOf(0, 0)
                v.getLocationInWindow(l)
                val left = l[0]
                val top = l[1]
                val bottom = top + v.getHeight()
                val right = left + v.getWidth()
                // Bounds are strict, so an edge counts as outside: an EditText at left 100 and
                // width 200 has right 300, and x = 300 returns true. A view that is not an
                // EditText returns false.
                if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                    return false
                } else {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // Rejected clicks are dropped, so subclasses override onHookClick rather than onClick.
        if (!ClickFilter.isClickAllowed(v)) {
            return
        }
        onHookClick(v)
    }

    override fun onResult(response: BaseResponse) {

    }

    /**
     * Creates the map on first use; a miss calls findViewById and stores the result, and a stored
     * null is looked up again next time.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    open fun onHookClick(v: View) {

    }
}
