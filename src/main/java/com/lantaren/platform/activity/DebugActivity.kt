/*
 * Lets a tester switch between two environments and edit the four server hosts. showEnvironment
 * fills the toggles and fields from VersionInfo and Constants, and all clicks route through
 * onHookClick. Saving checks that all hosts are filled, logs the user out, writes the channel and
 * hosts to PrefsStore and Constants, reinitialises EConstant, and then ends the process.
 */
package com.lantaren.platform.activity

import android.os.Bundle
import android.view.View
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.utils.PrefsStore
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.utils.VersionInfo
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.constant.EConstant
import com.lantaren.platform.R
import kotlinx.android.synthetic.main.activity_debug.*

class DebugActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        showEnvironment()
        bindClickListeners()
    }

    private fun showEnvironment() {
        val environment = VersionInfo.channelId
        // Channel 1 selects the test toggle and 0 selects the release toggle; any other value
        // leaves both unselected.
        test_environment.isSelected = environment == 1
        release_environment.isSelected = environment == 0
        // The fields are refilled from Constants on every call, so switching environment discards
        // any unsaved edits in them.
        edt_api.setText(Constants.URL_SERVER)
        edt_wecore.setText(Constants.URL_WECORE)
        edt_socket.setText(Constants.URL_SOCKET)
        edt_market.setText(Constants.URL_MARKET)
    }

    private fun bindClickListeners() {
        iv_back.setOnClickListener(this)
        save_all.setOnClickListener(this)
        test_environment.setOnClickListener(this)
        release_environment.setOnClickListener(this)
        go_web.setOnClickListener(this)
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back->finish()
            R.id.test_environment->{
                // Constants is switched before the channel is stored and the view refreshed, so
                // the refreshed fields read Constants after the switch.
                Constants.changeEnvironment(1)
                VersionInfo.channelId = 1
                showEnvironment()
            }
            R.id.release_environment->{
                Constants.changeEnvironment(0)
                VersionInfo.channelId = 0
                showEnvironment()
            }
            R.id.go_web->{
                // The input is trimmed, and an empty address shows a toast instead of opening the
                // page.
                val url = test_web.text.toString().trim()
                if (url.isNotEmpty()){
                    RouteNavigator.openWebPage(url,this)
                }else{
                    ERKToast.showToast(this,"网址不能为空")
                }
            }
            R.id.save_all->{
                val api = edt_api.text.toString().trim()
                val wecore = edt_wecore.text.toString().trim()
                val socket = edt_socket.text.toString().trim()
                val market = edt_market.text.toString().trim()
                // The checks run in field order, and the first empty field shows its toast and
                // stops, so nothing is saved unless all four hosts are filled.
                if (api.isEmpty()){
                    ERKToast.showToast(this,"域名不能空")
                    return
                }
                if (wecore.isEmpty()){
                    ERKToast.showToast(this,"微擎域名不能空")
                    return
                }
                if (socket.isEmpty()){
                    ERKToast.showToast(this,"长链域名不能空")
                    return
                }
                if (market.isEmpty()){
                    ERKToast.showToast(this,"集市域名不能空")
                    return
                }
                UserManager.logout()
                // The saved channel is whichever toggle was tapped last, or the current channel if
                // neither was tapped.
                val environment = VersionInfo.channelId
                PrefsStore.instance.putInt("environment",environment)
                Constants.changeEnvironment(environment)
                PrefsStore.instance.putString("apiUrl",api)
                // Each Constants URL is assigned after changeEnvironment, so the typed host is the
                // last value written.
                Constants.URL_SERVER = api
                PrefsStore.instance.putString("wecoreUrl",wecore)
                Constants.URL_WECORE = wecore
                PrefsStore.instance.putString("wsUrl",socket)
                Constants.URL_SOCKET = socket
                PrefsStore.instance.putString("marketUrl",market)
                Constants.URL_MARKET = market
                // This runs only after all four Constants URLs have been assigned.
                EConstant.reInitConstans()
                finish()
                // restart the process so the new hosts take effect
                iv_back.postDelayed({ System.exit(0) },1000)
            }
        }
    }
}
