package utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid with as many columns of at least columnWidth pixels as the list's width holds.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    private final int columnWidth;
    private int lastWidth = -1;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        if (columnWidth > 0 && width > 0 && width != lastWidth) {
            setSpanCount(Math.max(1, width / columnWidth));
            lastWidth = width;
        }
        super.onLayoutChildren(recycler, state);
    }
}
