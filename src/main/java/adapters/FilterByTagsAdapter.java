/*
 * Presents a list of tag strings as checkable rows headed by a synthetic "All" row, and keeps that
 * row's check state consistent with the others. Construction records the tag count on the
 * org-chart filtration model and seeds each row's selection from the tags already stored there.
 * Row clicks toggle the shared Tag objects, flag the wishlist or org-chart filtration model as
 * applied, and redraw every row. Callers read the result through getCheckedTags, which leaves out
 * the "All" row.
 */
package adapters;

import activites.OrganizationChartFragment;
import activites.expectation.AllExpectationsFragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.OrgFiltration;
import pojo.Tag;
import pojo.UserInfo;
import pojo.WishlistFiltration;

import uicomponents.CustomTextView;

public class FilterByTagsAdapter extends RecyclerView.Adapter<FilterByTagsAdapter.FiltrationViewHolder> {
    public Context context = null;
    /**
     * After construction, index 0 holds the "All" tag with id -1, and every later entry has its
     * index in the source string list as its id.
     */
    private ArrayList<Tag> tags = new ArrayList<>();
    private FragmentManager fragmentManager;

    /**
     * Picks which static filtration model onClick marks as applied. Seeding in
     * generateTagsFromStrings reads the org-chart model whatever this flag holds.
     */
    private boolean isFromWishList;

    /**
     * The count is stored before generation because both steps work on the same static org-chart
     * model, read through getOrFiltration.
     */
    public FilterByTagsAdapter(ArrayList<String> tags) {
        setTotalTagsCount(tags.size());
        this.tags = generateTagsFromStrings(tags);
    }

    public FilterByTagsAdapter(ArrayList<String> tags, boolean isFromWishList) {
        this.isFromWishList = isFromWishList;
        setTotalTagsCount(tags.size());
        this.tags = generateTagsFromStrings(tags);
    }

    public boolean isFromWishList() {
        return isFromWishList;
    }

    public void setFromWishList(boolean fromWishList) {
        isFromWishList = fromWishList;
    }

    /**
     * Returns the texts of the selected real tags in list order. The "All" row is skipped, so
     * selecting every tag of three gives three strings, not four.
     */
    public ArrayList<String> getCheckedTags() {
        ArrayList<String> strings = new ArrayList<>();
        // Any exception during the scan is discarded, and the caller gets whatever strings were
        // collected up to that point.
        try {
            // index 0 is the "All" entry
            for (int i = 1; i < this.tags.size(); i++) {
                if (this.tags.get(i).isSelected()) {
                    strings.add(this.tags.get(i).getText());
                }
            }

        } catch (Exception e) {

        }
        return strings;
    }

    private void setTotalTagsCount(int totalTagsCount) {
        getOrFiltration().setTotalTagsCount(totalTagsCount);
    }

