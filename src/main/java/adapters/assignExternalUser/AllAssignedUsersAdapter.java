/*
 * Lists a project's members, showing each one's role, name, avatar, an internal or external icon
 * and a status badge. Tapping a row that is not the owner turns that member's allowed action IDs
 * into shared permission flags. It then opens an action sheet with only the permitted choices. A
 * choice opens the access or invitation screen, or asks for confirmation and then calls the REST
 * API to revoke signatory rights or remove the member. The context comes from onCreateViewHolder
 * and must be a HomeActivity, which also supplies the progress dialog and the access token from
 * its intent extras.
 */
package adapters.assignExternalUser;

import activites.AssignExternalUserFragment;
import activites.ExternalUserPrevilageFragment;
import activites.HomeActivity;
import activites.projects.SendInvitationFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.ActionSheetModel;
import pojo.AllowedAction;
import pojo.ExternalUser;
import pojo.User;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.ActionSheet.ActionSheet;
import uicomponents.CircleTransform;
import uicomponents.CustomTextView;

import utils.AlertDialogUtil;
import utils.GarnoRixSharedPreferencesManager;

public class AllAssignedUsersAdapter extends RecyclerView.Adapter<AllAssignedUsersAdapter.UsersViewHolder> {
    private static final int MAKE_SIGNITORY = 1;
    /**
     * Sent to the server as the action type, and checked in signitoryDoAction's response to decide
     * whether to reload the member list.
     */
    private static final int REVOKE_SIGNITORY = 2;
    /**
     * Stays empty unless the second constructor or setExternalUsers supplies a list.
     */
    ArrayList<ExternalUser> externalUsers = new ArrayList<>();
    int projectId;
    /**
     * Set only in onCreateViewHolder, so binding, the popup and the API calls all use the context
     * of the last holder created.
     */
    public Context context = null;
    private User teamOwner;
    /**
     * Set only by the constructor that takes it. signitoryDoAction uses it after a revoke to find
     * the member screen.
     */
    private FragmentManager fragmentManager;
    /**
     * Recomputed on every row click by checkAllowedAction, then read by showOptionsPopup and again
     * when a sheet option is chosen.
     */
    private boolean canReadPrevilage, canEditPrivilage, canDeletePrivilage, canDisableAuthrized, canEnableAuthrized;
    private final int Member = 1, AuthorizedPending = 2,
            Authorized = 3;
    private GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    public AllAssignedUsersAdapter(int projectId, User teamOwner, FragmentManager fragmentManager) {
        this.projectId = projectId;
        this.teamOwner = teamOwner;
        this.fragmentManager = fragmentManager;
    }

    public AllAssignedUsersAdapter(ArrayList<ExternalUser> externalUsers, int projectId, User teamOwner) {
        this.externalUsers = externalUsers;
        this.projectId = projectId;
        this.teamOwner = teamOwner;

    }

    /**
     * Resets all five flags first, so nothing carries over from the row clicked before. Then
     * action ID 2 allows edit, 99 read, 3 delete, 4 enable signatory and 5 disable signatory. A
     * null list leaves every flag false, unknown IDs are ignored, and repeated IDs do no harm.
     */
    private void checkAllowedAction(ArrayList<AllowedAction> previlages) {
        canReadPrevilage = false;
        canDeletePrivilage = false;
        canEditPrivilage = false;
        canDisableAuthrized = false;
        canEnableAuthrized = false;
        if (previlages != null) {
            for (AllowedAction allowedAction : previlages) {

                if (allowedAction.getActionID() == 2) {
                    canEditPrivilage = true;
                }
                if (allowedAction.getActionID() == 99) {
                    canReadPrevilage = true;
                }
                if (allowedAction.getActionID() == 3) {
                    canDeletePrivilage = true;
                }
                if (allowedAction.getActionID() == 4) {
                    canEnableAuthrized = true;
                }
                if (allowedAction.getActionID() == 5) {
                    canDisableAuthrized = true;
                }
            }
        }
    }

