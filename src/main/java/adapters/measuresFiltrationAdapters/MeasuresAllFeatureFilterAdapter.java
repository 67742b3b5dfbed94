/*
 * Shows a checkbox list of GOOB items for filtering measures and keeps it in step with the shared
 * static selection AllMeasuresContainerFragment.filterByGoobsIds. The constructor adds a leading
 * "All" row with id -1. The constructor and addAll check each item whose id is in that saved list,
 * and onBindViewHolder copies each item's checked flag onto its checkbox. A click on a row or its
 * checkbox toggles that item, or every item for the "All" row, keeps the "All" row consistent,
 * redraws the list and writes the checked ids back to the static field.
 */
package adapters.measuresFiltrationAdapters;

import activites.AllMeasuresContainerFragment;
import activites.AllObjectivesFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.GOOB;

import uicomponents.CustomTextView;

import utils.AlertDialogUtil;

public class MeasuresAllFeatureFilterAdapter extends RecyclerView.Adapter<MeasuresAllFeatureFilterAdapter.GOOBViewHolder>  {
	public Context context=null;
	/**
	 * Each GOOB carries its own checked flag, and those flags are the selection state. After
	 * construction, position 0 holds the "All" row with id -1.
	 */
	ArrayList<GOOB> goobs = new ArrayList<GOOB>();
	boolean IsExpectationConvert=false;
	boolean ShowRelatedUserStoreis=false;
	Bundle argsToBeSentToKeyResult;
	int beneficiaryId,teamId;
	private String expectationLabel,expectationsLabel;
	private boolean canReadObjective=false;
	private FragmentManager fragmentManager;
	private Bundle args_recevied;
	private boolean isInherited=false;
	AllObjectivesFragment parent=null;

	public MeasuresAllFeatureFilterAdapter(ArrayList<GOOB> recyclerList,Context coontext, int teamId) {
		// Stable ids come from getItemId, so GOOB ids in the list should be unique; the "All" row
		// uses -1.
		setHasStableIds(true);
		this.goobs=recyclerList;
		if(goobs!=null){
			// The "All" row goes into the caller's own list at index 0 and shifts every real item
			// down by one, e.g. [A(5), B(7)] becomes [All(-1), A(5), B(7)].
			GOOB goob = new GOOB();
			goob.setGOOBId(-1);
			goob.setGOOBName(coontext.getString(R.string.all));
			goobs.add(0,goob);


			// Checking if filter has goobsids
			ArrayList<Integer> ids = AllMeasuresContainerFragment.filterByGoobsIds;

			// Restores the saved selection by matching ids. With filterByGoobsIds [7] only B gets
			// checked, a saved -1 also checks the "All" row, and saved ids with no match are
			// ignored.
			for(int i=0;i<ids.size();i++){
					for(int j=0;j<goobs.size();j++){
						if(goobs.get(j).getGOOBId()==ids.get(i)){
							goobs.get(j).setChecked(true);
						}
					}
			}
		}
		this.context = coontext;
		this.teamId=teamId;
	}

	public void showUserStoreis(boolean show){
		ShowRelatedUserStoreis=show;
	}
	public void setFragmentManager(FragmentManager fm){
		fragmentManager=fm;
	}
	public void setIsExpectationConvertSelection(boolean isSelected){
		IsExpectationConvert=isSelected;
	}
	public void setArgs(Bundle args) {
		args_recevied = args;
	}

	@Override
	public long getItemId(int id) {
		return goobs.get(id).getGOOBId();
	}

	/**
	 * Collects ids in list order, including -1 when the "All" row is checked, so every row checked
	 * gives [-1, 5, 7]; this is what gets written back to the shared filter.
	 */
	public ArrayList<Integer> getCheckedGoobs(){
		ArrayList<Integer> list = new ArrayList<>();
		try{
			for(int i=0;i<goobs.size();i++){
				if(goobs.get(i).isChecked())
					list.add(goobs.get(i).getGOOBId());
			}
		}catch(Exception ignore){
			// Ignore
		}

		return list;
	}

