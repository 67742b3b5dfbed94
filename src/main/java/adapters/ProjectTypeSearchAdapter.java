/*
 * Shows a list of project types in a RecyclerView, one row per item with its name and id, and
 * reports the tapped item back through the mResultCallback given to the constructor. The adapter
 * keeps the caller's list object itself, so clear and addAll change that list and then redraw
 * every row. A tap hides the keyboard and pops the top back-stack entry of the hosting
 * HomeActivity if there is one. Half a second later it hands the chosen item to the callback.
 */
package adapters;

import activites.HomeActivity;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.ProjectTypesDAO;

import uicomponents.CustomTextView;

import utils.KeyboardUtil;

public class ProjectTypeSearchAdapter extends RecyclerView.Adapter<ProjectTypeSearchAdapter.UserViewHolder> {

    public List<ProjectTypesDAO> ProjectTypesDAOList = new ArrayList<>();
    public String searchUser = null;
    Activity parentActivity = null;

    
    /**
     * Receives the chosen item, and must be non-null before any row is tapped, because the delayed
     * step calls it without a check.
     */
    mResultCallback mListner;

    // interface to update the the concern fragment
    public interface mResultCallback {
        void mResultSecltion(ProjectTypesDAO ProjectTypesDAO);

    }

    /**
     * The list is stored by reference, not copied, so later changes by the caller or by clear and
     * addAll act on the same list the rows read from.
     */
    public ProjectTypeSearchAdapter(List<ProjectTypesDAO> ProjectTypesDAOList, String searchUser, Activity parentActivity, mResultCallback listner) {
        this.parentActivity = parentActivity;
        this.ProjectTypesDAOList = ProjectTypesDAOList;
        this.searchUser = searchUser;
        this.mListner = listner;
    }

    private void updatePreviousFragmentUIBasedOnFragmentType(ProjectTypesDAO ProjectTypesDAO) {
        mListner.mResultSecltion(ProjectTypesDAO);
    }

   
    /**
     * Empties the shared list and redraws every row; calling addAll next replaces the whole
     * contents.
     */
    public void clear() {
        ProjectTypesDAOList.clear();
        notifyDataSetChanged();
    }

    // Add a list of items
    public void addAll(ArrayList<ProjectTypesDAO> list) {
        ProjectTypesDAOList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ProjectTypeSearchAdapter.UserViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_type_items_single_row, parent, false);
        return new ProjectTypeSearchAdapter.UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectTypeSearchAdapter.UserViewHolder holder, int position) {

        // position is an index into ProjectTypesDAOList, in the range 0 to getItemCount() - 1.
        ProjectTypesDAO itemData = getItem(position);
        holder.userName.setText(itemData.getEnterpriseProjectTypeName());
        holder.userCode.setText(itemData.getEnterpriseProjectTypeId());
    }

    private ProjectTypesDAO getItem(int position) {
        return ProjectTypesDAOList.get(position);
    }


    @Override
    public int getItemCount() {

        return ProjectTypesDAOList.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView userProfilePicture, showFunctionHierarchyImageVIew;
        CardView cardView;
        CustomTextView userName, userCode;

        UserViewHolder(View itemView) {

            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view);

            userName = (CustomTextView) itemView.findViewById(R.id.organization_item_name);
            userCode = (CustomTextView) itemView.findViewById(R.id.organization_item_head);

            // The holder registers itself on the whole row view, so a tap anywhere on the row
            // reaches onClick below.
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(final View v) {

            // Without a host activity the tap does nothing; a non-null host must also be a
            // HomeActivity, or the casts below throw ClassCastException.
            if (parentActivity != null) {

                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

                // The item is read at tap time from the row's last layout position, and that exact
                // object is captured for the delayed step.
                final ProjectTypesDAO ProjectTypesDAO = ProjectTypesDAOList.get(this.getLayoutPosition());


                // Pops only when the back stack has an entry; FragmentManager queues the pop
                // rather than running it at once.
                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }

                // The 500 ms delay on the main thread lets the queued pop run before the callback
                // updates the screen that becomes visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePreviousFragmentUIBasedOnFragmentType(ProjectTypesDAO);
                    }
                }, 500);


            }


        }
    }
}
