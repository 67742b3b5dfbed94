/*
 * Backs a RecyclerView of weekly rows from a WeeklyModel list, inflating each row from one fixed
 * layout. The first time each new, higher position is bound, the row fades and slides in. A nested
 * IValueFormatter prints chart values as whole numbers.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.WeeklyModel;

public class WeeklyFunctionsAdapter extends RecyclerView.Adapter<WeeklyFunctionsAdapter.WeeklyViewHolder> {
    private Context mContext = null;
    private ArrayList<WeeklyModel> mySpaceModels = new ArrayList<>();
    View view;
    private WeeklyViewHolder WeeklyViewHolder;
    /**
     * lastPosition holds the highest position bound so far. Starting it at -1 lets position 0
     * animate.
     */
    private int position = -1, lastPosition = -1, animatedPosition = -1;

    /**
     * Keeps the caller's list itself, so clear and addAll change that list.
     */
    public WeeklyFunctionsAdapter(ArrayList<WeeklyModel> mySpaceModels) {
        this.mySpaceModels = mySpaceModels;
    }

    public void clear() {
        mySpaceModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<WeeklyModel> myItems) {
        mySpaceModels.addAll(myItems);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public void onViewDetachedFromWindow(final WeeklyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    // Create new views (invoked by the layout manager)
    @Override
    public WeeklyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_my_weekly_tasks_single_row, parent, false);

        return new WeeklyViewHolder(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(WeeklyViewHolder holder, int position) {
        // Only positions above lastPosition animate, so scrolling back never replays the effect.
        // For example, after binding 0, 1 and 2, binding 1 again does nothing. clear and addAll do
        // not reset lastPosition.
        if (position > lastPosition) {
            animate(holder.itemView);
            lastPosition = position;
        }
        final WeeklyModel currentListItem = getItemAt(position);

    }

    @Override
    public int getItemCount() {
        return mySpaceModels.size();
    }

    private WeeklyModel getItemAt(int position) {
        return mySpaceModels.get(position);
    }


    /**
     * Cancels any running animation on the recycled view, so a new one is not stacked on it. Then
     * the row starts 500 px lower and transparent, and after 250 ms it moves to place and full
     * opacity over 350 ms.
     */
    private void animate(View v) {

        v.animate().cancel();
        final float starty = 500f;
        v.setTranslationY(starty);
        v.setAlpha(0.f);
        v.animate().alpha(1.0f).translationY(0).setDuration(350).setStartDelay(250);
    }

    public class WeeklyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private WeeklyViewHolder(View v, Context context) {
            super(v);
            // These outer fields are overwritten by every new holder, so they always point at the
            // most recently created row and context.
            view = v;
            mContext = context;

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public class IntValueFormatter implements IValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

            // The int cast drops the fraction toward zero, so 3.9 prints "3" and -2.7 prints "-2".
            return String.valueOf((int) value);
        }
    }

}
