/*
 * Shows a hot-goods block: one large main image for the first entry of hotGoods, above a
 * horizontal RecyclerView of hotGoodsList items driven by HotGoodAdapter. All sizing is computed
 * once in init from the screen width, and bindData only swaps data and visibility. Taps on the
 * main image go through the holder itself, with clickType tagged on the view. Taps inside the
 * inner list are forwarded as goodClickType.
 */
package com.lantaren.ebusiness.holder

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.HotGoodAdapter
import com.lantaren.ebusiness.bean.HotBean
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.facebook.drawee.view.SimpleDraweeView

class HotHolder(itemView: View)  : RecyclerBaseViewHolder<BaseBean>(itemView){
    companion object {
        /**
         * These are the type values for the two click targets: 3 marks the main image and 4 marks
         * the inner list items.
         */
        val clickType = 3
        val goodClickType = 4
    }

    private val adapter: HotGoodAdapter

    init {
        adapter = HotGoodAdapter(4f)
        var layoutParams = itemView.layoutParams
        // The inflated root may have no layout params yet, so RecyclerView.LayoutParams are
        // created before full width is forced.
        if (layoutParams == null) {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
        itemView.layoutParams = layoutParams
        val mainSimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.main_img)!!
        // The holder itself is the click listener, and the item_click_type tag set below
        // identifies this view.
        mainSimpleDraweeView.setOnClickListener(this)
        val margin = DisplayUtils.dp2px(itemView.context, 10f)
        mainSimpleDraweeView.setTag(R.id.item_click_type, clickType)
        val screenWidth = DisplayUtils.getScreenWidth(itemView.context)
        // Fits four cells across after 40dp of spacing. For example, a 1080px screen at 3x density
        // gives (1080 - 120) / 4 = 240px.
        val cellWidth =
            ((screenWidth - DisplayUtils.dp2px(itemView.context, 40f)) / 4f).toInt()
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.hot_good_recycler_view)!!
        // Sets the height of the inner list to a square cell plus ten margins, e.g. 240 + 30 * 10
        // = 540px.
        val cellHeight = cellWidth + margin * 10
        // Sets the main image height, e.g. (1080 - 96) / 3.3 = 298.18, truncated to 298px.
        val imageHeight =
            ((screenWidth - DisplayUtils.dp2px(itemView.context, 32f)) / 3.3f).toInt()
        layoutParams = mainSimpleDraweeView.layoutParams
        if (layoutParams == null) {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight)
        }
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        // The fallback height of cellHeight above is overwritten here, so the image always uses
        // imageHeight.
        layoutParams.height = imageHeight
        mainSimpleDraweeView.layoutParams = layoutParams
        var recyclerParams = recyclerView.layoutParams
        if (recyclerParams == null) {
            recyclerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight)
        }
        recyclerParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        recyclerParams.height = cellHeight
        recyclerView.layoutParams = recyclerParams
        // The inner list takes no part in nested scrolling, and its data changes are not animated.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator = null
        // Every inner item gets a left offset of one margin (10dp), including the first.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect?.left = margin
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        // Taps on inner items are reported with itemView as the view and goodClickType as the type,
        // not the tapped child.
        adapter.setOnItemClickListener { _, _, t -> clickTypeListener?.invoke(itemView, t, position, goodClickType) }
    }

    override fun onBindData(data: BaseBean) {
        bindData(data)
    }

    fun bindData(data: BaseBean) {
        if (data is HotBean) {
            val goods = data.hotGoods
            // If hotGoods is null or empty, nothing is updated, so the views keep whatever a
            // previous bind set.
            if (goods != null && goods.isNotEmpty()) {
                val good = goods[0]
                val simpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.main_img)!!
                simpleDraweeView.setImageURI(good.thumb)
                simpleDraweeView.setTag(R.id.item_sub_data, good)
                val list = data.hotGoodsList
                if (list != null && list.isNotEmpty()) {
                    // The list is copied into a new ArrayList<BaseBean> before it is handed to the
                    // adapter.
                    val listData = ArrayList<BaseBean>()
                    listData.addAll(list)
                    adapter.datas = listData
                    val recyclerView = itemView.findViewById<RecyclerView>(R.id.hot_good_recycler_view)!!
                    recyclerView.visibility = View.VISIBLE
                } else {
                    val recyclerView = itemView.findViewById<RecyclerView>(R.id.hot_good_recycler_view)!!
                    recyclerView.visibility = View.GONE
                }
            }
        }
    }
}
