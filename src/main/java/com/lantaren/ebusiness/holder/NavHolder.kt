/*
 * Builds a grid of navigation icons from NavBean.nav at bind time, creating every view in code
 * rather than inflating a layout. bindData clears root_view, splits the list into rows of at most
 * five, pads the last row with empty NavInfo placeholders, and calls addRow for each row. addRow
 * gives the cells equal weights. createNavItem makes either an empty TextView for a placeholder or
 * a circular image above a one-line label. Taps on a real cell pass its NavInfo and viewType to
 * clickTypeListener, subject to ClickFilter.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.ClickFilter
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.NavBean
import com.lantaren.ebusiness.bean.NavInfo
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

class NavHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {
    companion object {
        /**
         * Reported as the type argument on every nav tap.
         */
        val viewType = 2
    }

    /**
     * Holds the icon side length in pixels. bindData sets it before any createNavItem call reads
     * it.
     */
    private var cellWidth = 0
    init {
        var layoutParams = itemView.layoutParams
        if (layoutParams == null) {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
        itemView.layoutParams = layoutParams
    }

    override fun onBindData(data: BaseBean) {
        bindData(data)
    }

    fun bindData(data: BaseBean) {
        // Rows from a previous bind are removed first, so each bind rebuilds the grid from
        // scratch.
        itemView.findViewById<LinearLayout>(R.id.root_view)!!.removeAllViews()
        if (data is NavBean) {
            // The list is modified in place: placeholders added below stay in NavBean.nav. A later
            // bind of the same bean therefore sees a size that is already a multiple of the row
            // length.
            val datas = data.nav as MutableList<NavInfo>?
            if (datas != null && datas.isNotEmpty()) {
                val maxSize = 5
                // Sets the row length. A list shorter than five forms a single row of its own
                // size; for example, 3 entries give one row of 3.
                val rowCount = Math.min(datas.size, maxSize)
                val screenWidth = DisplayUtils.getScreenWidth(itemView.context)
                val margin = DisplayUtils.dp2px(itemView.context, 10f)
                // Leaves room for five icons plus 17 margins of spacing, e.g. (1080 - 30 * 17) / 5
                // = 114px on a 1080px screen at 3x density.
                cellWidth = (screenWidth - margin * 17) / 5
                // Example: 7 entries give rowCount 5, rows 1 and others 2, so 3 placeholders are
                // added and max is 2.
                val rows = datas.size / rowCount
                val others = datas.size % rowCount
                val max: Int
                if (others != 0) {
                    // pad the last row with empty placeholders
                    val count = rowCount - others
                    for (i in 0 until count) {
                        val navInfo = NavInfo(isEmpty = true)
                        datas.add(navInfo)
                    }
                    max = rows + 1
                } else {
                    max = rows
                }
                for (i in 0 until max) {
                    // After padding, the size is max * rowCount, so every subList window is full;
                    // with 10 entries the rows are [0, 5) and [5, 10).
                    val dataList = datas.subList(i * rowCount, (i + 1) * rowCount)
                    addRow(dataList)
                }
            }
        }
    }

    /**
     * Wraps one row of cells in a horizontal, centered LinearLayout and appends it to root_view,
     * so rows stack in call order.
     */
    private fun addRow(datas: MutableList<NavInfo>) {
        val context = itemView.context
        val linearLayout = LinearLayout(context)
        linearLayout.gravity = Gravity.CENTER
        linearLayout.orientation = LinearLayout.HORIZONTAL
        //父容器中LinearLayout的布局参数，
        val parentParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        for (info in datas) {
            val childView = createNavItem(info)
            // Zero width with weight 1 gives every cell, placeholders included, an equal share of
            // the row.
            val childViewLayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            linearLayout.addView(childView, childViewLayoutParams)
        }
        itemView.findViewById<LinearLayout>(R.id.root_view)!!.addView(linearLayout, parentParams)
    }

    private fun createNavItem(navInfo: NavInfo): View {
        if (navInfo.isEmpty) {
            // A blank TextView fills a placeholder slot so that real cells keep their width. It
            // has no tag and no click listener.
            return TextView(itemView.context)
        }
        val context = itemView.context
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.gravity = Gravity.CENTER
        val margin = DisplayUtils.dp2px(itemView.context, 10f)
        val halfMargin = margin / 2
        // Pads each cell with 10dp on the sides, 5dp on top and 20dp at the bottom.
        linearLayout.setPadding(margin, halfMargin, margin, margin * 2)

        //设置ImageView属性
        val simpleDraweeView = SimpleDraweeView(itemView.context)
        // The icon is a cellWidth square drawn as a circle, with a placeholder image shown until
        // the thumb loads.
        val layoutParams = LinearLayout.LayoutParams(cellWidth, cellWidth)
        val rad = RoundingParams.asCircle()
        simpleDraweeView.hierarchy.roundingParams = rad
        simpleDraweeView.hierarchy.setPlaceholderImage(R.mipmap.default_error,ScalingUtils.ScaleType.CENTER_INSIDE)
        layoutParams.bottomMargin = halfMargin
        linearLayout.addView(simpleDraweeView, layoutParams)
        simpleDraweeView.setImageURI(navInfo.thumb)
        val textView = TextView(itemView.context)
        textView.textSize = 12f
        textView.setTextColor(itemView.resources.getColor(R.color.font_main))
        textView.text = navInfo.navname
        textView.maxLines = 1
        textView.gravity = Gravity.CENTER
        linearLayout.addView(textView)
        linearLayout.setTag(R.id.item_data, navInfo)
        linearLayout.setOnClickListener(itemClickListener)
        return linearLayout
    }

    private val itemClickListener = View.OnClickListener out@{ v ->
        if (v == null) {
            return@out
        }
        // ClickFilter decides whether this click goes through; rejected clicks are dropped without
        // reporting.
        if (!ClickFilter.isClickAllowed(v)) {
            return@out
        }
        var navData: NavInfo? = null
        val orgData = v.getTag(R.id.item_data)
        if (orgData is NavInfo) {
            navData = orgData
        }
        // A view without a NavInfo tag returns here without reporting anything.
        clickTypeListener?.invoke(v, navData ?: return@out, position, viewType)
    }
}
