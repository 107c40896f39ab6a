/*
 * Hosts a WebFragment for a URL passed in the intent, registered with ARouter at /web/page, and
 * can complete a WeChat login for it. onCreate sets the layout, reads the extras and places the
 * fragment in fragment_container. A login EventMessage's code goes to an ILoginByWechatService
 * with this activity as callback. onResult stores the returned uid as user info and a cookie, then
 * finishes.
 */
package com.lantaren.commonlib.activity

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lantaren.commonlib.R
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.bean.UserInfo
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.fragment.BaseFragment
import com.lantaren.commonlib.fragment.WebFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.net.ResponseObserver
import com.lantaren.commonlib.response.CommonResponse
import com.lantaren.commonlib.service.ILoginByWechatService
import com.lantaren.commonlib.utils.CookieHelper
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.widget.ERKToast
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/web/page")
open class WebActivity : BaseActivity() {

    private var fragmentArgs: Bundle? = null

    var fragment: BaseFragment? = null
    var url = ""

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the extras are read so BaseActivity pads the header as soon as the layout
        // exists.
        setContentView(R.layout.activity_web)

        readIntentExtras()
        loadFragment()
    }

    open fun loadFragment() {
        fragment = WebFragment.newInstance(url, fragmentArgs)

        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    open fun readIntentExtras() {
        // A missing URL extra becomes an empty string; the bundle under key extra goes to the
        // fragment unchanged and may be null.
        url = intent?.getStringExtra(Constants.KEY_WEBVIEW_URL) ?: ""
        fragmentArgs = intent?.getBundleExtra("extra")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops cookie syncing and removes session cookies, then all cookies, so nothing from the
        // page outlives this activity.
        CookieSyncManager.createInstance(this)
        CookieSyncManager.getInstance().stopSync()
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookie()
        CookieManager.getInstance().removeAllCookie()
    }

    override fun onBackPressed() {
        // The fragment consumes the back press by returning true from shouldHookClick; otherwise,
        // or with no fragment, the activity handles it.
        if (fragment?.shouldHookClick() != true) {
            super.onBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage) {
        if (event.eventType == EventMessage.loginEventType) {
            val fromWebFragment = WebFragment.loginRequestId
            val code = event.params?.get("code") as? String

            fragment?.let {
                val selfFragment = it.hashCode()
                // Acts only when the WebFragment that started the login is this activity's own
                // fragment, matched by non-zero hash, so other open WebActivity instances ignore
                // the event; a code that is missing or not a String is dropped.
                if (selfFragment != 0 && fromWebFragment == selfFragment) {
                    code?.let {
                        loginByWechat(it)
                    }
                }
            }
        }
    }

    private fun loginByWechat(code: String) {
        val service = ARouter.getInstance().build("/login/loginByWechat").navigation() as ILoginByWechatService
        service.login(code, this, CommonResponse())
    }

    override fun onResult(response: BaseResponse) {
        // A failed response shows its message and stops. On success the data is parsed as JSON,
        // and a non-empty uid saves the user, sets the uid cookie and finishes; an empty uid shows
        // a failure toast.
        if (!response.isSuccess) {
            ERKToast.showToast(this, response.msg)
            return
        }
        if (response is CommonResponse) {
            val dataStr = response.data
            dataStr?.let {
                if (!dataStr.isNullOrEmpty()) {
                    val obj: JSONObject = JSON.parseObject(dataStr)
                    if (obj.containsKey("uid")) {
                        val uid = obj.getString("uid")
                        if (!uid.isNullOrEmpty()) {
                            val userinfo = UserInfo(uid = uid)
                            UserManager.updateUserInfo(userinfo)
                            CookieHelper.putCookie("8ece___fastauction_uid", uid)
                            ERKToast.showToast(this, "微信登录成功", Toast.LENGTH_SHORT, false)
                            finish()
                        } else {
                            ERKToast.showToast(this, "微信登录失败", Toast.LENGTH_SHORT, true)
                        }
                    }
                }
            }
        }
    }


    override fun findCachedView(id: Int): View? {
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

}
