/*
 * Watches each gesture's horizontal travel in onInterceptTouchEvent. Once the travel passes the
 * touch slop, it stops intercepting for the rest of that gesture so the children get the swipe.
 * Until then, and for other actions, SwipeRefreshLayout decides as usual.
 */
package uicomponents.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout that leaves horizontal swipes to its content, so a BoardView inside it
 * scrolls between columns without starting a refresh.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downX;
    private boolean horizontalSwipe;

    public CustomSwipeToRefresh(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                horizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 24 px, a down at x 100 and a move to x 130 travel 30 px,
                // so the gesture counts as horizontal until the next ACTION_DOWN resets the flag.
                if (horizontalSwipe || Math.abs(event.getX() - downX) > touchSlop) {
                    horizontalSwipe = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