    /**
     * Replaces the list reference instead of copying into it, then redraws every row.
     */
    public void setExternalUsers(ArrayList<ExternalUser> externalUsers) {
        this.externalUsers = externalUsers;
        this.notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public void onViewDetachedFromWindow(final UsersViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    // Create new views (invoked by the layout manager)
    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // create a new view


        context = parent.getContext();
        // The cast requires this adapter to be shown inside a HomeActivity. The preferences
        // manager is rebuilt each time a holder is created.
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager((HomeActivity) context);

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_assign_external_user, parent, false);

        return new UsersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UsersViewHolder holder, int position) {
        ExternalUser currentListItem = getItemAt(position);

        // User type 1 gets the internal-user icon, and every other value gets the external one.
        if (currentListItem.getUserType() == 1) {
            holder.rightArrow.setImageResource(R.drawable.ic_internal_user);
        } else {
            holder.rightArrow.setImageResource(R.drawable.ic_external_user);
        }


        // Status 2 shows the pending badge and 3 the authorized-signatory badge. Status 1 and any
        // unknown value hide the badge with INVISIBLE, which keeps its space so the row layout
        // does not shift.
        switch (currentListItem.getStatus()) {
            case 1:
                holder.userStatus.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.userStatus.setVisibility(View.VISIBLE);
                holder.userStatus.setImageResource(R.drawable.ic_pending_confirmation);
                break;
            case 3:
                holder.userStatus.setVisibility(View.VISIBLE);
                holder.userStatus.setImageResource(R.drawable.ic_autorized_signatory);
                break;
            default:
                holder.userStatus.setVisibility(View.INVISIBLE);
        }

        holder.userType.setText(currentListItem.getMemberRole());
        if (currentListItem.isOwner()) {
            // Builds the full name, a space, then the localized owner text in parentheses.
            holder.userName.setText(String.format("%s %s%s%s", currentListItem.getUserFullName(), "(", context.getString(R.string.owner), ")"));
        } else {
            holder.userName.setText(currentListItem.getUserFullName());

        }
        // Shows ic_avatar until the picture loads. Unlike the user search list, there is no
        // offline-first retry here.
        Picasso.with(context)
                .load(currentListItem.getUserProfilePictureUrl())
                .transform(new CircleTransform())
                .placeholder(R.drawable.ic_avatar)
                .into(holder.userImage);

    }

    public ExternalUser getItemAt(int position) {
        return externalUsers.get(position);
    }

    @Override
    public int getItemCount() {
        return externalUsers.size();
    }

    public class UsersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView userStatus;
        ImageView rightArrow;
        CustomTextView userType;
        CustomTextView userName;
        ImageView userImage;

