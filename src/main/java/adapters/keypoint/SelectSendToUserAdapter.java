/*
 * Lists ExternalUser entries with a name, email, avatar and checkbox, and lets the user pick one
 * user or several, depending on selectionType. Every tap goes through checkSelection, which
 * updates the checked flags stored on the ExternalUser objects, tells the UserSelectionListener
 * the new selection and redraws all rows. setDefaltSelectedItems marks users by id after
 * construction and reports them to the listener in the same way. getUserId returns the first
 * checked user's id for callers that need only one.
 */
package adapters.keypoint;

import activites.keypoint.SelectUsersFragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.ExternalUser;
import pojo.RecognizedCostRevenue;

import uicomponents.CircleTransform;
import uicomponents.CustomTextView;

public class SelectSendToUserAdapter extends RecyclerView.Adapter<SelectSendToUserAdapter.UsersViewHolder> {

    private ArrayList<ExternalUser> externalUsers;
    private UserSelectionListener userSelectionListener;
    private ArrayList<Integer> defaltSelectedItems;
    private RecognizedCostRevenue recognizedCostRevenue;
    private int selectionType;
    private Context mContext;


    /**
     * Call this after the constructor, because makeDefaultSelection needs the externalUsers list
     * and the listener set there. It does not redraw the rows itself.
     */
    public void setDefaltSelectedItems(ArrayList<Integer> defaltSelectedItems) {
        this.defaltSelectedItems = defaltSelectedItems;
        makeDefaultSelection();
    }

    public SelectSendToUserAdapter(ArrayList<ExternalUser> externalUsers, int selectionType, UserSelectionListener userSelectionListener) {
        this.externalUsers = externalUsers;
        this.selectionType = selectionType;
        this.userSelectionListener = userSelectionListener;
    }

    private void makeDefaultSelection() {
        if (defaltSelectedItems != null) {
            // For each default id, every user with that id is checked. In
            // CUSTOMER_SINGLE_SELECTION mode the first match is reported and the method returns,
            // so any later ids are ignored.
            for (int i = 0; i < defaltSelectedItems.size(); i++) {
                for (int j = 0; j < externalUsers.size(); j++) {
                    if (externalUsers.get(j).getUserId()==defaltSelectedItems.get(i)) {
                        externalUsers.get(j).setChecked(true);

                        if (selectionType == SelectUsersFragment.CUSTOMER_SINGLE_SELECTION) {
                            userSelectionListener.onSingleUserSelection(externalUsers.get(j));
                            return;
                        }
                    }
                }

                // Runs once per default id, each time with the full checked list so far. Example:
                // ids [4, 9] in multiple mode first report the user with id 4, then both users
                // with ids 4 and 9, in list order.
                userSelectionListener.onMultipleUsersSelection(getCheckedUsers(externalUsers));
            }
        }
    }

    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_select_user_row, parent, false);

        return new UsersViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final UsersViewHolder holder, int position) {
        ExternalUser user = externalUsers.get(position);

        holder.userName.setText(user.getUserFullName());
        holder.userEmail.setText(user.getUserEmail());

        if (user.isChecked()) {
            // Both branches are needed because holders are reused; a row that was checked while
            // showing another user must be cleared.
            holder.checkOption.setChecked(true);
        }else{
            holder.checkOption.setChecked(false);
        }

        // When the user has no picture URL, this default string is loaded instead; Picasso shows
        // ic_avatar until the image arrives.
        String profile_picture_url = "http://";
        if (user.getUserProfilePictureUrl() != null) {
            profile_picture_url = user.getUserProfilePictureUrl();
        }

        // Uses the context saved in onCreateViewHolder, which runs before any bind.
        Picasso.with(mContext).load(profile_picture_url)
                .transform(new CircleTransform()).placeholder(R.drawable.ic_avatar)
                .into(holder.userImage);
    }

    // get data from particular index
    private ExternalUser getItemAt(int position) {
        return externalUsers.get(position);
    }

    @Override
    public int getItemCount() {
        return externalUsers != null ? externalUsers.size() : 0;
    }

    public int getUserId() {
        // Returns the id of the first checked user in list order, or 0 when nobody is checked; in
        // multiple mode, any later checked users are not included.
        for (int i = 0; i < externalUsers.size(); i++) {
            if (externalUsers.get(i).isChecked()) {
                return externalUsers.get(i).getUserId();
            }
        }

        return 0;
    }

    private void checkSelection(int pos) {
        // Single mode clears all flags and then checks the tapped user, so tapping a user who is
        // already checked keeps that user checked and reports them again.
        if(selectionType==SelectUsersFragment.CUSTOMER_SINGLE_SELECTION ) {
            for (int i = 0; i < externalUsers.size(); i++) {
                externalUsers.get(i).setChecked(false);
            }
            externalUsers.get(pos).setChecked(true);

            userSelectionListener.onSingleUserSelection(externalUsers.get(pos));
        }
        else{
            // Multiple mode toggles only the tapped user and reports the whole checked list.
            // Example: with A checked, tapping C reports [A, C]; tapping A after that reports [C].
            if (externalUsers.get(pos).isChecked()) {
                externalUsers.get(pos).setChecked(false);
            } else {
                externalUsers.get(pos).setChecked(true);
            }

            userSelectionListener.onMultipleUsersSelection(getCheckedUsers(externalUsers));
        }

        // Rebinding all rows brings every checkbox in line with the flags, including rows that
        // single mode just unchecked.
        notifyDataSetChanged();
    }

    private ArrayList<ExternalUser> getCheckedUsers(ArrayList<ExternalUser> users) {
        // Builds a new list holding the checked users in the order they appear in users.
        ArrayList<ExternalUser> checkedUsers = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isChecked()) {
                checkedUsers.add(users.get(i));
            }
        }

        return checkedUsers;
    }

    /**
     * onSingleUserSelection is used in CUSTOMER_SINGLE_SELECTION mode, and
     * onMultipleUsersSelection in every other mode.
     */
    public interface UserSelectionListener {
        void onSingleUserSelection(ExternalUser user);

        void onMultipleUsersSelection(ArrayList<ExternalUser> user);
    }
    /**
     * Items View Holder
     */
    public class UsersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView userName, userEmail;
        CheckBox checkOption;
        ImageView userImage;

        UsersViewHolder(View itemView) {
            super(itemView);

            checkOption = itemView.findViewById(R.id.ch_select_project_manager);
            if (selectionType == SelectUsersFragment.MULTIPLE_SELECTION) {
                checkOption.setButtonDrawable(R.drawable.filter_by_manager_checkbox);
            }else{
                checkOption.setButtonDrawable(R.drawable.userstory_checkbox);
            }

            userName = itemView.findViewById(R.id.tv_username);
            userEmail = itemView.findViewById(R.id.tv_user_email);
            userImage = itemView.findViewById(R.id.iv_user_image);

            // Both the checkbox and the whole row send taps to onClick. A tap on the checkbox
            // flips it on its own first, but the rebind after checkSelection resets it from the
            // stored flag.
            checkOption.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the holder is not tied to an item, for
            // example during a pending update; the tap is then ignored.
            if (pos != RecyclerView.NO_POSITION) {
                checkSelection(pos);
            }
        }
    }
}
