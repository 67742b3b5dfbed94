/*
 * Drives the multi-select category filter. An "All" row is inserted at index 0, and the given
 * category names follow it. Construction rebuilds the checked state from the shared filter model.
 * Each tap toggles one row, or every row through All, then syncs the All row and writes the
 * checked names back to the model. The other constructor builds no rows.
 */
package adapters;

import activites.OrganizationChartFragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Category;
import pojo.OrgFiltration;
import pojo.UserInfo;

import uicomponents.CustomTextView;

public class FilterByCategoryAdapter extends RecyclerView.Adapter<FilterByCategoryAdapter.FiltrationViewHolder> {

    public  Context context=null;
    private FragmentManager fragmentManager;

    private ArrayList<String> categoriesTextList= new ArrayList<>();
    private ArrayList<Category> categories= new ArrayList<>();

    public FilterByCategoryAdapter(ArrayList<String> categoriesTextList) {
        // The total count is recorded from the names alone; the All row is not included.
        getFilter().setTotalCategoryCount(categoriesTextList.size());
        categories=generateCategoriesFromStrings(categoriesTextList);
    }

    public ArrayList<String> getCheckedCategories() {

        ArrayList<String> checkedCategories= new ArrayList<>();
        // If any exception occurs, whatever was collected so far is returned.
        try {
            // index 0 is the "All" entry
            for (int i = 1; i < categories.size(); i++)
                if (categories.get(i).isSelected())
                    checkedCategories.add(categories.get(i).getText());
        }catch (Exception ex){

        }
        return checkedCategories;
    }

    /**
     * Keeps only the context and fragment manager. categories stays empty, so this instance shows
     * no rows.
     */
    public FilterByCategoryAdapter(ArrayList<UserInfo> startUpResponse, FragmentManager fragmentManager,Context context) {
        this.context=context;
        this.fragmentManager=fragmentManager;
    }

    public void clear() {

        notifyDataSetChanged();
    }

    public void addAll(ArrayList<UserInfo> chatrooms) {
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

        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_org_filter_by_project_manager_row, parent, false);
        FiltrationViewHolder filtrationViewHolder = new FiltrationViewHolder(mView);

        return filtrationViewHolder;
    }

    @Override
    public void onBindViewHolder(final FiltrationViewHolder holder, final int position) {

      holder.optionText.setText(categories.get(position).getText());

        if(categories.get(position).isSelected()) {

            holder.checkOption.setChecked(true);

        }
        else {
            holder.checkOption.setChecked(false);

        }


    }


    @Override
    public int getItemCount() {
        return categories.size();

    }



    public class FiltrationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox checkOption;
        CustomTextView optionText;



        FiltrationViewHolder(View itemView) {
            super(itemView);
            checkOption = (CheckBox) itemView.findViewById(R.id.ch_select_project_manager);
            optionText = (CustomTextView) itemView.findViewById(R.id.tv_project_manager_name);

            // Replaces the default checkbox graphic with the filter-specific drawable for these
            // rows.
            checkOption.setButtonDrawable(R.drawable.filter_by_manager_checkbox);

            checkOption.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View itemView) {


        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

        getFilter().isFilterApplied = true;

            // The All row is created with -1 and found by that id. Tapping it checks every row
            // when it was unchecked and clears every row when it was checked.
            if(categories.get(getAdapterPosition()).getId()==-1){

                if(categories.get(getAdapterPosition()).isSelected()) {

                    for (int i = 0; i < categories.size(); i++)
                        categories.get(i).setSelected(false);
                }
                else {
                    for (int i = 0; i < categories.size(); i++)
                        categories.get(i).setSelected(true);
                }
                notifyDataSetChanged();
            }

            else {

                if (categories.get(getAdapterPosition()).isSelected()) {

                    categories.get(getAdapterPosition()).setSelected(false);
                } else {

                    categories.get(getAdapterPosition()).setSelected(true);
                }


                notifyDataSetChanged();
            }

            // Keeps All consistent with the others. With four rows (All, A, B, C), unchecking B
            // leaves two checked of three, so All is cleared; checking B again gives three of
            // three, so All is checked.
            if(getCheckedCategories().size()== categories.size()-1){
                categories.get(0).setSelected(true);
            }
            else {
                categories.get(0).setSelected(false);
            }

        // The model gets only the names of the checked rows, without All, so it is an empty list
        // when nothing is checked.
        getFilter().setCategories(getCheckedCategories());


        }



    }

    /**
     * With a saved list, each name is checked if it equals a saved entry, and matches are counted.
     * Without one, all names are checked. All is then inserted at index 0 and checked when no list
     * was saved or every name matched. For example, names [A, B, C] with saved [A, C] give count
     * 2, so All stays unchecked.
     */
    private ArrayList<Category> generateCategoriesFromStrings(ArrayList<String> categoriesTextList) {
      int count=0;
        ArrayList<Category> categories= new ArrayList<>();


        if(getFilter().getCategories()!=null) {
            for (int i = 0; i < categoriesTextList.size(); i++) {

                categories.add(new Category(categoriesTextList.get(i), i));

                if (getFilter().getCategories() != null) {
                    for (int j = 0; j < getFilter().getCategories().size(); j++) {

                        if (categories.get(i).getText().equals(getFilter().getCategories().get(j))) {
                            categories.get(i).setSelected(true);
                            count++;
                            break;
                        }

                    }
                }
            }
        }
        else {

            for (int i = 0; i < categoriesTextList.size(); i++) {

                categories.add(new Category(categoriesTextList.get(i), i));
                categories.get(i).setSelected(true);
            }
        }


        categories.add(0,new Category("All",-1));
        if(getFilter().getCategories()==null)
            categories.get(0).setSelected(true);

        if(count==categoriesTextList.size())
            categories.get(0).setSelected(true);



        return categories;

    }

    /**
     * Returns OrganizationChartFragment's static model, which the other filter adapters also read
     * and write. It must be set before the first constructor runs.
     */
    public OrgFiltration getFilter() {
        return OrganizationChartFragment.filtrationModel;
    }


}
