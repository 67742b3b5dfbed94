/*
 * Shows job search results as a list of titles and reports the tapped job through the
 * mResultCallback given to the constructor. A tap closes the soft keyboard and takes the job at
 * that row. It then pops the top back-stack entry of the hosting HomeActivity if there is one, and
 * passes the job to the callback after a 500 ms delay. clear and addAll change the same list
 * object the caller handed in, and each refreshes every row.
 */
package adapters;

import activites.HomeActivity;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.JobsDAO;

import uicomponents.CustomTextView;

import utils.KeyboardUtil;

public class JobsSearchAdapter extends RecyclerView.Adapter<JobsSearchAdapter.UserViewHolder> {

    public List<JobsDAO> JobsDAOList = new ArrayList<>();
    public String searchUser = null;
    Activity parentActivity = null;
    mResultCallback mListner;

    public JobsSearchAdapter(List<JobsDAO> JobsDAOList, String searchUser, Activity parentActivity, mResultCallback resultCallback) {
        this.parentActivity = parentActivity;
        this.JobsDAOList = JobsDAOList;
        this.searchUser = searchUser;
        this.mListner = resultCallback;
    }

    /**
     * mListner must be non-null by the time a delayed tap reaches this call.
     */
    private void updatePreviousFragmentUIBasedOnFragmentType(JobsDAO organizationModel) {

        mListner.mResultSecltion(organizationModel);

    }

    public void clear() {
        JobsDAOList.clear();
        notifyDataSetChanged();
    }

    // Add a list of items
    public void addAll(ArrayList<JobsDAO> pageList) {
        JobsDAOList.addAll(pageList);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.us_items_single_row, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // Each row shows only the job title; the second text view in the row layout is always
        // hidden.
        JobsDAO item = getItem(position);
        holder.userName.setText(item.getTitle());
        holder.userCode.setVisibility(View.GONE);
    }

    private JobsDAO getItem(int position) {
        return JobsDAOList.get(position);
    }

    @Override
    public int getItemCount() {
        return JobsDAOList.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView userName, userCode;
        ImageView userProfilePicture, showFunctionHierarchyImageVIew;
        LinearLayout cardView;

        UserViewHolder(View itemView) {
            super(itemView);
            cardView = (LinearLayout) itemView.findViewById(R.id.card_view);
            userName = (CustomTextView) itemView.findViewById(R.id.organization_item_name);
            userCode = (CustomTextView) itemView.findViewById(R.id.organization_item_head);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (parentActivity != null) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                // The job is read before the back stack is popped, so the delayed callback gets
                // the item that was tapped even if the list changes during the delay.
                final JobsDAO pageSingleModel = JobsDAOList.get(getLayoutPosition());

                // parentActivity must be a HomeActivity, or this cast throws ClassCastException.
                // With an empty back stack nothing is popped and only the delayed callback runs.
                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
                // popBackStack is asynchronous, so delaying the callback by 500 ms lets the pop
                // run first. The no-argument Handler posts to the looper of the thread handling
                // the click, which is the main thread here.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePreviousFragmentUIBasedOnFragmentType(pageSingleModel);
                    }
                }, 500);

            }
        }
    }

    public interface mResultCallback {
        void mResultSecltion(JobsDAO jobsDAO);
    }
}
