/*
 * Lays out columns side by side inside the horizontal scroll, each a vertical layout with an
 * optional header over a FrameLayout that stacks a RecyclerView and an optional empty view. Each
 * column has its own ItemTouchHelper and ColumnDragCallback. A grab-handle touch reaches the
 * adapter's dragStarter, which asks BoardCallback before starting the drag; the callback then
 * reorders rows inside that column and reports to BoardListener. The columns list and the children
 * of columnLayout share one order, so one index reads both. On touch release, the column nearest
 * the viewport centre is scrolled to or only reported.
 */
package uicomponents.draglistview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A board of side-by-side columns that scrolls horizontally, each column a header over a vertical
 * list (a RecyclerView with a DragItemAdapter) or, while the list is empty, over its empty view.
 * A row is dragged by its grab handle and dropped at another row of its column; BoardCallback
 * decides what may be dragged and where it may drop, and BoardListener hears the drag. When
 * snapping is on, a scroll ends centred (or aligned) on the nearest column, which is reported to
 * the OnEndScrollListener.
 */
public class BoardView extends HorizontalScrollView {

    /**
     * With no callback set, every drag and every drop is allowed; rows are adapter positions.
     */
    public interface BoardCallback {
        boolean canDragItemAtPosition(int column, int row);

        boolean canDropItemAtPosition(int oldColumn, int oldRow, int newColumn, int newRow);
    }

    public interface BoardListener {
        void onItemDragStarted(int column, int row);

        void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow);

        void onItemChangedColumn(int oldColumn, int newColumn);

