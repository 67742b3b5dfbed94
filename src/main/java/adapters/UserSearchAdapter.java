/*
 * Shows users that match a search, with the search text marked in each name and a round avatar for
 * each row. The avatar comes from the image cache first, then from the network, and if both fail a
 * tinted default avatar is shown. Tapping a row closes the keyboard, sets flags or fields on the
 * screen that opened the search, and pops the back stack. After a 500 ms delay it passes the
 * chosen user, with the stored fragment type and title, to the update listener. The adapter works
 * directly on the list handed to its constructor, so clear and addAll change the caller's list.
 */
package adapters;

import activites.HomeActivity;
import activites.UserSelectionFragment;
import activites.beneficiary.AddBeneficiaryFragment;
import activites.projects.AddTeamFragment;
import activites.userStories.AddUsMeasureTaskFragment;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pojo.UserInfo;

import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.KeyboardUtil;
import utils.StringCustomFunctions;

public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.UserViewHolder> {
    /**
     * After construction this is the caller's own list, not a copy, so clear and addAll change
     * that list too.
     */
    public List<UserInfo> userInfoList = new ArrayList<>();
    /**
     * Passed with each user name to getSpannableText when a row is bound, to mark the searched
     * text.
     */
    public String searchUser = null;
    Activity parentActivity = null;
    String previousFragmentType = null;
    String title = null;

    /**
     * Called only from the delayed step of a row click, after the back stack has been popped.
     */
    private UserSelectionFragment.onUIUpdateListener listener;


    /**
     * Sends the stored previousFragmentType and title along with the user, so the listener can
     * tell which screen to update.
     */
    private void updatePreviousFragmentUIBasedOnFragmentType(UserInfo userInfo) {
        listener.onUIUpdate(userInfo, previousFragmentType, title);
    }

    public UserSearchAdapter(List<UserInfo> userInfoList, String searchUser, Activity parentActivity, String previousFragmentType, UserSelectionFragment.onUIUpdateListener listener, String title) {
        this.parentActivity = parentActivity;
        this.userInfoList = userInfoList;
        this.searchUser = searchUser;
        this.previousFragmentType = previousFragmentType;
        this.title = title;
        this.listener = listener;

    }

    /**
     * Empties the shared list and redraws every row, since no single position is reported.
     */
    public void clear() {
        userInfoList.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds to the end of the shared list and redraws everything, not just the new range.
     */
    public void addAll(ArrayList<UserInfo> userInfo) {
        userInfoList.addAll(userInfo);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    // Create new views (invoked by the layout manager)
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_organization_items_single_row, parent, false);

        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserViewHolder viewHolder, int position) {
        final UserInfo currentUser = getItem(position);

        // A null name gets empty text, so getSpannableText is only ever called with a real name.
        if (currentUser.getUserName() != null) {
            String userName = currentUser.getUserName();
            viewHolder.userName.setText(StringCustomFunctions.getInstance().getSpannableText(searchUser, userName));
        } else {
            viewHolder.userName.setText("");
        }
        viewHolder.userEmail.setText(currentUser.getUserEmail() != null ? currentUser.getUserEmail() : "");

        // getUserPicture must not be null here. An empty value skips Picasso and goes straight to
        // the tinted default avatar.
        if(!currentUser.getUserPicture().isEmpty()){
            // NetworkPolicy.OFFLINE limits this first load to cached images. Both loads resize to
            // a 40sdp square before the circular crop.
            Picasso.with(parentActivity)
            .load(currentUser.getUserPicture())
            .transform(new CircleTransform())
            .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(parentActivity.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp), parentActivity.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp))
            .into(viewHolder.userProfilePicture, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    //Try again online if cache failed
                    Picasso.with(parentActivity)
                            .load(currentUser.getUserPicture())
                            .transform(new CircleTransform())
                            .resize(parentActivity.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp), parentActivity.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp))
                            .into(viewHolder.userProfilePicture, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    // The image also failed to load from the network, so the
                                    // default avatar is shown instead.
                                    showAvatarBackground(currentUser, viewHolder);
                                }
                            });
                }
            });
    }else{
            showAvatarBackground(currentUser, viewHolder);

        }

    }

    /**
     * Does nothing when the name is null. Otherwise it sets ic_avatar and colours the view's
     * background from the name's initials through CustomColorGenerator. The cast requires that
     * background to be a GradientDrawable.
     */
    private void showAvatarBackground(UserInfo currentUser, UserViewHolder viewHolder) {

        if (currentUser.getUserName() != null) {
            viewHolder.userProfilePicture.setImageDrawable(viewHolder.userProfilePicture.getContext().getResources().getDrawable(R.drawable.ic_avatar));
            int color = CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(currentUser.getUserName()));
            ((GradientDrawable) viewHolder.userProfilePicture.getBackground()).setColor(color);
        }
    }

    private UserInfo getItem(int position) {
        return userInfoList.get(position);
    }

    @Override
    public int getItemCount() {
        return userInfoList.size();
    }


    public class UserViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        CardView cardView;
        CustomTextView userName;
        CustomTextView userEmail;
        ImageView userProfilePicture;
        ImageView showFunctionHierarchyImageVIew;

        UserViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            userName = (CustomTextView) v.findViewById(R.id.organization_item_name);
            userEmail = (CustomTextView) v.findViewById(R.id.organization_item_head);
            userProfilePicture = (ImageView) v.findViewById(R.id.image_view_organization_head);
            showFunctionHierarchyImageVIew = (ImageView) v.findViewById(R.id.show_function_hierarchy_image_view);
            // This row layout is shared with other lists, and the hierarchy arrow is hidden for
            // user results.
            showFunctionHierarchyImageVIew.setVisibility(View.GONE);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (parentActivity != null) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                // Uses the position from the current layout to pick the user who was tapped.
                final UserInfo userInfo = userInfoList.get(getLayoutPosition());
                // Any fragment type other than "AddBeneficiary", including
                // "AddKeyResultUsMeasure", sets the AddTeamFragment flag instead.
                if ("AddBeneficiary".equals(previousFragmentType)) {
                    AddBeneficiaryFragment.isVicePresidentEntered = true;
                } else {
                    AddTeamFragment.isVicePresidentEntered = true;
                }
                if ("AddKeyResultUsMeasure".equals(previousFragmentType)) {
                    // Casting to HomeActivity means parentActivity must be a HomeActivity. The
                    // user's id and name go into the fragment tagged "AddKeyResultUsMeasure" only
                    // if that fragment is found.
                    AddUsMeasureTaskFragment addKeyResultUsMeasureFragment = (AddUsMeasureTaskFragment) ((HomeActivity) parentActivity).getSupportFragmentManager().findFragmentByTag("AddKeyResultUsMeasure");
                    if (addKeyResultUsMeasureFragment != null) {
                        addKeyResultUsMeasureFragment.userId = userInfo.getUserId();
                        addKeyResultUsMeasureFragment.userName = userInfo.getUserName();
                    }
                }
                final String previousFragmentTypes = previousFragmentType;
                int backStackCount = ((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount();
                // Pops only when there is something on the back stack. The keyboard is closed
                // again after the pop.
                if (backStackCount > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
                // popBackStack runs later on the main looper, so the listener call is posted 500
                // ms later to run after the pop has taken effect.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        updatePreviousFragmentUIBasedOnFragmentType(userInfo);
                    }
                }, 500);
            }
        }
    }
}
