/*
 * Shows one external user's permissions in a list and lets an allowed user change them or revoke
 * the user's access. The list has four kinds of row: a header with the user's name, a fixed
 * "Access Level" label, one checkbox row per permission, and a final remove-access row. Ticking a
 * row writes straight into that permission object, so whoever holds the ExternalUser reads the
 * edits back. Revoking first asks for confirmation, then sends a REST call that uses the access
 * token from the hosting HomeActivity's intent. The context captured while creating rows is cast
 * to HomeActivity for dialogs, the token and closing the screen.
 */
package adapters.assignExternalUser;

import activites.HomeActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.ExternalUser;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.AlertDialogUtil;
import utils.DimentionUtil;
import utils.LanguageSetting;

public class AllUserPrivilagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Filled in onCreateViewHolder from the parent view. It stays null until the first row is
     * created, which is why removeUserAccess checks it.
     */
    public Context context = null;
    Bundle args;
    private FragmentManager fragmentManager;
    /**
     * getItemViewType maps each position to one of these four types, so its starting value of 0 is
     * never returned.
     */
    private final int HEADER_TYPE = 1;
    private final int ACCESS_TYPE = 2;
    private final int CHECK_TYPE = 3;
    private final int REMOVE_ACCESS_TYPE = 4;
    private ExternalUser externalUser;
    /**
     * Derived from the user's allowed actions. The edit flag decides whether checkbox rows respond
     * at all. The revoke flag is read when the remove-access row is tapped.
     */
    private boolean canRevokePrivalage, canEditPrivalage;
    public ExternalUser getExternalUser() {
        return externalUser;
    }
    public AllUserPrivilagesAdapter() {
    }
    /**
     * Only externalUser is stored. The permission flags are computed right away, so a null
     * allowed-actions list fails here with a NullPointerException in the loop.
     */
    public AllUserPrivilagesAdapter(ExternalUser externalUser, FragmentManager fragmentManager, Context context) {
        this.externalUser = externalUser;
        ArrayList<AllowedAction> allowedActions = this.externalUser.getAllowedActions();
        checkAllowedAction(allowedActions);
    }

    /**
     * Both flags are reset first, so a second call reflects only the current list. For example,
     * actions with IDs [2] give edit true and revoke false.
     */
    private void checkAllowedAction(ArrayList<AllowedAction> allowedActions) {
        canRevokePrivalage = false;
        canEditPrivalage = false;
        for (AllowedAction allowedAction : allowedActions) {
            // action 3 allows revoking, action 2 allows editing permissions
            if (allowedAction.getActionID() == 3) {
                this.canRevokePrivalage = true;
            }
            if (allowedAction.getActionID() == 2) {
                this.canEditPrivalage = true;
            }

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for later dialogs, toasts and HomeActivity casts made outside any row.
        context = parent.getContext();
        if (viewType == HEADER_TYPE) {
            View row = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.all_external_user_privilage_header_row, parent, false);
            return new HeaderViewHolder(row);
        } else if (viewType == ACCESS_TYPE) {
            // The access label is built in code rather than inflated. Its padding goes through
            // pxFromDp, so the spacing is given in dp.
            TextView tvAccessLevel = new TextView(context);
            tvAccessLevel.setText("Access Level");
            tvAccessLevel.setAllCaps(true);
            tvAccessLevel.setTextColor(ContextCompat.getColor(context, R.color.black70));
            tvAccessLevel.setBackgroundColor(ContextCompat.getColor(context, R.color.F0F1F1));
            tvAccessLevel.setTextSize(17);
            tvAccessLevel.setPadding(DimentionUtil.pxFromDp(22), DimentionUtil.pxFromDp(15), DimentionUtil.pxFromDp(10), DimentionUtil.pxFromDp(10));
            return new AccessLevelViewHolder(tvAccessLevel);
        } else if (viewType == CHECK_TYPE) {
            View row = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.all_external_user_privilage_check_row, parent, false);
            return new CheckViewHolder(row);
        } else {
            View row = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.all_external_privilage_remove_access_row, parent, false);
            return new RemoveAccessViewHolder(row);
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).userName.setText(externalUser.getUserFullName());
        } else if (holder instanceof CheckViewHolder) {
            CheckViewHolder viewHolder = (CheckViewHolder) holder;
            // Rows 0 and 1 are the header and the label, so position 2 shows permission 0,
            // position 3 shows permission 1, and so on.
            int innerPosition = position - 2;
            if (LanguageSetting.isArabicLanguage())
                viewHolder.optionName.setText(externalUser.getPermissions().get(innerPosition).getPermissionNameAr());
            else
                viewHolder.optionName.setText(externalUser.getPermissions().get(innerPosition).getPermissionName());
            // The box is set from the model on every bind, so a recycled row never keeps the tick
            // of the permission it showed before.
            if (externalUser.getPermissions().get(innerPosition).getIsChecked())
                viewHolder.checkBox.setChecked(true);
            else viewHolder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // Three fixed rows surround the permissions: 4 permissions give 7 rows, and 0 permissions
        // give 3.
        return externalUser.getPermissions().size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 permissions the count is 7: positions 2 to 5 are checkbox rows and 6 is remove.
        // With none, position 2 is already the remove row.
        int viewType = 0;
        if (position == 0) {
            viewType = HEADER_TYPE;
        } else if (position == 1) {
            viewType = ACCESS_TYPE;
        } else if ((position > 1) && (position < getItemCount() - 1)) {
            viewType = CHECK_TYPE;
        } else {
            viewType = REMOVE_ACCESS_TYPE;
        }
        return viewType;
    }

    /**
     * The API call happens only through the positive button. Cancel passes a null listener, so it
     * just closes the dialog.
     */
    private void removeUserAccess(int userId, int projectId) {
        if(context!=null)
            AlertDialogUtil.getInstance().showMessage(
                    context,
                    "Remove Access",
                    "Are you sure you want remove access ?",
                    "Remove Access",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            removeUserAccessAPI(userId, projectId);
                        }
                    },
                    context.getString(R.string.CANCEL),
                    null);
    }

    /**
     * Shows the progress dialog before the request. The token is read from the activity's launch
     * extras under "accessToken".
     */
    private void removeUserAccessAPI(int userId, int projectId){
        ((HomeActivity) context).showDialog();
        Call<ResponseBody> removeUserAccessAPICall = RestClient.getClient().RevokeUserPermissions(
                ((HomeActivity) context).getIntent().getExtras().getString("accessToken"), userId, projectId
        );
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks back on the main thread.
        removeUserAccessAPICall.enqueue(new Callback<ResponseBody>() {
            // Success and failure both hide the progress dialog. Any server answer pops the back
            // stack, while a failed request keeps the screen open and tells the user.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ((HomeActivity) context).hideDialog();
                ((HomeActivity) context).getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
                Toast.makeText(context, "Could not remove access, please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Binds only the user's name. Its click handler does nothing.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView userName;

        HeaderViewHolder(View itemView) {
            super(itemView);
            userName = (CustomTextView) itemView.findViewById(R.id.tv_user_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holds the label built in onCreateViewHolder. There is nothing to bind and clicks do nothing.
     */
    public class AccessLevelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AccessLevelViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    public class CheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox checkBox;
        CustomTextView optionName;

        CheckViewHolder(View itemView) {
            super(itemView);
            optionName = (CustomTextView) itemView.findViewById(R.id.tv_privilage_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.ch_select_permission);
            // Turns the row's adapter position back into a permission index (position − 2) and
            // stores the new state on that permission.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b)
                        externalUser.getPermissions().get(CheckViewHolder.this.getAdapterPosition() - 2).setIsChecked(true);
                    else
                        externalUser.getPermissions().get(CheckViewHolder.this.getAdapterPosition() - 2).setIsChecked(false);
                }
            });
            // Without edit permission the box is disabled and no row click is registered, so the
            // model cannot be changed from this row.
            if (!canEditPrivalage) {
                checkBox.setEnabled(false);
            } else {
                itemView.setOnClickListener(this);
                checkBox.setEnabled(true);
            }

        }

        /**
         * Flips the model flag for this row, then redraws every row so the checkbox is rebound
         * from the model.
         */
        @Override
        public void onClick(View view) {
            if(externalUser.getPermissions().get(this.getAdapterPosition() -2).getIsChecked())
               externalUser.getPermissions().get(this.getAdapterPosition() -2).setIsChecked(false);
            else externalUser.getPermissions().get(this.getAdapterPosition() -2).setIsChecked(true);
            AllUserPrivilagesAdapter.this.notifyDataSetChanged();
        }
    }

    public class RemoveAccessViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RemoveAccessViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The allowed actions are checked again at tap time, so the decision uses the user's
            // current action list. Otherwise the activity shows its not-authorized dialog.
            checkAllowedAction(externalUser.getAllowedActions());
            if (canRevokePrivalage) {
                removeUserAccess(externalUser.getUserId(), externalUser.getProjectId());
            } else ((HomeActivity) context).ActionNotAuthorizedDialog();

        }
    }
}
