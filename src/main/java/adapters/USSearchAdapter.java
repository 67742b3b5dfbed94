/*
 * Shows user-story search results as rows of title and id and returns the tapped story to a
 * callback. A tap closes the keyboard, pops the top back-stack entry of the hosting HomeActivity
 * if there is one, and 500 ms later hands the chosen story to mResultCallback. The list is held by
 * reference, so clear and addAll also change the caller's list.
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

import pojo.UserStoriesDAO;

import uicomponents.CustomTextView;

import utils.KeyboardUtil;

public class USSearchAdapter extends RecyclerView.Adapter<USSearchAdapter.UserViewHolder> {

    public List<UserStoriesDAO> UserStoriesDAOList = new ArrayList<>();
    public String searchUser = null;
    Activity parentActivity = null;
    mResultCallback mListner;

    /**
     * parentActivity must be a HomeActivity because the click handler casts it; if it is null,
     * taps do nothing.
     */
    public USSearchAdapter(List<UserStoriesDAO> pUserList, String pSearchUser, Activity activityObject,mResultCallback pmListner) {
        super();
        parentActivity = activityObject;
        UserStoriesDAOList = pUserList;
        searchUser = pSearchUser;
        mListner = pmListner;
    }


    /**
     * Passes the chosen story straight to the callback, so mListner must be non-null by the time a
     * tap's delayed task runs.
     */
    private void updatePreviousFragmentUIBasedOnFragmentType(UserStoriesDAO pUserStoriesDAO) {
           mListner.mResultSecltion(pUserStoriesDAO);
    }

    public void clear() {
        UserStoriesDAOList.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<UserStoriesDAO> pUserList) {
        UserStoriesDAOList.addAll(pUserList);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public USSearchAdapter.UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.us_items_single_row, viewGroup, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(USSearchAdapter.UserViewHolder holder, int position) {
        final UserStoriesDAO userStoriesDAOModel = getItem(position);
        holder.userName.setText(userStoriesDAOModel.getTitle());
        // Joining with an empty string turns the id into text, so a numeric id is shown as digits
        // rather than being taken by setText(int) as a resource id.
        holder.userCode.setText(""+userStoriesDAOModel.getId());
    }

    private UserStoriesDAO getItem(int position) {
        return UserStoriesDAOList.get(position);
    }

    @Override
    public int getItemCount() {
        return UserStoriesDAOList.size();
    }

    public interface mResultCallback {

        void mResultSecltion(UserStoriesDAO pUserStoriesDAO);

    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout cardView;
        CustomTextView userName, userCode;
        ImageView userProfilePicture, showFunctionHierarchyImageVIew;

        UserViewHolder(View itemView) {
            super(itemView);
            cardView = (LinearLayout) itemView.findViewById(R.id.card_view);
            userName = (CustomTextView) itemView.findViewById(R.id.organization_item_name);
            userCode = (CustomTextView) itemView.findViewById(R.id.organization_item_head);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (parentActivity != null) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                // The item is read before the back stack changes, so the delayed callback gets the
                // story that was tapped even if the list changes meanwhile.
                final UserStoriesDAO userStoriesDAOModels = UserStoriesDAOList.get(getLayoutPosition());
                // popBackStack only enqueues the pop; the callback posted 500 ms later lets that
                // pop run on the main thread first.
                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
                // The Handler uses the looper of the thread handling the click, so the callback
                // also runs on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePreviousFragmentUIBasedOnFragmentType(userStoriesDAOModels);
                    }
                }, 500);
            }
        }
    }

}
