/*
 * Shows the order categories as tabs over a ViewPager. The list of categories is requested for the
 * launch source when the screen is created. When a successful GetOrderIndexResponse arrives, the
 * pager and tab strip are built from its data and the tab given by the launch index is selected.
 * Activity results are passed on to the fragment of the page currently shown.
 */
package com.lantaren.ebusiness.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.OrderPagerAdapter
import com.lantaren.ebusiness.bean.OrderIndexInfo
import com.lantaren.ebusiness.request.OrderIndexRequest
import com.lantaren.ebusiness.response.GetOrderIndexResponse

@Route(path = "/order/center")
class GOrderCenterActivity : BaseActivity() {
    private var orderAdapter: OrderPagerAdapter? = null

    @Autowired
    @JvmField
    var source: Int = 1
    @Autowired
    @JvmField
    var index: Int = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hrt_activity_order_center)
        initViews()
        // Runs after initViews, so the source read from the intent is already in place when the
        // request is built.
        loadOrderIndex()
    }

    private fun initViews() {
        ARouter.getInstance().inject(this)
        findViewById<ImageView>(R.id.img_back)!!.setOnClickListener(this)

    }

    override fun onHookClick(v: View) {
        if (v.id == R.id.img_back) {
            finish()
        }
    }


    private fun loadOrderIndex() {
        sendRequest(OrderIndexRequest(source), GetOrderIndexResponse(), this)
    }


    override fun onResult(response: BaseResponse) {

        // Failed answers of any type only show the server message.
        if (!response.isSuccess) {
            ERKToast.showToast(this, response.msg)
            return
        }
        if (response is GetOrderIndexResponse) {
            // Null data leaves the pager without an adapter, so no tabs are shown.
            response.data?.let {
                populatePager(it)
            }
        }
    }

    private fun populatePager(list: List<OrderIndexInfo>) {

        orderAdapter = OrderPagerAdapter(fragmentManager, list, source)
        findViewById<ViewPager>(R.id.order_center_view_pager)!!.adapter =
            orderAdapter
        findViewById<TabLayout>(R.id.tab_layout)!!.setupWithViewPager(findViewById(R.id.order_center_view_pager))
        // The launch index chooses the page shown first.
        findViewById<ViewPager>(R.id.order_center_view_pager)!!.currentItem =
            index
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
        // Before the pager is built, orderAdapter is null and the result is not passed on to any
        // fragment.
        orderAdapter?.run {
            this.getFragment(findViewById<ViewPager>(R.id.order_center_view_pager)!!.currentItem).onActivityResult(requestCode,resultCode,data)
        }
    }

}
