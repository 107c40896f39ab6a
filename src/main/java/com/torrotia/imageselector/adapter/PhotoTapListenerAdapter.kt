/*
 * Lets a Kotlin lambda serve as a PhotoDraweeView tap listener, forwarding the view and tap
 * coordinates unchanged.
 */
package com.torrotia.imageselector.adapter

import android.view.View

import me.relex.photodraweeview.OnPhotoTapListener

internal class PhotoTapListenerAdapter constructor(private val tapCallback: (view: View, x: Float, y: Float) -> Unit) : OnPhotoTapListener {
    override fun onPhotoTap(view: View, x: Float, y: Float) {
        tapCallback(view, x, y)
    }
}
