/*
 * A RecyclerView adapter that shows labels as a checklist, with an extra "All" row (id -1) placed
 * first. The starting checks come from the static OrgFiltration model on
 * OrganizationChartFragment. If that model holds label ids, only matching rows start checked. If
 * it holds none, every row starts checked. A click on a row toggles it and keeps the "All" row
 * checked only while every real label is checked. It also sets isFilterApplied on the wishlist
 * model or the org model, chosen by isFromWishList. getCheckedLabels reads the result back as id
 * strings.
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
import java.util.List;

import pojo.Labels;
import pojo.LabelsResponse;
import pojo.OrgFiltration;
import pojo.UserInfo;
import pojo.WishlistFiltration;

import uicomponents.CustomTextView;

public class FilterByLabelsAdapter extends RecyclerView.Adapter<FilterByLabelsAdapter.FiltrationViewHolder> {
    /**
     * Chooses only which shared model gets isFilterApplied on click; the starting selection is
     * always read from the org model.
     */
    private boolean isFromWishList;
    public Context context = null;
    /**
     * Once constructed, index 0 always holds the "All" row and indices 1..n hold the server labels
     * in their given order.
     */
    private ArrayList<Labels> labels = new ArrayList<>();
    private FragmentManager fragmentManager;

    public FilterByLabelsAdapter(List<LabelsResponse> strings) {
        // The count written to the org model is the number of server labels and does not include
        // the "All" row.
        setTotalLabelssCount(strings.size());
        labels = generateLabelssFromStrings(strings);
    }

    public FilterByLabelsAdapter(List<LabelsResponse> strings, boolean isFromWishList) {
        this.isFromWishList = isFromWishList;
        setTotalLabelssCount(strings.size());
        labels = generateLabelssFromStrings(strings);
    }

    public boolean isFromWishList() {
        return isFromWishList;
    }

    public void setFromWishList(boolean fromWishList) {
        isFromWishList = fromWishList;
    }

    /**
     * Returns the checked label ids as decimal strings in row order, starting at index 1. Any
     * exception in the loop is swallowed, and the ids gathered so far are returned.
     */
    public ArrayList<String> getCheckedLabels() {
        ArrayList<String> checkedLabels = new ArrayList<>();
        try {
            // index 0 is the "All" entry
            for (int i = 1; i < labels.size(); i++) {
                if (labels.get(i).isSelected()) checkedLabels.add("" + labels.get(i).getId());
            }
        } catch (Exception e) {
        }
        return checkedLabels;
    }

    private void setTotalLabelssCount(int totalLabelsCount) {
        getOrFiltration().setTotalTagsCount(totalLabelsCount);
    }

    /**
     * Builds one row per response, then puts "All" in front. For example, with ids 5, 7, 9 and
     * stored ids ["7"], only row 7 is checked and totalSelected is 1, which differs from 3, so
     * "All" stays unchecked. With no stored ids, every row and "All" are checked. With an empty
     * response and stored ids present, totalSelected is 0, which equals the size 0, so "All" is
     * checked.
     */
    private ArrayList<Labels> generateLabelssFromStrings(List<LabelsResponse> strings) {
        ArrayList<Labels> listFiltrationLabelss = new ArrayList<>();
        int totalSelected = 0;
        if (getLabels().size() != 0) {
            for (int i = 0; i < strings.size(); i++) {
                listFiltrationLabelss.add(new Labels(strings.get(i).getTitle(), strings.get(i).getSystemLabelID().intValue()));
                if (getLabels().size() != 0) {
                    for (int k = 0; k < getLabels().size(); k++) {
                        // Matches by string, so a stored "7" matches id 7. The break counts each
                        // row at most once, even when stored ids repeat.
                        if ((listFiltrationLabelss.get(i).getId() + "").equals(getLabels().get(k))) {
                            listFiltrationLabelss.get(i).setSelected(true);
                            totalSelected++;
                            break;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < strings.size(); i++) {
                listFiltrationLabelss.add(new Labels(strings.get(i).getTitle(), strings.get(i).getSystemLabelID().intValue()));
                listFiltrationLabelss.get(i).setSelected(true);
            }
        }
        // "All" is inserted after both loops so that index i in the loops lines up with index i of
        // the response list.
        listFiltrationLabelss.add(0, new Labels("All", -1));
        if (getLabels().size() == 0) listFiltrationLabelss.get(0).setSelected(true);
        if (totalSelected == strings.size()) listFiltrationLabelss.get(0).setSelected(true);
        return listFiltrationLabelss;
    }


    private WishlistFiltration getWishListFilter() {
        return AllExpectationsFragment.filtrationModel;
    }

    private OrgFiltration getOrFiltration() {
        return OrganizationChartFragment.filtrationModel;
    }

    /**
     * Returns a fresh copy of the stored id strings each time. A null list gives an empty copy,
     * which generateLabelssFromStrings treats as "select everything".
     */
    private ArrayList<String> getLabels() {
        ArrayList<String> labels = new ArrayList<>();
        if (getOrFiltration().getLabels() != null) {
            for (int i = 0; i < getOrFiltration().getLabels().size(); i++) {
                labels.add(getOrFiltration().getLabels().get(i));
            }
        }
        return labels;
    }

    public void clear() {
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<UserInfo> users) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_org_filter_by_project_manager_row, parent, false);
        return new FiltrationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FiltrationViewHolder holder, int position) {
        holder.optionText.setText(labels.get(position).getText());
        // Both branches are set because holders are recycled; a checked box left over from another
        // row would otherwise remain.
        if (labels.get(position).isSelected()) holder.checkOption.setChecked(true);
        else holder.checkOption.setChecked(false);
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    /**
     * The checkbox and the whole row share one listener, so a tap on either toggles the same row.
     */
    public class FiltrationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView optionText;
        CheckBox checkOption;

        FiltrationViewHolder(View itemView) {
            super(itemView);
            checkOption = (CheckBox) itemView.findViewById(R.id.ch_select_project_manager);
            optionText = (CustomTextView) itemView.findViewById(R.id.tv_project_manager_name);
            checkOption.setButtonDrawable(R.drawable.filter_by_manager_checkbox);
            checkOption.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position is NO_POSITION when a click lands while the item is being
            // removed or the layout is being recalculated.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (isFromWishList) getWishListFilter().isFilterApplied = true;
            else getOrFiltration().isFilterApplied = true;

            int projectManagerId = labels.get(getAdapterPosition()).getId();
            // On the "All" row, id -1, a checked "All" unchecks every row including itself, and an
            // unchecked "All" checks every row.
            if (projectManagerId == -1) {
                if (labels.get(getAdapterPosition()).isSelected()) {
                    for (int i = 0; i < labels.size(); i++) {
                        labels.get(i).setSelected(false);
                    }
                } else {
                    for (int i = 0; i < labels.size(); i++) {
                        labels.get(i).setSelected(true);
                    }
                }
                notifyDataSetChanged();
            } else {
                if (labels.get(getAdapterPosition()).isSelected()) labels.get(getAdapterPosition()).setSelected(false);
                else labels.get(getAdapterPosition()).setSelected(true);

                // Re-derives "All" after the toggle. For example, with 3 labels the list size is
                // 4, so "All" is checked only when getCheckedLabels returns 3 ids.
                if (getCheckedLabels().size() == (labels.size() - 1)) {
                    labels.get(0).setSelected(true);
                } else {
                    labels.get(0).setSelected(false);
                }
            }
            // The whole list is refreshed because the "All" row may change along with the tapped
            // row.
            notifyDataSetChanged();
        }
    }
}
