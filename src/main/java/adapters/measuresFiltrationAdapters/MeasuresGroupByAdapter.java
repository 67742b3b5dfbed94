/*
 * Lists groups of measures with one row per category, tag, GOOB (type "Objective") or persona,
 * each showing its name and measure count, and lets the user pick one to group the measures board
 * by. processCollection turns whichever typed list it receives into MeasureGroupModel rows, using
 * the type string to choose the conversion; the four-argument constructor and addAll both go
 * through it. A row click stores the type and the row's entity id in static fields of
 * AllMeasuresContainerFragment, raises its requireReload flag and pops the back stack. For that
 * reason context must be a HomeActivity.
 */
package adapters.measuresFiltrationAdapters;

import activites.AllMeasuresContainerFragment;
import activites.AllObjectivesFragment;
import activites.HomeActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Category;
import pojo.GOOB;
import pojo.Persona;
import pojo.Tag;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;

public class MeasuresGroupByAdapter extends RecyclerView.Adapter<MeasuresGroupByAdapter.GroupingViewHolder> {
	public Context context=null;
	/**
	 * This starting list is replaced by a fresh one on every processCollection call.
	 */
	ArrayList<MeasureGroupModel> items = new ArrayList<MeasureGroupModel>();
	/**
	 * Holds one of the four type strings processCollection handles. onClick reads it, so an
	 * adapter built with the two-argument constructor needs addAll before any row is clicked.
	 */
	String groupType;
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

	public MeasuresGroupByAdapter(Context coontext, int teamId) {
		this.context = coontext;
		this.teamId=teamId;
	}

