/*
 * Draws a two-column table of product attributes, with one row per entry of datas: gsName goes in
 * the left column and aliases in the right. Assigning datas asks for a new layout. onMeasure sizes
 * the height from the row count and text sizes and stores the row height in tabHeight. onDraw then
 * draws the grid, which sets the column widths, and after that the row text, which relies on those
 * widths. Styling is read from XML attributes in init and copied into three Paint objects once, so
 * later changes to the color and size fields don't reach the paints.
 */
package com.lantaren.ebusiness.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.GProductAttrBean

class GProductTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Column widths in pixels, recomputed from the view width and lineRatio by drawGrid on every
     * draw; they stay 0 until the first draw.
     */
    var leftTabWidth = 0
    var rightTabWidth = 0
    /**
     * Row height without the divider: the larger text size plus vertical padding above and below,
     * set in onMeasure.
     */
    var tabHeight = 0f

    var datas: List<GProductAttrBean>? = null
        set(value) {
            field = value
            requestLayout()
        }
    var lineColor = Color.BLACK
    var lineWidth = 1
    var lineRatio = 0.3f//翻译成人话就是左边占比
    var leftTextSize = 12
    var rightTextSize = 12
    var leftTextColor = Color.BLACK
    var rightTextColor = Color.BLACK
    var linePaint = Paint()
    var leftTextPaint = Paint()
    var rightTextPaint = Paint()
    var horizontalPadding = 0
    var verticalPadding = 0




    init {
        // Without XML attributes the fields keep their raw defaults (12 px text, zero text
        // padding, black); with attributes the defaults become 12sp text, 18dp and 9dp padding and
        // the font colors from resources.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.GProductTableView)
            lineColor = ta.getColor(R.styleable.GProductTableView_tab_line_color, resources.getColor(R.color.font_main))
            lineWidth = ta.getDimensionPixelSize(R.styleable.GProductTableView_tab_line_width, 1)
            lineRatio = ta.getFloat(R.styleable.GProductTableView_tab_ratio, 0.3f)
            leftTextSize = ta.getDimensionPixelSize(R.styleable.GProductTableView_left_text_size, DisplayUtils.sp2px(context, 12f))
            rightTextSize = ta.getDimensionPixelSize(R.styleable.GProductTableView_right_text_size, DisplayUtils.sp2px(context, 12f))
            leftTextColor = ta.getColor(R.styleable.GProductTableView_left_text_color, resources.getColor(R.color.font_gray))
            rightTextColor = ta.getColor(R.styleable.GProductTableView_right_text_color, resources.getColor(R.color.font_main))
            horizontalPadding = ta.getDimensionPixelSize(R.styleable.GProductTableView_text_padding_horizital, DisplayUtils.dp2px(context, 18f))
            verticalPadding = ta.getDimensionPixelSize(R.styleable.GProductTableView_text_padding_vertical, DisplayUtils.dp2px(context, 9f))
            ta.recycle()
        }

        // The paints are configured after the attributes are read, so they pick up those colors
        // and sizes.
        with(linePaint) {
            flags = Paint.ANTI_ALIAS_FLAG
            style = Paint.Style.FILL
            strokeWidth = 1f
            color = lineColor
        }

        with(leftTextPaint) {
            flags = Paint.ANTI_ALIAS_FLAG
            style = Paint.Style.FILL
            color = leftTextColor
            strokeWidth = DisplayUtils.dp2px(context, 2f).toFloat()
            textSize = leftTextSize.toFloat()
            textAlign = Paint.Align.LEFT
        }

        with(rightTextPaint) {
            flags = Paint.ANTI_ALIAS_FLAG
            style = Paint.Style.FILL
            color = rightTextColor
            strokeWidth = DisplayUtils.dp2px(context, 2f).toFloat()
            textSize = rightTextSize.toFloat()
            textAlign = Paint.Align.LEFT

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Each row counts tabHeight plus one pixel, plus one more pixel overall: with 12 px text,
        // 9 px vertical padding and 3 rows, tabHeight is 30 and the height is 3 × 31 + 1 = 94 plus
        // top and bottom padding. The width is taken from the spec whatever its mode.
        val height = (datas?.size ?: 0) * (Math.max(leftTextSize, rightTextSize) + 2 * verticalPadding + 1) + 1 + paddingTop + paddingBottom
        tabHeight = (Math.max(leftTextSize, rightTextSize) + 2 * verticalPadding).toFloat()
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        // datas is checked here, which lets drawRows dereference it with !!.
        if (datas == null || datas!!.isEmpty()) {
            return
        }
        // The grid must come first because it sets leftTabWidth and rightTabWidth, which drawRows
        // uses to place and fit the text.
        drawGrid(canvas)
        drawRows(canvas)
    }

    private fun drawGrid(canvas: Canvas?) {
        val count = datas?.size ?: 0
        // The inclusive range draws count + 1 horizontal lines, at y = 0, 30, 60 and 90 for three
        // rows 30 px high.
        for (c in 0..count) {
            canvas?.drawLine(0f, c * tabHeight, width.toFloat(), c * tabHeight, linePaint)
        }
        // With lineRatio 0.3 and a width of 1000 px, the left column is 300 px and the right 700
        // px, and the vertical lines sit at x = 0, 300 and 1000.
        this.leftTabWidth = (width * lineRatio).toInt()
        this.rightTabWidth = width - leftTabWidth
        canvas?.drawLine(0f, 0f, 0f, height.toFloat(), linePaint)
        canvas?.drawLine(leftTabWidth.toFloat(), 0f, leftTabWidth.toFloat(), height.toFloat(), linePaint)
        canvas?.drawLine(width.toFloat(), 0f, width.toFloat(), height.toFloat(), linePaint)
    }

    private fun drawRows(canvas: Canvas?) {
        datas!!.forEachIndexed { index, it ->
            val leftStr : String
            // Each cell is skipped on its own when its string is null or empty, so a row can show
            // text on only one side.
            if (!(it.gsName.isNullOrEmpty())) {
                leftStr = ellipsize(leftTextPaint, it.gsName ?: "", leftTabWidth - horizontalPadding)
                // The text box starts verticalPadding below the row's top edge and is as tall as
                // the text size, so its center lies on the row's middle line; horizontally it
                // starts horizontalPadding in from the column's left edge.
                val leftRect = Rect(horizontalPadding, (index * tabHeight + verticalPadding).toInt(), leftTabWidth, (index * tabHeight + verticalPadding).toInt() + leftTextSize)
                drawCenteredText(leftStr, leftTextPaint, leftRect, canvas)
            }
            if (!it.aliases.isNullOrEmpty()) {
                val rightStr = ellipsize(rightTextPaint, it.aliases ?: "", rightTabWidth - horizontalPadding)
                val rightRect = Rect(leftTabWidth + horizontalPadding, (index * tabHeight + verticalPadding).toInt(), width, (index * tabHeight + verticalPadding).toInt() + rightTextSize)
                drawCenteredText(rightStr, rightTextPaint, rightRect, canvas)
            }
        }

    }

    private fun drawCenteredText(text: String, paint: Paint, rect: Rect, canvas: Canvas?) {
        val fontMetrics = leftTextPaint.fontMetrics
        // top is negative and bottom is positive, so subtracting half of each puts the middle of
        // the glyphs on the rect's center: with top -11 and bottom 3, the baseline is centerY + 4.
        val textCenterVerticalBaselineY = rect.centerY() - fontMetrics.top/2  - fontMetrics.bottom / 2
        canvas?.drawText(text, rect.left.toFloat(), textCenterVerticalBaselineY, paint)
    }

    ////////////////////// these are the functions to support setting up ellipsis on text
    private fun measureText(paint: Paint, text: String, textWidth: Int):Int{
        return text.length
    }

    private fun ellipsize(paint: Paint, text: String, maxTextWidth: Int): String {
        var _text = text
        val c = measureText(paint, _text, maxTextWidth)
        if (c < _text.length) {
            _text = text.substring(0, c-1) + "\u2026"
        }
        return _text
    }

}
