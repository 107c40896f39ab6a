/*
 * Shows the user's market collection as a two-column grid and lets them remove items from it.
 * Loading takes two requests: the collection list request returns an id string, which is passed to
 * a batch request whose goods fill the adapter. Every response, including deletes, arrives in
 * onResult, which branches on the response type. A delete stores the tapped item in selectedGood
 * before sending, so the delete response can remove that item from the adapter.
 */
package com.lantaren.ebusiness.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.fragment.BasePtrListFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.widget.AdapterSpanSizeLookup
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.CollectionMarketAdapter
import com.lantaren.ebusiness.holder.GoodsListHolder
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.lantaren.ebusiness.request.BatchGoodsRequest
import com.lantaren.ebusiness.request.DeleteMarketCollectionRequest
import com.lantaren.ebusiness.request.MarketCollectionListRequest
import com.lantaren.ebusiness.response.DelCollectionMarketResponse
import com.lantaren.ebusiness.response.GetCollectionMarketResponse
import com.lantaren.ebusiness.response.GetGoodsByIdsResponse
import com.lantaren.ebusiness.utils.PageRouter

class CollectionMarketFragment : BasePtrListFragment<ListGoodInfo>() {

  /**
   * Set in onCreateView; every view lookup in this class reads from it, so it must be set before
   * onViewCreated and the create overrides run.
   */
  private lateinit var rootView : View

  /**
   * The item most recently tapped for deletion; the delete response carries no item, so onResult
   * reads this to know which row to drop.
   */
  private var selectedGood : ListGoodInfo? = null

  override fun onCreateView(inflater: LayoutInflater?,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    if (inflater == null) {
      return super.onCreateView(inflater, container, savedInstanceState)
    }

    rootView = inflater.inflate(R.layout.fragment_collection_auction, container, false)
    return rootView
  }

  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Used when the list has no rows: the empty view's label is made visible with the text below,
    // and a click opens the main page with index 1.
    adapter.emptyView?.let {
      val emptyAuction = it.findViewById<TextView>(R.id.empty_auction)!!
      emptyAuction?.let {
        it.text = "去集市"
        it.visibility = View.VISIBLE
        it.setOnClickListener {
          RouteNavigator.navigateToMainPage(activity, 1)
        }
      }
    }

    bindListeners()
    requestCollectionList()
  }

  private fun bindListeners() {

    adapter.setOnItemClickListener { _, _, data ->
      PageRouter.openProductDetail(activity, data.id ?: "")
    }

    // Only the delete click type is acted on; the loading shown here is dismissed at the top of
    // onResult when the delete response returns.
    adapter.setOnItemClickTypeListener { _, data, _, type ->
      if (type == GoodsListHolder.TYPE_DEL && data != null) {
        showLoading()
        selectedGood = data

        removeFromCollection(data)
      }
    }
  }

  private fun removeFromCollection(data : ListGoodInfo) {
    sendRequest(
      request = DeleteMarketCollectionRequest(data.id ?: ""),
      response = DelCollectionMarketResponse(),
      observer = this
    )
  }

  private fun requestCollectionList() {
    sendRequest(MarketCollectionListRequest(), GetCollectionMarketResponse(), this)
  }

  /**
   * Pull-to-refresh restarts the two-step load, and the refresh indicator is finished only when
   * that chain ends in onResult.
   */
  override fun onRefresh() {
    requestCollectionList()
  }

  private fun requestGoodsByIds(ids : String) {
    sendRequest(
      request = BatchGoodsRequest(ids),
      response = GetGoodsByIdsResponse(),
      observer = this
    )
  }

  override fun onResult(baseResponse: BaseResponse) {

    dismissLoading()

    if (!baseResponse.isSuccess) {
      ERKToast.showToast(activity, baseResponse.msg)
      // On failure the current rows are handed back to updateData with false instead of being
      // replaced, and the type branches below are skipped.
      updateData(adapter.datas, false)
      return
    }

    if (baseResponse is GetCollectionMarketResponse) {
      // An empty id string empties the list and ends the refresh here, and no batch request is
      // sent for it.
      if (baseResponse.data == null || baseResponse.data?.isEmpty() == true) {
        adapter.datas = null
        rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!.finishRefresh()
      } else{
        // Non-empty data is the id string; the batch request's response is handled in the next
        // branch.
        requestGoodsByIds(baseResponse.data!!)
      }
    } else if (baseResponse is GetGoodsByIdsResponse) {
      // A null goods list sets the adapter data to null, the same outcome as an empty collection.
      adapter.datas = baseResponse.goods?.toMutableList()
      rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!.finishRefresh()
    } else if (baseResponse is DelCollectionMarketResponse) {
      // selectedGood is not cleared after removal, so it still points at the removed item until
      // the next delete tap.
      if (selectedGood != null) {
        adapter.removeItem(selectedGood!!)
        ERKToast.showToast(activity, "取消收藏成功")
      }
    }
  }

  private val adapter : CollectionMarketAdapter by lazy {
    CollectionMarketAdapter()
  }

  override fun createAdapter(): BaseAdapter<ListGoodInfo> {
    return adapter
  }

  override fun createRecyclerView(): RecyclerView {
    return rootView.findViewById(R.id.recycler_view)!!
  }

  override fun createRefreshLayout(): RefreshLayout {
    return rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
  }


  /**
   * Two spans give two columns, with span sizes looked up through the same adapter.
   */
  override fun getLayoutManager(): RecyclerView.LayoutManager {
    val manager = GridLayoutManager(activity, 2)
    manager.setSpanSizeLookup(AdapterSpanSizeLookup(adapter, 2))
    return manager
  }

  override fun createItemDecoration(): RecyclerView.ItemDecoration {
    val fixedSpace = DisplayUtils.dp2px(activity, 8f)
    return object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = (view?.layoutParams as? RecyclerView.LayoutParams)?.viewLayoutPosition ?: 0
        if (adapter.getItemViewType(pos) == BaseAdapter.normalType) {
          // decorate for normal data view
          when (pos) {
            // Positions 0 and 1 form the first row and also get top spacing; later rows get only
            // bottom spacing, so the gap between rows is one fixedSpace.
            0,1 -> {
              outRect?.top = fixedSpace
              outRect?.bottom = fixedSpace
            }
            else -> {
              outRect?.top = 0
              outRect?.bottom = fixedSpace
            }
          }
          // Even positions are the left column: with fixedSpace 16 px, an even item gets left 32
          // and right 8 and an odd item left 8 and right 32, so the outer edges get double spacing
          // and the gutter between columns is 16.
          outRect?.left = if (pos % 2 == 0) fixedSpace * 2 else fixedSpace / 2
          outRect?.right = if (pos % 2 == 0) fixedSpace / 2 else fixedSpace * 2
        } else {
            // decorate for other types of data view
            outRect?.top = 0
            outRect?.bottom = 0
            outRect?.left = 0
            outRect?.right = 0
        }
      }
    }
  }

  companion object {
    fun newInstance() : CollectionMarketFragment {
      return CollectionMarketFragment()
    }
  }
}
