/*
 * Shows a web page inside a fragment and lets the page's script call native features through named
 * bridge handlers. The url comes from the fragment arguments and gains the logged-in user's uid in
 * onCreate. onCreateView inflates the layout and runs initWebView, which configures the settings,
 * attaches PageClient and ChromeClient, and loads the url. PageClient registers every handler
 * again each time a page starts, and the handlers read fragment state such as url, extra and
 * mShareDialog. Most handlers reply with a JSON object carrying success, code and message. The
 * avatar upload is asynchronous: its callback waits in bridgeCallback until onResult receives the
 * upload response.
 */
package com.lantaren.commonlib.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.R
import com.lantaren.commonlib.activity.WebActivity
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.bean.UserInfo
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.dialog.ShareDialog
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.response.UploadImageResponse
import com.lantaren.commonlib.service.IAnalyticService
import com.lantaren.commonlib.service.IUploadImageService
import com.lantaren.commonlib.utils.CookieHelper
import com.lantaren.commonlib.utils.PermissionUtils
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.ShareContent
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.utils.VersionInfo
import com.lantaren.commonlib.widget.CustomSwipeLayout
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.FixedScrollBridgeWebView
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Declared open so that subclasses can override initWebView, loadUrl and registerHandlers.
 */
open class WebFragment : BaseFragment() {

    /**
     * Created lazily by findView, which fills it, and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int,View>? = null

    /**
     * Returns the cached view for an id and searches the current view tree only on the first
     * request. When there is no view yet or the id is absent, it returns null without caching
     * anything, so a later call tries the lookup again.
     */
    override fun findView(id:Int):View?{
        var hashMap = viewCache
        if (hashMap == null){
            hashMap = HashMap<Int,View>()
            viewCache = hashMap
        }
        var view = hashMap[id]
        if (view == null){
            view = this.view?.findViewById<View>(id) ?: return null
            hashMap[id] = view
        }
        return view
    }

