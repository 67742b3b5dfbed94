/*
 * Touches decide whether a gesture belongs to the stack. Once a horizontal move passes the touch
 * slop, the view intercepts the stream and passes each move to the layout manager as the distance
 * from the down point. On release, a direction from onDragEnded, or one picked by swipe(), starts
 * a 200 ms throw off screen. When the throw ends, the manager's onSwiped moves the stack forward.
 * If the layout manager is not a CardStackLayoutManager, no method here does anything beyond
 * RecyclerView's own handling.
 */
package com.valrelia.tindercard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView shown by a CardStackLayoutManager: the top card follows a horizontal drag and
 * leaves the stack past the manager's swipe threshold; swipe() sends it away by code.
 */
class CardStackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var dragging = false

    private val manager: CardStackLayoutManager? get() = layoutManager as? CardStackLayoutManager

    /** Swipes the top card away to the last allowed direction (right for HORIZONTAL), if swiping by code is allowed. */
    fun swipe() {
        val m = manager ?: return
        if (!m.swipeableMethod.canSwipeAutomatically()) return
        // With an empty directions list the card still goes to the right.
        swipeTop(m.directions.lastOrNull() ?: Direction.Right)
    }

    private fun swipeTop(direction: Direction) {
        val m = manager ?: return
        val view = m.topView() ?: return
        // Example: with width 1000 the card moves to -1500 or 1500, a full width and a half, so it
        // ends wholly off screen.
        val target = (if (direction == Direction.Left) -1 else 1) * width.toFloat() * 1.5f
        view.animate().translationX(target).setDuration(200).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The listener is removed first, because the view is recycled and a later
                // animation on it must not call onSwiped again.
                view.animate().setListener(null)
                m.onSwiped(view, direction)
            }
        }).start()
    }

    private fun canDrag(): Boolean {
        val m = manager ?: return false
        return m.swipeableMethod.canSwipeManually() && m.canScrollHorizontal && m.topView() != null
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = e.x; dragging = false }
            // Nothing is intercepted until the finger has moved further than the slop, so children
            // still get taps.
            MotionEvent.ACTION_MOVE -> if (canDrag() && Math.abs(e.x - downX) > touchSlop) dragging = true
        }
        // Once dragging is set it stays set until the next down or a release, so the rest of the
        // gesture comes to onTouchEvent.
        return dragging || super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val m = manager
        val view = m?.topView()
        if (m == null || view == null || !canDrag()) return super.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = e.x
            // dx is measured from the downX recorded in onInterceptTouchEvent or just above,
            // whichever saw the down.
            MotionEvent.ACTION_MOVE -> m.onDragged(view, e.x - downX)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                m.onDragEnded(view, e.x - downX)?.let { swipeTop(it) }
            }
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true
    }
}
