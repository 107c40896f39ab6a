/*
 * Draws a circular image view filled with a given colour, with a shadow that depends on the
 * platform level. At construction it reads the display density. On Lollipop and later it gives the
 * view an elevation over a plain oval background. On older versions it paints the shadow itself
 * through a RadialShadowShape background in a software layer, pads the content by the shadow
 * radius and grows the measured size in onMeasure to match. The background ShapeDrawable's paint
 * holds the fill colour, and setBackgroundColor changes it in place, while animation callbacks go
 * on to an optional listener.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

class CustomCircleImageView(context: Context, color: Int) : ImageView(context) {

    private var animationListener: Animation.AnimationListener? = null
    /**
     * Shadow radius in pixels, SHADOW_RADIUS dp scaled by density, so with density 2 it is 7; the
     * padding and onMeasure's extra size both depend on it.
     */
    var mShadowRadius: Int = 0

    init {
        val density = context.resources.displayMetrics.density
        // With density 2 this truncates 3.5 to 3 px, and the x offset stays 0.
        val shadowYOffset = (SHADOW_DY * density).toInt()
        val shadowXOffset = (SHADOW_DX * density).toInt()

        mShadowRadius = (SHADOW_RADIUS * density).toInt()

        val circle: ShapeDrawable
        if (isLollipopOrLater) {
            circle = ShapeDrawable(OvalShape())
            ViewCompat.setElevation(this, ELEVATION_DP * density)
        } else {
            // Without elevation support the shadow is drawn by the shape itself
            val oval = RadialShadowShape(mShadowRadius)
            circle = ShapeDrawable(oval)
            // A shadow layer on a shape's paint only renders in a software layer, so the view is
            // taken off hardware drawing here.
            setLayerType(View.LAYER_TYPE_SOFTWARE, circle.paint)
            circle.paint.setShadowLayer(mShadowRadius.toFloat(), shadowXOffset.toFloat(), shadowYOffset.toFloat(), SHADOW_COLOR)
            val padding = mShadowRadius
            setPadding(padding, padding, padding, padding)
        }
        circle.paint.color = color
        ViewCompat.setBackground(this, circle)
    }

    /**
     * A getter with no backing field, so the init block can read it even though it is declared
     * later.
     */
    private val isLollipopOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Leave room for the drawn shadow
        if (!isLollipopOrLater) {
            // Adds the shadow on both sides: a 40 px measured width with a 7 px radius becomes 54
            // px.
            setMeasuredDimension(measuredWidth + mShadowRadius * 2, measuredHeight + mShadowRadius * 2)
        }
    }

    fun setAnimationListener(listener: Animation.AnimationListener?) {
        animationListener = listener
    }

    override fun onAnimationStart() {
        super.onAnimationStart()
        if (animationListener != null) {
            // Passes the view's current animation, which may be null.
            animationListener!!.onAnimationStart(animation)
        }
    }


    override fun onAnimationEnd() {
        super.onAnimationEnd()
        if (animationListener != null) {
            animationListener!!.onAnimationEnd(animation)
        }
    }

    fun setBackgroundColorRes(colorRes: Int) {
        setBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * Only recolours the ShapeDrawable's paint; any other background is left as it is and the base
     * implementation is not called.
     */
    override fun setBackgroundColor(color: Int) {
        if (background is ShapeDrawable) {
            (background as ShapeDrawable).paint.color = color
        }
    }

    /**
     * Oval that draws a shadow circle under a fill circle shrunk by the shadow radius, so the
     * shadow shows as a ring around the fill.
     */
    private inner class RadialShadowShape internal constructor(shadowRadius: Int) :
        OvalShape() {
        private val shadowPaint = Paint()
        private var shadowGradient: RadialGradient? = null

        init {
            this@CustomCircleImageView.mShadowRadius = shadowRadius
            // Before any resize the shape's rect is empty, so this first gradient is centred at 0
            // until onResize recentres it.
            updateGradient(rect().width().toInt())
        }

        override fun onResize(width: Float, height: Float) {
            super.onResize(width, height)
            updateGradient(width.toInt())
        }

        override fun draw(canvas: Canvas, paint: Paint) {
            val shapeWidth = width
            val shapeHeight = height
            // Full-size circle in the shadow gradient first, then the fill is drawn on top with
            // the drawable's own paint.
            canvas.drawCircle(shapeWidth / 2f, shapeHeight / 2f, shapeWidth / 2f, shadowPaint)
            canvas.drawCircle(shapeWidth / 2f, shapeHeight / 2f, shapeWidth / 2f - mShadowRadius, paint)
        }

        private fun updateGradient(width: Int) {
            val radius = (width / 2).toFloat()
            // Centred on the shape, fading from GRADIENT_CENTER_COLOR to transparent over
            // mShadowRadius pixels; CLAMP keeps the outer colour beyond that distance.
            shadowGradient = RadialGradient(
                radius, radius, mShadowRadius.toFloat(), intArrayOf(
                    GRADIENT_CENTER_COLOR, Color.TRANSPARENT
                ), null, Shader.TileMode.CLAMP
            )
            shadowPaint.shader = shadowGradient
        }
    }

    companion object {

        private const val SHADOW_COLOR = 0x1E000000
        private const val GRADIENT_CENTER_COLOR = 0x3D000000
        private const val SHADOW_DX = 0f
        private const val SHADOW_DY = 1.75f
        private const val SHADOW_RADIUS = 3.5f
        private const val ELEVATION_DP = 4
    }

}