    companion object {
        /**
         * Log tag used by the handlers and by PageClient.
         */
        val TAG:String = "com.example.web"
        /**
         * Shared by all instances: the goLoginByWeChat handler stores the requesting fragment's
         * hashCode here, so the value marks which fragment started the latest such login.
         */
        var loginRequestId:Int = 0
        // the answer of a handler that has nothing more to do
        private const val RECEIVED = "{\"success\":true,\"code\":0,\"message\":\"成功\"}"

        /**
         * Stores url under Constants.KEY_WEBVIEW_URL and an optional bundle under "extra";
         * onCreate reads both back. A null bundle is left out, which leaves extra null.
         */
        fun newInstance(url: String,bundle:Bundle?): WebFragment {
            val fragment = WebFragment()
            val b = Bundle()
            if (bundle!=null){
                b.putBundle("extra",bundle)
            }
            b.putString(Constants.KEY_WEBVIEW_URL, url)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * Empty until onCreate runs; loginSuccess also passes it to CookieHelper.setCookie.
     */
    var url: String = ""
    /**
     * Handed unchanged to RouteNavigator.openUrl by the goPage handler.
     */
    var extra:Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key give an empty url.
        url = arguments?.getString(Constants.KEY_WEBVIEW_URL) ?: ""
        extra = arguments?.getBundle("extra")
        // For a logged-out user the url is left as it came.
        if (!UserManager.isLogin()){
            return
        }
        // a logged-in user's uid is appended to the page url unless it is already there
        if (!url.contains("&uid=")&&!url.contains("?uid=")){
            // A url without "?" gets "?uid=" and one with a query gets "&uid=". For example "/p"
            // becomes "/p?uid=42" and "/p?a=1" becomes "/p?a=1&uid=42".
            url = if (url.contains("?")){
                "$url&uid=${UserManager.userInfo?.uid}"
            }else{
                "$url?uid=${UserManager.userInfo?.uid}"
            }
        }

    }

    var rootView:View? = null
    /**
     * Built in onActivityCreated; the share handler relies on it having been created there.
     */
    lateinit var mShareDialog: ShareDialog
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog needs the host activity, which is attached by the time onActivityCreated
        // runs.
        mShareDialog= ShareDialog(activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_web, container, false)
        // initWebView runs before the view is returned, so loading starts before the view is
        // attached to the activity.
        initWebView(rootView!!)
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * resumeTimers and pauseTimers act on every WebView in the process, not only this one, so
     * onPause and onResume must stay paired.
     */
    override fun onResume() {
        super.onResume()
        val webview = rootView?.findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!
        webview.onResume()
        webview.resumeTimers()
    }
    override fun onPause() {
        super.onPause()
        val webview = rootView?.findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!
        webview.pauseTimers()
        webview.onPause()
    }

    override fun onDestroy() {
        // Depends on rootView still holding the view tree after onDestroyView, which empties only
        // viewCache. History and child views are removed before the web view is destroyed.
        val webview = rootView?.findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!
        webview.clearHistory()
        webview.removeAllViews()
        webview.destroy()
        webview.clearFormData()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // views cached by findView belong to the destroyed view tree
        viewCache?.clear()
    }

    /**
     * Every step looks up the same web view by id from rootView. Bridge handlers are not
     * registered here; PageClient.onPageStarted registers them once loading begins.
     */
    @SuppressLint("SetJavaScriptEnabled")
    open fun initWebView(rootView: View) {
        var webSetting: WebSettings = rootView.findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!.settings
        webSetting.domStorageEnabled = true
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT
        // Appends " appbrowser/" and VersionInfo.versionName to the default user agent, so pages
        // can read the marker and version from their user agent string.
        webSetting.userAgentString = "${webSetting.userAgentString} appbrowser/${VersionInfo.versionName}"
        webSetting.databaseEnabled = true
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSetting.allowFileAccess = false
        webSetting.setAppCacheEnabled(true)
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        // Points the database path at the app-private "db" directory; the path is null if no
        // activity is attached.
        val dir =activity?.getDir("db", Context.MODE_PRIVATE)?.path
        webSetting.databasePath = dir

        var mWebView = rootView
                .findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!
        // BridgeWebViewClient is constructed with the bridge view it serves, so PageClient
        // receives the same web view.
        var pageClient = PageClient(mWebView)
        // Kept in a local so the same instance is handed to the analytics service below.
        var chromeClient = ChromeClient()
        rootView.findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!.webViewClient = pageClient
        rootView.findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!.webChromeClient = chromeClient
        // A static, process-wide switch that follows VersionInfo.isDebugEnabled.
        WebView.setWebContentsDebuggingEnabled(VersionInfo.isDebugEnabled)

        val webView = rootView.findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!
        // Subclasses can override loadUrl to change what is loaded first.
        loadUrl(webView)
        // Pulling down reloads the page. The spinner is turned off by dismissLoading in
        // PageClient.onPageFinished.
        rootView.findViewById<CustomSwipeLayout>(R.id.refresh_layout)!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                rootView.findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!.reload()
            }
        })
        // The fragment itself is the click listener for the back image.
        rootView.findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
        rootView.findViewById<CustomSwipeLayout>(R.id.refresh_layout)!!
                .setOnChildScrollUpCallback(object : SwipeRefreshLayout.OnChildScrollUpCallback {
                    // The swipe gesture starts only when the page is scrolled to the top. A
                    // scrollY of 0 returns false, so the layout takes the pull; any positive
                    // offset leaves the drag to the page.
                    override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
                        val webView = rootView.findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!
                        return webView.scrollY > 0
                    }

                })



        // Deferred through the view's message queue. The service is looked up by its ARouter path,
        // and tracking is skipped when nothing found there is an IAnalyticService.
        rootView.post {
            var up = ARouter.getInstance().build("/service/analytics").navigation()
            var analyticService = up as? IAnalyticService
            if (analyticService != null){
                analyticService.trackWebView(activity, rootView.findViewById<WebView>(R.id.web_view)!!,chromeClient)
            }
        }
    }

    open fun loadUrl(webview:BridgeWebView){
        webview.loadUrl(url)

    }




    /**
     * Runs on each page start, not once per fragment. Each handler replies through its
     * CallBackFunction, which carries the answer back to the page's script.
     */
    open fun registerHandlers(webview:BridgeWebView){
        webview.registerHandler("goPage",object : BridgeHandler {
            // Needs a JSON object with linkTo. For example {"linkTo":"/x"} opens "/x" with extra
            // and replies code 0, while {} or a null parse result, kept on this path by the "==
            // true" test, replies success false with code 100.
            override fun handler(data: String?, _fun: CallBackFunction) {
                var jsonObject = JSONObject()
                var jsonRequest = JSON.parseObject(data)
                if (jsonRequest?.containsKey("linkTo") == true){
                    var url = jsonRequest.getString("linkTo")
                    RouteNavigator.openUrl(url, activity!!, extra)
                    jsonObject.put("success",true)
                    jsonObject.put("code",0)
                    jsonObject.put("message","成功")
                }else{
                    jsonObject.put("success",false)
                    jsonObject.put("code",100)
                    jsonObject.put("message","参数错误")
                }
                var jsonString = jsonObject.toString()
                _fun.onCallBack(jsonString)
            }
        })
        // Replies with a fixed plain-text string and does nothing else.
        webview.registerHandler("goLogin", ReceiveHandler.RECEIVE_HANDLER)
        webview.registerHandler("goBack", object : BridgeHandler {
            override fun handler(s: String?, _fun: CallBackFunction) {
                var jsonObject = JSONObject()
                jsonObject.put("success",true)
                jsonObject.put("code",0)
                jsonObject.put("message","成功")
                // Finishes the host activity before the reply is sent.
                back()
                var jsonString = jsonObject.toString()
                _fun.onCallBack(jsonString)
            }
        })

        // Shows the header and replies with an empty JSON object, without the usual success, code
        // and message fields.
        webview.registerHandler("showNavBar",object : BridgeHandler {
            override fun handler(s: String?, _fun: CallBackFunction)  {
                var jsonObject = JSONObject()
                rootView?.findViewById<FrameLayout>(R.id.layout_header)?.visibility = View.VISIBLE
                var jsonToString = jsonObject.toString()
                _fun.onCallBack(jsonToString)
            }

        })
        // index defaults to 0 when absent. For example {"index":2} starts an implicit intent whose
        // data is the main-screen link ending in index=2.
        webview.registerHandler("goHome",object : BridgeHandler {
            override fun handler(s: String?, _fun : CallBackFunction) {
                var jsonObject = JSONObject()
                var i= 0
                var jsonRequest = JSON.parseObject(s)
                if (jsonRequest?.containsKey("index") == true){
                    i = jsonRequest.getIntValue("index")
                }
                var intent = Intent()
                intent.setData(Uri.parse("app://m.app.example/platform/main?index=$i"))
                activity!!.startActivity(intent)
                jsonObject.put("success",true)
                jsonObject.put("code",0)
                jsonObject.put("message","成功")
                var jsonToString = jsonObject.toString()
                _fun.onCallBack(jsonToString)
            }

        })

        // Expects a userInfo object holding usersign and uid. These two values are written as
        // cookies through both CookieHelper calls; setCookie also receives the current page url.
        // The whole object is stored as the user, and a login event is posted on the default
        // EventBus. Without userInfo the reply carries code 300.
        webview.registerHandler("loginSuccess", object : BridgeHandler {
            override fun handler(s: String?, _fun: CallBackFunction) {
                Log.d(TAG, "登陆成功")
                var jsonObject = JSONObject()

                var jsonRequest = JSON.parseObject(s)
                if (jsonRequest?.containsKey("userInfo") == true){
                    var user = jsonRequest.getJSONObject("userInfo")
                    var sign = user.getString("usersign")
                    var uid = user.getString("uid")
                    CookieHelper.putCookie("8ece___fastauction_usersign", sign)
                    CookieHelper.putCookie("8ece___fastauction_uid", uid)
                    CookieHelper.setCookie(url,activity!!, "8ece___fastauction_usersign", sign)
                    CookieHelper.setCookie(url,activity!!, "8ece___fastauction_uid", uid)
                    // Serialising user and parsing it again as UserInfo maps every field of the
                    // object, not only the two cookie values.
                    var userInfo = JSON.parseObject(user.toJSONString(),UserInfo::class.java)
                    UserManager.updateUserInfo(userInfo)
                    jsonObject.put("success",true)
                    jsonObject.put("code",0)
                    jsonObject.put("message","成功")
                    EventBus.getDefault().post(EventMessage(EventMessage.loginMessage()))
                }else{
                    jsonObject.put("success",false)
                    jsonObject.put("code",300)
                    jsonObject.put("message","失败")
                }
                _fun.onCallBack(jsonObject.toString())
            }
        })
        // One shared stateless instance serves every fragment.
        webview.registerHandler("logout", LogoutHandler.LOGOUT_HANDLER)
        // The first match wins: a non-empty oId opens the cashier by order id, otherwise a
        // non-empty ordersn opens it with price and title, otherwise the reply fails with code 1.
        // For example {"oId":"7","ordersn":"A1"} uses oId 7.
        webview.registerHandler("goCashier",object : BridgeHandler{
            override fun handler(s: String?, _fun: CallBackFunction) {
                Log.d(TAG,"调用了去收银台,$s")
                var jsonObject = JSONObject()
                var jsonRequest = JSON.parseObject(s)
                var oid = jsonRequest?.getString("oId")
                var ordersn = jsonRequest?.getString("ordersn")
                var price = jsonRequest?.getString("price")
                var title = jsonRequest?.getString("title")
                jsonObject.put("success",true)
                jsonObject.put("code",0)
                jsonObject.put("message","成功")
                if (!oid.isNullOrEmpty()){
                    RouteNavigator.openCashierByOrderId(activity!!, oid)
                }else if (!ordersn.isNullOrEmpty()){
                    RouteNavigator.openCashier(activity!!,ordersn,price,title)
                }else{
                    // put replaces keys already set, so the success values written above are
                    // overwritten here.
                    jsonObject.put("success",false)
                    jsonObject.put("message","oid为空")
                    jsonObject.put("code",1)
                }
                _fun.onCallBack(jsonObject.toString())
            }
        })
        // The payload is mapped onto ShareContent. The success reply is sent as soon as the dialog
        // is shown, not when sharing ends.
        webview.registerHandler("share", object : BridgeHandler{
            override fun handler(s: String?, _fun: CallBackFunction) {
                var jsonObject = JSONObject()
                var shareContent = JSON.parseObject(s, ShareContent::class.java)
                mShareDialog.setShareContent(shareContent)
                mShareDialog.show()
                jsonObject.put("success",true)
                jsonObject.put("code",0)
                jsonObject.put("message","成功")
                _fun.onCallBack(jsonObject.toString())
            }
        })
        // Only starts the login through UserManager and records this fragment in loginRequestId;
        // the reply confirms the request, not its outcome.
        webview.registerHandler("goLoginByWeChat",object : BridgeHandler{
            override fun handler(s: String?, _fun: CallBackFunction) {
                var jsonObject  =JSONObject()
                UserManager.loginWechat(activity!!)
                loginRequestId = this@WebFragment.hashCode()
                jsonObject.put("success",true)
                jsonObject.put("code",0)
                jsonObject.put("message","成功")
                _fun.onCallBack(jsonObject.toString())
            }
        })

        // Replies with RECEIVED and does nothing else.
        webview.registerHandler("goAuctionDrying",NoOpHandler.NO_OP_HANDLER)
        
        // Sends no reply here. The callback is kept in bridgeCallback and answered by onResult
        // once the upload service reports. A second call before that answer replaces the saved
        // callback.
        webview.registerHandler("updateAvatar",object :BridgeHandler{
            override fun handler(s: String?, _fun: CallBackFunction) {
                bridgeCallback = _fun
                triggerUpload()
            }
        })
        webview.registerHandler("goPayResult", PayResultHandler.PAY_RESULT_HANDLER)
    }



    /**
     * Holds only the latest updateAvatar callback, read by onResult.
     */
    private var bridgeCallback:CallBackFunction? = null
    /**
     * The upload service is found by its ARouter path and receives this fragment as the receiver
     * of its result. If no IUploadImageService is found, no upload starts.
     */
    private fun triggerUpload() {
        var up = ARouter.getInstance().build("/image/upload").navigation()
        var upService = up as? IUploadImageService
        upService?.uploadImage(activity, this)
    }

    /**
     * Does nothing while rootView is null.
     */
    override fun showLoading() {
        rootView?.findViewById<CustomSwipeLayout>(R.id.refresh_layout)?.isRefreshing = true
    }

    override fun dismissLoading() {
        // Called by onPageFinished and for failed results.
        val swipeRefreshLayout = rootView?.findViewById<CustomSwipeLayout>(R.id.refresh_layout)!!
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * A failure shows msg as a toast and stops the spinner; an upload failure also replies success
     * false with code 0 and msg. An upload success replies with data.url, taken from response.url
     * or, when that is null, from filename: url null and filename "a.jpg" gives {"url":"a.jpg"}.
     * Other successful responses are ignored.
     */
    override fun onResult(response: BaseResponse) {
        if (!response.isSuccess){
            ERKToast.showToast(activity!!, response.msg)
            if (response is UploadImageResponse){
                val jsonObject = JSONObject()
                jsonObject.put("success",false)
                jsonObject.put("code",0)
                jsonObject.put("message",response.msg)
                bridgeCallback?.onCallBack(jsonObject.toString())
            }
            dismissLoading()
        }else{
            if (response is UploadImageResponse){
                val jsonObject = JSONObject()
                jsonObject.put("success",true)
                jsonObject.put("code",0)
                jsonObject.put("message","成功")
                val data = JSONObject()
                data.put("url",response.url ?: response.filename)
                jsonObject.put("data",data)
                bridgeCallback?.onCallBack(jsonObject.toString())
            }
        }
    }

    private fun back() {
        activity!!.finish()
    }

    /**
     * Only iv_back is handled; clicks on any other id are ignored.
     */
    override fun onHookClick(v: View) {
        when(v.id){
            R.id.iv_back -> activity!!.finish()
        }
    }

    /**
     * Inner class so it can reach rootView, activity and registerHandlers of the enclosing
     * fragment.
     */
    inner class PageClient(view: BridgeWebView) : BridgeWebViewClient(view){
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Syncs cookies for each page's url; a null url becomes an empty string.
            CookieHelper.syncCookies(url?:"",activity)
            registerHandlers(rootView!!.findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!)
            // Network images stay blocked while the page loads; onPageFinished unblocks them, and
            // so does ChromeClient when progress reaches 100.
            view?.settings?.setBlockNetworkImage(true)
            rootView?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
        }
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dismissLoading()
            view?.settings?.setBlockNetworkImage(false)
            rootView?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
        }
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * Only this String overload does routing; the request overload above just calls the
         * superclass. A url with a query of isNeedOverride=1 stays in this view, any other web or
         * file url opens a new WebActivity with the url under KEY_WEBVIEW_URL, and "tel:123" opens
         * the dialer.
         */
        @SuppressLint("MissingPermission")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            var url1 = url ?: ""
            Log.d(TAG,"overideUrl$url")
            // web and file links open in a new WebActivity unless the url carries isNeedOverride=1
            if (url1.isNotEmpty()  && (url1.startsWith("http") || url1.startsWith("file://"))){
                // startsWith("http") also matches https urls. Only the exact query value "1" keeps
                // the url in this view.
                var query = Uri.parse(url).getQueryParameter("isNeedOverride")
                if (query == "1"){
                    return super.shouldOverrideUrlLoading(view, url)
                }
                var intent = Intent(activity,WebActivity::class.java)
                intent.putExtra(Constants.KEY_WEBVIEW_URL,url)
                startActivity(intent)
                return true
            }else if(url!= null && url.isNotEmpty() && url.startsWith("tel:")){
                // ACTION_DIAL only fills in the number in the dialer and places no call.
                val intent = Intent(Intent.ACTION_DIAL,
                        Uri.parse(url))
                activity!!.startActivity(intent)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

    }

    /**
     * Inner class so it can update the title and progress views of the enclosing fragment.
     */
    inner class ChromeClient : WebChromeClient(){
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // An empty title keeps the previous text. findView caches the TextView after the first
            // lookup.
            if (!title.isNullOrEmpty()){
                val t = findView(R.id.txt_title) as TextView
                t.text = title
            }
        }
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // At 100 the bar keeps its last value below 100 until onPageFinished hides it.
            if (newProgress >= 100){
                view?.settings?.setBlockNetworkImage(false)
            }else{
                rootView?.findViewById<ProgressBar>(R.id.progress_bar)?.progress = newProgress
            }

        }

        /**
         * Forwards the page's requested resources to permissionHelper. Resources the helper
         * reports as granted are granted to the page, while rationale and denial both deny the
         * page request. Empty or null resources get no answer here.
         */
        override fun onPermissionRequest(permissionRequest: PermissionRequest?) {
            super.onPermissionRequest(permissionRequest)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionRequest != null){
                val resources = permissionRequest.resources
                if (resources!=null&& resources.isNotEmpty()){
                    permissionHelper?.requestPermissions(activity, permissionRequest.resources, object : PermissionUtils.MultiPermissionListener{
                        override fun onGrantedPermissions(permissions: MutableList<String>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                permissionRequest.grant(permissions?.toTypedArray())
                            }
                        }

                        override fun onRationalePermissions(permissions: MutableList<String>?) {
                            // Shows a rationale for the first listed permission only, then denies
                            // the page request.
                            permissionHelper?.showRationaleDialog(activity, permissions?.get(0))
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                permissionRequest.deny()
                            }
                        }

                        override fun onDeniedPermissions(permissions: MutableList<String>?) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                permissionRequest.deny()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * The private constructor and companion instance make LOGOUT_HANDLER the one instance that is
     * shared. It logs out through UserManager, posts a logout event and replies with success.
     */
    private class LogoutHandler private constructor() : BridgeHandler {
        override fun handler(s: String?, _fun: CallBackFunction) {
            UserManager.logout()
            val jsonObject = JSONObject()
            EventBus.getDefault().post(EventMessage(EventMessage.logoutMessage()))
            UserManager.logout()
            jsonObject.put("success", true)
            jsonObject.put("code", 0)
            jsonObject.put("message", "成功")
            _fun.onCallBack(jsonObject.toString())
        }

        companion object {
            val LOGOUT_HANDLER = LogoutHandler()
        }
    }

    /**
     * Answers every call with RECEIVED and has no other effect.
     */
    private class NoOpHandler private constructor() : BridgeHandler {
        override fun handler(s: String?, _fun: CallBackFunction) {
            _fun.onCallBack(RECEIVED)
        }

        companion object {
            val NO_OP_HANDLER = NoOpHandler()
        }
    }

    /**
     * Replies with a plain-text string, not JSON.
     */
    private class ReceiveHandler private constructor() : BridgeHandler {
        override fun handler(s: String?, _fun: CallBackFunction) {
            _fun.onCallBack("接收成功")
        }

        companion object {
            val RECEIVE_HANDLER = ReceiveHandler()
        }
    }

    private class PayResultHandler private constructor() : BridgeHandler {
        /** Opens the pay result page: a JSON argument is the page's pay result, anything else its status. */
        override fun handler(s: String?, _fun: CallBackFunction) {
            val postcard = ARouter.getInstance().build("/order/payResult")
            // Leading spaces are trimmed before the test, so " {\"a\":1}" goes as payResult and
            // "paid" goes as status. A null s also falls to the status branch.
            if (s?.trim()?.startsWith("{") == true) postcard.withString("payResult", s) else postcard.withString("status", s)
            postcard.navigation()
            _fun.onCallBack(RECEIVED)
        }

        companion object {
            val PAY_RESULT_HANDLER = PayResultHandler()
        }
    }

}
