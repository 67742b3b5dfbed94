/*
 * Items are laid out here, and this class also works out the drag and swipe steps that
 * CardStackView sends in while a card is being dragged. topPosition changes in only three places:
 * onSwiped moves it forward, onAdapterChanged sets it back to 0, and each layout pass clamps it. A
 * drag runs onDragged and then onDragEnded. If onDragEnded returns a direction, the caller
 * animates the card away and then calls onSwiped, which fires the listener and asks for a new
 * layout.
 */
package com.valrelia.tindercard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the adapter's items out as a stack: the card at topPosition in front, the next
 * visibleCount - 1 behind it, each smaller by scaleInterval and shifted by translationInterval dp
 * towards stackFrom. A swiped card leaves the stack and topPosition moves on.
 */
class CardStackLayoutManager(context: Context?, private val listener: CardStackListener) :
    RecyclerView.LayoutManager() {

    /**
     * Used to turn translationInterval from dp into pixels. With no context it falls back to 1, so
     * the interval is then taken as raw pixels.
     */
    private val density = context?.resources?.displayMetrics?.density ?: 1f

    var topPosition: Int = 0
        private set

    internal var stackFrom = StackFrom.None
    internal var visibleCount = 3
    internal var translationInterval = 8f
    internal var scaleInterval = 0.95f
    internal var swipeThreshold = 0.3f
    internal var maxDegree = 20f
    internal var directions: List<Direction> = Direction.HORIZONTAL
    internal var canScrollHorizontal = true
    internal var canScrollVertical = true
    internal var swipeableMethod = SwipeableMethod.AutomaticAndManual
    internal var overlayInterpolator: Interpolator = LinearInterpolator()

    fun setStackFrom(stackFrom: StackFrom) { this.stackFrom = stackFrom; requestLayout() }
    /**
     * A count of 0 or less fails require with IllegalArgumentException, and the current count
     * stays.
     */
    fun setVisibleCount(visibleCount: Int) { require(visibleCount >= 1); this.visibleCount = visibleCount; requestLayout() }
    fun setTranslationInterval(interval: Float) { translationInterval = interval; requestLayout() }
    fun setScaleInterval(interval: Float) { scaleInterval = interval; requestLayout() }
    /**
     * The threshold, angle, directions and scroll flags are read only while a drag is running, so
     * changing them needs no new layout.
     */
    fun setSwipeThreshold(threshold: Float) { swipeThreshold = threshold }
    fun setMaxDegree(degree: Float) { maxDegree = degree }
    fun setDirections(directions: List<Direction>) { this.directions = directions }
    fun setCanScrollHorizontal(can: Boolean) { canScrollHorizontal = can }
    fun setCanScrollVertical(can: Boolean) { canScrollVertical = can }
    fun setSwipeableMethod(method: SwipeableMethod) { swipeableMethod = method }
    fun setOverlayInterpolator(interpolator: Interpolator) { overlayInterpolator = interpolator }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        // The old position may not exist in the new adapter, so the stack starts again at its
        // first item.
        topPosition = 0
        removeAllViews()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        // This handles items removed since the last pass. When topPosition equals itemCount, last
        // becomes topPosition - 1 and the loop lays out nothing, which leaves the stack empty.
        if (topPosition > state.itemCount) topPosition = state.itemCount
        // Example: with 10 items, topPosition 8 and visibleCount 3, last is min(11, 10) - 1 = 9,
        // so only positions 9 and 8 are shown.
        val last = minOf(topPosition + visibleCount, state.itemCount) - 1
        // The cards behind are added first, so the top card is drawn over them.
        for (position in last downTo topPosition) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            layoutDecoratedWithMargins(view, paddingLeft, paddingTop,
                paddingLeft + getDecoratedMeasuredWidth(view), paddingTop + getDecoratedMeasuredHeight(view))
            // Each pass sets the transforms again, which clears any drag translation or rotation
            // left on a recycled view.
            place(view, position - topPosition)
        }
    }

    private fun place(view: View, index: Int) {
        var scale = 1f
        // The scale is scaleInterval raised to the power of the index. The third card (index 2)
        // with 0.95 gets 0.9025.
        repeat(index) { scale *= scaleInterval }
        view.scaleX = scale
        view.scaleY = scale
        view.rotation = 0f
        view.translationX = 0f
        // Example: index 2, 8 dp and density 2 give 32 px. Bottom moves the card down and Top
        // moves it up.
        val shift = index * translationInterval * density
        view.translationY = when (stackFrom) {
            StackFrom.Bottom -> shift
            StackFrom.Top -> -shift
            StackFrom.None -> 0f
        }
    }

    /** The view of the card in front, or null when the stack is empty. */
    fun topView(): View? = findViewByPosition(topPosition)

    internal fun onDragged(view: View, dx: Float) {
        view.translationX = dx
        // The tilt grows with the share of the width dragged. With a maximum of 20, dragging half
        // the width gives 10 degrees.
        if (width > 0) view.rotation = maxDegree * dx / width
        val direction = if (dx < 0) Direction.Left else Direction.Right
        // The ratio is capped at 1, and maxOf(1, width) stops a division by zero before the first
        // layout. A dx of exactly 0 counts as Right.
        listener.onCardDragging(direction, overlayInterpolator.getInterpolation(minOf(1f, Math.abs(dx) / maxOf(1, width))))
    }

    internal fun onDragEnded(view: View, dx: Float): Direction? {
        val direction = if (dx < 0) Direction.Left else Direction.Right
        // Example: with width 1000 and threshold 0.3, a drag of 300 px or more in an allowed
        // direction returns that direction and leaves the card where it is for the caller to
        // throw.
        if (width > 0 && Math.abs(dx) >= swipeThreshold * width && directions.contains(direction)) {
            return direction
        }
        // Below the threshold, or in a direction that is not allowed, the card springs back over
        // 150 ms.
        view.animate().translationX(0f).rotation(0f).setDuration(150).start()
        listener.onCardCanceled()
        return null
    }

    internal fun onSwiped(view: View?, direction: Direction) {
        val swiped = topPosition
        // This is sent before the increment, so the listener gets the position of the card that is
        // leaving.
        listener.onCardDisappeared(view, swiped)
        topPosition++
        listener.onCardSwiped(direction)
        requestLayout()
        // requestLayout only schedules a pass, so the new top card is looked up among the views
        // still attached. With visibleCount 1 it is not attached yet, and the listener gets null.
        if (topPosition < itemCount) {
            listener.onCardAppeared(findViewByPosition(topPosition), topPosition)
        }
    }
}
