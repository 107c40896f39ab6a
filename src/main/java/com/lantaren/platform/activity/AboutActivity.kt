/*
 * Shows the app's version name and build code in two labels once at creation, and closes when the
 * back icon is tapped; clicks arrive through the base class's onHookClick, with this activity
 * registered as the listener.
 */
package com.lantaren.platform.activity

import android.os.Bundle
import android.view.View
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.utils.VersionInfo
import com.lantaren.platform.R
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        showVersionInfo()
        iv_back.setOnClickListener(this)
    }

    private fun showVersionInfo() {
        version_name_txt.text = "版本号：${VersionInfo.versionName}"
        version_code_txt.text = "Build号：${VersionInfo.versionCode}"
    }

    override fun onHookClick(v: View) {
        when(v.id){
            R.id.iv_back->finish()
        }
    }
}
