/*
 * Binds order rows, each an OrderHolder over item_order_layout that receives the adapter's source
 * code. The companion holds the source codes, with A (1) as the default, and the click-type codes
 * for row actions.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup

import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.OrderChildBean
import com.lantaren.ebusiness.holder.OrderHolder

class OrderAdapter(private var source: Int=sourceTypeA) : BaseAdapter<OrderChildBean>() {
    companion object {

        /**
         * Source codes are plain ints from 1 to 5; this adapter only forwards the chosen one to
         * each holder it creates.
         */
        private const val sourceTypeC = 3
        private const val sourceTypeA = 1
        private const val sourceTypeB = 2
        private const val sourceTypeD = 4
        private const val sourceTypeE = 5

        fun getSourceTypeC() = sourceTypeC

        fun getSourceTypeA() = sourceTypeA

        fun getSourceTypeB() = sourceTypeB
        fun getSourceTypeE() = sourceTypeE

        /** Click types of an order row: pay / claim / confirm receipt / show-order, cancel / logistics, an auction good, a market good's show-order. */
        const val TYPE_RIGHT_BUTTON = 1
        const val TYPE_LEFT_BUTTON = 2
        const val TYPE_GOOD_ITEM = 3
        const val TYPE_SUB_ITEM_BUTTON = 4
    }


    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<OrderChildBean> {
        val view = View.inflate(parent.context, R.layout.item_order_layout, null)
        return OrderHolder(view, source)
    }

}