	/**
	 * Starts at index 1 so the row at position 0, the "All" row after construction, is not
	 * counted; with only A and B checked the result is 2.
	 */
	public int getCheckedGoobsCount(){
		int ret = 0;
		try{
			for(int i=1;i<goobs.size();i++){
				if(goobs.get(i).isChecked())
					ret++;
			}
		}catch(Exception ignore){
			// Ignore
		}

		return ret;
	}
	private void showSingedAlert(){
		AlertDialogUtil.getInstance().showMessage(context, "Signed Feature", "You can't create user story under signed feature!", null, null, context.getString(R.string.ok), null);
	}
	public void clear(){
		if(goobs!=null) {
			goobs.clear();
		}
		notifyDataSetChanged();
	}

	// Replace the list of items and re-apply the saved filter selection
	public void addAll(ArrayList<GOOB> list) {

		// Unlike the constructor, this inserts no "All" row, so the given list is shown as it is,
		// with the saved ids checked on it.
		goobs=list;
		if(goobs!=null){


			// Checking if filter has goobsids
			ArrayList<Integer> ids = AllMeasuresContainerFragment.filterByGoobsIds;

			for(int i=0;i<ids.size();i++){
				for(int j=0;j<goobs.size();j++){
					if(goobs.get(j).getGOOBId()==ids.get(i)){
						goobs.get(j).setChecked(true);
					}
				}
			}

		}
		notifyDataSetChanged();
	}

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


	@Override
	public MeasuresAllFeatureFilterAdapter.GOOBViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.all_general_check_box, parent, false);
		return new GOOBViewHolder(view);
	}



	public class GOOBViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		CustomTextView optionName;
		CheckBox selectCheckbox;
		GOOBViewHolder(View itemView) {
			super(itemView);
			optionName = (CustomTextView) itemView.findViewById(R.id.tv_option_name);
			selectCheckbox = (CheckBox) itemView.findViewById(R.id.ch_select);
			itemView.setOnClickListener(this);
			selectCheckbox.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			// A holder that is being removed or is not yet laid out reports NO_POSITION, and
			// clicks on it are dropped.
			if (getAdapterPosition() == RecyclerView.NO_POSITION) {
				return;
			}
			GOOB goob=null;
			try {
				goob=goobs.get(getAdapterPosition());
			}catch (IndexOutOfBoundsException e){
				return;
			}



			// Clicking "All" sets every row, itself included, to the opposite of the "All" row's
			// current state.
			if(goobs.get(getAdapterPosition()).getGOOBId() == -1){
				if (goobs.get(getAdapterPosition()).isChecked()){
					for(int i=0;i<goobs.size();i++) {
						goobs.get(i).setChecked(false);
					}
				}else{
					for(int i=0;i<goobs.size();i++) {
						goobs.get(i).setChecked(true);
					}
				}
				notifyDataSetChanged();

			}else{
				if (goob.isChecked())
					goobs.get(getAdapterPosition()).setChecked(false);
				else
					goobs.get(getAdapterPosition()).setChecked(true);

				// After one item is toggled, the "All" row is checked only when every other row is
				// checked. With four rows and A and B checked, the count is 2, which equals 3 - 1,
				// so "All" becomes checked; unchecking B drops the count to 1 and clears it.
				if(goobs.get(0).getGOOBId() == -1){
					if(getCheckedGoobsCount() == goobs.size()-1){
						goobs.get(0).setChecked(true);
					}else{
						goobs.get(0).setChecked(false);
					}
				}
				notifyDataSetChanged();
			}
			// Each click writes the full checked id list to the static filter, so the selection
			// outlives this adapter and is restored by the next constructor or addAll.
			AllMeasuresContainerFragment.filterByGoobsIds = getCheckedGoobs();

		}
	}

	@Override
	public void onBindViewHolder(MeasuresAllFeatureFilterAdapter.GOOBViewHolder holder, int position) {
		GOOB goob = getItem(position);
		holder.optionName.setText(goob.getGOOBName());

		// Both states are set explicitly because a recycled holder still shows the checkbox state
		// of the row it displayed before.
		if(goob.isChecked()){
			holder.selectCheckbox.setChecked(true);
		}else
			holder.selectCheckbox.setChecked(false);
	}
	private GOOB getItem(int position) {
		return goobs.get(position);
	}

	@Override
	public int getItemCount() {
		return goobs.size();
	}


}
