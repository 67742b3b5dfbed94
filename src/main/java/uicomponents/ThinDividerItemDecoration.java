/*
 * Reserves a thin strip below each row through getItemOffsets and paints it in onDraw, with
 * hasDivider deciding for both which rows get one. The strip's thickness is half the screen
 * density in pixels, rounded, with a floor of one.
 */
package uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a one-pixel light grey line under each row of a vertical list. With showLastDivider
 * false, the last row gets none.
 */
public class ThinDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int thickness;
    private final boolean showLastDivider;

    public ThinDividerItemDecoration(Context context) {
        this(context, true);
    }

    public ThinDividerItemDecoration(Context context, boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
        // Density 3 gives round(1.5) = 2 px, density 1 gives 1 px, and density 0.75 rounds to 0
        // and is raised to 1.
        this.thickness = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        paint.setColor(Color.parseColor("#E0E0E0"));
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no divider.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter the count is unknown, so every row keeps its divider.
        return showLastDivider || adapter == null || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? thickness : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bottom margin and translation place the line right under the row as drawn, so it
            // follows rows moving in item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + thickness, paint);
        }
    }
}