        UsersViewHolder(View v) {
            super(v);
            rightArrow = v.findViewById(R.id.show_function_hierarchy_image_view);
            userImage = v.findViewById(R.id.image_view_organization_head);
            userStatus = v.findViewById(R.id.iv_status);
            userName = v.findViewById(R.id.organization_item_name);
            userType = v.findViewById(R.id.organization_item_head);


            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final ExternalUser externalUser = externalUsers.get(getAdapterPosition());
            // The flags must be recomputed for this member before the popup reads them.
            checkAllowedAction(externalUser.getAllowedActions());
            // Owner rows never open the menu, and other rows open it only if at least one
            // permission flag is set.
            if (!externalUser.isOwner()) {
                if (canReadPrevilage || canDeletePrivilage || canDisableAuthrized || canEnableAuthrized || canEditPrivilage) {
                    showOptionsPopup(view, getAdapterPosition());
                }
            }


        }
    }

    /**
     * Builds two parallel lists: the sheet labels and matching action codes 0 to 3. A sheet index
     * always maps to the right action even when options are left out. For example, with only read
     * and delete allowed, the labels are View access and Remove Member and the codes are [0, 3],
     * so tapping index 1 runs code 3.
     */
    private void showOptionsPopup(final View view, final int position) {
        ArrayList<ActionSheetModel> actionSheetModels = new ArrayList<>();
        final ArrayList<Integer> actions = new ArrayList<>();
        if (canReadPrevilage) {
            actionSheetModels.add(new ActionSheetModel(context.getString(R.string.view_access), context.getResources().getColor(R.color.black70)));
            actions.add(0);
        }
        if (canEnableAuthrized) {
            actionSheetModels.add(new ActionSheetModel(context.getString(R.string.make_signatory), context.getResources().getColor(R.color.black70)));
            actions.add(1);
        }
        if (canDisableAuthrized) {
            actionSheetModels.add(new ActionSheetModel(context.getString(R.string.revoke_signatory), context.getResources().getColor(R.color.black70)));
            actions.add(2);
        }
        if (canDeletePrivilage) {
            actionSheetModels.add(new ActionSheetModel("Remove Member", context.getResources().getColor(R.color.Red)));
            actions.add(3);
        }

        new ActionSheet(context, actionSheetModels)
                .setCancelTitle("Cancel").hideTitle()
                .setColorTitle(context.getResources().getColor(R.color.black70))
                .setColorTitleCancel(context.getResources().getColor(R.color.black70))
                .setOptionTitleSize(15)
                .setColorSelected(context.getResources().getColor(R.color.black70))
                .create((model, which) -> {
                    // Any index outside the actions list maps to -1 and falls through to default,
                    // so nothing happens.
                    switch (which >= 0 && which < actions.size() ? actions.get(which) : -1) {
                        case 0:
                            // Checks the shared flags again when the choice is made. They still
                            // hold the values from the last row clicked.
                            if (canReadPrevilage) {
                                ExternalUser externalUser = externalUsers.get(position);
                                // Puts the project id on the member object before it is passed in
                                // the bundle to the access screen.
                                externalUser.setProjectId(projectId);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("externalUser", externalUser);
                                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new ExternalUserPrevilageFragment(), bundle);
                            }
                            break;
                        case 1:
                            if (canEnableAuthrized) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("teamId", projectId);
                                bundle.putParcelable("externalUser", externalUsers.get(position));
                                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new SendInvitationFragment(), bundle);
                            }
                            break;
                        case 2:
                            // Revoking goes through a confirmation dialog and passes
                            // REVOKE_SIGNITORY as the action type.
                            revokeAuthrized(position, REVOKE_SIGNITORY);
                            break;
                        case 3:
                            // Removal runs only after the user confirms. It passes the member's
                            // id, the project and the row position so the row can be removed
                            // later.
                            AlertDialogUtil.getInstance().showMessage(context, null, "Are you sure you want to remove this member ?", "Remove", (dialog, i) -> removeUserAccessAPI(externalUsers.get(position).getUserId(), projectId, position), context.getString(R.string.CANCEL), null);
                            break;

                        default:
                            break;

                    }
                });
    }

    /**
     * The action value is passed through unchanged as the action type.
     */
    private void revokeAuthrized(final int position, final int action) {
        // On confirmation it reads the user id at this position and passes the given action
        // unchanged to signitoryDoAction.
        AlertDialogUtil.getInstance().showMessage(context, null, "Are you sure you want to Revoke Signatory ?", "Revoke", (dialog, i) -> signitoryDoAction(externalUsers.get(position).getUserId(), projectId, action, position), context.getString(R.string.CANCEL), null);
    }

    private void removeUserAccessAPI(int userId, final int projectId, final int position) {
        ((HomeActivity) context).showDialog();
        // Shows the progress dialog first. The access token comes from the HomeActivity's launch
        // intent extras under "accessToken".
        RestClient.getClient().RevokeUserPermissions(((HomeActivity) context).getIntent().getExtras().getString("accessToken"), userId, projectId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ((HomeActivity) context).hideDialog();
                // Retrofit calls onResponse for non-2xx statuses as well, so the row at the
                // captured position is removed only on success.
                if (response.isSuccessful()) {
                    // Removes by the position captured when the menu opened. notifyItemRemoved
                    // animates only that row instead of redrawing the list.
                    externalUsers.remove(position);
                    notifyItemRemoved(position);
                }
            }

            // A network failure keeps the screen open and tells the user.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
                Toast.makeText(context, "Could not remove access, please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void signitoryDoAction(final int userId, final int projectId, final int action, final int position) {

        ((HomeActivity) context).showDialog();
        // Sends the project id, action type and user id. The dialog shown first is hidden in both
        // callbacks.
        RestClient.getClient().authrityDoAction(((HomeActivity) context).getIntent().getExtras().getString("accessToken"), projectId, action, userId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ((HomeActivity) context).hideDialog();
                // The response status is not checked, so any response to a revoke reloads the
                // members. It does this through the fragment tagged "AssignExternalFragment" if
                // that fragment is found and is an AssignExternalUserFragment.
                if (action == REVOKE_SIGNITORY) {
                    Fragment currentFragment = fragmentManager.findFragmentByTag("AssignExternalFragment");
                    if (currentFragment != null && currentFragment instanceof AssignExternalUserFragment) {

                        ((AssignExternalUserFragment) currentFragment).getProjectSharedMembers(projectId);
                    }


                }
            }

            // On a network failure it hides the dialog and pops the activity's back stack, leaving
            // the current screen.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
                ((HomeActivity) context).getSupportFragmentManager().popBackStack();
            }
        });

    }


}
