/*
 * Shows a web page in a dialog that slides up from the bottom and covers three quarters of the
 * screen height. The WebView and its settings are created in `init`, so `loadUrl` can be called
 * before the dialog is shown. `init` also wires the close button to `dismiss`. It installs two
 * clients: one sets the title text from the page, and the other shows, advances and hides the
 * progress bar. `show` resumes the WebView and its timers, and `dismiss` pauses them again.
 */
package com.lantaren.ebusiness.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.VersionInfo
import com.lantaren.ebusiness.R

class AuctionWebDialog (context : Context) : Dialog(context, R.style.ActionSheetDialog) {

  /**
   * Both views are built in `init` and are not attached until `onCreate` calls `setContentView`.
   */
  private val webView : WebView
  private val rootView : View

  inner class ChromeClient : WebChromeClient() {
    override fun onReceivedTitle(view : WebView?, title : String?) {
      super.onReceivedTitle(view, title)
      // The title view is looked up on every title change rather than cached.
      val titleView = rootView.findViewById<TextView>(R.id.txt_title)!!
      titleView.text = title
    }

    override fun onProgressChanged(view : WebView?, newProgress : Int) {
      super.onProgressChanged(view, newProgress)
      // A value of 100 or more hides the bar. Lower values only set its progress, because
      // `onPageStarted` is what makes it visible again.
      if (newProgress >= 100) {
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progress_bar)!!
        progressBar.visibility = View.GONE
      }
      else {
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progress_bar)!!
        progressBar.progress = newProgress
      }
    }
  }

  inner class PageLoadClient : WebViewClient() {
    /**
     * The bar is also hidden here, so it goes away when the page finishes even if progress never
     * reached 100. Network images, blocked while the page loads, are let in here.
     */
    override fun onPageFinished(wv : WebView?, url : String?) {
      super.onPageFinished(wv, url)
      wv?.settings?.blockNetworkImage = false
      val progressBar = rootView.findViewById<ProgressBar>(R.id.progress_bar)!!
      progressBar.visibility = View.GONE
    }

    override fun onPageStarted(wv : WebView?, url : String?, favicon: Bitmap?) {
      super.onPageStarted(wv, url, favicon)
      val progressBar = rootView.findViewById<ProgressBar>(R.id.progress_bar)!!
      progressBar.visibility = View.VISIBLE
    }
  }

  init {
    rootView = View.inflate(context, R.layout.dialog_web, null)
    webView = rootView.findViewById<WebView>(R.id.web_view)!!

    val settings = webView.settings
    val closeBtn = rootView.findViewById<ImageView>(R.id.close_btn)!!
    closeBtn?.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v : View?) {
        dismiss()
      }
    })

    settings.domStorageEnabled = true
    settings.cacheMode = WebSettings.LOAD_DEFAULT
    // Appends a marker with the app's version name to the default User-Agent, so every request
    // from this view carries it.
    settings.userAgentString += " aruikebrowser/" + VersionInfo.versionName
    settings.databaseEnabled = true
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
    settings.allowFileAccess = false
    settings.setAppCacheEnabled(true)
    settings.blockNetworkImage = true
    settings.javaScriptCanOpenWindowsAutomatically = true
    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    // Web databases are kept in the app's private "db" directory.
    val dbDir = context.getDir("db", Context.MODE_PRIVATE)
    settings.databasePath = dbDir?.path
    webView.webViewClient = PageLoadClient()
    webView.webChromeClient = ChromeClient()
  }

  override fun onCreate(savedInstanceState : Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(rootView)

    // 获取窗口对象、及布局参数
    val window = window
    val layoutParams = window?.attributes
    window?.setWindowAnimations(R.style.BottomAnimation) //添加动画
    window?.setGravity(Gravity.BOTTOM)   // 对话框显示在底部
    layoutParams?.width = DisplayUtils.getScreenWidth(context)
    // Height is three quarters of the screen, for example 1920 px gives 1440 px. Width is the full
    // screen width.
    layoutParams?.height = (DisplayUtils.getScreenHeight(context) * 3) / 4
    window?.attributes = layoutParams
  }

  override fun show() {
    super.show()
    // `WebView.resumeTimers` and `pauseTimers` act on every WebView in the process, not only this
    // one.
    webView.onResume()
    webView.resumeTimers()
  }

  fun loadUrl(url : String) {
    webView.loadUrl(url)
  }

  override fun dismiss() {
    // Pausing happens before `super.dismiss` so the page stops its work while the dialog is still
    // attached.
    webView.pauseTimers()
    webView.onPause()
    super.dismiss()
  }
}
