/*
 * Backs an autocomplete field that suggests users by name or email. The adapter's visible items
 * are suggestedUsers, which starts empty and is replaced whenever a filter pass finds matches.
 * Filtering always searches a copy of the list taken at construction, while publishing rewrites
 * the adapter's own list with clear and add. Each row shows name, optional email, an
 * Internal/External role and a round profile picture loaded with Picasso.
 */
package adapters.assignExternalUser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.garnorix.engpro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.ExternalUser;

import uicomponents.CircleTransform;
import uicomponents.CustomTextView;

public class CustomUserAutoComplete extends ArrayAdapter {

    private int itemLayout;
    private Context mContext;
    /**
     * A snapshot taken at construction. The filter reads this copy because clear and add in
     * publishResults rewrite the list passed to the superclass.
     */
    private ArrayList<ExternalUser> tempUsers;
    private ArrayList<ExternalUser> users;
    /**
     * getCount and getItem read this list, so the dropdown shows nothing until a filter pass
     * publishes matches.
     */
    private ArrayList<ExternalUser> suggestedUsers = new ArrayList<>();
    public CustomUserAutoComplete(Context context, int resource, ArrayList<ExternalUser> users) {
        super(context, resource, users);
        this.users = users;
        tempUsers = new ArrayList<ExternalUser>(this.users);
        mContext = context;
        itemLayout = resource;
    }

    @Override
    public int getCount() {
        return suggestedUsers.size();
    }

    @Override
    public ExternalUser getItem(int i) {
        return suggestedUsers.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Inflates a row only when there is no recycled view to reuse.
        if (null == v) {
            v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        }
        final CustomTextView tvUserName = (CustomTextView) v.findViewById(R.id.tv_username);
        tvUserName.setTextColor(ContextCompat.getColor(mContext, com.daprlabs.cardstack.R.color.colorPrimaryDark));
        final CustomTextView tvUserRole = (CustomTextView) v.findViewById(R.id.tv_user_role);
        final ImageView ivUserImage = (ImageView) v.findViewById(R.id.iv_user_image);
        final ImageView ivRightArrow = (ImageView) v.findViewById(R.id.iv_right_arrow);
        final CustomTextView tvUserEmail = (CustomTextView) v.findViewById(R.id.tv_user_email);
        final View seperator = v.findViewById(R.id.view_seperator);
        // The separator is always hidden in suggestion rows.
        seperator.setVisibility(View.GONE);
        tvUserName.setText(getItem(position).getUserFullName());

        if (getItem(position).getUserEmail() != null) {
            tvUserEmail.setText(getItem(position).getUserEmail());
            tvUserEmail.setVisibility(View.VISIBLE);
        } else tvUserEmail.setVisibility(View.GONE);

        // A user type of 1 shows "Internal", and any other value shows "External".
        tvUserRole.setText(getItem(position).getUserType() == 1? "Internal" : "External");
        /**
         * Load user profile image with picasso library
         * */

        String urlImage = (getItem(position).getUserProfilePictureUrl()!= null)?getItem(position).getUserProfilePictureUrl():"http://";
        Picasso.with(v.getContext())
            .load(urlImage)
            .transform(new CircleTransform())
            .placeholder(R.drawable.ic_avatar)
            .into(ivUserImage);


        return v;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text put into the field when a suggestion is picked is the user's full name.
            return ((ExternalUser)resultValue).getUserFullName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                ArrayList<ExternalUser> matchedUsers = new ArrayList<>();
                for (ExternalUser externalUser:tempUsers) {
                    // A case-insensitive prefix match on the full name or the email. "ab" matches
                    // a name starting "Ab…" but not one that only contains "ab" later on.
                    if (externalUser.getUserFullName().toLowerCase().startsWith(constraint.toString().toLowerCase())
                        || (externalUser.getUserEmail() != null
                            && externalUser.getUserEmail().toLowerCase().startsWith(constraint.toString().toLowerCase()))) {
                        matchedUsers.add(externalUser);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // The results hold a new list, which becomes the suggestions when published.
                filterResults.values = matchedUsers;
                filterResults.count = matchedUsers.size();
                return filterResults;
            } else {
                // A null constraint gives results with count 0 and null values, which
                // publishResults ignores.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<ExternalUser> filterList = (ArrayList<ExternalUser>) results.values;
            // Only non-empty results replace the suggestions. A pass with no matches leaves the
            // previous suggestions in place.
            if ((results != null && results.count > 0)) {
                suggestedUsers = filterList;
                clear();
                for (ExternalUser user : filterList) {

                    add(user);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
