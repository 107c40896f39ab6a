/*
 * Adds a pull-up-to-load-more spinner at the bottom of SwipeRefreshLayout, alongside the inherited
 * pull-down refresh. A second circular progress view is kept as the last child and laid out just
 * below the bottom edge on the first layout. It is then moved by pixel deltas through
 * setTargetOffsetTopAndBottom, which keeps currentTargetOffsetTop in step. An upward drag past
 * totalDragDistance, or setLoadingMore(true), animates the circle up and sets loadingMore. The
 * shared loadingAnimationListener then either starts the spinner or, once loadingMore is false
 * again, resets it. createCircleView runs in init before anything reads the lateinit circleView or
 * progressDrawable.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.widget.CircularProgressDrawable
import android.support.v4.widget.ListViewCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.ListView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * [RefreshLayout] implementation base on [SwipeRefreshLayout]
 */
class SwipeRefreshLayoutWithLoadMore constructor(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs), RefreshLayout {
  /**
   * Content child found by ensureTarget and cached; the scroll checks and touch guards consult it.
   */
  private var targetView: View? = null
  private lateinit var progressDrawable: CircularProgressDrawable
  /**
   * When true the spinner appears and disappears by scaling; when false it slides between the
   * bottom edge and its loading position at full scale.
   */
  var mScale = false
  private var circleDiameter: Int = 0
  private lateinit var circleView: CustomCircleImageView
  private var circleIndex = -1
  /**
   * Pull distance in pixels that a release must exceed to start loading; the first layout sets it
   * to 64 dp, overwriting any earlier value.
   */
  private var totalDragDistance = 0f
  private val decelerateInterpolator: DecelerateInterpolator
  private var firstLayout = true
  /**
   * True from the moment loading starts until it is finished; it blocks new touch gestures and
   * picks the branch loadingAnimationListener takes.
   */
  private var loadingMore = false
  /**
   * Resting circle top, equal to the layout height after the first layout, so the circle sits just
   * below the visible area.
   */
  private var originalOffsetTop = 0
  /**
   * Circle's current top edge, refreshed by every setTargetOffsetTopAndBottom call; deltas are
   * computed against it.
   */
  private var currentTargetOffsetTop = 0
  private var activePointerId = 0
  private var shrinkAnimation: Animation? = null
  /**
   * Start top shared by offsetAnimation, toStartAnimation and scaleToStartAnimation, written just
   * before each of them starts.
   */
  private var fromOffset = 0

  private var scaleUpAnimation: Animation? = null
  private var alphaStartAnimation: Animation? = null
  private var alphaEndAnimation: Animation? = null
  private var scaleToStartAnimation: Animation? = null
  private var scaleStart = 0f
  /**
   * Loading-position top: layout height minus 64 dp on the first layout, e.g. 1000 - 128 = 872 at
   * density 2.
   */
  private var totalOffset = 0
  /**
   * When true, totalOffset is used as an absolute top, and the first layout leaves totalOffset and
   * originalOffsetTop untouched.
   */
  private var endOffsetFixed = false

