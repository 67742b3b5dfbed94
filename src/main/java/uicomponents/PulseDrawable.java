/*
 * Draws two concentric rings whose radius and transparency follow a looping animator value from 0
 * to 1; each update stores the value and invalidates the drawable, and draw() turns it into
 * circles sized by the current bounds. stopAnimation() cancels the loop and resets the value to 0,
 * after which the single ring drawn has radius 0.
 */
package uicomponents;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A background of circles in the given colour that grow from the centre and fade out, over and
 * over, until stopAnimation().
 */
public class PulseDrawable extends Drawable {

    private static final long PULSE_MILLIS = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final ValueAnimator animator;
    private float fraction;

    public PulseDrawable(int color) {
        this.color = color;
        paint.setColor(color);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PULSE_MILLIS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        // The animator starts in the constructor, so the pulse runs as soon as the drawable
        // exists; ValueAnimator runs only on a Looper thread, so build this on the main thread.
        animator.start();
    }

    public void stopAnimation() {
        animator.cancel();
        fraction = 0f;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the shorter side keeps the largest ring inside the bounds.
        float maxRadius = Math.min(bounds.width(), bounds.height()) / 2f;
        // Two rings half a pulse apart.
        for (float offset : new float[]{0f, 0.5f}) {
            // With fraction 0.2 the rings sit at 0.2 and 0.7: radius 20% and 70% of maxRadius,
            // alpha 204 and 77, so each ring fades as it grows.
            float f = (fraction + offset) % 1f;
            if (!animator.isRunning() && offset > 0f) {
                break;
            }
            paint.setColor(color);
            paint.setAlpha(Math.round(255 * (1f - f)));
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), maxRadius * f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
