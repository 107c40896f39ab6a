/*
 * Shows one recycler row with two auction sections: up to three finished auctions as image slots,
 * and a horizontal list of auctions that have not ended. The constructor wires the fixed end slots
 * and the two "all" buttons to this holder as click listener, and tags each one with an int click
 * type. bindHappyGood fills the slots and rebuilds the unended list from an AuctionHappyGoodBean,
 * and ignores any other bean. Each rebuild replaces unendHolders, and their countdowns run only
 * between startUnendTimers and stopUnendTimers, so a caller starts them after a bind.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionHappyGoodBean
import com.lantaren.ebusiness.bean.AuctionListInfo
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 文件说明：本类型ViewHolder显示两组内容，1：已结束的拍卖，2：未结束的拍卖
 */
class AuctionEndListViewHolder(view: View) : RecyclerBaseViewHolder<BaseBean>(view){
    /**
     * Click type values stored under R.id.item_click_type; the public getters let code outside the
     * holder compare them with the type reported for a click.
     */
    companion object {
        private val clickEndItem = 5
        private val clickUnendItem = 6
        private val clickAllEnd = 7
        private val clickAllUnend = 8

        fun getClickEndItem():Int = clickEndItem
        fun getClickUnendItem():Int = clickUnendItem
        fun getClickAllEnd():Int = clickAllEnd
        fun getClickAllUnend():Int = clickAllUnend
    }

    /**
     * Parallel lists filled in child order: index i of endParents is the i-th child of
     * end_auction_cotainer, and index i of endImages is that child's first child.
     */
    private val endImages = ArrayList<SimpleDraweeView>()
    private val endParents = ArrayList<View>()
    private val unendParent:View
    /**
     * Holders for the views currently inside auction_unend_container; replaced on every rebuild
     * and used by the timer methods.
     */
    private val unendHolders = ArrayList<AuctionUnendItemViewHolder>()
    init {
        itemView.apply {
            val endListContainer = findViewById<LinearLayout>(R.id.end_auction_cotainer)!!
            val size = endListContainer.childCount
            for(i in 0 until size){
                val itemLayout = endListContainer.getChildAt(i) as ViewGroup
                itemLayout.setOnClickListener(this@AuctionEndListViewHolder)
                itemLayout.setTag(R.id.item_click_type, clickEndItem)
                // Each slot's first child must be a SimpleDraweeView, or this cast throws.
                val imgView = itemLayout.getChildAt(0) as SimpleDraweeView
                endParents.add(itemLayout)
                endImages.add(imgView)
            }

            unendParent = findViewById<LinearLayout>(R.id.auction_unend_parent)!!
            val unendListContainer = findViewById<LinearLayout>(R.id.auction_unend_container)!!
            // isNestedScrollingEnabled exists only from API 21, hence the check for above 20.
            if(android.os.Build.VERSION.SDK_INT > 20){
                unendListContainer.isNestedScrollingEnabled = false
            }
            val unendMargin = DisplayUtils.dp2px(view.context,8f)

            findViewById<TextView>(R.id.all_end_auction)!!.apply {
                setTag(R.id.item_click_type,clickAllEnd)
                setOnClickListener(this@AuctionEndListViewHolder)
            }

            findViewById<TextView>(R.id.all_unend_auction)!!.apply {
                setTag(R.id.item_click_type,clickAllUnend)
                setOnClickListener(this@AuctionEndListViewHolder)
            }
        }
    }

    override fun onBindData(data: BaseBean) {
        bindHappyGood(data)
    }

