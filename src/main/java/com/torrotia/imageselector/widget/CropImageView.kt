/*
 * Keeps one cropMatrix as the single record of where the image sits. initImage builds it from the
 * frame and the drawable, gestures compose moves and zooms onto it, and applyMatrix clamps it and
 * hands it to the ImageView. focusRect is set only by initImage and is shared by drawing, clamping
 * and saving. Saving runs the frame back through the inverted matrix to find its pixels in the
 * bitmap, so a crop reflects the pan and zoom in place when it is called.
 */
package com.torrotia.imageselector.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows an image under a focus frame (a rectangle or a circle of focusWidth x focusHeight px in the
 * middle of the view). One finger moves the image, two fingers zoom it; the image always covers the
 * frame. saveBitmapToFile cuts out what lies under the frame, scales it to the asked size and writes
 * it to a new file, off the main thread; the listener hears the result on the main thread.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    enum class Style { RECTANGLE, CIRCLE }

    interface OnBitmapSaveCompleteListener {
        fun onSaveSuccess(file: File)
        fun onSaveFailure(file: File)
    }

    private var style = Style.RECTANGLE
    /**
     * The frame sizes are raw pixels, not dp. Changing either one through its setter re-runs
     * initImage, which discards any pan and zoom the user made.
     */
    private var focusWidth = 280
    private var focusHeight = 280
    private var listener: OnBitmapSaveCompleteListener? = null

    /**
     * focusRect stays empty until initImage runs with a drawable and a laid-out size. onDraw and
     * saveBitmapToFile both test for that empty state.
     */
    private val focusRect = RectF()
    private val cropMatrix = Matrix()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xAA000000.toInt() }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    /**
     * These hold the anchor for one-finger drags; each move translates by the distance from the
     * anchor and then advances it.
     */
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The zoom is composed around the pinch centre. applyMatrix then undoes any zoom-out
            // that would leave the image smaller than the frame.
            cropMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    init {
        // With MATRIX, ImageView draws through imageMatrix, which applyMatrix sets from
        // cropMatrix.
        scaleType = ScaleType.MATRIX
    }

    fun setFocusStyle(style: Style) {
        this.style = style
        invalidate()
    }

    fun setFocusWidth(width: Int) {
        focusWidth = width
        initImage()
    }

    fun setFocusHeight(height: Int) {
        focusHeight = height
        initImage()
    }

    fun setOnBitmapSaveCompleteListener(listener: OnBitmapSaveCompleteListener?) {
        this.listener = listener
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        initImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Before the first layout, width is 0 and initImage returns early, so this call is what
        // places a bitmap that was set before layout.
        initImage()
    }

    /** Places the image so that it just covers the frame, centred on it. */
    private fun initImage() {
        val d = drawable ?: return
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        focusRect.set((width - focusWidth) / 2f, (height - focusHeight) / 2f,
                (width + focusWidth) / 2f, (height + focusHeight) / 2f)
        // Taking the larger ratio makes the image cover the frame on both axes. Example: a 280x280
        // frame and a 1000x500 image give max(0.28, 0.56) = 0.56, so the image becomes 560x280 and
        // overflows only sideways.
        val scale = Math.max(focusRect.width() / d.intrinsicWidth, focusRect.height() / d.intrinsicHeight)
        cropMatrix.setScale(scale, scale)
        cropMatrix.postTranslate(focusRect.centerX() - d.intrinsicWidth * scale / 2, focusRect.centerY() - d.intrinsicHeight * scale / 2)
        applyMatrix()
    }

    /** Keeps the frame covered (no smaller than it, no gap at its edges), then shows the cropMatrix. */
    private fun applyMatrix() {
        val d = drawable ?: return
        val bounds = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        cropMatrix.mapRect(bounds)
        if (bounds.width() < focusRect.width() || bounds.height() < focusRect.height()) {
            // Example: a 280x280 frame and bounds shrunk to 200x300 give grow = max(1.4, 0.93) =
            // 1.4, so the bounds become 280x420.
            val grow = Math.max(focusRect.width() / bounds.width(), focusRect.height() / bounds.height())
            cropMatrix.postScale(grow, grow, focusRect.centerX(), focusRect.centerY())
            bounds.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            cropMatrix.mapRect(bounds)
        }
        var dx = 0f
        var dy = 0f
        // The image is now at least as large as the frame, so at most one horizontal and one
        // vertical gap can exist. Each shift moves that image edge back onto the matching frame
        // edge.
        if (bounds.left > focusRect.left) dx = focusRect.left - bounds.left
        if (bounds.right < focusRect.right) dx = focusRect.right - bounds.right
        if (bounds.top > focusRect.top) dy = focusRect.top - bounds.top
        if (bounds.bottom < focusRect.bottom) dy = focusRect.bottom - bounds.bottom
        cropMatrix.postTranslate(dx, dy)
        imageMatrix = cropMatrix
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            // The anchor is re-read when a finger lands or lifts, so the next drag measures from
            // the current position and not from a stale point.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                lastX = event.x
                lastY = event.y
            }
            // Drags count only with a single finger and no pinch running, so a move and a zoom
            // never both apply to one event.
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1 && !scaleDetector.isInProgress) {
                cropMatrix.postTranslate(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
                applyMatrix()
            }
        }
        // Returning true keeps the gesture stream coming; without it, no MOVE events would follow
        // the DOWN.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (focusRect.isEmpty) return
        val path = Path()
        // With EVEN_ODD, the area covered by both the full-view rectangle and the frame shape is
        // left unfilled, so the mask darkens only what lies outside the frame.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        if (style == Style.CIRCLE) {
            path.addOval(focusRect, Path.Direction.CW)
            canvas.drawPath(path, maskPaint)
            canvas.drawOval(focusRect, borderPaint)
        } else {
            path.addRect(focusRect, Path.Direction.CW)
            canvas.drawPath(path, maskPaint)
            canvas.drawRect(focusRect, borderPaint)
        }
    }

    fun rotateBitmap(bitmap: Bitmap?, degrees: Int): Bitmap? {
        // For null or whole turns, the input bitmap itself is returned. Otherwise createBitmap
        // returns a new bitmap sized to hold the rotated image.
        if (bitmap == null || degrees % 360 == 0) return bitmap
        val rotate = Matrix()
        rotate.setRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, rotate, true)
    }

    /**
     * Writes what lies under the frame, scaled to outWidth x outHeight, into a new file in folder:
     * a JPEG, or for a circle frame (unless isSaveRectangle) a PNG cut to the circle.
     */
    fun saveBitmapToFile(folder: File, outWidth: Int, outHeight: Int, isSaveRectangle: Boolean) {
        val circle = style == Style.CIRCLE && !isSaveRectangle
        folder.mkdirs()
        // Milliseconds in the name keep two saves made in the same second from sharing a file.
        val name = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(Date())
        val file = File(folder, "IMG_" + name + if (circle) ".png" else ".jpg")
        val source = (drawable as? BitmapDrawable)?.bitmap
        val inverse = Matrix()
        val area = RectF(focusRect)
        // A failure here is reported at once on the calling thread. invert fails for a matrix that
        // cannot be reversed, such as one with zero scale.
        if (source == null || focusRect.isEmpty || !cropMatrix.invert(inverse)) {
            listener?.onSaveFailure(file)
            return
        }
        // This maps the frame from view coordinates into bitmap pixels. Example: a 1080x1080 view,
        // a 280 frame (400,400)-(680,680) and the 0.56 scale translated by (260, 400) give the
        // area (250,0)-(750,500) of a 1000x500 bitmap.
        inverse.mapRect(area)
        // The handler is bound to the main looper, so the listener runs on the main thread even
        // though the work runs on a new thread.
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val saved = try {
                val output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(output)
                val dest = RectF(0f, 0f, outWidth.toFloat(), outHeight.toFloat())
                val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                if (circle) {
                    // The oval is drawn first, and SRC_IN then keeps bitmap pixels only where it
                    // is opaque. The corners stay transparent, which is why circles are saved as
                    // PNG.
                    canvas.drawOval(dest, paint)
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                }
                val toOutput = Matrix()
                // FILL stretches the area to the output size on each axis. A square frame saved as
                // 400x200 is therefore squashed, not cropped.
                toOutput.setRectToRect(area, dest, Matrix.ScaleToFit.FILL)
                canvas.drawBitmap(source, toOutput, paint)
                FileOutputStream(file).use {
                    // The quality of 90 affects only the JPEG output; PNG compression ignores it.
                    output.compress(if (circle) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
                }
                output.recycle()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            handler.post {
                if (saved) listener?.onSaveSuccess(file) else listener?.onSaveFailure(file)
            }
        }.start()
    }
}
