/*
 * Keeps a column's items in mItemList and gives RecyclerView stable ids from getUniqueItemId. A
 * ViewHolder wires its grab handle to start a drag through the adapter's dragStarter, which
 * BoardView sets; the holder's link to the adapter comes from onBindViewHolder. BoardView's drag
 * callback then calls moveItem at each step, and removeItem drops rows.
 */
package uicomponents.draglistview;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The adapter of one BoardView column. It holds the column's items (mItemList) and moves them
 * when a row is dragged. A row is dragged by its grab handle view: on a long press, or on touch
 * when dragOnLongPress is false. A tap on the row calls ViewHolder.onItemClicked.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    interface DragStarter {
        void startDrag(RecyclerView.ViewHolder holder);
    }

    protected List<T> mItemList;
    DragStarter dragStarter;

    public DragItemAdapter() {
        // Stable ids let RecyclerView track rows across notifyItemMoved, so getUniqueItemId must
        // give each item a distinct id.
        setHasStableIds(true);
    }

    public abstract long getUniqueItemId(int position);

    public void setItemList(List<T> itemList) {
        // Keeps the given list itself, so moveItem and removeItem change the caller's list.
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mItemList;
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public long getItemId(int position) {
        return getUniqueItemId(position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Subclasses that override this must call super; otherwise startDrag sees a null adapter
        // and never starts a drag.
        holder.adapter = this;
    }

    void moveItem(int fromPosition, int toPosition) {
        // Example: [A, B, C] moved from 0 to 2: removing A gives [B, C], and adding at 2 gives [B,
        // C, A]. Both indices must be valid for a non-null list.
        T item = mItemList.remove(fromPosition);
        mItemList.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    void removeItem(int position) {
        mItemList.remove(position);
        notifyItemRemoved(position);
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        DragItemAdapter<?, ?> adapter;

        public ViewHolder(final View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            View handle = itemView.findViewById(handleResId);
            // A missing handle id makes the whole row the handle.
            if (handle == null) {
                handle = itemView;
            }
            if (dragOnLongPress) {
                handle.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return startDrag();
                    }
                });
            } else {
                handle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN can start a drag, and returning true then consumes that
                        // event.
                        return event.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag();
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v);
                }
            });
        }

        private boolean startDrag() {
            if (adapter == null || adapter.dragStarter == null) {
                return false;
            }
            adapter.dragStarter.startDrag(this);
            return true;
        }

        public void onItemClicked(View view) {
        }
    }
}
