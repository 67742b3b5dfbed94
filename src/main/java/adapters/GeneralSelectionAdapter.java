/*
 * Backs a RecyclerView with the public options string list: the item count follows options, each
 * row is inflated from the general selection layout, and each row's holder finds its option text
 * view and registers itself as the row's click listener.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import uicomponents.CustomTextView;

public class GeneralSelectionAdapter extends RecyclerView.Adapter<GeneralSelectionAdapter.OptionsHolder> {
    /**
     * Callers fill this list directly. RecyclerView only reflects changes after a notify call on
     * the adapter.
     */
    public ArrayList<String> options = new ArrayList<>();
    Activity parentActivity = null;
    /**
     * Only the activity is kept; the callBacks argument is not stored.
     */
    public GeneralSelectionAdapter(Object callBacks, Activity activity) {
        this.parentActivity = activity;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public OptionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_general_selection, parent, false);


        return new OptionsHolder(view);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside options.
     */
    private String getItem(int position) {
        return options.get(position);
    }


    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(OptionsHolder holder, final int position) {

    }

    public class OptionsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView optionTextview;

        OptionsHolder(View itemView) {
            super(itemView);
            optionTextview = (CustomTextView) itemView.findViewById(R.id.tv_optionText);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
