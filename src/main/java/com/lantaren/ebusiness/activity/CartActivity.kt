/*
 * Hosts CartFragment under the "/good/cart" route and adds a header whose edit button switches the
 * fragment in and out of edit mode.
 */
package com.lantaren.ebusiness.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.fragment.CartFragment

@Route(path = "/good/cart")
class CartActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any click listener is set, so onHookClick always finds it
     * initialized.
     */
    private lateinit var cartFragment: CartFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)

        cartFragment = CartFragment.newInstance()

        // Placing the fragment in the container is what makes the cart content appear in this
        // screen.
        fragmentManager.beginTransaction()
            .replace(R.id.fragment_container, cartFragment)
            .commit()

        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.edit_cart)!!.setOnClickListener(this)
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.edit_cart -> {
                val now = cartFragment.isEditMode
                cartFragment.setEditMode(!now)
                // The mode is read back after it is set, so the label follows the fragment's
                // actual state: "完成" while editing and "编辑" otherwise.
                val nowAfterTheSet = cartFragment.isEditMode
                findViewById<TextView>(R.id.edit_cart)!!.text = if (nowAfterTheSet) "完成" else "编辑"
            }
        }
    }
}
