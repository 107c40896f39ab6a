/*
 * Lays out a row of weighted text tabs and draws an indicator path along its bottom edge that
 * follows a ViewPager. Tabs come either from XML children, which are weighted in onFinishInflate,
 * or from setTabItemTitles, and both paths bind clicks that switch the pager's page. onSizeChanged
 * sets the bar width to one tab's share of the view width the first time a usable size is known,
 * then rebuilds the path through updateTrianglePath. The scroll listener added by setViewPager
 * updates mTranslationX and invalidates, and dispatchDraw then paints the path shifted by both
 * offsets.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.lantaren.commonlib.R

open class ViewPagerIndicator : LinearLayout {

    // 属性常量
    companion object {
        private val TEXT_COLOR = Color.parseColor("#333333")
        private val TRIANGLE_COLOR = Color.parseColor("#e52326")
        private const val TRIANGLE_WIDTH_RATIO = (1 / 6f)
        private const val DEFAULT_VISIBLE_TAB_COUNT = 5
    }

    /**
     * This is the screen width in pixels divided by 3, times the ratio. For example, a 1080 px
     * screen gives 360 * 1/6 = 60.
     */
    protected val DIMENSION_TRIANGLE_WIDTH_MAX = (screenWidth / 3 * TRIANGLE_WIDTH_RATIO).toInt()
    protected var mTriangleWidth: Int = 0
    protected var mTriangleHeight: Int = 0
    /**
     * Offset that centres the bar inside the first tab. It is set in updateTrianglePath.
     */
    protected var mInitTranslationX: Int = 0
    /**
     * Extra offset from pager scrolling, at one tab width per page. It is set in onPageScrolled.
     */
    protected var mTranslationX: Int = 0
    protected var mTabVisibleCount: Int = 0
    protected var mTitles: List<String>? = null
    var mListener: PageChangeListener? = null
    private var viewPager: ViewPager? = null
    protected var mPath: Path? = null
    protected var mPaint: Paint? = null

    /**
     * This block runs before any secondary constructor body, so the paint exists by the time a
     * constructor finishes.
     */
    init {
        mPaint = Paint()
        mPaint!!.isAntiAlias = true
        mPaint!!.color = TRIANGLE_COLOR
        mPaint!!.style = Paint.Style.FILL_AND_STROKE
        // The path has no height, so this stroke width is what gives the bar its thickness.
        mPaint!!.strokeWidth = 20f
        mPaint!!.pathEffect = CornerPathEffect(0f)
    }

    // 标签权重配置闭包
    var weightGetter: ((index: Int) -> Float)? = null

    /**
     * The width is read fresh from the default display on every access, so it is the full screen
     * width, not this view's width.
     */
    protected val screenWidth: Int
        get() {
            val outMetrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(outMetrics)
            return outMetrics.widthPixels
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator)
        mTabVisibleCount =
                a.getInt(R.styleable.ViewPagerIndicator_visible_tab_count, DEFAULT_VISIBLE_TAB_COUNT)
        // Negative values fall back to 5, but zero is kept. The three-argument constructor reads
        // no attributes and leaves the count at 0.
        if (mTabVisibleCount < 0) {
            mTabVisibleCount = DEFAULT_VISIBLE_TAB_COUNT
        }
        a.recycle()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The children are drawn first, so the bar is painted over them. The save/restore pair
        // keeps this translation from affecting later drawing.
        canvas.save()
        // 画笔平移到正确的位置
        canvas.translate(
            (mInitTranslationX + mTranslationX).toFloat(), (height + 2).toFloat()
        )
        // mPath is built by updateTrianglePath, which onSizeChanged calls. The path's origin lands
        // at the start of the bar.
        canvas.drawPath(mPath!!, mPaint!!)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only a zero width is replaced, so a value from setLineWidth or from an earlier size is
        // kept. For example, 1080 px over 4 tabs gives 270.
        if (childCount > 0 && mTriangleWidth == 0) {
            mTriangleWidth = w / childCount
        }
        updateTrianglePath()
    }

    open fun updateTrianglePath() {
        if (childCount > 0) {
            // This uses the screen width, not the view width. With a 1080 px screen and 4 tabs, a
            // 270 px bar gives 135 - 135 = 0, and a 100 px bar gives 135 - 50 = 85.
            mInitTranslationX = screenWidth / childCount / 2 - mTriangleWidth / 2
        }
        // 三角形的高度为底边的一半乘以tan(30°)
        mTriangleHeight =
            (mTriangleWidth / 2 * Math.tan(Math.PI / 6)).toInt()
        // Each call makes a fresh segment from (0, 0) to (mTriangleWidth, 0) that closes back to
        // the origin.
        mPath = Path()
        mPath!!.moveTo(0f, 0f)
        mPath!!.lineTo(mTriangleWidth.toFloat(), 0f)
        mPath!!.close()
    }

    /**
     * 设置三角形的宽度
     * @param width
     */
    fun setLineWidth(width: Int) {
        // This neither rebuilds the path nor redraws. It takes effect on the next
        // updateTrianglePath, and because the value is non-zero, onSizeChanged keeps it.
        this.mTriangleWidth = width
    }

    /**
     * 设置可见的Tab的数量
     * @param count
     */
    fun setVisibleTabCount(count: Int) {
        this.mTabVisibleCount = count
    }

    fun setTabItemTitles(titles: List<String>?) {
        // A null or empty list hides the whole indicator and leaves any existing tabs as they are.
        if (titles != null && titles.size > 0) {
            visibility = View.VISIBLE
            this.removeAllViews()
            this.mTitles = titles
            var index = 0
            for (title in titles) {
                // Each index is passed to weightGetter, so weightGetter must be set before this
                // call to affect these tabs.
                addView(createTabView(title, index))
                index++
            }
            bindTabClicks()
            // The size may not change with the tabs, so the indicator is measured for them here.
            onSizeChanged(width, height, width, height)
        } else {
            visibility = View.GONE
        }
    }

    /**
     * 创建标题按钮
     * @param title
     * @return
     */
    private fun createTabView(title: String, index: Int): View {
        val textView = TextView(context)
        // A width of 0 with a weight lets the row split its width by weight. For example, weights
        // 1, 2 and 1 on 1000 px give 250, 500 and 250.
        val weight = weightGetter?.invoke(index) ?: 1f
        val lp = LayoutParams(0, LayoutParams.MATCH_PARENT, weight)
        textView.text = title
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setTextColor(TEXT_COLOR)
        textView.layoutParams = lp
        return textView
    }

    /**
     * Tabs switch the pager's pages, and the indicator follows the pages as they scroll.
     */
    fun setViewPager(pager: ViewPager, pos: Int) {
        viewPager = pager
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // One tab width a page, e.g. 1000 px over 4 tabs halfway to page 2 gives 375.
                mTranslationX = (width / childCount * (position + positionOffset)).toInt()
                invalidate()
            }
        })
        pager.currentItem = pos
    }

    fun setViewPagerOnPageChangeListener(listener: PageChangeListener) {
        this.mListener = listener
    }

    /**
     * 为每个Tab添加点击事件
     */
    private fun bindTabClicks() {
        val num = childCount
        for (i in 0 until num) {
            val view = getChildAt(i)
            // Does nothing until setViewPager is called.
            view.setOnClickListener {
                // Tab i selects page i, so tabs and pages must be in the same order.
                viewPager?.currentItem = i
            }
        }
    }

    /**
     * Empty marker type. mListener only stores an instance of it.
     */
    interface PageChangeListener

    override fun onFinishInflate() {
        super.onFinishInflate()
        // With no XML children there is nothing to weight or bind, and the tabs come from
        // setTabItemTitles instead.
        if (childCount == 0) return

        for (i in 0 until childCount) {
            val view = getChildAt(i)

            // 设置每个item的宽度权重
            val lp = view.layoutParams as LayoutParams
            // weightGetter is read at inflation time, and a missing getter gives every tab a
            // weight of 1.
            lp.weight = weightGetter?.invoke(i) ?: 1f
            view.layoutParams = lp
        }
        bindTabClicks()
    }
}
