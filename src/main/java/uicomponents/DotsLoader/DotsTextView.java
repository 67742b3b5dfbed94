/*
 * Animates a text of one to three dots on the main thread: start() posts a runnable that rewrites
 * the text and re-posts itself every STEP_MILLIS, and stop() or detaching from the window removes
 * it from the handler.
 */
package uicomponents.DotsLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A "waiting" indicator: between start() and stop() it shows one, two, then three dots in turn.
 */
public class DotsTextView extends AppCompatTextView {

    private static final long STEP_MILLIS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int dots;
    private boolean playing;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Maps 0 to 1, 1 to 2, 2 to 3 and 3 back to 1, so after stop() resets dots to 0 the
            // next start() begins at one dot.
            dots = dots % 3 + 1;
            setText("...".substring(0, dots));
            handler.postDelayed(this, STEP_MILLIS);
        }
    };

    public DotsTextView(Context context) {
        super(context);
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The flag keeps a second start() from posting the runnable again, which would run two
        // chains that each re-post themselves.
        if (!playing) {
            playing = true;
            handler.post(step);
        }
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(step);
        dots = 0;
        setText("");
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        playing = false;
        super.onDetachedFromWindow();
    }
}
