/*
 * Shows one shopping-cart line and handles its quantity and checkbox controls. The constructor
 * routes clicks from the add, delete and checkbox views to this holder and tags each view with a
 * TYPE_ code. onBindData tags the same views with the current CartBean. onClick changes sku_number
 * in place for add and delete and refreshes the count text. It then passes the click on to
 * clickListener for the row itself, or to clickTypeListener with the view's tagged type.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.ClickFilter
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.CartBean
import com.facebook.drawee.view.SimpleDraweeView

class CartItemHolder(itemView: View) : RecyclerBaseViewHolder<CartBean>(itemView) {

    init {
        // Forces the row to full width; if the view has no layout params yet, a MATCH_PARENT by
        // WRAP_CONTENT set is created.
        val rootParams = itemView.layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        itemView.layoutParams = rootParams


        itemView.findViewById<TextView>(R.id.cart_add)!!.setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.cart_del)!!.setOnClickListener(this)
        // These type tags are read back in onClick and passed to clickTypeListener so it knows
        // which control fired.
        itemView.findViewById<TextView>(R.id.cart_del)!!.setTag(R.id.item_click_type, TYPE_DEL)
        itemView.findViewById<TextView>(R.id.cart_add)!!.setTag(R.id.item_click_type, TYPE_ADD)

        itemView.findViewById<ImageView>(R.id.checkbox)!!.setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.checkbox)!!.setTag(R.id.item_click_type, TYPE_CHECKBOX)
    }

    override fun onBindData(data: CartBean) {
        itemView.findViewById<TextView>(R.id.product_name)!!.text = data.goods_name
        // Price is shown with two decimals, e.g. 12.5 becomes ¥12.50.
        itemView.findViewById<TextView>(R.id.product_price)!!.text = String.format("¥%.2f", data.price)
        itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!.setImageURI(data.img_url)
        // Each control carries the bean so onClick can find the item from the clicked view alone;
        // rebinding replaces the tag when the row is recycled.
        itemView.findViewById<TextView>(R.id.cart_del)!!.setTag(R.id.item_data, data)
        itemView.findViewById<TextView>(R.id.cart_add)!!.setTag(R.id.item_data, data)
        itemView.findViewById<ImageView>(R.id.checkbox)!!.setTag(R.id.item_data, data)
        // A null spec_value shows as blank text.
        val skuTag = data.spec_value ?: ""
        itemView.findViewById<TextView>(R.id.sku_name)!!.text = skuTag
        itemView.findViewById<TextView>(R.id.cart_num)!!.text = data.sku_number.toString()
        itemView.findViewById<ImageView>(R.id.checkbox)!!.isSelected = data.isSelected
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.cart_del -> {
                val bean = view.getTag(R.id.item_data) as CartBean
                val count = bean.sku_number
                // Quantity never drops below 1: from 3 a tap gives 2, but at 1 a toast is shown
                // and the method returns before either listener is called.
                if (count <= 1) {
                    ERKToast.showToast(itemView.context, "商品数量不能小于1")
                    return
                }
                val changeNum = count - 1
                bean.sku_number = changeNum
                itemView.findViewById<TextView>(R.id.cart_num)!!.text = changeNum.toString()
            }

            R.id.cart_add -> {
                val bean = view.getTag(R.id.item_data) as CartBean
                // Increments have no upper bound here; the new value is written into the bean,
                // which the bound list shares.
                val changeNum = bean.sku_number + 1
                bean.sku_number = changeNum
                itemView.findViewById<TextView>(R.id.cart_num)!!.text = changeNum.toString()
            }
            // The checkbox changes nothing locally; its selection state is left to
            // clickTypeListener and the next bind.
            R.id.checkbox -> {
            }
            else -> {
                // Only views outside the three controls go through ClickFilter; rejected clicks
                // stop here, while add and delete are never filtered.
                if (!ClickFilter.isClickAllowed(view)) {
                    return
                }
            }
        }

        // Clicks on the row itself need a CartBean tag and go to clickListener; every other view
        // goes to clickTypeListener. Both branches read tags under commonlib's ids.
        if (view == itemView) {
            val item = view.getTag(com.lantaren.commonlib.R.id.item_data) as? CartBean ?: return
            clickListener?.invoke(view, position, item)
        } else {
            val item = view.getTag(com.lantaren.commonlib.R.id.item_data) as? CartBean
            // A view with no click-type tag is reported with type 0.
            val type = view.getTag(com.lantaren.commonlib.R.id.item_click_type) as Int?
            val typeId = type ?: 0
            clickTypeListener?.invoke(view, item as CartBean, position, typeId)
        }
    }

    /**
     * Click-type codes stored in the views' item_click_type tags and passed to clickTypeListener.
     */
    companion object {
        val TYPE_DEL = 1
        val TYPE_ADD = 2
        val TYPE_CHECKBOX = 3
        val TYPE_EXTRA = 4
    }
}
