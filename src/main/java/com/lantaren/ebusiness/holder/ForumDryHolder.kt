/*
 * Displays one forum post card: the first picture of piclist as a square main image, plus the
 * author's avatar and name, the text, and a shortened creation time. The image size is set once in
 * the constructor from the screen width, and bind only fills in data.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionDryInfo
import com.facebook.drawee.view.SimpleDraweeView

class ForumDryHolder(itemView: View) : RecyclerBaseViewHolder<AuctionDryInfo>(itemView) {

    init {
        // Fits two images side by side after 90dp of margins; e.g. a 1080px screen at 3x density
        // gives (1080 - 270) / 2 = 405px per side.
        val imgWidth = (DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dp2px(itemView.context, 90f)) / 2
        val imgParams = itemView.findViewById<SimpleDraweeView>(R.id.forum_main_img)!!.layoutParams
                ?: RecyclerView.LayoutParams(imgWidth, imgWidth)
        imgParams.width = imgWidth
        imgParams.height = imgWidth
        itemView.findViewById<SimpleDraweeView>(R.id.forum_main_img)!!.layoutParams = imgParams
    }

    override fun bind(data: AuctionDryInfo) {
        // Keeps its initial value when piclist is null or empty; otherwise only the first picture
        // is shown.
        var img = ""

        val imgs = data.piclist
        if (imgs != null && !imgs.isEmpty()) {
            img = imgs[0]
        }

        itemView.findViewById<SimpleDraweeView>(R.id.forum_main_img)!!.setImageURI(img)
        itemView.findViewById<SimpleDraweeView>(R.id.forum_user_avatar)!!.setImageURI(data.avatar)
        // A missing nickname shows a fixed anonymous-user label.
        itemView.findViewById<TextView>(R.id.forum_user_name)!!.text = data.nickname ?: "匿名用户"
        itemView.findViewById<TextView>(R.id.forum_content)!!.text = data.content

        var time = data.createtime

        // A null createtime is left as is and set on the TextView unchanged.
        if (time != null && !time.isEmpty()) {
            // Keeps at most the first 10 characters of createtime, the leading date part.
            time = time.take(10)
        }
        itemView.findViewById<TextView>(R.id.forum_user_time)!!.text = time
    }
}
