/*
 * Shows a searchable checkbox list of territories and keeps the chosen ids in the static filter
 * model OrganizationChartFragment.filtrationModel. The constructor records the total count and
 * checks the territories the model already holds. If the model holds none, it checks every
 * territory. territories is the full list and filteredTerritories is what is shown. The search
 * filter swaps filteredTerritories, and clicks map the shown row back into the full list. An entry
 * with id -1 at index 0 acts as an "all" toggle: it is checked only when every other entry is
 * checked, and it is left out of the ids written back to the model.
 */
package adapters;

import activites.OrganizationChartFragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.OrgFiltration;
import pojo.Territory;

import uicomponents.CustomTextView;

import utils.LanguageSetting;

public class AllProjectsFilterByTerritoriesAdapter extends RecyclerView.Adapter<AllProjectsFilterByTerritoriesAdapter.FiltrationViewHolder> implements Filterable {

    public Context context = null;

    public ArrayList<Territory> territories = new ArrayList<>();

    public ArrayList<Territory> filteredTerritories = new ArrayList<>();

    private FragmentManager fragmentManager;

    public AllProjectsFilterByTerritoriesAdapter(ArrayList<Territory> territories, FragmentManager fragmentManager, Context context)
    {
        this.territories = territories;
        // The leading "all" entry is not a real territory, hence size - 1. For example, 6 entries
        // give a total of 5.
        getFilterationModel().setTotalTerritories(territories.size() - 1);
        // Runs before any row is bound, so the first draw already shows the saved selection.
        setAlreadyCheckedItem(getFilterationModel().getTerritoriesIds(), this.territories);
        // Both fields point at the same list, so until a search runs the full list is shown.
        this.filteredTerritories = territories;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                ArrayList<Territory> result;
                // An empty query restores the full list object.
                if (charString.isEmpty()) {
                    result = territories;
                } else {
                    ArrayList<Territory> filteredList = new ArrayList<>();
                    for (Territory territory : territories) {
                        // A case-insensitive substring match on the localized name. For example,
                        // "ort" matches "North".
                        if (territory.getLocalizedName().toLowerCase().contains(charString.toLowerCase()) ) {
                            filteredList.add(territory);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                filterResults.count = result.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filter framework delivers results on the main thread, so swapping the shown
                // list and redrawing here is done on the UI thread.
                filteredTerritories = (ArrayList<Territory>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the ids of the checked territories in list order. If the list is empty, get(0)
     * throws and the catch returns the empty result.
     */
    public ArrayList<Integer> getCheckedTerritories(){
        ArrayList<Integer> selectedTerritories = new ArrayList<>();
        try {
            // skip the leading "all" entry (id -1)
            int i = territories.get(0).getTerritoryID() == -1 ? 1 : 0;
            for (; i < territories.size(); i++){
                if (territories.get(i).isChecked()){
                    selectedTerritories.add(territories.get(i).getTerritoryID());
                }
            }
        } catch (Exception e){
        }
        return selectedTerritories;
    }

    /**
     * Checks each territory whose id appears in alreadySelected. A null selection means nothing
     * has been saved yet, so every entry, including "all", is checked.
     */
    private void setAlreadyCheckedItem(List<Integer> alreadySelected, ArrayList<Territory> listData) {
        if (alreadySelected != null) {
            if (listData != null && listData.size() > 0) {
                int iteration = 0;
                if (alreadySelected != null)
                {
                    for (int i = 0; i < listData.size(); i++) {
                        for (int j = 0; j < alreadySelected.size(); j++) {
                            if (listData.get(i).getTerritoryID() == alreadySelected.get(j).intValue()) {
                                listData.get(i).setChecked(true);
                                iteration++;
                                break;
                            }
                        }
                    }
                }
                // The "all" entry is checked when the number of matches is one less than the list
                // size. For example, entries [-1, 2, 5, 9] with saved [2, 5, 9] give 3 matches out
                // of 4, so index 0 is checked.
                if (iteration == listData.size() - 1){
                    listData.get(0).setChecked(true);
                }
                notifyDataSetChanged();
            }
        } else {
            if (listData != null)
            {
                for (int i = 0; i < listData.size(); i++) {
                    listData.get(i).setChecked(true);
                }
                notifyDataSetChanged();
            }
        }
    }

    public void clear() {
        // filteredTerritories is often the same object, so this can also empty the displayed rows.
        this.territories.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Territory> list) {
        // A fresh list is built, so the caller's list is not changed. Resetting
        // filteredTerritories also drops any active search result.
        this.territories = new ArrayList<>();
        territories.addAll(list);
        this.filteredTerritories = territories;
        notifyDataSetChanged();
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(FiltrationViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public FiltrationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_org_filter_by_project_manager_row, parent, false);
        return new FiltrationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FiltrationViewHolder holder, int position) {
        Territory manager = getItemByIndex(position);
        holder.projectManagerName.setText(LanguageSetting.isArabicLanguage() ? manager.getNameAr() : manager.getName());
        if (manager.isChecked()){
            holder.checkUser.setChecked(true);
        } else {
            holder.checkUser.setChecked(false);
        }
    }


    @Override
    public int getItemCount() {
        return filteredTerritories.size();
    }

    public Territory getItemByIndex(int index)
    {
        return filteredTerritories.get(index);
    }

    /**
     * A static model shared by every instance, so all adapters read and write the same selection.
     * It must exist before the constructor runs.
     */
    public OrgFiltration getFilterationModel()
    {
        return OrganizationChartFragment.filtrationModel;
    }

    public class FiltrationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox checkUser;
        CustomTextView projectManagerName;

        FiltrationViewHolder(View itemView) {
            super(itemView);
            checkUser = (CheckBox) itemView.findViewById(R.id.ch_select_project_manager);
            projectManagerName = (CustomTextView) itemView.findViewById(R.id.tv_project_manager_name);
            checkUser.setButtonDrawable(R.drawable.filter_by_manager_checkbox);
            // The checkbox and the whole row go to the same handler, so tapping either one toggles
            // the territory.
            checkUser.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A row mid-layout or being removed has no position, so the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            getFilterationModel().isFilterApplied = true;
            // The shown row can be at a different index in the search results, so its Territory is
            // found again in the full list with indexOf.
            int itemIndex = territories.indexOf(filteredTerritories.get(getAdapterPosition()));
            // Tapping "all" sets every entry, itself included, to the opposite of its current
            // check state.
            if (territories.get(itemIndex).getTerritoryID() == -1){
                if (territories.get(itemIndex).isChecked()){
                    for (int i = 0; i < territories.size(); i++){
                        territories.get(i).setChecked(false);
                    }
                } else {
                    for (int i = 0; i < territories.size(); i++){
                        territories.get(i).setChecked(true);
                    }
                }
                notifyDataSetChanged();
            } else {
                if (territories.get(itemIndex).isChecked()){
                    territories.get(itemIndex).setChecked(false);
                } else{
                    territories.get(itemIndex).setChecked(true);
                }
                // Recomputes the "all" entry after a single toggle. For example, with 5 entries
                // and all 4 real ones checked, 4 equals 5 - 1, so index 0 becomes checked.
                if (getCheckedTerritories().size() == territories.size()-1){
                    if (territories.get(0).getTerritoryID() == -1){
                        territories.get(0).setChecked(true);
                    }
                } else {
                    if (territories.get(0).getTerritoryID() == -1){
                        territories.get(0).setChecked(false);
                    }
                }
                // The selected ids are written to the model only in this single-item branch; the
                // "all" branch above changes the checks without writing them.
                getFilterationModel().setTerritoriesIds(getCheckedTerritories());
                notifyDataSetChanged();
            }

        }
    }


}
