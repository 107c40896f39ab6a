/*
 * Shows the user's profile tab: a header with avatar, name and coin balances, and two rows of
 * order-status shortcuts with count badges. Tapped items open settings, order and web pages, and
 * most of them send a logged-out user to the login page instead. While the tab is visible and the
 * user is logged in, it sends user-info and order-index requests whose responses come back through
 * onResult to fill the header and badges. A login event resets everything to the guest state. The
 * share dialog is built in onActivityCreated, so it exists only once the activity exists.
 */
package com.lantaren.platform.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.dialog.ShareDialog
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.fragment.BaseFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.ShareContent
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.utils.VersionInfo
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.bean.MemberInfo
import com.lantaren.ebusiness.bean.OrderIndexInfo
import com.lantaren.ebusiness.utils.PageRouter
import com.lantaren.ebusiness.constant.EConstant
import com.lantaren.ebusiness.request.OrderIndexRequest
import com.lantaren.ebusiness.request.OrderMarketIndexRequest
import com.lantaren.ebusiness.response.GetMarketOrderIndexResponse
import com.lantaren.ebusiness.response.GetOrderIndexResponse
import com.lantaren.platform.R
import com.lantaren.platform.activity.DebugActivity
import com.lantaren.platform.activity.SettingActivity
import com.lantaren.platform.request.GetUserInfoRequest
import com.lantaren.platform.response.GetUserInfoResponse
import com.facebook.drawee.view.SimpleDraweeView

class MineFragment : BaseFragment() {

    companion object Factory {
        fun createInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A null inflater cannot build this layout, so the base class's view is returned instead
        // and initViews never runs.
        inflater ?: return super.onCreateView(inflater, container, savedInstanceState)
        // The container is passed only for layout params, with attachToRoot false, because the
        // fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_mine, container, false)
        initViews()
        return rootView
    }

