/*
 * Keeps a selected range of two floats within 0 to 100 and maps it to pixels along the view's
 * width between insets of one thumb radius. Touches pick the nearer thumb on down, move it while
 * dragging with onChanging reports, and on up or cancel clear the drag and report onChanged; the
 * setters clamp the new value against the other thumb and report only when asked. Every change
 * invalidates, and onDraw paints the track, the selected segment and both thumbs from the stored
 * values.
 */
package uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar from 0 to 100 with two thumbs that pick a range. Dragging a thumb reports onChanging;
 * releasing it reports onChanged. The minimum thumb never passes the maximum one.
 */
public class SeekBarRangedView extends View {

    public interface OnSeekBarRangedChangeListener {
        void onChanged(SeekBarRangedView view, float minValue, float maxValue);

        void onChanging(SeekBarRangedView view, float minValue, float maxValue);
    }

    private static final float MIN = 0f;
    private static final float MAX = 100f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    private float selectedMin = MIN;
    private float selectedMax = MAX;
    private int draggedThumb; // 0 none, 1 min, 2 max
    private OnSeekBarRangedChangeListener listener;

    public SeekBarRangedView(Context context) {
        this(context, null);
    }

    public SeekBarRangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by screen density; a 10 dp thumb radius is 30 px at
        // density 3.
        thumbRadius = 10 * density;
        linePaint.setColor(Color.parseColor("#E0E0E0"));
        linePaint.setStrokeWidth(3 * density);
        rangePaint.setColor(Color.parseColor("#3E9186"));
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.parseColor("#3E9186"));
    }

    public void setOnSeekBarRangedChangeListener(OnSeekBarRangedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * @param animate not used: the thumb moves at once
     * @param notify  report the change to the listener
     */
    public void setSelectedMinValue(int value, boolean animate, boolean notify) {
        // Clamped into MIN to selectedMax: with the maximum at 60, a request for 80 stores 60 and
        // one for -5 stores 0.
        selectedMin = Math.max(MIN, Math.min(value, selectedMax));
        invalidate();
        if (notify && listener != null) {
            listener.onChanged(this, selectedMin, selectedMax);
        }
    }

    public void setSelectedMaxValue(int value, boolean animate, boolean notify) {
        // Clamped into selectedMin to MAX, so the maximum thumb can't be set below the minimum
        // one.
        selectedMax = Math.min(MAX, Math.max(value, selectedMin));
        invalidate();
        if (notify && listener != null) {
            listener.onChanged(this, selectedMin, selectedMax);
        }
    }

    /**
     * Redraws the thumbs at the selected values.
     */
    public void refreshValues() {
        invalidate();
    }

    private float left() {
        // Insetting both ends by the thumb radius keeps the circles drawn at 0 and 100 inside the
        // padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float toX(float value) {
        // Linear map from value to pixel: with width 300, no padding and a 20 px thumb radius,
        // left is 20, right 280, and 25 maps to 20 + 260 × 0.25 = 85.
        return left() + (right() - left()) * (value - MIN) / (MAX - MIN);
    }

    private float toValue(float x) {
        float width = right() - left();
        // Before layout the width is 0, so the track has no length and every touch reads as MIN.
        if (width <= 0) {
            return MIN;
        }
        float value = MIN + (x - left()) / width * (MAX - MIN);
        // Touches past either end clamp to the nearest end value.
        return Math.max(MIN, Math.min(MAX, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one thumb diameter plus vertical padding; the width comes from the parent's
        // spec.
        int height = Math.round(thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(left(), y, right(), y, linePaint);
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, rangePaint);
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, thumbPaint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie, the one the finger is beyond.
                float toMin = Math.abs(value - selectedMin);
                float toMax = Math.abs(value - selectedMax);
                // With both thumbs at 50, a touch at 40 takes the minimum thumb and one at 60
                // takes the maximum thumb.
                draggedThumb = toMin < toMax || (toMin == toMax && value < selectedMin) ? 1 : 2;
                // Stops a scrolling parent from taking over the gesture once the drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(value);
                draggedThumb = 0;
                if (listener != null) {
                    listener.onChanged(this, selectedMin, selectedMax);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float value) {
        if (draggedThumb == 1) {
            // Each thumb stops at the other: dragging the minimum thumb past a maximum of 60
            // leaves both at 60.
            selectedMin = Math.min(value, selectedMax);
        } else if (draggedThumb == 2) {
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
        if (listener != null) {
            listener.onChanging(this, selectedMin, selectedMax);
        }
    }
}
