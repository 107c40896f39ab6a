/*
 * Turns touch input and programmatic requests into a stream of vertical pixel deltas for a
 * ScrollListener. Drags are reported directly from ACTION_MOVE. Flings and smoothScrollBy drive a
 * Scroller, and a Handler polls it by reposting itself until the Scroller finishes. A finished
 * fling or smooth scroll, or a release without a fling, calls onScrollStop and posts a stop
 * message whose handling then calls onScrollEnd. isStarted makes sure each onStarted is paired
 * with exactly one onScrollEnd.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller

class ScrollController(private val context: Context, private val listener: ScrollListener) {

    companion object{

        private const val DEFAULT_DURATION = 400

        /**
         * Positions are ints, so a distance below 1 means the Scroller has reached its final Y
         * exactly.
         */
        private const val SETTLE_THRESHOLD = 1

        val settleThreshold: Int
            get() = SETTLE_THRESHOLD
    }


    interface ScrollListener {
        fun onStarted()
        fun onScrolled(delta: Int)
        fun onScrollEnd()
        fun onScrollStop()
    }

    private var lastScrollY = 0
    private var lastTouchY = 0f
    private var scroller = Scroller(context)

    private var flingMsg = 0;
    private val stopMsg = 1

    private var isStarted = false

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            lastScrollY = 0
            // The fling starts at 0 with the velocity negated, so the handler's deltas (last minus
            // current) have the same sign as finger movement. A downward fling therefore gives
            // positive deltas, just as ACTION_MOVE does.
            scroller.fling(0,lastScrollY,0,(-velocityY).toInt(),0,0,-Int.MAX_VALUE,Int.MAX_VALUE);
            postMessage(flingMsg)
            return true
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            return true
        }
    }

    /**
     * Runs on the looper of the thread that builds the controller. Each message advances the
     * Scroller one step and reports the change since the last step. msg.what decides how
     * completion is handled: flingMsg goes through finishScroll, and stopMsg goes straight to
     * notifyEnded.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            scroller.computeScrollOffset()

            val currY = scroller.currY
            val delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScrolled(delta);
            }

            if (Math.abs(currY - scroller.finalY) < settleThreshold) {
                scroller.forceFinished(true)
            }
            if (!scroller.isFinished) {
                // Reposting the same what with no delay keeps polling until the Scroller finishes.
                sendEmptyMessage(msg.what)
            }else{
                if (msg.what == flingMsg){
                    finishScroll()
                }else{
                    notifyEnded()
                }
            }
        }
    }

    private val gestureDetector =
        GestureDetector(context, gestureListener).apply { setIsLongpressEnabled(false) }


    fun setInterpolator(interpolator: Interpolator) {
        scroller.forceFinished(true)
        scroller = Scroller(context, interpolator)
    }

    /**
     * A duration of 0 falls back to 400. Deltas arrive negated, so dy = 100 yields onScrolled
     * calls that sum to -100.
     */
    fun smoothScrollBy(dy: Int, duration: Int) {
        scroller.forceFinished(true)
        lastScrollY = 0
        scroller.startScroll(
            0, 0, 0, dy,
            if (duration == 0) DEFAULT_DURATION else duration
        );
        postMessage(flingMsg)
        notifyStarted()
    }

    private fun postMessage(msg: Int) {
        // Clears both message kinds so that only one polling loop runs at a time.
        removeMessages()
        handler.sendEmptyMessage(msg)
    }

    private fun removeMessages() {
        handler.removeMessages(flingMsg)
        handler.removeMessages(stopMsg)
    }

    fun stopScroll() {
        scroller.forceFinished(true)
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = event.y
                // A new touch halts any running fling or smooth scroll and its polling.
                scroller.forceFinished(true)
                removeMessages()
            }
            MotionEvent.ACTION_MOVE -> {
                val delta = (event.y - lastTouchY).toInt()
                if (delta != 0) {
                    notifyStarted()
                    listener.onScrolled(delta);
                    lastTouchY = event.y
                }
            }
        }
        // onFling returns true, so an ACTION_UP that becomes a fling is consumed here. Any other
        // release ends the scroll directly.
        if (!gestureDetector.onTouchEvent(event)) {
            if (event.action == MotionEvent.ACTION_UP) {
                finishScroll()
            }
        }
        return true
    }

    private fun finishScroll() {
        listener.onScrollStop();
        postMessage(stopMsg)
    }

    private fun notifyStarted() {
        if (!isStarted) {
            isStarted = true;
            listener.onStarted();
        }
    }

    fun notifyEnded() {
        if (isStarted) {
            listener.onScrollEnd();
            isStarted = false;
        }
    }

}
