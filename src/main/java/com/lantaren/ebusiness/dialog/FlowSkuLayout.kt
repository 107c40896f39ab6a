/*
 * Shows each SkuInfo in `datas` as a tag in a flowing layout and keeps at most one tag selected at
 * a time. Assigning `datas` rebuilds the tags, with the selected and enabled flags taken from the
 * beans. A click switches selection on both the views and the SkuInfo beans. It then reports the
 * spec held in this layout's own tag, together with the chosen SKU or null. `observer` re-applies
 * the bean flags to the existing children without rebuilding them.
 */
package com.lantaren.ebusiness.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.FlowLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.SkuInfo
import com.lantaren.ebusiness.bean.SpecInfo

class FlowSkuLayout (context : Context) : FlowLayout(context) {

  private var selectedView : View? = null

  /**
   * Every assignment rebuilds all tags, even when the same list is assigned again.
   */
  var datas : List<SkuInfo>? = null
    set(value) {
      field = value
      populateTags()
    }

  var selectedListener : ((SpecInfo, SkuInfo?) -> Unit)? = null

  var observer : () -> Unit

  init {
    defaultSpacing = DisplayUtils.dp2px(context, 10f)
    horizontalSpacing = defaultSpacing
    verticalSpacing = defaultSpacing
    observer = RefreshAction()
  }

  private var clickListener : OnClickListener = object : OnClickListener {
    override fun onClick(view : View) {

      // Tapping the tag that is already selected turns it off. If A is selected and A is tapped
      // again, `selected` is false, no SKU is reported and `selectedView` becomes null.
      val selected = view != selectedView
      view.isSelected = selected
      selectedView?.isSelected = false

      val skuInfo = view.tag as? SkuInfo
      val lastSkuInfo = selectedView?.tag as? SkuInfo

      // The bean flags are kept in step with the views so that `observer` and any later rebuild
      // show the same selection.
      lastSkuInfo?.isSelected = false
      skuInfo?.isSelected = selected
      // the layout's own tag carries the spec these SKUs belong to
      selectedListener?.invoke(tag as SpecInfo, if (selected) skuInfo else null)

      selectedView = if (selected) view else null
    }
  }

  private fun populateTags() {
    removeAllViews()
    val datas = datas
    if (datas != null && datas.isNotEmpty()) {
      datas.forEach { data ->
        val tv : TextView = View.inflate(context, R.layout.product_standard_tag_item, null) as TextView
        tv.tag = data
        tv.isEnabled = data.isEnable
        tv.text = data.sku_value
        tv.isSelected = data.isSelected

        // If several beans are marked selected, the last one in the list becomes `selectedView`.
        if (data.isSelected) selectedView = tv

        tv.setOnClickListener(clickListener)
        addView(tv)
      }
    }
  }

  private fun updateChildStates() {
    for (index in 0 until childCount) {
      // Child i is matched to `datas[i]` because `populateTags` adds the views in list order. A
      // null list falls back to enabled and unselected.
      getChildAt(index).isEnabled = datas?.get(index)?.isEnable ?: true
      getChildAt(index).isSelected = datas?.get(index)?.isSelected ?: false
    }
  }

  inner class RefreshAction : () -> Unit {
    private fun refresh() {
      updateChildStates()
    }

    override fun invoke() {
     refresh()
    }

  }
}
