/*
 * Base for framework fragments that sets up a loading dialog, a permission helper and EventBus
 * registration once the activity exists, and drops the registration along with the view. Clicks
 * pass through a null check and ClickFilter before they reach onHookClick, and permission results
 * are forwarded to the helper. Network calls go to HttpManager. Because the fragment is itself a
 * ResponseObserver, a subclass can pass this as the observer and override onResult.
 */
package com.lantaren.commonlib.fragment

import android.app.Fragment
import android.os.Bundle
import android.view.View
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.dialog.LoadingDialog
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.net.HttpManager
import com.lantaren.commonlib.net.ResponseObserver
import com.lantaren.commonlib.utils.ClickFilter
import com.lantaren.commonlib.utils.PermissionUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseFragment : Fragment(), View.OnClickListener, ResponseObserver {

    var permissionHelper: PermissionUtils? = null
        private set

    private var loadingDialog: LoadingDialog? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog and the helper stay null until this runs, so showLoading, dismissLoading and
        // permission forwarding do nothing before then.
        loadingDialog = LoadingDialog(activity)
        permissionHelper = PermissionUtils()

        // 注册EventBus
        EventBus.getDefault().register(this)
    }

    /**
     * Unregistering here pairs with the register call in onActivityCreated; EventBus throws if a
     * subscriber that is still registered is registered again.
     */
    override fun onDestroyView() {
        // 反注册EventBus
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    open fun showLoading() {
        loadingDialog?.show()
    }

    open fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper?.onRequestPermissionsResult(activity, permissions, grantResults)
    }

    open fun sendRequest(request: BaseRequest, response: BaseResponse, observer: ResponseObserver) {
        HttpManager.execute(request, response, observer)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        if (!ClickFilter.isClickAllowed(v)) return
        onHookClick(v)
    }

    open fun shouldHookClick(): Boolean {
        return false
    }

    /**
     * 点击事件已经过ClickFilter过滤
     */
    open fun onHookClick(v: View) {}

    /**
     * The view with this id in this fragment's view, or null while there is none; subclasses may
     * cache what they find and drop it in clearViewCache.
     */
    open fun findView(id: Int): View? = view?.findViewById(id)

    open fun clearViewCache() {}

    /** 接收eventBus传过来的EventMessage */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: EventMessage) {

    }

    /**
     * Does nothing by default; a subclass that passes itself to sendRequest overrides this to read
     * the parsed response.
     */
    override fun onResult(response: BaseResponse) {

    }

}
