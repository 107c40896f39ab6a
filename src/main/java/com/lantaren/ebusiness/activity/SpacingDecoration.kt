/*
 * Adds a 3-pixel gap under every RecyclerView item and leaves the other sides at zero.
 */
package com.lantaren.ebusiness.activity

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
        // Raw pixels, not scaled for screen density.
        outRect?.bottom = 3
    }
}