	/**
	 * items is untyped, and its element type has to match groupType, for example an ArrayList<Tag>
	 * with "tags".
	 */
	public MeasuresGroupByAdapter(Object items, Context coontext, int teamId, String groupType) {
		this.groupType = groupType;
		processCollection(items, groupType);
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
	/**
	 * Always builds a new list, so each call replaces the rows rather than appending. The type
	 * names are case-sensitive ("category", "tags", "Objective", "Personas"), and any other string
	 * leaves the list empty. The cast is unchecked, so a list that does not match the type fails
	 * with ClassCastException when an element is read in the loop, not at the cast. type must be
	 * non-null whenever items is non-null.
	 */
	private void processCollection(Object items, String type){
		this.items=new ArrayList<>();
		if(items==null)
			return;

		if(type.equals("category")){
			ArrayList<Category> categories = (ArrayList<Category>) items;
			for(int i=0;i<categories.size();i++){
				// Each source type is reduced to the same three values: an id, a display text and
				// a measure count.
				this.items.add(new MeasureGroupModel(categories.get(i).getId(), categories.get(i).getText(), categories.get(i).getMeasureCount()));
			}
			notifyDataSetChanged();
		}else if(type.equals("tags")){
			ArrayList<Tag> tags = (ArrayList<Tag>) items;
			for(int i=0;i<tags.size();i++){
				this.items.add(new MeasureGroupModel(tags.get(i).getId(), tags.get(i).getText(), tags.get(i).getMeasureCount()));
			}
			notifyDataSetChanged();
		}else if(type.equals("Objective")){
			ArrayList<GOOB> goobs = (ArrayList<GOOB>) items;
			for(int i=0;i<goobs.size();i++){
				this.items.add(new MeasureGroupModel(goobs.get(i).getGOOBId(), goobs.get(i).getGOOBName(), goobs.get(i).getMeasureCount()));
			}
			notifyDataSetChanged();
		}else if(type.equals("Personas")){
			ArrayList<Persona> personas = (ArrayList<Persona>) items;
			for(int i=0;i<personas.size();i++){
				this.items.add(new MeasureGroupModel(personas.get(i).getPersonaID(), personas.get(i).getTitle(), personas.get(i).getMeasureCount()));
			}
			notifyDataSetChanged();
		}
	}

	public void clear(){
		if(items!=null) {
			items.clear();
		}
		// Called even when items is null, so the view always redraws after clearing.
		notifyDataSetChanged();
	}

	// Replace the items with the given collection grouped by the given type
	public void addAll(Object items, String type) {
		// groupType is replaced together with the rows, so onClick always reports the type the
		// current rows were built from.
		groupType = type;
		processCollection(items, groupType);
	}

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


	@Override
	public GroupingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.all_features_single_row, parent, false);
		return new GroupingViewHolder(view);
	}



	public class GroupingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		CardView cardView;
		CustomTextView goobScore;
		CustomTextView measureCount, goobName;
		ImageView measuresIcon,dragIcon;

		GroupingViewHolder(View itemView) {
			super(itemView);

			cardView = (CardView) itemView.findViewById(R.id.card_view);
			goobScore = (CustomTextView) itemView.findViewById(R.id.feature_score);
			// The shared row layout also has a score and a drag handle; both are hidden because
			// grouping rows show only a name and a measure count.
			goobScore.setVisibility(View.GONE);
			measureCount = (CustomTextView) itemView.findViewById(R.id.feature_keyresult_count);
			goobName = (CustomTextView) itemView.findViewById(R.id.feature_title);
			measuresIcon = (ImageView) itemView.findViewById(R.id.feature_measures_count_image_view);
			dragIcon = (ImageView) itemView.findViewById(R.id.iv_drag_icon);
			measuresIcon.setImageResource(R.drawable.ic_measure);
			goobName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,Typeface.NORMAL));
			dragIcon.setVisibility(View.GONE);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

			// Each branch stores the group type and the picked row's entity id in static fields of
			// AllMeasuresContainerFragment. An unrecognised groupType stores nothing, but the
			// reload flag is still set and the back stack still popped.
			if(groupType.equals("category")){
				AllMeasuresContainerFragment.groupingType = "category";
				AllMeasuresContainerFragment.groupingEntityId = items.get(getAdapterPosition()).entityId;
			}else if(groupType.equals("tags")){
				AllMeasuresContainerFragment.groupingType = "tags";
				AllMeasuresContainerFragment.groupingEntityId = items.get(getAdapterPosition()).entityId;
			}else if(groupType.equals("Objective")){
				AllMeasuresContainerFragment.groupingType = "Objective";
				AllMeasuresContainerFragment.groupingEntityId = items.get(getAdapterPosition()).entityId;
			} else if(groupType.equals("Personas")){
				AllMeasuresContainerFragment.groupingType = "Personas";
				AllMeasuresContainerFragment.groupingEntityId = items.get(getAdapterPosition()).entityId;
			}
			// the board that comes back loads its measures of the picked group
			AllMeasuresContainerFragment.requireReload = true;
			((HomeActivity) context).getSupportFragmentManager().popBackStack();

		}
	}

	@Override
	public void onBindViewHolder(MeasuresGroupByAdapter.GroupingViewHolder holder, int position) {
		MeasureGroupModel goob = getItem(position);
		holder.goobName.setText(goob.getEntityName());
		// String.valueOf is needed because TextView.setText with an int looks up a string resource
		// by that id instead of showing the number.
		holder.measureCount.setText(String.valueOf(goob.getMeasureCount()));
	}
	private MeasureGroupModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * One row of the grouping list. entityId is a category, tag, GOOB or persona id, depending on
	 * the group type the row was built from.
	 */
	public static class MeasureGroupModel {
		private int entityId ;
		private String entityName;
		private int measureCount;

		public int getEntityId() {
			return entityId;
		}

		public void setEntityId(int entityId) {
			this.entityId = entityId;
		}

		public String getEntityName() {
			return entityName;
		}

		public void setEntityName(String entityName) {
			this.entityName = entityName;
		}

		public int getMeasureCount() {
			return measureCount;
		}

		public void setMeasureCount(int measureCount) {
			this.measureCount = measureCount;
		}

		public MeasureGroupModel(int entityId, String entityName, int measureCount) {
			this.entityId = entityId;
			this.entityName = entityName;
			this.measureCount = measureCount;
		}
	}
}
