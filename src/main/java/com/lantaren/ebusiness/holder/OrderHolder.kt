/*
 * Fills one order row in a list with the order number, status, time, up to two action buttons, and
 * one inflated view per goods item. The source passed at construction picks between two
 * presentations. Source 2 adds separator lines, per-item buttons and a highlighted total; source 1
 * shows the end time instead of the order time. Buttons and goods views all send clicks to this
 * holder, and they carry tags for the click type, the order and, for goods, the item, so a single
 * handler can tell them apart. Whatever a status can change is reset on each bind because rows are
 * recycled.
 */
package com.lantaren.ebusiness.holder

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.OrderAdapter
import com.lantaren.ebusiness.bean.OrderChildBean
import com.lantaren.ebusiness.bean.OrderGoodBean
import com.facebook.drawee.view.SimpleDraweeView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OrderHolder(itemView: View, private var source: Int) : RecyclerBaseViewHolder<OrderChildBean>(itemView) {
    init {
        // A row inflated without parent params gets a full-width, wrap-content
        // RecyclerView.LayoutParams. Existing params are kept but widened to match the parent.
        itemView.layoutParams = (itemView.layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Click types are fixed per view here; the order each button acts on is attached as
        // item_data at every bind.
        itemView.findViewById<TextView>(R.id.order_action)!!.setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.order_action)!!.setTag(R.id.item_click_type, OrderAdapter.TYPE_RIGHT_BUTTON)
        itemView.findViewById<TextView>(R.id.order_close)!!.setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.order_close)!!.setTag(R.id.item_click_type, OrderAdapter.TYPE_LEFT_BUTTON)
    }

    override fun onBindData(data: OrderChildBean) {
        bindOrder(data)
    }

    fun bindOrder(data: OrderChildBean) {
        val orderId = data.orderno
        if (orderId != null && orderId.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.order_id)!!.text = "订单号:" + orderId
        }
        itemView.findViewById<TextView>(R.id.order_state)!!.text = data.statusName
        val timeStamp: String
        // Both times are read as seconds and multiplied into milliseconds for Date; for example, a
        // value of 60 becomes 60000 ms after the epoch.
        if (source == 1) {
            timeStamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(1000L * data.endtime))
        } else {
            timeStamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(1000L * data.order_time))
        }
        // A status 1 row from source 1 shows no time.
        itemView.findViewById<TextView>(R.id.order_time)!!.text = if (source == 1 && data.status == 1) "" else timeStamp


        val actionBtn: TextView = itemView.findViewById(R.id.order_action)!!
        actionBtn.setTag(R.id.item_data, data)
        val closeBtn: TextView = itemView.findViewById(R.id.order_close)!!
        closeBtn.setTag(R.id.item_data, data)
        // The close button is reset to hidden, with its default style and text. Status 4 restyles
        // it, and a recycled row would otherwise keep that look.
        closeBtn.visibility = View.GONE
        closeBtn.setBackgroundResource(R.drawable.shape_round_font_main_line_bg)
        closeBtn.text = "取消订单"
        closeBtn.setTextColor(itemView.resources.getColor(R.color.font_main))
        // The when yields the action button's label, and each branch also sets the buttons'
        // visibility. Status 1 and any unlisted status fall into else, which hides the action
        // button.
        itemView.findViewById<TextView>(R.id.order_action)!!.text = when (data.status) {
            2 -> {
                //待支付
                if (actionBtn.visibility != View.VISIBLE) actionBtn.visibility = View.VISIBLE
                if (source == 2) {
                    closeBtn.visibility = View.VISIBLE
                    "付款"
                } else {
                    // When there is no order number, the id line shows a placeholder instead.
                    itemView.findViewById<TextView>(R.id.order_id)!!.text = "订单号:" + (orderId
                            ?: "待领取...")
                    "领取"
                }

            }
            3 -> {
                //没有按钮
                actionBtn.visibility = View.GONE
                ""
            }
            4 -> {
                //待收货状态
                if (actionBtn.visibility != View.VISIBLE) actionBtn.visibility = View.VISIBLE
                // Status 4 turns the close button into a second, orange-styled action with its own
                // label.
                closeBtn.visibility = View.VISIBLE
                closeBtn.setBackgroundResource(R.drawable.shape_round_font_oragne_line_bg)
                closeBtn.setTextColor(itemView.resources.getColor(R.color.font_orange))
                closeBtn.text = "查看物流"
                "确认收货"
            }
            // Status 5 keeps its label but hides the row-level button for source 2, where each
            // goods item gets its own button from createMarketGoodView instead.
            5 -> {
                //已完成状态
                if (source == 2) {
                    actionBtn.visibility = View.GONE
                } else {
                    if (actionBtn.visibility != View.VISIBLE) actionBtn.visibility = View.VISIBLE
                }
                "晒单"
            }
            else -> {
                itemView.findViewById<TextView>(R.id.order_id)!!.text = "订单号:" + (orderId
                        ?: "正在夺...")
                actionBtn.visibility = View.GONE
                ""
            }
        }

        val goodsContainer = itemView.findViewById<LinearLayout>(R.id.order_good_container)!!
        // Goods views are rebuilt from scratch on each bind. An order with null or empty goods
        // stops here, leaving the container empty.
        goodsContainer.removeAllViews()
        if (data.goods == null || data.goods!!.isEmpty()) {
            return
        }
        var index = 0
        var nums = 0
        data.goods?.forEach { info ->
            if (source == 2) {
                // A 1 px line goes before every item except the first, so n items get n - 1
                // separators.
                if (index != 0) {
                    val line = View(itemView.context).apply {
                        setBackgroundColor(itemView.resources.getColor(R.color.common_child_bg))
                    }
                    goodsContainer.addView(line, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
                }
                // nums adds up item quantities, not the number of items; for example, quantities 2
                // and 3 give 5.
                nums += info.nums
                val view = createMarketGoodView(info, data, data.status)
                goodsContainer.addView(view)
            } else {
                val view = createGoodView(info, data)
                goodsContainer.addView(view)
            }
            index++
        }
        if (source == 2) {
            itemView.findViewById<TextView>(R.id.txt_tips)!!.visibility = View.VISIBLE
            // For example, nums 3 and totalFee "99.00" give a 14-character string.
            val normalPart = "%d 件商品，共计%s元".format(nums, data.totalFee)
            val stylePart = SpannableStringBuilder(normalPart)
            val factor = data.totalFee?.length ?: 0
            // Red covers the digits of nums at the start, and the totalFee text just before the
            // final character. In the example above, those spans are 0 to 1 and 8 to 13.
            stylePart.setSpan(ForegroundColorSpan(Color.RED), 0, "$nums".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            stylePart.setSpan(ForegroundColorSpan(Color.RED), normalPart.length - factor - 1, normalPart.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            itemView.findViewById<TextView>(R.id.txt_tips)!!.text = stylePart
        } else {
            itemView.findViewById<TextView>(R.id.txt_tips)!!.visibility = View.GONE
        }

    }

    private fun createGoodView(info: OrderGoodBean, data: OrderChildBean): View {
        // Each goods row is clickable as a whole and carries both the order and the item, so the
        // click handler receives both.
        val view = View.inflate(itemView.context, R.layout.item_order_product_layout, null)
        view.setOnClickListener(this)
        view.setTag(R.id.item_click_type, OrderAdapter.TYPE_GOOD_ITEM)
        view.setTag(R.id.item_data, data)
        view.setTag(R.id.item_sub_data, info)
        view.findViewById<SimpleDraweeView>(R.id.product_img)!!.setImageURI(info.imgUrl)
        view.findViewById<TextView>(R.id.product_name)!!.text = info.goodsName
        view.findViewById<TextView>(R.id.product_skus)!!.text = "市场价 ¥" + info.oldprice
        val auctimes = view.findViewById<TextView>(R.id.product_auctimes)!!
        if (data.status == 1) {
            val desc = "我锁定次数: " + data.auctimes
            val ssb = SpannableString(desc)
            // Offset 7 is the length of the fixed prefix, so only the appended auctimes value
            // turns red.
            ssb.setSpan(ForegroundColorSpan(itemView.resources.getColor(R.color.font_red)), 7, ssb.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            auctimes.text = ssb
            auctimes.visibility = View.VISIBLE
        } else {
            // Using INVISIBLE rather than GONE keeps the row height the same whether or not the
            // line is shown.
            auctimes.visibility = View.INVISIBLE
        }
        return view
    }

    private fun createMarketGoodView(info: OrderGoodBean, data: OrderChildBean, status: Int): View {
        val view = View.inflate(itemView.context, R.layout.item_order_market_product_layout, null)
        view.findViewById<SimpleDraweeView>(R.id.order_product_img)!!.setImageURI(info.imgUrl)
        view.findViewById<TextView>(R.id.order_product_name)!!.text = info.goodsName
        view.findViewById<TextView>(R.id.order_product_price)!!.text = "¥" + info.price
        view.findViewById<TextView>(R.id.order_product_num)!!.text = "x " + info.nums
        view.findViewById<TextView>(R.id.sku_name)!!.text = info.spec_value
        view.findViewById<TextView>(R.id.confirm_receive)!!.apply {
            setOnClickListener(this@OrderHolder)
            setTag(R.id.item_data, data)
            setTag(R.id.item_click_type, OrderAdapter.TYPE_SUB_ITEM_BUTTON)
            setTag(R.id.item_sub_data, info)
            // The per-item button appears only for status 5 items whose showOrder is 0; otherwise
            // INVISIBLE keeps its space reserved.
            visibility = if (status == 5 && info.showOrder == 0) View.VISIBLE else View.INVISIBLE
        }
        return view
    }
}
