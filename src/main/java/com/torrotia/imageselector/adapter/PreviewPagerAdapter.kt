/*
 * Pages through images by path or URL, one zoomable PhotoDraweeView per page, and reports taps as
 * the tapped page's position through onItemClickListener. Each page view is both added to the
 * container and returned as its own key object.
 */
package com.torrotia.imageselector.adapter

import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import com.torrotia.imageselector.R
import me.relex.photodraweeview.PhotoDraweeView

class PreviewPagerAdapter constructor(private var urlList: List<String>? = null) : PagerAdapter() {

    var onItemClickListener: ((View, Int) -> Unit)? = null

    /**
     * The position comes from the tag set on the view in instantiateItem; an untagged view reports
     * 0.
     */
    private val photoTapListener: (View, Float, Float) -> Unit = { v: View, x: Float, y: Float ->
        onItemClickListener?.let { it(v, v.getTag(R.id.item_position) as? Int ?: 0) }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return urlList?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View.inflate(container.context, R.layout.layout_image_preview_item, null)

        val photoDraweeView = view.findViewById<PhotoDraweeView>(R.id.photo_view)!!
        val url = urlList!![position]
        val uri = Uri.parse(if (url.startsWith("http") || url.startsWith("file")) {
            url
        } else {
            "file://$url"
        })
        photoDraweeView.setPhotoUri(uri)
        photoDraweeView.setTag(R.id.item_position, position)
        photoDraweeView.setOnPhotoTapListener(PhotoTapListenerAdapter(photoTapListener))

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as? View)
    }

    override fun getItemPosition(obj: Any): Int {
        // Every page counts as changed, so notifyDataSetChanged rebuilds all pages.
        return POSITION_NONE
    }
}
