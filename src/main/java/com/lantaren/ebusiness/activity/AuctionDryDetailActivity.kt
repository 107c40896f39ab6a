/*
 * Shows the detail of an AuctionDryInfo passed as the Parcelable extra "auctionDryInfo". The
 * screen finishes at once when that extra is missing. Otherwise it adds a header and lists the
 * bean's piclist through the adapter. Source 2 gets a share-order header bound by
 * AuctionDryViewHolder. Every other source gets a header filled in here, and tapping it opens the
 * auction detail.
 */
package com.lantaren.ebusiness.activity

import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.activity.BaseListActivity
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.utils.ClickFilter
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.AuctionDryViewHolder
import com.lantaren.ebusiness.bean.AuctionDryInfo
import com.lantaren.ebusiness.utils.PageRouter
import kotlinx.android.synthetic.main.activity_auction_dry_detail.*
import kotlinx.android.synthetic.main.layout_auction_dry_header.view.*

class AuctionDryDetailActivity : BaseListActivity<String>() {
    val adapter: ProductImageAdapter by lazy { ProductImageAdapter() }

    override fun createAdapter(): BaseAdapter<String> {
        return adapter
    }

    override fun createRecyclerView(): RecyclerView {
        return findViewById(R.id.recycler_view)!!
    }

    private var dryInfo: AuctionDryInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auction_dry_detail)
        loadDryInfo()
        iv_back.setOnClickListener(this)
    }

    private fun loadDryInfo() {
        dryInfo = intent?.getParcelableExtra<AuctionDryInfo>("auctionDryInfo")
        if (dryInfo == null) {
            // Returning here means setupHeader and the !! below never see a null bean.
            finish()
            return
        }
        setupHeader()
        // The header is added before the list data is set.
        adapter.setDatas(dryInfo!!.piclist)
    }

    private fun setupHeader() {
        dryInfo?.let {
            if (it.source == 2) {
                val itemView = View.inflate(this, R.layout.layout_auction_share_order, null)
                val viewHolder = AuctionDryViewHolder(itemView)
                // Sets isSimple on the bean itself before binding it with the holder.
                it.isSimple = true
                viewHolder.bind(it)
                adapter.addHeaderView(itemView)
            } else {
                val itemView = View.inflate(this, R.layout.layout_auction_dry_header, null)
                itemView.product_img.setImageURI(it.logo)
                itemView.product_name.text = it.goodsname
                itemView.dry_content.text = it.content
                itemView.dry_time.text = it.createtime
                // Assigning STRIKE_THRU_TEXT_FLAG makes the old market price appear crossed out.
                itemView.old_price.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                itemView.old_price.text = "市场价 ¥" + it.oldprice
                // header spans the full list width
                var lp:ViewGroup.LayoutParams? = itemView.layoutParams
                if (lp == null) {
                    lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemView.layoutParams = lp
                adapter.addHeaderView(itemView)
                // ClickFilter decides whether a tap is passed on. A null goodsid is sent as an
                // empty string.
                itemView.setOnClickListener { v ->
                    if(ClickFilter.isClickAllowed(v))PageRouter.openAuctionDetail(this@AuctionDryDetailActivity, it.goodsid ?: "" )
                }
            }
        }
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

}