  // Target is returning to its start offset because it was cancelled or a
  // refresh was triggered.
  private val toStartAnimation: Animation
  /**
   * Slides the circle from fromOffset to the loading position. With endOffsetFixed false and
   * originalOffsetTop equal to measuredHeight, the end is simply totalOffset, e.g. 872. The delta
   * is taken against the circle's bottom, so each frame puts the bottom edge, not the top, at
   * targetTop. The arrow scale falls from 1 to 0 during the slide.
   */
  private val offsetAnimation: Animation = object : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
      val endOffset = if (!endOffsetFixed) totalOffset - Math.abs(measuredHeight - originalOffsetTop) else totalOffset
      val targetTop: Int = fromOffset + ((endOffset - fromOffset) * interpolatedTime).toInt()
      setTargetOffsetTopAndBottom(targetTop - circleView.bottom)
      progressDrawable.setArrowScale(1 - interpolatedTime)
    }
  }

  /**
   * Shared by the scale-up, offset and scale-down animations; at the end it reads loadingMore, so
   * the same listener either starts spinning or puts the circle away.
   */
  private val loadingAnimationListener: Animation.AnimationListener = object : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
      if (loadingMore) {
        progressDrawable.alpha = MAX_ALPHA
        progressDrawable.start()

        // Only loads started by a drag call the listener; loads begun through setLoadingMore pass
        // fromDrag false and skip it.
        if (loadingFromDrag) loadMoreListener?.invoke()
        // Records the settled top so that later drags and resets compute their deltas from it.
        currentTargetOffsetTop = circleView.top
      } else {
        //loading push state back.
        resetSpinner()
      }
    }

    override fun onAnimationRepeat(animation: Animation?) {}
  }

  /**
   * last view has been canceled.
   * use to disable receiving more touches until next down touch arrived
   */
  private var ignoreTouchUntilDown = false

  /**
   * Whether touches are tracked here instead of being passed to [SwipeRefreshLayout]
   */
  private var useMultiTouch = false


  /**
   * Whether loading was started by a drag, in which case the load more listener is notified
   */
  private var loadingFromDrag = false
  /**
   * Called once per drag-started load, after the circle reaches its loading position.
   */
  private var loadMoreListener: (() -> Unit)? = null
  private var initialDownY = 0f
  /**
   * Paging touch slop in pixels, set in init; an upward move must exceed it before a drag begins.
   */
  private var touchSlop = 0
  /**
   * Y at which a drag counts as starting: the down point minus touchSlop.
   */
  private var dragStartY = 0f
  private var isBeingDragged = false
  private var nestedScrolling = false
  private var mediumAnimationDuration = 0


  fun setLoadMoreListener(loadMoreListener: (() -> Unit)?) {
    this.loadMoreListener = loadMoreListener
  }

  private fun createCircleView() {
    circleView = CustomCircleImageView(context, CIRCLE_BG_LIGHT)
    //----------- Generate progress circle drawable -----------
    // build progress
    progressDrawable = CircularProgressDrawable(context)
    // set styles
    progressDrawable.setStyle(CircularProgressDrawable.DEFAULT)
    circleView.setImageDrawable(progressDrawable)
    circleView.visibility = View.GONE

    // add view
    addView(circleView)
  }

  /**
   * Stops and hides the spinner and restores full alpha, so the next appearance starts opaque. It
   * then either shrinks the circle to zero scale when mScale is set, or moves it back to
   * originalOffsetTop. Called on disable, on detach, and when a scale-down ends with loadingMore
   * false.
   */
  fun resetSpinner() {
    circleView.clearAnimation()
    progressDrawable.stop()
    circleView.visibility = View.GONE
    setColorViewAlpha(MAX_ALPHA)
    // Return the circle to its start position
    if (mScale) {
      setAnimationProgress(0.toFloat())
    } else {
      setTargetOffsetTopAndBottom(originalOffsetTop - currentTargetOffsetTop)
    }
    currentTargetOffsetTop = circleView.top
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    if (!enabled) {
      resetSpinner()
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    resetSpinner()
  }

  /**
   * The argument is a delta in pixels, not an absolute top; callers pass target minus current top.
   * Bringing the circle to front keeps it drawn over the content.
   */
  internal fun setTargetOffsetTopAndBottom(offset: Int) {
    circleView.bringToFront()
    ViewCompat.offsetTopAndBottom(circleView, offset)
    currentTargetOffsetTop = circleView.top
  }

  private fun setColorViewAlpha(targetAlpha: Int) {
    circleView.background.alpha = targetAlpha
    progressDrawable.alpha = targetAlpha
  }

  internal fun setAnimationProgress(progress: Float) {
    circleView.scaleX = progress
    circleView.scaleY = progress
  }


  /**
   * Diameter is 56 dp for LARGE and 40 dp otherwise; onMeasure applies it at the next measure
   * pass.
   */
  override fun setSize(size: Int) {
    super.setSize(size)
    val metrics = resources.displayMetrics
    circleDiameter = if (size == SwipeRefreshLayout.LARGE) {
      (LOADER_SIZE_LARGE * metrics.density).toInt()
    } else {
      (LOADER_SIZE_DEFAULT * metrics.density).toInt()
    }
    // update drawable's size

    circleView.setImageDrawable(null)
    // Reattaching after the clear above makes the ImageView take the drawable anew rather than
    // skip it as unchanged, so the new style's size applies.
    progressDrawable.setStyle(size)
    circleView.setImageDrawable(progressDrawable)
  }

  /**
   * Starting jumps the circle straight to the loading top and scales it up, e.g. endTarget = 1000
   * + 872 - 1000 = 872 when originalOffsetTop equals the height. A repeated true falls to the else
   * branch, where updateLoadingState sees no change and does nothing. A false goes there as well
   * and scales the circle down.
   */
  fun setLoadingMore(loadMore: Boolean) {
    if (loadMore && loadingMore != loadMore) {
      loadingMore = loadMore
      // the top offset is equal to [view's top + loader bound height - (fix scroll has been dragged)]
      val endTarget: Int = if (!endOffsetFixed) originalOffsetTop + totalOffset - measuredHeight else totalOffset
      setTargetOffsetTopAndBottom(endTarget - currentTargetOffsetTop)
      loadingFromDrag = false
      startScaleUpAnimation(loadingAnimationListener)
    } else {
      updateLoadingState(loadMore, false)
    }
  }

  /**
   * Update the loading state
   * @param loading expected loading or not.
   * @param fromDrag was start by end drag or not.
   */
  private fun updateLoadingState(loading: Boolean, fromDrag: Boolean) {
    // An unchanged state is ignored, so repeated calls do not restart animations.
    if (loadingMore != loading) {
      loadingFromDrag = fromDrag
      ensureTarget()
      loadingMore = loading
      if (loadingMore) {
        // Slides from wherever the drag left the circle to the loading position.
        animateOffsetToStart(currentTargetOffsetTop, loadingAnimationListener)
      } else {
        startScaleDown(loadingAnimationListener)
      }
    }
  }


  /**
   * Shrinks the circle's scale from 1 to 0 over 200 ms; clearAnimation before the start drops any
   * circle animation still running.
   */
  private fun startScaleDown(listener: Animation.AnimationListener) {
    shrinkAnimation = object : Animation() {
      override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        setAnimationProgress(1 - interpolatedTime)
      }
    }
    shrinkAnimation?.duration = 200
    circleView.setAnimationListener(listener)
    circleView.clearAnimation()
    circleView.startAnimation(shrinkAnimation)
  }

  private fun animateOffsetToStart(offset: Int, listener: Animation.AnimationListener?) {
    fromOffset = offset

    offsetAnimation.reset()
    offsetAnimation.duration = 200
    offsetAnimation.interpolator = decelerateInterpolator
    if (listener != null) {
      circleView.setAnimationListener(listener)
    }
    circleView.clearAnimation()
    circleView.startAnimation(offsetAnimation)
  }

  /**
   * Finds the first child that is neither the circle nor any ImageView and caches it; once
   * targetView is set, the search is skipped.
   */
  private fun ensureTarget() {
    // Find the first child that is not the loader
    if (targetView == null) {
      val childCount = childCount
      for (i in 0 until childCount) {
        val child: View = getChildAt(i)
        if (child != circleView && child !is ImageView) {
          targetView = child
          return
        }
      }
    }
  }

  /**
   * Makes the circle visible at full alpha and grows its scale from 0 to 1 over the platform's
   * medium animation time.
   */
  private fun startScaleUpAnimation(listener: Animation.AnimationListener?) {
    circleView.visibility = View.VISIBLE
    progressDrawable.alpha = MAX_ALPHA
    scaleUpAnimation = object : Animation() {
      override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        setAnimationProgress(interpolatedTime)
      }
    }
    scaleUpAnimation?.duration = mediumAnimationDuration.toLong()
    if (listener != null) {
      circleView.setAnimationListener(listener)
    }
    circleView.clearAnimation()
    circleView.startAnimation(scaleUpAnimation)
  }


  private fun startAlphaStartAnimation() {
    alphaStartAnimation = createAlphaAnimation(progressDrawable.alpha, STARTING_PROGRESS_ALPHA)
  }


  private fun startAlphaEndAnimation() {
    alphaEndAnimation = createAlphaAnimation(progressDrawable.alpha, MAX_ALPHA)
  }


  /**
   * Fades the drawable's alpha linearly from startingAlpha to endingAlpha over 200 ms. It runs on
   * the circle itself with no listener, so it replaces whatever circle animation was running.
   */
  private fun createAlphaAnimation(startingAlpha: Int, endingAlpha: Int): Animation {
    val alpha: Animation = object : Animation() {
      override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        progressDrawable.alpha = (startingAlpha + (endingAlpha - startingAlpha) * interpolatedTime).toInt()
      }
    }
    alpha.duration = 200
    circleView.setAnimationListener(null)
    circleView.clearAnimation()
    circleView.startAnimation(alpha)
    return alpha
  }

  override fun setProgressBackgroundColorSchemeColor(color: Int) {
    super.setProgressBackgroundColorSchemeColor(color)
    circleView.setBackgroundColor(color)
  }

  override fun setColorSchemeColors(vararg colors: Int) {
    super.setColorSchemeColors(*colors)
    ensureTarget()
    progressDrawable.setColorSchemeColors(*colors)
  }

  /**
   * Kept locally because moveSpinner and finishSpinner compare against it; the first layout still
   * overwrites it with 64 dp.
   */
  override fun setDistanceToTriggerSync(distance: Int) {
    super.setDistanceToTriggerSync(distance)
    totalDragDistance = distance.toFloat()
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    val width = measuredWidth
    val height = measuredHeight
    // With no children, or only the circle and ImageViews, there is no target to lay out against.
    if (childCount == 0) {
      return
    }
    if (targetView == null) {
      ensureTarget()
    }
    if (targetView == null) {
      return
    }
    // firstLayout starts true and is cleared here, so only the first layout sets the offsets to the
    // bottom edge; later layouts keep the circle where it was moved.
    if (firstLayout) {
      firstLayout = false
      val metrics = resources.displayMetrics
      // At density 2 this gives totalDragDistance 128 px and, for a 1000 px tall view, totalOffset
      // 872 and originalOffsetTop 1000.
      totalDragDistance = DRAG_MAX_DISTANCE * metrics.density
      currentTargetOffsetTop = height
      if (!endOffsetFixed) {
        totalOffset = height - (DRAG_MAX_DISTANCE * metrics.density).toInt()
        originalOffsetTop = currentTargetOffsetTop
      }
    }
    val circleWidth = circleView.measuredWidth
    val circleHeight = circleView.measuredHeight
    // The circle is centred horizontally, and its top edge rests on currentTargetOffsetTop, so it
    // starts just off the bottom.
    circleView.layout((width / 2 - circleWidth / 2), currentTargetOffsetTop, (width / 2 + circleWidth / 2), currentTargetOffsetTop + circleHeight)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Keeps the circle as the last child so it draws over the content. For children [circle,
    // list], circleIndex is 0 and lastChildIndex is 1, so the circle is re-added at the end; for
    // [list, circle] nothing moves.
    circleIndex = -1
    // Get the index of the circleview.
    val childCount = childCount
    var lastChildIndex = 0
    for (i in 0 until childCount) {
      if (getChildAt(i) == circleView) {
        circleIndex = i
      } else {
        lastChildIndex = i
      }
    }
    // lastChildIndex holds the last non-circle index. If it lies after the circle, or the circle
    // is absent (circleIndex -1), the circle is re-added so it is drawn last.
    if (lastChildIndex > circleIndex) {
      // move it after the other children.
      removeView(circleView)
      addView(circleView)
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // The circle is measured at exactly circleDiameter on both axes, after super has measured the
    // other children.
    circleView.measure(View.MeasureSpec.makeMeasureSpec(circleDiameter, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(circleDiameter, View.MeasureSpec.EXACTLY))
  }

  /**
   * Consulted first by canChildScrollDown when non-null.
   */
  private var childScrollChecker: ChildScrollChecker? = null

  /**
   * Checks whether the target view can scroll further down.
   * @return list is able to scroll or not.
   */
  fun canChildScrollDown(): Boolean {
    // A set ChildScrollChecker overrides the default test. Otherwise ListViews use ListViewCompat
    // and other views use canScrollVertically, where a positive direction means further down.
    // Without a checker, targetView must have been found, or the !! throws.
    if (childScrollChecker != null) {
      return childScrollChecker!!.canScrollDown(this, targetView)
    }

    return if (targetView is ListView) {
      ListViewCompat.canScrollList((targetView as ListView), 1)
    } else targetView!!.canScrollVertically(1)
  }

  override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
    ensureTarget()

    val action = ev?.actionMasked

    if (ignoreTouchUntilDown && action == MotionEvent.ACTION_DOWN) {
      ignoreTouchUntilDown = false
    }
    // The load-more gesture is considered only while the target can scroll neither down nor up,
    // and no refresh, load or nested scroll is running. Otherwise false is returned before the
    // inherited interception runs.
    if (!isEnabled() || ignoreTouchUntilDown || canChildScrollDown() || isRefreshing() || loadingMore || nestedScrolling || canChildScrollUp()) {
      return false
    }

    // Without useMultiTouch the inherited refresh handling decides. With it, pointers are tracked
    // here, and interception also happens once startDrag marks an upward drag.
    val handled = if (!useMultiTouch) {
      super.onInterceptTouchEvent(ev)
    } else {
      when (action) {
        MotionEvent.ACTION_DOWN -> {
          // Moves the circle back to originalOffsetTop; the argument is passed as a delta.
          setTargetOffsetTopAndBottom(originalOffsetTop - circleView.top)
          // The first pointer becomes the tracked one; if its index cannot be found, the event is
          // not intercepted.
          activePointerId = ev!!.getPointerId(0)
          isBeingDragged = false
          val index = ev.findPointerIndex(activePointerId)
          if (index < 0) {
            return false
          }
          initialDownY = ev.getY(index)
        }

        MotionEvent.ACTION_MOVE -> {
          if (activePointerId == -1) {
            Log.e(
              "com.aruike.wiget",
              "Got ACTION_MOVE event but don't have an active pointer id."
            )
            return false
          }
          val pointerIndex = ev!!.findPointerIndex(activePointerId)
          if (pointerIndex < 0) {
            return false
          }
          val y = ev.getY(pointerIndex)
          startDrag(y)
        }

        MotionEvent.ACTION_POINTER_UP -> onSecondaryPointerUp(ev!!)
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
          isBeingDragged = false
          activePointerId = -1
        }
      }
      super.onInterceptTouchEvent(ev) || isBeingDragged
    }

    return handled
  }

  override fun onTouchEvent(ev: MotionEvent): Boolean {
    val actionMasked = ev.actionMasked
    var pointerIndex: Int

    // The inherited refresh handling gets the first say; only events it declines reach the
    // load-more path.
    if (super.onTouchEvent(ev)) {
      return true
    }
    if (ignoreTouchUntilDown && actionMasked == MotionEvent.ACTION_DOWN) {
      ignoreTouchUntilDown = false
    }
    if (!isEnabled() || ignoreTouchUntilDown || isRefreshing() || canChildScrollDown() || loadingMore || nestedScrolling || canChildScrollUp()) {
      return false
    }

    if (!useMultiTouch) {
      return super.onTouchEvent(ev)
    }

    when (actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        activePointerId = ev.getPointerId(0)
        isBeingDragged = false
        super.onTouchEvent(ev)
      }
      MotionEvent.ACTION_MOVE -> {
        pointerIndex = ev.findPointerIndex(activePointerId)
        if (pointerIndex < 0) {
          return false
        }
        val y = ev.getY(pointerIndex)
        startDrag(y)
        if (isBeingDragged) {
          // Half the finger travel counts, and only upward (negative) travel moves the spinner.
          // E.g. a down at 800 with touchSlop 16 gives dragStartY 784, and a finger at 584 yields
          // -100.
          val overScrollTop = (y - dragStartY) * .5f
          if (overScrollTop < 0) {
            moveSpinner(overScrollTop)
          } else {
            return false
          }
        }
      }
      // A new finger takes over tracking, so the drag follows the latest pointer.
      MotionEvent.ACTION_POINTER_DOWN -> {
        pointerIndex = ev.actionIndex
        if (pointerIndex < 0) {
          return false
        }
        activePointerId = ev.getPointerId(pointerIndex)
      }
      MotionEvent.ACTION_POINTER_UP -> onSecondaryPointerUp(ev)
      MotionEvent.ACTION_UP -> {

        pointerIndex = ev.findPointerIndex(activePointerId)
        if (pointerIndex < 0) {
          return false
        }
        // Release decides between loading and cancelling, using the same halved distance as while
        // moving.
        if (isBeingDragged) {
          val overScrollTop = (ev.getY(pointerIndex) - dragStartY) * .5f
          isBeingDragged = false
          finishSpinner(overScrollTop)
        }
        activePointerId = -1
        return false
      }

      MotionEvent.ACTION_CANCEL -> return false
    }

    return true
  }

  private fun isAnimationRunning(animation: Animation?): Boolean {
    return animation != null && animation.hasStarted() && !animation.hasEnded()
  }

  /**
   * Maps the halved upward pull to a circle position and arrow look. Worked case with
   * totalDragDistance 128, totalOffset 872, originalOffsetTop 1000 and overScrollTop -100:
   * dragPercent is 0.78125 and adjustedPercent is (0.78125 - 0.4) × 5/3 ≈ 0.635. extraOs is -28,
   * so tension is 0, and targetY = 1000 - 681 = 319.
   */
  private fun moveSpinner(overScrollTop: Float) {
    progressDrawable.setArrowEnabled(true)
    val originalDragPercent: Float = overScrollTop / totalDragDistance
    val dragPercent = min(1.0f, abs(originalDragPercent))
    val adjustedPercent: Float = max(dragPercent - .4, 0.0).toFloat() * 5 / 3
    val extraOs: Float = abs(overScrollTop) - totalDragDistance
    val slingshotDist: Float = if (endOffsetFixed) totalOffset - originalOffsetTop.toFloat() else totalOffset.toFloat()
    // Tension grows only once the pull passes totalDragDistance, and extraOs is capped at twice
    // slingshotDist. That keeps this value between 0 and 2, tensionPercent at most 0.5, and
    // extraMove at most slingshotDist.
    val tensionSlingshotPercent: Float = max(0f, min(extraOs, slingshotDist * 2.0f) / slingshotDist)
    val tensionPercent: Float = ((tensionSlingshotPercent / 4) - Math.pow(tensionSlingshotPercent / 4.0, 2.0)).toFloat() * 2f
    val extraMove: Float = slingshotDist * tensionPercent * 2f
    // The circle rises from originalOffsetTop at the bottom edge.
    val targetY: Int = originalOffsetTop - (slingshotDist * dragPercent + extraMove).toInt()

    if (circleView.visibility != View.VISIBLE) {
      circleView.visibility = View.VISIBLE
    }
    if (!mScale) {
      circleView.scaleX = 1f
      circleView.scaleY = 1f
    }
    if (mScale) {
      setAnimationProgress(min(1f, overScrollTop / totalDragDistance))
    }
    if (overScrollTop < totalDragDistance) {
      if (progressDrawable.alpha > STARTING_PROGRESS_ALPHA
        && !isAnimationRunning(alphaStartAnimation)) {
        // Animate the alpha
        startAlphaStartAnimation()
      }
    } else {
      if (progressDrawable.alpha < MAX_ALPHA && !isAnimationRunning(alphaEndAnimation)) {
        // Animate the alpha
        startAlphaEndAnimation()
      }
    }
    // The arc and arrow only start drawing past 40% of totalDragDistance; at 0.635 the arc end
    // trims to 0.508 and the arrow scale is 0.635.
    val strokeStart: Float = adjustedPercent * .8f
    // update progress
    progressDrawable.setStartEndTrim(0f, min(0.8f, strokeStart))
    progressDrawable.setArrowScale(min(1f, adjustedPercent))
    progressDrawable.setProgressRotation((-0.25f + .4f * adjustedPercent + tensionPercent * 2) * .5f)
    // Applied as a delta from the current top, so the circle lands exactly on targetY on each
    // move.
    setTargetOffsetTopAndBottom(targetY - currentTargetOffsetTop)
  }

  /**
   * Past the threshold, loading begins as a drag-started load; otherwise the arc is cleared and
   * the circle returns to originalOffsetTop.
   */
  private fun finishSpinner(overScrollTop: Float) {
    // overScrollTop is negative for an upward pull, so its size is compared with totalDragDistance.
    if (-overScrollTop > totalDragDistance) {
      updateLoadingState(true, true)
    } else {
      // cancel load more.
      loadingMore = false
      progressDrawable.setStartEndTrim(0f, 0f)
      var listener: Animation.AnimationListener? = null
      // In slide mode the circle also shrinks after returning; loadingMore is false by then, so
      // loadingAnimationListener finishes with resetSpinner.
      if (!mScale) {
        listener = object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation?) {}
          override fun onAnimationEnd(animation: Animation?) {
            if (!mScale) {
              startScaleDown(loadingAnimationListener)
            }
          }

          override fun onAnimationRepeat(animation: Animation?) {}
        }
      }
      animateToStart(currentTargetOffsetTop, listener)
      progressDrawable.setArrowEnabled(false)
    }
  }


  /**
   * Only the first two pointers are considered: if the tracked one lifts, the other of indices 0
   * and 1 takes over.
   */
  private fun onSecondaryPointerUp(ev: MotionEvent) {
    val pointerIndex = ev.actionIndex
    val pointerId = ev.getPointerId(pointerIndex)
    if (pointerId == activePointerId) {
      // This was our active pointer going up. Choose a new
      // active pointer and adjust accordingly.
      val newPointerIndex = if (pointerIndex == 0) 1 else 0
      activePointerId = ev.getPointerId(newPointerIndex)
    }
  }


  /**
   * Returns the circle to originalOffsetTop over 200 ms, scaling it down on the way when mScale is
   * set and sliding it alone otherwise.
   */
  private fun animateToStart(startingTop: Int, listener: Animation.AnimationListener?) {
    if (mScale) {
      animateScaleToStart(startingTop, listener)
    } else {
      fromOffset = startingTop

      toStartAnimation.reset()
      toStartAnimation.duration = 200
      toStartAnimation.interpolator = decelerateInterpolator
      if (listener != null) {
        circleView.setAnimationListener(listener)
      }
      circleView.clearAnimation()
      circleView.startAnimation(toStartAnimation)
    }
  }

  /**
   * The scale falls linearly from its current value to 0 while moveToOffsetFraction slides the top
   * back.
   */
  private fun animateScaleToStart(startingTop: Int, listener: Animation.AnimationListener?) {
    fromOffset = startingTop
    scaleStart = circleView.scaleX
    scaleToStartAnimation = object : Animation() {
      override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val targetScale = scaleStart + -scaleStart * interpolatedTime
        setAnimationProgress(targetScale)
        moveToOffsetFraction(interpolatedTime)
      }
    }
    scaleToStartAnimation?.duration = 200
    if (listener != null) {
      circleView.setAnimationListener(listener)
    }
    circleView.clearAnimation()
    circleView.startAnimation(scaleToStartAnimation)
  }

  /**
   * Linear step from fromOffset toward originalOffsetTop, applied as a delta from the circle's
   * current top. E.g. from 319 to 1000 at the halfway point gives 319 + 340 = 659.
   */
  fun moveToOffsetFraction(interpolatedTime: Float) {
    val targetTop: Int = fromOffset + ((originalOffsetTop - fromOffset) * interpolatedTime).toInt()
    val offset = targetTop - circleView.top
    setTargetOffsetTopAndBottom(offset)
  }

  private fun startDrag(y: Float) {
    val yDiff = y - initialDownY
    // A drag is recognised only once the pointer has moved more than touchSlop upward from the down
    // point. After that it stays set until up or cancel.
    if (-yDiff > touchSlop && !isBeingDragged) {
      // Basing dragStartY on the slop point rather than the down point keeps the overscroll near
      // zero at the moment the drag is recognised, so the spinner does not jump by the slop
      // distance.
      dragStartY = initialDownY - touchSlop
      isBeingDragged = true
      // The arc begins faint, at STARTING_PROGRESS_ALPHA of 76.
      progressDrawable.setAlpha(STARTING_PROGRESS_ALPHA)
    }
  }

  override fun setRefreshListener(listener: (() -> Unit)?) {
    // A null listener clears the inherited one; otherwise the lambda is wrapped as an
    // OnRefreshListener.
    super.setOnRefreshListener(listener?.let { SwipeRefreshLayout.OnRefreshListener(it) })
  }

  override fun finishRefresh() {
    // Clears the inherited refreshing state that the touch guards check.
    isRefreshing = false
  }

  override fun setOnLoadMoreListener(listener: (() -> Unit)?) {
    setLoadMoreListener(listener)
  }

  override fun finishLoadMore() {
    // Scales the circle down; resetSpinner runs when that animation ends.
    setLoadingMore(false)
  }

  override fun setLoadMoreEnabled(state: Boolean) {

  }

  fun onLoadMoreComplete() {

  }

  override fun startRefreshing() {
    isRefreshing = true
  }

  override fun startLoadingMore() {
    // Starts a load from code, so the load-more listener is not called for it.
    setLoadingMore(true)
  }

  override fun release() {}

  /**
   * Decides whether the target view can scroll further down.
   */
  interface ChildScrollChecker {
    /**
     * Returns whether the target counts as able to scroll further down; parent is this layout, and
     * target is null until a target child is found.
     */
    fun canScrollDown(parent: SwipeRefreshLayout, target: View?): Boolean
  }

  /*****[ Companion ]********************************************************************************************************************************************************************/
  companion object {
    private const val LOADER_SIZE_LARGE = 56f
    private const val LOADER_SIZE_DEFAULT = 40f
    private const val DRAG_MAX_DISTANCE = 64
    private const val MAX_ALPHA = 255
    private const val DECELERATE_INTERPOLATION_FACTOR = 2f

    private const val CIRCLE_BG_LIGHT = -0x50506
    /**
     * 0.3 × 255 = 76.5, truncated to 76.
     */
    private const val STARTING_PROGRESS_ALPHA = (.3f * MAX_ALPHA).toInt()
  }
  /*****************************************************************************************************************************************************************************************/

  init {
    // Runs after the property initializers above, so offsetAnimation already exists;
    // createCircleView must come before anything that reads circleView or progressDrawable.
    val configuration = ViewConfiguration.get(context)
    touchSlop = configuration.scaledPagingTouchSlop
    // Used as the duration of the scale-up animation.
    mediumAnimationDuration = resources.getInteger(android.R.integer.config_mediumAnimTime)
    decelerateInterpolator = DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR)

    val metrics = resources.displayMetrics
    circleDiameter = (LOADER_SIZE_DEFAULT * metrics.density).toInt()

    createCircleView()
    // Created after createCircleView; it moves the circle from fromOffset back to
    // originalOffsetTop through moveToOffsetFraction.
    toStartAnimation = object : Animation() {
      override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        moveToOffsetFraction(interpolatedTime)
      }
    }
  }
}
