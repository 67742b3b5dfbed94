/*
 * Draws a ring gauge entirely in onDraw from the current mValue. setValue sets mValue at once,
 * while setValueAnimated changes it frame by frame, with each update calling invalidate to redraw.
 * Both setters cancel any running animation first, so only the latest call drives the value.
 * mValueTo holds the final target even while an animation is still running.
 */
package uicomponents;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A score ring: a grey rim, an arc in the bar color covering value out of 100, and the value as
 * a whole number in the middle. setValueAnimated runs the value from start to end.
 */
public class CircleProgressView extends View {

    private static final float MAX_VALUE = 100f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private float mValue;
    private float mValueTo;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(4 * density);
        rimPaint.setColor(Color.parseColor("#E0E0E0"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(4 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#3E9186"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setValue(float value) {
        if (animator != null) {
            animator.cancel();
        }
        // Cancelling first stops a running animation from overwriting this value on its next
        // frame.
        mValue = value;
        mValueTo = value;
        invalidate();
    }

    public float getmValueTo() {
        return mValueTo;
    }

    public void setValueAnimated(float start, float end, long durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        // Recorded before the animation starts, so getmValueTo reports end right away while mValue
        // is still near start.
        mValueTo = end;
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = barPaint.getStrokeWidth();
        // The ring fits the smaller padded side. For example, 200×120 px with no padding gives
        // size 120, and left is offset by (200 − 120) / 2 = 40 px, plus half the stroke.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        // A stroke is drawn centred on the arc's edge, so insetting by half the stroke keeps the
        // whole stroke width inside size.
        arcBounds.set(left, top, left + size - stroke, top + size - stroke);

        canvas.drawArc(arcBounds, 0, 360, false, rimPaint);
        // The value is clamped to 0..100 before scaling, so 150 draws a full circle and −5 draws
        // none. For example, 25 sweeps 90° clockwise from the top at −90°.
        float sweep = Math.max(0, Math.min(mValue, MAX_VALUE)) / MAX_VALUE * 360f;
        canvas.drawArc(arcBounds, -90, sweep, false, barPaint);

        textPaint.setTextSize(size / 3f);
        float baseline = arcBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // The text uses the unclamped value, so 150 shows as "150" over a full ring. The baseline
        // shifts the text by half of ascent plus descent so the glyphs sit vertically centred on
        // the ring.
        canvas.drawText(String.valueOf(Math.round(mValue)), arcBounds.centerX(), baseline, textPaint);
    }
}
