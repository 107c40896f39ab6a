/*
 * Builds a row of navigation buttons at bind time from a ForumListNav. The sizes are computed once
 * in the constructor from the screen width. bind clears the root ViewGroup and adds one vertical
 * icon-and-label item per ForumNavInfo, each one fifth of the usable width. Every item sends its
 * clicks to this holder, tagged with its ForumNavInfo and ForumAuctionAdapter.getTypeBase().
 */
package com.lantaren.ebusiness.holder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.ForumAuctionAdapter
import com.lantaren.ebusiness.bean.ForumListNav
import com.lantaren.ebusiness.bean.ForumNavInfo

class ForumNavHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {

    private val itemWidth: Int
    private val iconSize: Int
    private val navGap: Int
    private val padding: Int

    init {
        // Five items share the width left after 20dp; e.g. 1080px at 3x gives (1080 - 60) / 5 =
        // 204px per item, and an icon of 204 - 90 = 114px.
        itemWidth = (DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dp2px(itemView.context, 20f)) / 5
        iconSize = itemWidth - DisplayUtils.dp2px(itemView.context, 30f)
        navGap = DisplayUtils.dp2px(itemView.context, 15f)
        padding = DisplayUtils.dp2px(itemView.context, 10f)
    }

    override fun bind(data: BaseBean) {
        // Other BaseBean types, and null or empty nav lists, return before removeAllViews, so the
        // row keeps its previous children.
        if (data !is ForumListNav) {
            return
        }
        val navs = data.navs
        if (navs == null || navs.isEmpty()) {
            return
        }
        // itemView is cast to ViewGroup, so a layout root that is not one would throw here.
        val group = itemView as ViewGroup
        // Clearing first stops rebinds from stacking duplicate items.
        group.removeAllViews()
        for (nav in navs) {
            group.addView(createNavItem(nav), LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun createNavItem(info: ForumNavInfo): View {
        val layout = LinearLayout(itemView.context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        // 20dp of padding above and below each item; the icon gets a 5dp bottom margin.
        layout.setPadding(0, padding * 2, 0, padding * 2)

        val iconImg = ImageView(itemView.context)
        val iconParams = LinearLayout.LayoutParams(iconSize, iconSize)
        iconParams.bottomMargin = padding / 2
        layout.addView(iconImg, iconParams)
        iconImg.scaleType = ImageView.ScaleType.FIT_XY
        iconImg.setImageResource(info.resouce)
        val iconText = TextView(itemView.context)
        iconText.textSize = 12f
        iconText.setTextColor(itemView.resources.getColor(R.color.font_main))
        iconText.text = info.name
        iconText.maxLines = 1
        iconText.gravity = Gravity.CENTER
        layout.addView(iconText)
        // Tags carry the nav entry and its click type to the holder's click handling.
        layout.setTag(R.id.item_sub_data, info)
        layout.setTag(R.id.item_click_type, ForumAuctionAdapter.getTypeBase())

        layout.setOnClickListener(this)

        return layout
    }
}
