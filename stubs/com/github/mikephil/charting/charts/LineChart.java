// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only what the app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A plain line chart: draws each data set as a polyline scaled to the view, with optional fill,
 * circles, value labels, axis lines and a tap highlight.
 */
public class LineChart extends View {
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private LineData data;
    private Description description = new Description();
    private boolean drawGridBackground = true;
    private boolean highlightPerTapEnabled = true;
    private float phaseX = 1f;
    private Entry highlighted;
    private ILineDataSet highlightedSet;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Redraws after the data changed (call LineData.notifyDataChanged first). */
    public void notifyDataSetChanged() {
        highlighted = null;
        invalidate();
    }

    /** Removes the data: the chart is drawn empty. */
    public void clear() {
        setData(null);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    /**
     * The description is stored but never drawn, unlike MPAndroidChart, which draws its text in a
     * corner of the chart.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Reveals the lines from left to right over durationMillis. */
    public void animateX(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = easing.getInterpolation(animation.getAnimatedFraction());
                invalidate();
            }
        });
        phaseX = 0f;
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float toX(float x, RectF r) {
        float range = data.getXMax() - data.getXMin();
        return range == 0 ? r.centerX() : r.left + (x - data.getXMin()) / range * r.width();
    }

    private float toY(float y, RectF r) {
        float min = Math.min(0f, data.getYMin());
        float range = data.getYMax() - min;
        return range == 0 ? r.bottom : r.bottom - (y - min) / range * r.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewPortHandler.setChartDimens(getWidth(), getHeight(), dp(12));
        RectF r = viewPortHandler.getContentRect();
        paint.setPathEffect(null);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(r, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        // Each enabled axis is only a line at the edge here; MPAndroidChart also draws its labels
        // and grid lines.
        if (xAxis.isEnabled()) {
            canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
        }
        if (axisLeft.isEnabled()) {
            canvas.drawLine(r.left, r.top, r.left, r.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(r.right, r.top, r.right, r.bottom, paint);
        }
        // Without data the chart stops after the background and axis lines, unlike MPAndroidChart,
        // which draws its no-data text instead.
        if (data == null) {
            return;
        }
        float maxX = data.getXMin() + (data.getXMax() - data.getXMin()) * phaseX;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            drawDataSet(canvas, data.getDataSetByIndex(s), s, r, maxX);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, int index, RectF r, float maxX) {
        path.reset();
        int drawn = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() > maxX) {
                break;
            }
            if (drawn++ == 0) {
                path.moveTo(toX(e.getX(), r), toY(e.getY(), r));
            } else {
                path.lineTo(toX(e.getX(), r), toY(e.getY(), r));
            }
        }
        if (drawn == 0) {
            return;
        }
        if (set.isDrawFilledEnabled() && drawn > 1) {
            Entry first = set.getEntryForIndex(0);
            Entry last = set.getEntryForIndex(drawn - 1);
            Path fill = new Path(path);
            fill.lineTo(toX(last.getX(), r), r.bottom);
            fill.lineTo(toX(first.getX(), r), r.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            canvas.save();
            canvas.clipPath(fill);
            if (drawable != null) {
                drawable.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                drawable.draw(canvas);
            } else {
                canvas.drawColor((set.getFillColor() & 0x00ffffff) | 0x55000000);
            }
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);

        IValueFormatter formatter = set.getValueFormatter();
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < drawn; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toX(e.getX(), r);
            float y = toY(e.getY(), r);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawCircle(x, y, dp(4), paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getValueTextColor());
            String label = formatter != null
                    ? formatter.getFormattedValue(e.getY(), e, index, viewPortHandler)
                    : String.valueOf(e.getY());
            canvas.drawText(label, x, y - dp(5), paint);
        }
        if (highlighted != null && highlightedSet == set) {
            float x = toX(highlighted.getX(), r);
            float y = toY(highlighted.getY(), r);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.rgb(255, 187, 115));
            paint.setPathEffect(set.getDashPathEffectHighlight());
            if (set.isVerticalHighlightIndicatorEnabled()) {
                canvas.drawLine(x, r.top, x, r.bottom, paint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
            paint.setPathEffect(null);
        }
    }

    /** A tap highlights the entry nearest to it, a second tap on it clears the highlight. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTapEnabled || data == null || event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event) || highlightPerTapEnabled;
        }
        RectF r = viewPortHandler.getContentRect();
        Entry nearest = null;
        ILineDataSet nearestSet = null;
        float best = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = toX(e.getX(), r) - event.getX();
                float dy = toY(e.getY(), r) - event.getY();
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nearest = e;
                    nearestSet = set;
                }
            }
        }
        highlighted = nearest == highlighted ? null : nearest;
        highlightedSet = nearestSet;
        invalidate();
        super.onTouchEvent(event);
        return true;
    }
}
