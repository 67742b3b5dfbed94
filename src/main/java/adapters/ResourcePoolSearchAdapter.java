/*
 * Lists resource pools in a RecyclerView, one row per pool showing its name and code, and passes
 * the tapped pool back through the onUIUpdateListener supplied by the caller. The adapter works on
 * the caller's own list, which clear and addAll modify before redrawing. On a tap it closes the
 * keyboard and pops the hosting HomeActivity's back stack when it is not empty. After 500 ms it
 * writes a display label onto the chosen pool and hands the pool to the listener.
 */
package adapters;

import activites.HomeActivity;
import activites.ReourcePoolSelectionFragment;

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

import pojo.ResourcePoolDAO;

import uicomponents.CustomTextView;

import utils.KeyboardUtil;

public class ResourcePoolSearchAdapter extends RecyclerView.Adapter<ResourcePoolSearchAdapter.UserViewHolder> {

    public List<ResourcePoolDAO> ResourcePoolDAOList = new ArrayList<>();
    public String searchUser = null;
    Activity parentActivity = null;

    private ReourcePoolSelectionFragment.onUIUpdateListener listener;
    String previousFragmentType = null;

    String title=null;

    /**
     * Keeps the given list by reference, so the rows always reflect the caller's list object;
     * listener must be non-null before rows are tapped, because the delayed step calls it without
     * a check.
     */
    public ResourcePoolSearchAdapter(List<ResourcePoolDAO> ResourcePoolDAOList, String searchUser, Activity parentActivity, String previousFragmentType, ReourcePoolSelectionFragment.onUIUpdateListener listener,String title) {
        this.parentActivity = parentActivity;
        this.ResourcePoolDAOList = ResourcePoolDAOList;
        this.searchUser = searchUser;
        this.previousFragmentType = previousFragmentType;
        this.title = title;
        this.listener = listener;
    }

    /**
     * Runs on the main thread after the formatted label has been written onto the pool, so the
     * listener sees that label.
     */
    private void updatePreviousFragmentUIBasedOnFragmentType(ResourcePoolDAO ResourcePoolDAO) {

        listener.onUIUpdate(ResourcePoolDAO);
    }

    /**
     * Empties the shared list and redraws all rows; calling addAll afterwards replaces the
     * contents.
     */
    public void clear() {
        ResourcePoolDAOList.clear();
        notifyDataSetChanged();
    }

    // Add a list of items
    public void addAll(ArrayList<ResourcePoolDAO> list) {
        // Appends to the end of the current list rather than replacing it, then redraws every row.
        ResourcePoolDAOList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ResourcePoolSearchAdapter.UserViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resource_pool_items_single_row, parent, false);
        return new ResourcePoolSearchAdapter.UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResourcePoolSearchAdapter.UserViewHolder holder, int position) {

        ResourcePoolDAO itemData = getItem(position);
        holder.userName.setText(itemData.getResourceName());
        holder.userCode.setText(itemData.getResourceCode());
    }

    private ResourcePoolDAO getItem(int position) {
        return ResourcePoolDAOList.get(position);
    }


    @Override
    public int getItemCount() {

        return ResourcePoolDAOList.size();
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

            // The holder registers itself on the whole row, so a tap anywhere on it reaches
            // onClick.
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(final View v) {

            // A null host makes the tap do nothing; a non-null host must be a HomeActivity for the
            // casts below.
            if (parentActivity != null) {

                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

                // Captured at tap time from the row's last layout position, so the delayed step
                // works on that exact object.
                final ResourcePoolDAO resourcePoolDAO = ResourcePoolDAOList.get(this.getLayoutPosition());


                // Pops one back-stack entry only if any exist; FragmentManager queues the pop
                // rather than running it immediately.
                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }

                // The 500 ms main-thread delay lets the queued pop finish before the listener is
                // told about the choice.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The label is the name, a spaced dash, then the code: a pool named Design
                        // with code D01 gets "Design - D01". It is written into the pool object
                        // itself, so the entry in the caller's list carries it too.
                        String resourcePoolFormattedName = resourcePoolDAO.getResourceName() + " - " + resourcePoolDAO.getResourceCode();
                        resourcePoolDAO.setFormattedResourcePoolName(resourcePoolFormattedName);
                        updatePreviousFragmentUIBasedOnFragmentType(resourcePoolDAO);
                    }
                }, 500);


            }


        }
    }
}
