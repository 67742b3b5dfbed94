/*
 * Lists project states with checkboxes under a leading "All" row, and keeps the shared filter in
 * OrganizationChartFragment.filtrationModel in step with the ticks. The constructor inserts the
 * "All" entry (id -1) into the given list and restores ticks from the filter's saved state ids, or
 * ticks every row when none are saved. Each click toggles the model, recomputes the "All" tick,
 * writes the checked real ids back to the filter and rebinds all rows.
 */
package adapters.project;

import activites.OrganizationChartFragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.OrgFiltration;
import pojo.State;

import uicomponents.CustomTextView;

import utils.Global;

public class FilterProjectsByStatesAdapter extends RecyclerView.Adapter<FilterProjectsByStatesAdapter.StatesViewHolder> {
    private ArrayList<State> mStates;

    private Context mContext;


    /**
     * The total is recorded before "All" is inserted, so it counts only real states. The insert
     * changes the caller's own list. With a null list nothing is set up and the adapter shows no
     * rows.
     */
    public FilterProjectsByStatesAdapter(ArrayList<State> states) {
        mStates = states;
        if(mStates!=null) {
            getFilter().setTotalStates(mStates.size());
            State state = new State(Global.getAppContext().getString(R.string.all), -1);
            mStates.add(0, state);
            if(getFilter().getStates()!=null)
            {
                for(int i=0;i<getFilter().getStates().size();i++)
                {
                    for(int j=0;j<mStates.size();j++) {
                        // Ticks each row whose id appears among the saved ids.
                        if (getFilter().getStates().get(i)==mStates.get(j).getStateId())
                        {
                            mStates.get(j).setCheck(true);
                        }
                    }
                }

                // Example: 3 states whose ids all appear among 3 saved ids give 4 rows, and 4-1 ==
                // 3, so "All" is ticked as well.
                if(mStates.size()-1==getFilter().getStates().size())
                    mStates.get(0).setCheck(true);
            }
            else {
                // No saved ids means no filter yet, so every row, "All" included, starts ticked.
                for (int i = 0; i < mStates.size(); i++) {
                    mStates.get(i).setCheck(true);
                }
            }
        }
    }

    public StatesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_projects_filter_state, parent, false);
        return new StatesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StatesViewHolder holder, int position) {
        final State item = getItemAt(position);
        holder.title.setText(item.getStateText());
        if(item.isCheck())
            holder.selectState.setChecked(true);
        else
            holder.selectState.setChecked(false);
    }


    private State getItemAt(int position) {
        return mStates.get(position);
    }

    @Override
    public int getItemCount() {
        return mStates != null ? mStates.size() : 0;
    }

    public class StatesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView title;
        CheckBox selectState;

        public StatesViewHolder(View view) {
            super(view);
            title = (CustomTextView) view.findViewById(R.id.tv_state_name);
            selectState = (CheckBox) view.findViewById(R.id.ch_select);
            // Both the row and its checkbox listen, so a tap on either runs the same toggle. The
            // rebind afterwards sets the checkbox from the model.
            view.setOnClickListener(this);
            selectState.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The -1 id marks the "All" row.
            if(mStates.get(getAdapterPosition()).getStateId()==-1) // if all is selected
            {
                if(mStates.get(getAdapterPosition()).isCheck())
                    unCheckAll();
                else
                    checkAll();
            }
            else{
                if(mStates.get(getAdapterPosition()).isCheck())
                    mStates.get(getAdapterPosition()).setCheck(false);
                else
                    mStates.get(getAdapterPosition()).setCheck(true);
                // "All" stays ticked only while every real state is. Example: with 3 states and 2
                // ticked, ticking the third gives 3 == 4-1, so "All" becomes ticked.
                if(getCheckedIds().size()==mStates.size()-1)
                    mStates.get(0).setCheck(true);
                else
                    mStates.get(0).setCheck(false);

            }
            // getCheckedIds leaves out "All", so the filter holds only real ids; unticking "All"
            // stores an empty list.
            getFilter().setStates(getCheckedIds());
            notifyDataSetChanged();
        }
    }

    public OrgFiltration getFilter(){
        return OrganizationChartFragment.filtrationModel;
    }

    private void checkAll(){
        for(int i=0;i<mStates.size();i++)
        {
            mStates.get(i).setCheck(true);
        }
    }

    private void unCheckAll(){
        for(int i=0;i<mStates.size();i++)
        {
            mStates.get(i).setCheck(false);
        }
    }

    private ArrayList<Integer> getCheckedIds(){
        ArrayList<Integer> checkedIds=new ArrayList<>();
        for(int i=0;i<mStates.size();i++)
        {
            // Skips the "All" row's -1 id.
            if(mStates.get(i).isCheck() && mStates.get(i).getStateId()!=-1)
                checkedIds.add(mStates.get(i).getStateId());
        }
        return checkedIds;
    }
}
