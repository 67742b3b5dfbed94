/*
 * Shows a checkable list of managers whose selection is shared through the static filtration model
 * of OrganizationChartFragment, with an optional leading "all managers" entry marked by user id
 * -1. The constructor sets check states from the model's saved project manager ids. The Filter
 * narrows the visible rows by name, and a click maps the visible row back to the full list before
 * toggling it. Check flags live on the UserInfo objects themselves, so the full list and the
 * visible list share them, and getCheckedManagers reads the selection back as ids.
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
import pojo.UserInfo;

import uicomponents.CustomTextView;

public class AllProjectsManagersFiltrationAdapter extends RecyclerView.Adapter<AllProjectsManagersFiltrationAdapter.FiltrationViewHolder> implements Filterable {

    /**
     * Full list of rows; its first element is treated as the "all" entry only when its id is -1.
     */
    public ArrayList<UserInfo> managers = new ArrayList<UserInfo>();
    public Context context = null;
    boolean isAllCheck = false, ignoreCheck;
    private FragmentManager fragmentManager;
    /**
     * Visible rows. It starts as the same list object as managers, so clear and addAll show at
     * once. After a non-empty query publishes, it is a separate list, and those calls do not
     * change it until the next filtering.
     */
    public ArrayList<UserInfo> filteredManagers = new ArrayList<UserInfo>();

    public AllProjectsManagersFiltrationAdapter(ArrayList<UserInfo> managers, FragmentManager fragmentManager, Context context) {
        this.managers = managers;
        // Stores the size minus one, which counts the managers without the leading entry: a list
        // of four rows stores 3.
        OrganizationChartFragment.filtrationModel.setTotalManagerCount(managers.size()-1);
        setAlreadyCheckedItem(OrganizationChartFragment.filtrationModel.getProjectManagersIds(), this.managers);
        filteredManagers = this.managers;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query returns the full list object itself, not a copy. Otherwise a row
                // is kept when its lower-cased name contains the lower-cased query, so "ann" keeps
                // "Joanna".
                String charString = charSequence.toString();
                ArrayList<UserInfo> result;
                if (charString.isEmpty()) {
                    result = managers;
                } else {
                    ArrayList<UserInfo> filteredList = new ArrayList<>();
                    for (UserInfo row : managers) {
                        // case-insensitive match on the user name
                        if (row.getUserName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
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
                // The cast holds because performFiltering only stores an ArrayList of UserInfo.
                filteredManagers = (ArrayList<UserInfo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the ids of checked managers in list order, leaving out a leading id -1 entry. On an
     * empty list get(0) throws, and the caught exception leaves the result empty.
     */
    public ArrayList<Integer> getCheckedManagers() {
        ArrayList<Integer> managersIds = new ArrayList<>();
        try {
            int index = 0;
            // skip the "all managers" entry, marked by user id -1
            if (managers.get(0).getUserId() == -1) index = 1;
            for (int i = index; i < managers.size(); i++) {
                if (managers.get(i).isChecked())
                    managersIds.add(managers.get(i).getUserId());
            }
        } catch (Exception e) {
        }
        return managersIds;
    }

    /**
     * With null ids, every entry is checked, the leading one included. Otherwise each manager
     * whose id appears among the ids is checked and counted once. When the count reaches size
     * minus one, the first entry is checked too: four rows with three matches gives 3 == 3.
     * Nothing is unchecked here, so flags already set on the objects stay set.
     */
    private void setAlreadyCheckedItem(List<Integer> managerIds, ArrayList<UserInfo> managers) {
        int count = 0;
        if (managerIds != null) {
            if (managers != null && managers.size() > 0) {
                if (managerIds != null) {
                    for (int i = 0; i < managers.size(); i++) {
                        for (int j = 0; j < managerIds.size(); j++) {
                            if (managers.get(i).getUserId() == managerIds.get(j)) {
                                managers.get(i).setChecked(true);
                                count = count + 1;
                                break;
                            }
                        }
                    }
                }
                // The first entry is checked here whether or not its id is -1.
                if (count == managers.size() - 1)
                    managers.get(0).setChecked(true);
                notifyDataSetChanged();
            }
        } else {
            if (managers != null) {
                for (int i = 0; i < managers.size(); i++) {
                    managers.get(i).setChecked(true);
                }
                notifyDataSetChanged();
            }
        }
    }

    public void clear() {
        managers.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<UserInfo> users) {
        managers.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(FiltrationViewHolder currentViewHolder) {
        super.onViewDetachedFromWindow(currentViewHolder);
    }

    @Override
    public FiltrationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_org_filter_by_project_manager_row, parent, false);
        return new FiltrationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FiltrationViewHolder holder, final int position) {

        final UserInfo userInfo = getItemByIndex(position);
        // A missing name is built from the first and last names and written back to the model
        // object, so later filtering by name sees it too.
        if (userInfo.getUserName() == null || userInfo.getUserName().length() == 0) {
            userInfo.setUserName(userInfo.getUserFirstName() + " " + userInfo.getUserLastName());
        }
        holder.projectManagerName.setText(userInfo.getUserName());


        if (userInfo.isChecked()) {
            holder.checkUser.setChecked(true);
        } else {
            holder.checkUser.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return filteredManagers.size();
    }

    public UserInfo getItemByIndex(int pos) {
        return filteredManagers.get(pos);
    }

    public OrgFiltration getFilterationModel() {
        return OrganizationChartFragment.filtrationModel;
    }

    /* ViewHolder of a RecyclerView item */
    public class FiltrationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        CheckBox checkUser;
        CustomTextView projectManagerName;

        FiltrationViewHolder(View itemView) {
            super(itemView);
            checkUser = (CheckBox) itemView.findViewById(R.id.ch_select_project_manager);
            projectManagerName = (CustomTextView) itemView.findViewById(R.id.tv_project_manager_name);
            checkUser.setButtonDrawable(R.drawable.filter_by_manager_checkbox);
            // The checkbox and the whole row use the same handler. The checkbox's own toggle is
            // then replaced by the state that notifyDataSetChanged binds.
            checkUser.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row that is being removed or is not yet laid out has no adapter position and is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            OrganizationChartFragment.filtrationModel.isFilterApplied = true;
            // The adapter position indexes filteredManagers, so the row is looked up in managers
            // with indexOf, which compares with equals.
            int currentUserPosition = managers.indexOf(filteredManagers.get(getAdapterPosition()));
            UserInfo manager = managers.get(currentUserPosition);
            if (manager.getUserId() == -1) {
                // A click on the "all" entry sets every entry, itself included, to the opposite of
                // its current state.
                if (managers.get(currentUserPosition).isChecked()) {
                    for (int i = 0; i < managers.size(); i++) {
                        managers.get(i).setChecked(false);
                    }
                } else {
                    for (int i = 0; i < managers.size(); i++) {
                        managers.get(i).setChecked(true);
                    }
                }
                notifyDataSetChanged();
            } else {
                if (managers.get(currentUserPosition).isChecked()) {
                    managers.get(currentUserPosition).setChecked(false);
                } else {
                    managers.get(currentUserPosition).setChecked(true);
                }

                // Keeps the "all" entry in step. With four rows, three checked managers give 3 ==
                // 3 and it becomes checked; any fewer and it is cleared.
                if (getCheckedManagers().size() == managers.size() - 1) {
                    if (managers.get(0).getUserId() == -1) managers.get(0).setChecked(true);
                } else {
                    if (managers.get(0).getUserId() == -1) managers.get(0).setChecked(false);
                }
                notifyDataSetChanged();
            }
        }

    }

}
