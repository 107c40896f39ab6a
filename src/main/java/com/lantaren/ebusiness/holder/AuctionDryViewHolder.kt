/*
 * Binds one post item: the author's avatar, name, time and text, plus a row of thumbnails below
 * them. The constructor forces the item to full width and fixes the height of the thumbnail row
 * once, from the screen width. On each bind, bind() fills the text views and then either shows the
 * row through showImages() or collapses it. showImages() only reuses the SimpleDraweeView children
 * already in the layout and never adds new ones.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionDryInfo
import com.facebook.drawee.view.SimpleDraweeView

internal class AuctionDryViewHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {

    private val imageContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.image_container)!!

    /**
     * Height of the thumbnail row: a quarter of the screen width left after 116dp, using integer
     * division. For example, a 1080px screen at density 3 gives (1080 - 348) / 4 = 183px.
     */
    private val imageSize: Int = (DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dp2px(itemView.context, 116f)) / 4

    /**
     * Fills the first min(childCount, list.size) children with URLs in order, so URLs beyond the
     * child count are dropped. For example, 3 children and 1 URL show one image and hide two.
     * Leftover cells become INVISIBLE rather than GONE, so the shown images keep their slot
     * positions. Children that are not SimpleDraweeView are skipped by the safe cast.
     */
    private fun showImages(list: List<String>) {
        val childCount = imageContainer.childCount
        val count = Math.min(childCount, list.size)
        for (index in 0 until childCount) {
            val image = imageContainer.getChildAt(index) as? SimpleDraweeView
            if (index < count) {
                image?.setImageURI(list[index])
                image?.visibility = View.VISIBLE
            } else {
                image?.visibility = View.INVISIBLE
            }
        }
    }

    override fun bind(data: BaseBean) {
        // Beans of any other type leave the views unchanged.
        if (data !is AuctionDryInfo) {
            return
        }
        (itemView.findViewById<SimpleDraweeView>(R.id.dry_user_avatar)!!).setImageURI(data.avatar)
        (itemView.findViewById<TextView>(R.id.dry_content)!!).text = data.content
        (itemView.findViewById<TextView>(R.id.dry_user_name)!!).text = data.nickname?:"匿名用户"
        (itemView.findViewById<TextView>(R.id.dry_time)!!).text = data.createtime
        val list = data.piclist
        // The row appears only for non-simple items that have at least one picture; otherwise GONE
        // removes its height entirely.
        if (!data.isSimple && list != null && !list.isEmpty()) {
            showImages(list)
            imageContainer.visibility = View.VISIBLE
        } else {
            imageContainer.visibility = View.GONE
        }
    }

    init {
        // Reuses any layout params the inflated view already has and only overrides the size,
        // creating RecyclerView params when there are none.
        val lp = itemView.layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = lp

        val glp = imageContainer.layoutParams ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageSize)
        glp.width = ViewGroup.LayoutParams.MATCH_PARENT
        glp.height = imageSize
        imageContainer.layoutParams = glp
    }
}
