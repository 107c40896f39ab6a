/*
 * Shows one category's auction goods as a paged list that can be re-sorted from a header.
 * newInstance stores the category id in the arguments. onCreateView inflates rootView, disables
 * the refresh layout and wires up the sort header and item clicks. onViewCreated calls onRefresh,
 * which resets paging and calls loadGoods. onResult appends each page to goodsList, passes it to
 * AppServices and updateData, then advances pageIndex; onLoadMore requests the next page with the
 * same sort.
 */
package com.lantaren.ebusiness.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.fragment.BasePtrListFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SubContainView
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.activity.SortHeaderAdapter
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.utils.PageRouter
import com.lantaren.ebusiness.request.GoodsListRequest
import com.lantaren.ebusiness.response.GetAuctionGoodResponse
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuctionCategoryChildFragment : BasePtrListFragment<AuctionGoodListInfo>() {


    lateinit var rootView: View
    private var hasLoaded = false
    /**
     * This is the 1-based number of the next page to request. onRefresh sets it back to 1, and
     * onResult advances it after each successful response.
     */
    private var pageIndex = 1
    /**
     * This is the header position plus one, so the first label sends 1.
     */
    private var sortIndex = 1
    private val goodsAdapter = AuctionGoodListAdapter()
    /**
     * Holds every page received since the last refresh, so onMessageEvent can send the whole set
     * again.
     */
    private val goodsList = ArrayList<AuctionGoodListInfo>()


    override fun createRefreshLayout(): RefreshLayout {
        return rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
    }

    override fun createRecyclerView(): RecyclerView {
        return rootView.findViewById(R.id.recylcer_view)!!
    }

    override fun createAdapter(): BaseAdapter<AuctionGoodListInfo> {
        return goodsAdapter
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (inflater == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        // rootView must be set here, before the create overrides look up the refresh layout and
        // recycler view in it.
        rootView = inflater.inflate(R.layout.fragment_g_category, container, false)!!
        var refreshLayout:SwipeRefreshLoadMoreLayout = rootView.findViewById(R.id.refresh_layout)!!
        // The layout is disabled right after inflation. Loads start from onViewCreated, sort
        // header taps and onLoadMore.
        refreshLayout.isEnabled = false
        bindListeners()
        return rootView
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return SpacingItemDecoration()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first page is loaded as soon as the view exists. That is safe because rootView was
        // assigned in onCreateView. A recreated view's header starts at 销量, and so does the sort.
        sortIndex = 1
        onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage) {
        // The goods are sent again only when something has been loaded since the last refresh. An
        // empty list is skipped.
        if (event.eventType == EventMessage.getGoodsEventType() && !goodsList.isEmpty()) {
            AppServices.getInstance().addGoods(goodsList)
        }
    }

    private fun loadGoods() {
        // If the argument is missing, category "1" is used.
        val categoryId = arguments.getString("categoryId") ?: "1"
        sendRequest(GoodsListRequest(categoryId, sortIndex, pageIndex), GetAuctionGoodResponse(), this)
    }

    override fun onResult(response: BaseResponse) {
        // On failure the message is shown and pageIndex is left unchanged, so the next load asks
        // for the same page again.
        if(!response.isSuccess){
            ERKToast.show(activity, response.msg)
            return
        }
        if(response is GetAuctionGoodResponse){
            val dataList = response.goods
            if(dataList != null && !dataList.isEmpty()){
                goodsList.addAll(dataList)
                AppServices.getInstance().addGoods(dataList)
            }
            hasLoaded = true
            // The append flag is false only for the first page. After a refresh, page 1 replaces
            // the list and page 2 is appended. A null or empty page still counts and still
            // advances pageIndex.
            updateData(response.goods,pageIndex != 1)
            pageIndex++
        }
    }

    private fun bindListeners() {
        var dataList = arrayListOf<String>("销量", "新品", "低价", "高价")
        rootView.findViewById<SubContainView>(R.id.sub_header)!!.adapter = SortHeaderAdapter(dataList)
        // Tapping the tab that is already selected returns false and does nothing else. Tapping
        // position 2, for example, sets sortIndex to 3 and reloads from page 1.
        rootView.findViewById<SubContainView>(R.id.sub_header)!!.onItemClickListener = { parent, position ->
            val currentItem = rootView.findViewById<SubContainView>(R.id.sub_header)!!.currentItem
            var result = true
            if(position == currentItem){
                result =false
            }else{
                setSortIndex(position + 1)
                onRefresh()
            }
            result
        }
        goodsAdapter.setOnItemClickListener { itemView, position, data ->
            PageRouter.openAuctionDetail(activity,data.id?: "", data.nowperiods)
        }
    }

    fun setSortIndex(sortIndex:Int){
        this.sortIndex = sortIndex
    }

    override fun onLoadMore() {
        loadGoods()
    }

    override fun onRefresh() {
        // Paging and the accumulated list are reset before the request, so its response replaces
        // what is shown.
        pageIndex = 1
        goodsList.clear()
        hasLoaded = false
        loadGoods()
    }

    private var cachedViews: HashMap<Int, View?>? = null

    /**
     * Looks up views by id in a lazily created map and returns null when there is no view. A
     * missing view is stored as null, so later calls search for it again.
     */
    override fun findView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        var view = cachedViews?.get(id)
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            cachedViews!!.put(id, view)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is emptied once the view is gone, so a recreated view is never answered with
        // old views.
        clearViewCache()
    }

    override fun clearViewCache() {
        if (cachedViews != null) {
            cachedViews!!.clear()
        }
    }
    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (outRect != null) {
                // Adds 3 pixels of space below each item.
                outRect.bottom = 3
            }
        }
    }

    companion object {
        /**
         * The id is stored in the arguments, where loadGoods reads it.
         */
        fun newInstance(cId: String): AuctionCategoryChildFragment {
            val fragment = AuctionCategoryChildFragment()
            val args = Bundle()
            args.putString("categoryId", cId)
            fragment.arguments = args
            return fragment
        }
    }
}