        void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow);
    }

    public interface OnEndScrollListener {
        void onEndScroll(int newColumn);
    }

    public enum ColumnSnapPosition {
        LEFT, CENTER, RIGHT
    }

    /**
     * Sole child of the scroll view; its children are the column layouts in the same order as
     * columns, which scrollToColumn and closestColumn rely on.
     */
    private final LinearLayout columnLayout;
    private final List<Column> columns = new ArrayList<>();
    /**
     * Read only when a column is added: zero or less gives WRAP_CONTENT, and columns already added
     * keep their width.
     */
    private int columnWidth;
    private boolean snapToColumnsWhenScrolling = true;
    private boolean snapToColumnWhenDragging = true;
    private boolean snapDragItemToTouch = true;
    /**
     * Only matters in landscape, where snapping also needs snapToColumnsWhenScrolling; see
     * snapsNow.
     */
    private boolean snapToColumnInLandscape = false;
    private ColumnSnapPosition snapPosition = ColumnSnapPosition.CENTER;
    private BoardCallback boardCallback;
    private BoardListener boardListener;
    private OnEndScrollListener onEndScrollListener;

    /**
     * A column's position in columns is its index in every callback, fixed when addColumnList
     * runs.
     */
    private static class Column {
        View header;
        RecyclerView recyclerView;
        DragItemAdapter adapter;
    }

    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnLayout = new LinearLayout(context);
        columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(columnLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    public void setColumnWidth(int width) {
        columnWidth = width;
    }

    public void setSnapToColumnsWhenScrolling(boolean snap) {
        snapToColumnsWhenScrolling = snap;
    }

    /**
     * Kept for the drag settings of the board; a row moves only inside its own column, so there is
     * no column to snap to while dragging.
     */
    public void setSnapToColumnWhenDragging(boolean snap) {
        snapToColumnWhenDragging = snap;
    }

    /**
     * The dragged row always follows the finger.
     */
    public void setSnapDragItemToTouch(boolean snap) {
        snapDragItemToTouch = snap;
    }

    public void setSnapToColumnInLandscape(boolean snap) {
        snapToColumnInLandscape = snap;
    }

    public void setColumnSnapPosition(ColumnSnapPosition position) {
        snapPosition = position;
    }

    public void setBoardCallback(BoardCallback callback) {
        boardCallback = callback;
    }

    public void setBoardListener(BoardListener listener) {
        boardListener = listener;
    }

    public void setOnEndScrollListener(OnEndScrollListener listener) {
        onEndScrollListener = listener;
    }

    /**
     * Appends a column at the right end. Its index is the column count at the call, so the first
     * column is 0 and numbering restarts after clearBoard. A null header or emptyView is left out.
     */
    public void addColumnList(final DragItemAdapter adapter, View header, final View emptyView, boolean hasFixedItemSize) {
        final Column column = new Column();
        final int index = columns.size();
        column.header = header;
        column.adapter = adapter;

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (header != null) {
            layout.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        FrameLayout body = new FrameLayout(getContext());
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(hasFixedItemSize);
        recyclerView.setAdapter(adapter);
        column.recyclerView = recyclerView;
        body.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (emptyView != null) {
            body.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
            // Only the events that can change the item count are watched; a move keeps the count,
            // so the empty view stays as it is.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }
            });
        }
        // Height 0 with weight 1 gives the list all the height left under the header.
        layout.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        final ItemTouchHelper touchHelper = new ItemTouchHelper(new ColumnDragCallback(index, adapter));
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.dragStarter = new DragItemAdapter.DragStarter() {
            @Override
            public void startDrag(RecyclerView.ViewHolder holder) {
                // The row is read at touch time; the helper then drives the drag in this column
                // only.
                if (boardCallback == null || boardCallback.canDragItemAtPosition(index, holder.getAdapterPosition())) {
                    touchHelper.startDrag(holder);
                }
            }
        };

        int width = columnWidth > 0 ? columnWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
        columnLayout.addView(layout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        columns.add(column);
    }

    /**
     * dragStartRow holds the row a drag began at, from onSelectedChanged until clearView, and is
     * NO_POSITION otherwise.
     */
    private class ColumnDragCallback extends ItemTouchHelper.Callback {
        private final int column;
        private final DragItemAdapter adapter;
        private int dragStartRow = RecyclerView.NO_POSITION;

        ColumnDragCallback(int column, DragItemAdapter adapter) {
            this.column = column;
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Vertical moves only; no swipe directions.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags start from the rows' grab handles.
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            // Asks with the start row, not the row's current position: a drag begun at row 1 that
            // has moved to 3 and hovers over 4 asks canDropItemAtPosition(c, 1, c, 4).
            return boardCallback == null
                    || boardCallback.canDropItemAtPosition(column, dragStartRow, column, target.getAdapterPosition());
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Each step the helper asks for moves the item at once, so one drag can report several
            // position changes, each with the positions of that step.
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            adapter.moveItem(from, to);
            if (boardListener != null) {
                boardListener.onItemChangedPosition(column, from, column, to);
            }
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only the start of a drag records a row; the null-holder call on release leaves it
            // for clearView.
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                dragStartRow = viewHolder.getAdapterPosition();
                if (boardListener != null) {
                    boardListener.onItemDragStarted(column, dragStartRow);
                }
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Reports only a drag that was seen to start, and resets first so a repeated clearView
            // reports nothing. The end row is where the row sits now, for example 2 after starting
            // at 0 and moving down twice.
            if (dragStartRow != RecyclerView.NO_POSITION) {
                int startRow = dragStartRow;
                dragStartRow = RecyclerView.NO_POSITION;
                if (boardListener != null) {
                    boardListener.onItemDragEnded(column, startRow, column, viewHolder.getAdapterPosition());
                }
            }
        }
    }

    /**
     * The number of items in all columns.
     */
    public int getItemCount() {
        int count = 0;
        for (Column column : columns) {
            count += column.adapter.getItemCount();
        }
        return count;
    }

    public DragItemAdapter getAdapter(int column) {
        return column >= 0 && column < columns.size() ? columns.get(column).adapter : null;
    }

    public RecyclerView getRecyclerView(int column) {
        return column >= 0 && column < columns.size() ? columns.get(column).recyclerView : null;
    }

    /**
     * The list of the given column, the one a screen pages while that column is shown.
     */
    public RecyclerView getCurrentRecyclerView(int column) {
        return getRecyclerView(column);
    }

    public View getHeaderView(int column) {
        return column >= 0 && column < columns.size() ? columns.get(column).header : null;
    }

    public void removeItem(int column, int row) {
        DragItemAdapter adapter = getAdapter(column);
        // Bad column or row indices are ignored.
        if (adapter != null && row >= 0 && row < adapter.getItemCount()) {
            adapter.removeItem(row);
        }
    }

    public void clearBoard() {
        // Drops records and views together so indices restart at 0 with the next addColumnList.
        columns.clear();
        columnLayout.removeAllViews();
    }

    public void scrollToColumn(int column, boolean animate) {
        if (column < 0 || column >= columns.size()) {
            return;
        }
        // Uses the left and right from the last layout, so the column must have been laid out.
        View columnView = columnLayout.getChildAt(column);
        int x;
        switch (snapPosition) {
            case LEFT:
                x = columnView.getLeft();
                break;
            case RIGHT:
                x = columnView.getRight() - getWidth();
                break;
            default:
                // Example: view width 1000, column left 1200 and width 600 give x = 1200 - (1000 -
                // 600) / 2 = 1000, which shows the column at 200 to 800; RIGHT lines up the right
                // edges.
                x = columnView.getLeft() - (getWidth() - columnView.getWidth()) / 2;
                break;
        }
        if (animate) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
        // Called right after the scroll starts, for animated and instant scrolls alike.
        if (onEndScrollListener != null) {
            onEndScrollListener.onEndScroll(column);
        }
    }

    /**
     * Example: scrollX 900 and width 1000 put the centre at 1400; 600-wide columns at 0, 600 and
     * 1200 have centres 300, 900 and 1500, giving distances 1100, 500 and 100, so column 2 wins.
     * Ties go to the lower index; with no columns it returns 0.
     */
    private int closestColumn() {
        int viewportCenter = getScrollX() + getWidth() / 2;
        int closest = 0;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < columnLayout.getChildCount(); i++) {
            View child = columnLayout.getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - viewportCenter);
            if (distance < best) {
                best = distance;
                closest = i;
            }
        }
        return closest;
    }

    private boolean snapsNow() {
        // The orientation is read on each call, so a rotation applies from the next release.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return snapToColumnsWhenScrolling && (!landscape || snapToColumnInLandscape);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super handles the release, including starting any fling, before the snap below.
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !columns.isEmpty()) {
            if (snapsNow()) {
                // scrollToColumn also reports the column to the listener.
                scrollToColumn(closestColumn(), true);
            } else if (onEndScrollListener != null) {
                onEndScrollListener.onEndScroll(closestColumn());
            }
        }
        return handled;
    }
}
