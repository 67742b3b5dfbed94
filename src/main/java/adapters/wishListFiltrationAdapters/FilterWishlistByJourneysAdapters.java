/*
 * Shows journeys in one of two modes, fixed when the adapter is built. Check mode shows checkbox
 * rows headed by an "All" row, and grouping mode shows journey names with their expectation
 * counts. Selection state is shared through the static WishlistFiltration model on
 * AllExpectationsFragment. Its journey IDs preselect rows, construction writes the journey total
 * into it, checkbox clicks mark the filter as applied, and getCheckedJourneys reads back the
 * chosen IDs. In grouping mode a tap pushes the journey ID into that model and reloads the
 * expectations screen if it is showing.
 */
package adapters.wishListFiltrationAdapters;

import activites.HomeActivity;
import activites.OrganizationChartFragment;
import activites.expectation.AllExpectationsFragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.Journey;
import pojo.OrgFiltration;
import pojo.UserInfo;
import pojo.WishlistFiltration;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;

public class FilterWishlistByJourneysAdapters extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context = null;
    private FragmentManager fragmentManager;
    private ArrayList<Journey> journeys = new ArrayList<>();
    private boolean isFromWishList;
    /**
     * Compared against the viewType field, not the parameter RecyclerView passes to
     * onCreateViewHolder. The two-argument constructor leaves the field at 0, which is check mode.
     */
    public final static int VIEW_TYPE_CHECK = 0;
    public final static int VIEW_TYPE_NORMAL = 1;

    public boolean isFromWishList() {
        return isFromWishList;
    }

    public void setFromWishList(boolean fromWishList) {
        isFromWishList = fromWishList;
    }

    /**
     * Starts at index 1 to skip the "All" row that generateJourneys puts at index 0, so only real
     * journey IDs are returned, in list order.
     */
    public ArrayList<Integer> getCheckedJourneys() {
        ArrayList<Integer> checkedJourneys =new ArrayList<>();
        try {
            for (int i = 1; i<journeys.size();i++ ) {
                if (journeys.get(i).isSelected()){
                    checkedJourneys.add(journeys.get(i).getJourneyID());
                }
            }
        }
        catch (Exception e){

        }
        return checkedJourneys;
    }

    /**
     * Writes into the static model. AllExpectationsFragment.filtrationModel must already be set,
     * or this throws NullPointerException during construction.
     */
    private void setTotalJourneysCount(int totalJourneysCount ){
        getWishListFilter().setTotalJourneysCount(totalJourneysCount);

    }
    /**
     * Normal mode shows the list as given. Check mode records the count first and then adds
     * selection flags and the "All" row.
     */
    public FilterWishlistByJourneysAdapters(ArrayList<Journey> journeys, int viewType,  Context context) {
        this.context = context;
        if(viewType == VIEW_TYPE_NORMAL ) {
            this.journeys = journeys;
        }
        else{
            // The count is taken before the "All" row is inserted. For example, 4 journeys give a
            // total of 4 and an adapter with 5 rows.
            setTotalJourneysCount(journeys.size());
            this.journeys = generateJourneys(journeys);
        }
        this.viewType = viewType;
    }

    /**
     * Sets no context or viewType. The "All" row therefore gets the plain label, and the adapter
     * runs in check mode.
     */
    public FilterWishlistByJourneysAdapters(ArrayList<Journey> journeys, boolean isFromWishList) {
        this.isFromWishList = isFromWishList;
        setTotalJourneysCount(journeys.size());
        this.journeys = generateJourneys(journeys);
    }


    /**
     * Edits the given list in place, marking journeys selected and inserting the "All" row at
     * index 0, then returns that same list. For example, with stored IDs [2,5] and journeys
     * [2,3,5], journeys 2 and 5 are selected and checkedJourneys is 2. The list grows to 4, and
     * since 2 is not 3 the "All" row stays unselected. A null ID list selects every row, "All"
     * included. A non-null but empty ID list selects nothing, except that an empty journey list
     * still gives 0 == 1 - 1, so "All" is selected.
     */
    private ArrayList<Journey> generateJourneys(ArrayList<Journey> journeys){
        int checkedJourneys = 0 ;
        if (getJourneysIds()!= null) {
            for (int j = 0; j < journeys.size(); j++) {
                for (int i = 0; i < getJourneysIds().size(); i++) {

                    if (journeys.get(j).getJourneyID() == getJourneysIds().get(i)) {
                        journeys.get(j).setSelected(true);
                        checkedJourneys++;
                        // Stops at the first matching ID, so each journey is counted once even if
                        // the stored ID list repeats it.
                        break;
                    }

                }
            }
        }
        else{
            for (int j = 0; j < journeys.size(); j++) {
                journeys.get(j).setSelected(true);
            }
        }
        Journey journey = new Journey();
        // The ID -1 marks the "All" row, and onClick uses it to tell that row apart from real
        // journeys.
        journey.setJourneyID(-1);
        // Without a context, as from the two-argument constructor, the label is the plain "All".
        journey.setName(context != null ? context.getString(R.string.all) : "All");
        journeys.add(0, journey);
        if (getJourneysIds()== null){
            journeys.get(0).setSelected(true);
        }
        if (checkedJourneys == journeys.size() - 1 ){
            journeys.get(0).setSelected(true);

        }
        return journeys;
    }

    private WishlistFiltration getWishListFilter() {
        return AllExpectationsFragment.filtrationModel;
    }
    private OrgFiltration getOrFiltration() {
        return OrganizationChartFragment.filtrationModel;
    }

    private List<Integer> getJourneysIds(){
        return getWishListFilter().getJourneysIds();
    }
    /**
     * Only asks RecyclerView to redraw; the journeys list is left as it is. addAll below does the
     * same.
     */
    public void clear() {
        notifyDataSetChanged();
    }
    int viewType;
    public void addAll(ArrayList<UserInfo> journey) {
        notifyDataSetChanged();

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Checks the field instead of the parameter, so every row in one adapter uses the same
        // layout and holder type.
        if(this.viewType == VIEW_TYPE_CHECK )
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_org_filter_by_project_manager_row, parent, false);
            return new FiltrationViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_wishlist_group_row , parent, false);
            return new GroupingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // The holder's class reflects the mode chosen in onCreateViewHolder, so it decides which
        // binding applies.
        if(holder instanceof FiltrationViewHolder) {
            final FiltrationViewHolder viewHolder = (FiltrationViewHolder) holder;
            viewHolder.optionText.setText(journeys.get(i).getName());
            // Both states are set explicitly because a recycled checkbox keeps its last checked
            // state.
            if (journeys.get(i).isSelected()) {
                viewHolder.checkOption.setChecked(true);

            } else {
                viewHolder.checkOption.setChecked(false);
            }
        }
        else {
            final GroupingViewHolder viewHolder = (GroupingViewHolder)holder ;
            viewHolder.tagName.setText(journeys.get(i).getName());
            viewHolder.expectationCount.setText(String.valueOf(journeys.get(i).getExpectationCount()));
        }
    }


    @Override
    public int getItemCount() {

        // A null list is shown as an empty list instead of failing.
        return journeys != null ? journeys.size() : 0;
    }


    /**
     * The checkbox and the whole row share one listener, so a tap anywhere toggles the journey.
     * The rebind after each click sets every checkbox from the model again.
     */
    public class FiltrationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox checkOption;
        CustomTextView optionText;

        FiltrationViewHolder(View itemView) {
            super(itemView);

            checkOption = (CheckBox) itemView.findViewById(R.id.ch_select_project_manager);
            optionText = (CustomTextView) itemView.findViewById(R.id.tv_project_manager_name);
            checkOption.setButtonDrawable(R.drawable.filter_by_manager_checkbox);
            checkOption.setOnClickListener(this);
            itemView.setOnClickListener(this);


        }


        @Override
        public void onClick(View v) {
            // Ignores taps while the row has no adapter position, such as during a pending layout
            // or removal.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            getWishListFilter().isFilterApplied = true;
            // A tap on the "All" row sets every row, itself included, to the opposite of the state
            // "All" had before the tap.
            if (journeys.get(this.getAdapterPosition()).getJourneyID() == -1){
                if (journeys.get(this.getAdapterPosition()).isSelected()) {
                    for (int i = 0; i< journeys.size(); i++){
                        journeys.get(i).setSelected(false);
                    }
                }
                else{
                    for (int i = 0; i< journeys.size(); i++){
                        journeys.get(i).setSelected(true);
                    }
                }
                notifyDataSetChanged();
            }
            else {
                if (journeys.get(this.getAdapterPosition()).isSelected()) {
                    journeys.get(this.getAdapterPosition()).setSelected(false);
                } else {
                    journeys.get(this.getAdapterPosition()).setSelected(true);
                }
                // After a single toggle, "All" follows whether every real journey is checked. With
                // 3 journeys there are 4 rows, and "All" is selected only when 3 == 4 - 1.
                if (getCheckedJourneys().size() == journeys.size() - 1) {
                    journeys.get(0).setSelected(true);

                } else {
                    journeys.get(0).setSelected(false);

                }
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Each grouping row sets the adapter's context from its own view, and onClick later casts that
     * context to HomeActivity.
     */
    public class GroupingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CustomTextView expectationCount, tagName;
        ImageView icon;

        GroupingViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            expectationCount = (CustomTextView)itemView.findViewById(R.id.key_result_count) ;
            tagName = (CustomTextView) itemView.findViewById(R.id.feature_title);
            icon = (ImageView) itemView.findViewById(R.id.feature_measures_count_image_view);
            icon.setVisibility(View.GONE);
            tagName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,Typeface.NORMAL));
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Records the tapped journey's ID in the shared model. If the fragment in
            // frameLayoutFragmentContainer is AllExpectationsFragment, it sets that fragment's
            // expectations to null, requests a reload through getAllTeamExpectationsWebApi, shows
            // the activity's dialog and sets isGroupedByClicked. With any other fragment, only the
            // ID is pushed.
            getWishListFilter().pushJourneyId(journeys.get(this.getAdapterPosition()).getJourneyID());
                Fragment currentFragment = ( (HomeActivity)context).getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
                if(currentFragment instanceof AllExpectationsFragment)
                {
                    AllExpectationsFragment allTasksFragment = (AllExpectationsFragment) currentFragment;
                    allTasksFragment.expectations = null ;
                    allTasksFragment.getAllTeamExpectationsWebApi(true , false , 0  );
                    ((HomeActivity) context).showDialog();
                    allTasksFragment.isGroupedByClicked = true;
            }
        }
    }
}
