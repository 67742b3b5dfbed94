/*
 * Puts a gap of fixed height under each adapter row except the last, and fills it with one colour
 * to form a separator line. getItemOffsets reserves the gap and onDraw paints that same band. Both
 * skip the last item and views with no adapter position, so offsets and drawing stay in step.
 */
package utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of the given colour and height (in dp) under every row but the last.
 */
public class SeparatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final int heightPx;

    public SeparatorDecoration(Context context, int color, float heightDp) {
        paint = new Paint();
        paint.setColor(color);
        // Converts dp to pixels with a floor of 1. For example, 0.3dp at density 2 gives 0.6,
        // which becomes 1 rather than truncating to 0.
        heightPx = (int) Math.max(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item (count - 1) and views with NO_POSITION get no offset, so nothing is drawn
        // for them either.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1)
            outRect.set(0, 0, 0, heightPx);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1)
                continue;
            // Paints exactly the band that getItemOffsets reserved, starting at the child's bottom
            // edge.
            c.drawRect(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom() + heightPx, paint);
        }
    }
}