    fun bindHappyGood(data:BaseBean){
        if(data !is AuctionHappyGoodBean)
            return
        data.apply {
            val endList = this.endGoods
            if(endList != null && endList.isNotEmpty()){
                val chooseSize = Math.min(3,endList.size)
                // Example: two end goods give chooseSize 2, so slots 0 and 1 get an image and
                // store their bean under item_sub_data, and slot 2 turns INVISIBLE, which keeps
                // its space instead of collapsing it; goods past the third are not shown.
                for (i in 0 until 3){
                    val parentView = endParents.get(i)
                    if(i < chooseSize){
                        val item = endList.get(i)
                        val newImg = endImages.get(i)
                        newImg.setImageURI(item.logo)
                        parentView?.apply {
                            visibility = View.VISIBLE
                            setTag(R.id.item_sub_data,item)
                        }
                    }else{
                        parentView.visibility = View.INVISIBLE
                    }
                }
                itemView.findViewById<LinearLayout>(R.id.auction_end_parent)!!.visibility = View.VISIBLE
            }else{
                //让其不显示
                itemView.findViewById<LinearLayout>(R.id.auction_end_parent)!!.visibility = View.GONE
            }

            val unendList = this.unendGoods
            if(unendList != null && unendList.isNotEmpty()){
                unendParent.visibility = View.VISIBLE
                rebuildUnendList(unendList)
            }else{
                unendParent.visibility = View.GONE
            }
        }
    }

    /**
     * 重建正在进行中的拍卖列表
     */
    private fun rebuildUnendList(list:List<AuctionListInfo>){
        itemView.findViewById<LinearLayout>(R.id.auction_unend_container)!!.apply {
            // Clearing the views and the holders first keeps repeated binds of a recycled row from
            // stacking items.
            removeAllViews()
            unendHolders.clear()
            val unendMargin = DisplayUtils.dp2px(this@AuctionEndListViewHolder.itemView.context,8f)
            val indexLast = list.size-1
            // adapterPosition is read once per rebuild and passed along with every click on these
            // items.
            val position = this@AuctionEndListViewHolder.adapterPosition
            // One listener is shared by all items: it reads the bean from the clicked view's
            // item_data tag, drops the click if that is not a BaseBean, and reports it with
            // clickUnendItem and the row position captured above.
            val parentClickListener = View.OnClickListener {
                val item = it.getTag(R.id.item_data)
                val bean = item as? BaseBean ?: return@OnClickListener
                val listener = this@AuctionEndListViewHolder.clickTypeListener
                listener?.invoke(it,bean,position,getClickUnendItem())
            }
            for ((index,itemBase) in list.withIndex()){
                val itemView = View.inflate(this@AuctionEndListViewHolder.itemView.context, R.layout.layout_auction_unend_item,null)
                val itemHolder = AuctionUnendItemViewHolder(itemView,false)
                // The item is bound here but its countdown is not started; startUnendTimers does
                // that.
                itemHolder.bindInfo(itemBase)
                unendHolders.add(itemHolder)
                itemView.setTag(com.lantaren.commonlib.R.id.item_data,itemBase)
                itemView.setTag(com.lantaren.commonlib.R.id.item_position,index)
                itemView.setTag(R.id.item_click_type,clickUnendItem)
                itemView.setTag(R.id.item_sub_data,itemBase)
                itemView.setOnClickListener(parentClickListener)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT)
                // The first item starts at twice unendMargin, every item ends at unendMargin, and
                // the last ends at twice it; with three items and m = unendMargin that gives 2m|m,
                // m, m|2m, and a single item gets 2m on both sides.
                if(index == 0){
                    layoutParams.marginStart = unendMargin*2
                }
                layoutParams.marginEnd = unendMargin
                if(index == indexLast){
                    layoutParams.marginEnd = unendMargin*2
                }
                this.addView(itemView,layoutParams)
            }
        }

    }

    /**
     * Calls onStart on every holder from the latest rebuild, so each one recomputes its remaining
     * time before counting.
     */
    fun startUnendTimers(){
        if(!unendHolders.isEmpty()){
            unendHolders.forEach {
                it.onStart()
            }
        }
    }

    /**
     * Stops each of those countdowns; the holders stay in the list, so a later startUnendTimers
     * resumes them.
     */
    fun stopUnendTimers(){
        if(!unendHolders.isEmpty()){
            unendHolders.forEach {
                it.onStop()
            }
        }
    }
}