    /**
     * Builds Tag objects with ids 0..n-1 and marks a tag selected when its text equals a stored
     * filter tag. With no stored tags, every tag starts selected. For example, strings [A,B,C]
     * with stored [B] gives All(unselected), A, B(selected), C, because counter is 1, not 3.
     */
    private ArrayList<Tag> generateTagsFromStrings(ArrayList<String> strings) {
        ArrayList<Tag> returnedArrayList = new ArrayList<>();
        int counter = 0;
        if (this.getTags().size() != 0) {
            for (int i = 0; i < strings.size(); i++) {
                returnedArrayList.add(new Tag(strings.get(i), i));
                if (this.getTags().size() != 0) {
                    for (int j = 0; j < this.getTags().size(); j++) {
                        if (returnedArrayList.get(i).getText().equals(this.getTags().get(j))) {
                            returnedArrayList.get(i).setSelected(true);
                            counter++;
                            break;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < strings.size(); i++) {
                returnedArrayList.add(new Tag(strings.get(i), i));
                returnedArrayList.get(i).setSelected(true);
            }
        }
        // "All" is inserted after the loop so that the source indices used as ids stay intact.
        // Every real tag moves down one adapter position.
        returnedArrayList.add(0, new Tag("All", -1));
        if (this.getTags().size() == 0) {
            returnedArrayList.get(0).setSelected(true);
        }
        // This also holds when strings is empty, because counter 0 equals size 0, so "All" is then
        // selected.
        if (counter == strings.size()) {
            returnedArrayList.get(0).setSelected(true);
        }
        return returnedArrayList;
    }

    private WishlistFiltration getWishListFilter() {
        return AllExpectationsFragment.filtrationModel;
    }

    private OrgFiltration getOrFiltration() {
        return OrganizationChartFragment.filtrationModel;
    }


    /**
     * Returns a fresh copy of the org-chart model's stored tags. When the model has none (null),
     * the copy is empty, which generateTagsFromStrings treats as "select everything".
     */
    private ArrayList<String> getTags() {
        ArrayList<String> returnedArrayList = new ArrayList<>();
        if (this.getOrFiltration().getTags() != null) {
            for (int i = 0; i < this.getOrFiltration().getTags().size(); i++) {
                returnedArrayList.add(this.getOrFiltration().getTags().get(i));
            }
        }
        return returnedArrayList;
    }

    public void clear() {
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<UserInfo> orgsResourceHierarchy) {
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
        View filtrationView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_org_filter_by_project_manager_row, parent, false);


        return new FiltrationViewHolder(filtrationView);
    }

    @Override
    public void onBindViewHolder(final FiltrationViewHolder holder, int position) {

        // Both branches set the checkbox explicitly, because a recycled holder would otherwise
        // keep the previous row's check state.
        holder.optionText.setText(tags.get(position).getText());
        if(tags.get(position).isSelected()){
            holder.checkOption.setChecked(true);
        }
        else {
            holder.checkOption.setChecked(false);
        }

    }


    @Override
    public int getItemCount() {
        return tags.size();
    }


    public class FiltrationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        CheckBox checkOption;
        CustomTextView optionText;


        FiltrationViewHolder(View itemView) {
            super(itemView);

            checkOption = (CheckBox) itemView.findViewById(R.id.ch_select_project_manager);
            optionText = (CustomTextView) itemView.findViewById(R.id.tv_project_manager_name);
            checkOption.setButtonDrawable(R.drawable.filter_by_manager_checkbox);
            // The checkbox and the whole row share this listener, so tapping either one toggles
            // the same Tag.
            checkOption.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder whose item is being removed or not yet laid out reports NO_POSITION (-1),
            // and indexing tags with it would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            if (isFromWishList)
                getWishListFilter().isFilterApplied = true;
            else
                getOrFiltration().isFilterApplied = true;
            // Tapping "All" flips every row, itself included, to the opposite of its current
            // state. It relies on "All" staying at index 0 with id -1.
            if(tags.get(getAdapterPosition()).getId() == -1){
                if (tags.get(getAdapterPosition()).isSelected()) {
                    for (int i = 0; i < tags.size(); i++) {
                        tags.get(i).setSelected(false);
                    }
                }else{
                    for (int i = 0; i < tags.size(); i++) {
                        tags.get(i).setSelected(true);
                    }
                }
                notifyDataSetChanged();
            }else{
                if (tags.get(getAdapterPosition()).isSelected()) {
                    tags.get(getAdapterPosition()).setSelected(false);
                } else {
                    tags.get(getAdapterPosition()).setSelected(true);
                }
                // "All" is checked only when every real tag is checked. For example, with All,A,B,
                // checking A and B gives 2 == 3-1, so "All" turns on; unchecking either turns it
                // off.
                if (getCheckedTags().size() == tags.size() - 1) {
                    tags.get(0).setSelected(true);
                } else {
                    tags.get(0).setSelected(false);
                }
                notifyDataSetChanged();
            }


        }
    }


}
