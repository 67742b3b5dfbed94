/*
 * A RecyclerView that fades and slides its children into place on every layout pass, staggered by
 * 100 ms per child index. Touch events are swallowed until a timer set for the last child's start
 * delay fires; after that the flag stays true.
 */
package uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AnimatedRecyclerView extends RecyclerView {
    private boolean mScrollable = false;

    public AnimatedRecyclerView(Context context) {
        this(context, null);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While not scrollable this returns true without dispatching, so the event is consumed and
        // ignored.
        return !mScrollable || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            animate(getChildAt(i), i);
            // With five children the last index is 4, so touches are enabled after 400 ms, when
            // the last animation starts rather than when it ends.
            if (i == getChildCount() - 1) {
                final int delay=i;
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollable = true;
                    }
                }, delay * 100);
            }
        }
    }

    private void animate(View view, int i) {
        // Cancelling first lets a new layout pass restart a running animation cleanly.
        view.animate().cancel();
        // Each child starts 100 px lower and fully transparent, then moves up over 300 ms.
        view.setTranslationY(100);
        view.setAlpha(0);
        view.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(300)
                .setStartDelay(i * 100);
    }
}