    /**
     * Makes this fragment the click listener for each id handled in onHookClick, and fills the
     * header from the cached user before any request returns.
     */
    private fun initViews() {
        rootView.findViewById<ImageView>(R.id.go_setting).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.go_recharge).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.my_auction_order).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.my_collection).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.market_sale_container).setOnClickListener(this)
        val avatar = rootView.findViewById<SimpleDraweeView>(R.id.user_avatar)
        // Until showMemberInfo runs, the header shows the cached userName. A null user gives a
        // null avatar URI and the guest label.
        val user = UserManager.userInfo
        avatar.setImageURI(user?.avatar)
        val username = rootView.findViewById<TextView>(R.id.user_name)
        username.text = UserManager.userInfo?.userName ?: "游客"
        rootView.findViewById<LinearLayout>(R.id.all_market_order).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.my_drying_list).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.package_container).setOnClickListener(this)
        rootView.findViewById<SimpleDraweeView>(R.id.user_avatar).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.go_share).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.my_address).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.help_center).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.server_center).setOnClickListener(this)

        // Tapping the user name opens the debug screen when debugging is enabled
        if (VersionInfo.isDebugEnabled) {
            rootView.findViewById<TextView>(R.id.user_name).setOnClickListener(this)
        }
    }

    /**
     * Records the last visibility hint so onResume refreshes only while this tab is the one on
     * screen.
     */
    private var userVisible = false

    /**
     * Every branch except share, help center, server center and the debug name first checks login;
     * when logged out it opens the login page and returns without navigating.
     */
    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.go_setting -> {
                if (!UserManager.isLogin()) {
                    UserManager.openLoginPage(activity)
                    return
                }

                activity.startActivity(Intent(activity, SettingActivity::class.java))
            }
            R.id.go_recharge -> {
                if (!UserManager.isLogin()) {
                    UserManager.openLoginPage(activity)
                    return
                }

                PageRouter.openOrderRecharge(activity)
            }
            R.id.my_auction_order -> {
                if (!UserManager.isLogin()) {
                    UserManager.openLoginPage(activity)
                    return
                }

                PageRouter.openOrderCenter(activity)
            }
            R.id.all_market_order -> {
                if (!UserManager.isLogin()) {
                    UserManager.openLoginPage(activity)
                    return
                }

                // Opens the same market order center that the market badge row opens, on its first
                // tab.
                PageRouter.openOrderCenter(activity, 0, 2)
            }
            R.id.my_collection -> {
                if (!UserManager.isLogin()) {
                    UserManager.openLoginPage(activity)
                    return
                }

                PageRouter.openMyCollection(activity)
            }
            R.id.market_sale_container -> {
                if (!UserManager.isLogin()) {
                    UserManager.openLoginPage(activity)
                    return
                }

                // Opens the same server-center page as the server_center item, but only behind the
                // login check.
                RouteNavigator.openWebPage(EConstant.URL_SERVER_CENTER, activity)
            }
            // shareDialog is lateinit and set in initShare from onActivityCreated; a tap before
            // that throws UninitializedPropertyAccessException.
            R.id.go_share -> shareDialog.show()
            R.id.my_drying_list -> {
                if (!UserManager.isLogin()) {
                    UserManager.openLoginPage(activity)
                    return
                }

                PageRouter.openOwnOrderDrying(activity)
            }
            R.id.package_container -> {
                if (!UserManager.isLogin()) {
                    UserManager.openLoginPage(activity)
                    return
                }

                RouteNavigator.openWebPage(EConstant.URL_ACCOUNT_DETAIL, activity)
            }
            R.id.user_avatar -> {
                if (!UserManager.isLogin()) {
                    UserManager.openLoginPage(activity)
                    return
                }

                RouteNavigator.openWebPage(EConstant.URL_SETTING_AVATAR, activity)
            }
            R.id.my_address -> {
                if (!UserManager.isLogin()) {
                    UserManager.openLoginPage(activity)
                    return
                }

                RouteNavigator.openWebPage(EConstant.URL_SETTING_ADDRESS, activity)
            }
            R.id.help_center -> RouteNavigator.openWebPage(EConstant.URL_HELP_CENTER, activity)
            R.id.server_center -> RouteNavigator.openWebPage(EConstant.URL_SERVER_CENTER, activity)
            // This branch can only fire when VersionInfo.isDebugEnabled was true in initViews,
            // because only then is the name given this listener.
            R.id.user_name -> activity.startActivity(Intent(activity, DebugActivity::class.java))
        }
    }

    /**
     * A null member resets the header to guest defaults. Null badge maps hide every badge and set
     * every tag to 0, which opens the first tab. Titles keep whatever text they last had.
     */
    override fun onMessageEvent(event: EventMessage) {
        when (event.eventType) {
            EventMessage.REQ_LOGIN -> {
                showMemberInfo(null)
                updateAuctionOrderBadges(null)
                updateMarketOrderBadges(null)
            }
        }
    }

    /**
     * The hint and onResume together cover both a tab switch and a return from another screen
     * while the tab is shown.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser

        // Each of the three requests is answered separately in onResult, so the header and each
        // badge row update independently.
        if (userVisible && UserManager.isLogin()) {
            loadUserInfo()
            loadMarketOrderIndex()
            loadOrderIndex()
        }
    }

    override fun onResume() {
        super.onResume()

        if (userVisible && UserManager.isLogin()) {
            loadUserInfo()
            loadMarketOrderIndex()
            loadOrderIndex()
        }
    }

    /**
     * Passing this as the callback routes the parsed response to onResult.
     */
    fun loadUserInfo() {
        sendRequest(GetUserInfoRequest(), GetUserInfoResponse(), this)
    }

    fun loadOrderIndex() {
        sendRequest(OrderIndexRequest(), GetOrderIndexResponse(), this)
    }

    fun loadMarketOrderIndex() {
        sendRequest(OrderMarketIndexRequest(), GetMarketOrderIndexResponse(), this)
    }

    /**
     * initShare needs the activity for the dialog, so it runs here rather than in onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initShare()
    }

    /**
     * On failure the server message is shown as an error toast and no view changes. On success the
     * response type decides which part of the screen updates.
     */
    override fun onResult(response: BaseResponse) {
        if (!response.isSuccess) {
            ERKToast.show(activity, response.msg, isError = true)
            return
        }

        if (response is GetUserInfoResponse) {
            response.data?.let { showMemberInfo(it) }
        } else if (response is GetOrderIndexResponse) {
            response.data?.let {
                // Keyed by status in server order, so the key order becomes the tab positions
                // stored in the tags. A repeated status keeps its first position but takes the
                // later entry's data. An empty list yields an empty map, which hides all auction
                // badges.
                val orders = LinkedHashMap<Int, OrderIndexInfo>()
                for (data in it) {
                    orders[data.status] = data
                }

                updateAuctionOrderBadges(orders)
            }
        } else if (response is GetMarketOrderIndexResponse) {
            response.data?.let {
                // Unlike the auction list, an empty market list leaves the market row exactly as
                // it was.
                if (it.isEmpty()) return

                val orders = LinkedHashMap<Int, OrderIndexInfo>()
                for (data in it) {
                    orders[data.status] = data
                }

                updateMarketOrderBadges(orders)
            }

        }
    }

    /**
     * Expects the container to have at least four ViewGroup children, each with a badge group at
     * index 0 (text at its index 1) and a title at index 1; any other shape fails the casts. The
     * listener is reassigned on every call.
     */
    private fun updateMarketOrderBadges(orderBadges: HashMap<Int, OrderIndexInfo>?) {
        val container = rootView.findViewById<LinearLayout>(R.id.market_order_container)

        val orderClickListener: (View) -> Unit = onOrderClick@{ v ->
            if (!UserManager.isLogin()) {
                UserManager.openLoginPage(activity)
                return@onOrderClick
            }

            // A missing or non-Int tag opens the first tab.
            val orderStatus = v.tag as? Int ?: 0
            PageRouter.openOrderCenter(activity, orderStatus, 2)
        }

        val keys = orderBadges?.keys
        // Children 0 to 3 stand for statuses 2 to 5. For example, with returned keys [2, 3, 4, 5],
        // child 2 (status 4) gets tag 2; with keys [1, 2, 3], child 3 (status 5) gets indexOf -1,
        // which is raised to 0.
        for (index in 0 until 4) {
            var status = 0
            val child = container.getChildAt(index) as ViewGroup
            child.setOnClickListener(orderClickListener)
            when (index) {
                0 -> status = 2
                1 -> status = 3
                2 -> status = 4
                3 -> status = 5
                else -> status = 0
            }

            // The tag holds the status's position among the returned statuses, which are the order
            // center's tabs; a status not among them (or none returned) opens its first tab
            child.tag = keys?.indexOf(status)?.coerceAtLeast(0) ?: 0

            val orderData = orderBadges?.get(status)
            val title = child.getChildAt(1) as TextView
            // A missing or empty name keeps the title text from the layout or from an earlier
            // call.
            if (orderData?.name?.isNotEmpty() == true) {
                title.text = orderData.name
            }

            val badge = child.getChildAt(0) as ViewGroup
            val badgeText = badge.getChildAt(1) as TextView
            val unfinishedOrderCount = orderData?.nums ?: 0
            var badgeLabel = ""
            // The label caps at "99+": 150 shows "99+", 7 shows "7", and 0 or a negative count
            // hides the badge.
            if (unfinishedOrderCount > 99) {
                badgeLabel = "99+"
            } else if (unfinishedOrderCount > 0) {
                badgeLabel = unfinishedOrderCount.toString()
            }

            if (badgeLabel.isNotEmpty()) {
                badgeText.text = badgeLabel
                badgeText.visibility = View.VISIBLE
            } else {
                badgeText.visibility = View.GONE
            }
        }
    }

    /**
     * Same layout contract as the market row, but with five children. Its listener opens the order
     * center with the status position alone.
     */
    private fun updateAuctionOrderBadges(orderBadges: HashMap<Int, OrderIndexInfo>?) {
        val container = rootView.findViewById<LinearLayout>(R.id.auction_order_container)

        val orderClickListener: (View) -> Unit = onOrderClick@{ v ->
            if (!UserManager.isLogin()) {
                UserManager.openLoginPage(activity)
                return@onOrderClick
            }

            val orderStatus = v.tag as? Int ?: 0
            PageRouter.openOrderCenter(activity, orderStatus)
        }

        val keys = orderBadges?.keys
        for (index in 0 until 5) {
            var status = 0
            val child = container.getChildAt(index) as ViewGroup
            child.setOnClickListener(orderClickListener)
            // The first child is status 2 and the second is status 1, so child order differs from
            // status order.
            when (index) {
                0 -> status = 2
                1 -> status = 1
                2 -> status = 3
                3 -> status = 4
                4 -> status = 5
                else -> status = 0
            }

            // The tag holds the status's position among the returned statuses, which are the order
            // center's tabs; a status not among them (or none returned) opens its first tab
            child.tag = keys?.indexOf(status)?.coerceAtLeast(0) ?: 0

            val orderData = orderBadges?.get(status)
            val title = child.getChildAt(1) as TextView
            if (orderData?.name?.isNotEmpty() == true) {
                title.text = orderData.name
            }

            val badge = child.getChildAt(0) as ViewGroup
            val badgeText = badge.getChildAt(1) as TextView
            val unfinishedOrderCount = orderData?.nums ?: 0
            var badgeLabel = ""
            if (unfinishedOrderCount > 99) {
                badgeLabel = "99+"
            } else if (unfinishedOrderCount > 0) {
                badgeLabel = unfinishedOrderCount.toString()
            }

            if (badgeLabel.isNotEmpty()) {
                badgeText.text = badgeLabel
                badgeText.visibility = View.VISIBLE
            } else {
                badgeText.visibility = View.GONE
            }
        }
    }

    /**
     * Every field falls back on its own. A null member gives a null avatar, "游客", "0" points,
     * label "我的乐贝", 0 sent coins and "我的乐豆". Server values, when present, replace each one
     * separately.
     */
    private fun showMemberInfo(member: MemberInfo?) {
        rootView.findViewById<SimpleDraweeView>(R.id.user_avatar).setImageURI(member?.avatar)
        rootView.findViewById<TextView>(R.id.user_name).text = member?.nickname ?: "游客"
        rootView.findViewById<TextView>(R.id.user_point).text = member?.fastauctioncoin ?: "0"
        rootView.findViewById<TextView>(R.id.user_point_name).text =
            "我的" + (member?.takeMoney ?: "乐贝")
        // givecoin is turned into text here, while fastauctioncoin is assigned as it arrives.
        rootView.findViewById<TextView>(R.id.user_send_coin).text = (member?.givecoin ?: 0).toString()
        rootView.findViewById<TextView>(R.id.user_send_coin_name).text = "我的" + (member?.coinName ?: "乐豆")
    }

    /**
     * The link is the server base plus a fixed home path with shareSource=APP, and gets
     * shareUserId only if the user is logged in at this moment. It is built once, so a later login
     * does not change the shared link.
     */
    private fun initShare() {
        shareDialog = ShareDialog(activity)

        shareContent = ShareContent()
        val linkedUrl = StringBuffer()
        linkedUrl.append(Constants.URL_SERVER).append("/web/index.html#/home?shareSource=APP")
        if (UserManager.isLogin()) {
            linkedUrl.append("&shareUserId=")
                .append(UserManager.userInfo?.userSignId)
        }
        shareContent.linkUrl = linkedUrl.toString()
        shareDialog.setShareContent(shareContent)
    }

    /**
     * Assigned in onCreateView; every view lookup, including those made from responses and events,
     * reads through it.
     */
    private lateinit var rootView: View

    /**
     * Both are assigned together in initShare; the dialog keeps the content it was given there.
     */
    private lateinit var shareDialog: ShareDialog
    private lateinit var shareContent: ShareContent
}
