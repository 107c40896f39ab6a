/*
 * Cart icon with a count badge, inflated from hrt_cart_layout. setNumAnimated stores the count in
 * num and writes it into numTextView, and it can play the cart_scale animation on the whole view.
 * numTextView and bgImageView are looked up through findCachedView, which keeps each result by id
 * so later calls skip findViewById.
 */
package com.lantaren.ebusiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lantaren.ebusiness.R
import java.util.HashMap

class CartView : RelativeLayout {

    private var inflater: LayoutInflater? = null

    private var viewCache: HashMap<Int, View?>? = null


    var num = 0

    /**
     * 设置购物车用品个数并设置文本框显隐
     */
    fun setNumAnimated(num: Int, isAnimate: Boolean) {
        var str: String
        this.num = num
        // Counts of zero or below hide the badge; 150 shows as 99+ and 42 as 42.
        if (num <= 0) {
            str = "0"
            (findCachedView(R.id.numTextView) as TextView).visibility = View.GONE
        } else if (num > 99) {
            str = "99+"
            (findCachedView(R.id.numTextView) as TextView).visibility = View.VISIBLE
        } else {
            str = num.toString()
            (findCachedView(R.id.numTextView) as TextView).visibility = View.VISIBLE
        }
        (findCachedView(R.id.numTextView) as TextView).text = str

        // The animation runs on this whole view, not only on the badge.
        if (isAnimate) {
            val animationSet = AnimationUtils.loadAnimation(context, R.anim.cart_scale)
            this.startAnimation(animationSet)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        inflater = LayoutInflater.from(context)
        inflater!!.inflate(R.layout.hrt_cart_layout, this)

    }

    /**
     * 设置购物车背景资源
     */
    fun setBackgroundResourceId(resId: Int) {
        // Ids of zero or below are ignored and the current background stays.
        if (resId > 0) {
            (findCachedView(R.id.bgImageView) as ImageView).setBackgroundResource(resId)
        }
    }

    /**
     * 搜索过的view将缓存起来此为调用
     */
    fun findCachedView(id: Int): View? {
        // The map is created on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView: View? = viewCache!![id]
        // A null result is stored too, but null is treated as a miss, so that id is searched again
        // on the next call.
        if (cachedView == null) {
            cachedView = this.findViewById<View>(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }
}
