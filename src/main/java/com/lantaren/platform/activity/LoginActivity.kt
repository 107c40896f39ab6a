/*
 * Collects a phone number and a password and sends them as a login request, showing progress until
 * onResult reports back. The input is checked locally first. A failed response shows the server's
 * message, while a successful one gets no further handling here.
 */
package com.lantaren.platform.activity

import android.os.Bundle
import android.view.View
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.platform.R
import com.lantaren.platform.request.LoginRequest
import com.lantaren.platform.response.LoginResponse
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        iv_back.setOnClickListener(this)
        txt_login.setOnClickListener(this)
        txt_regist.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_login -> {
                val account = edt_account.text.toString().trim()
                // Only a minimum length is checked. A trimmed account of 11 or more characters
                // passes, while one of 10 characters shows a toast and stops.
                if (account.length < 11) {
                    ERKToast.showToast(this, "请输入正确得手机号")
                    return
                }
                val password = edt_pwd.text.toString().trim()
                // Passwords need at least 6 characters after trimming; no upper limit is checked.
                if (password.length < 6) {
                    ERKToast.showToast(this, "请输入6-16位得密码")
                    return
                }
                showProgress()
                sendRequest(
                    request = LoginRequest(account, password),
                    response = LoginResponse(),
                    observer = this
                )
            }
            R.id.iv_back -> finish()
        }
    }

    override fun onResult(response: BaseResponse) {
        dismissProgress()
        if (!response.isSuccess) {
            ERKToast.showToast(this, response.msg)
            return
        }
    }
}
