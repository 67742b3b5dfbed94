/*
 * Shows the organizations a user can sign in to and, when a row is tapped, logs the user in to
 * that organization. Binding shows each organization's name. A tap passes the row's id to
 * loginByOrganization, which does nothing while offline; otherwise it shows the host's dialog and
 * requests the user's details using the access token from the host activity's intent extras, with
 * up to 3 attempts. On success, the new "Bearer " token is written back to that intent and to
 * shared preferences together with the role and user, then the role menu is rebuilt and the
 * organization chart opens. The host activity must be a HomeActivity, because every callback casts
 * it to one.
 */
package adapters;

import activites.HomeActivity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Login;
import pojo.LoginOrganizationModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

public class MultipleOrganizationsAdapter extends RecyclerView.Adapter<MultipleOrganizationsAdapter.MultipleOrganizationsViewHolder> {

    //region Variables
    public ArrayList<LoginOrganizationModel> loginOrganizationModels = new ArrayList<>();
    /**
     * Cast to HomeActivity on every dialog, intent and navigation call, so passing any other
     * Activity fails at the first click.
     */
    Activity parentActivity = null;
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    /**
     * Holds the most recent login request; it is assigned inside the enqueue argument, so it
     * refers to the call that was just started.
     */
    private Call<Login> loginCall;

    //endregion

    public MultipleOrganizationsAdapter(ArrayList<LoginOrganizationModel> loginOrganizationModels, Activity parentActivity) {
        this.parentActivity = parentActivity;
        this.loginOrganizationModels = loginOrganizationModels;
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(parentActivity);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MultipleOrganizationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_select_multi_organization_single_row, parent, false);
        return new MultipleOrganizationsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MultipleOrganizationsViewHolder holder, int position) {
        LoginOrganizationModel organizationModel = getItem(position);
        // A null name is replaced by empty text, so a recycled row never keeps the previous
        // organization's name.
        if (organizationModel.getName() != null) {
            holder.organizationTitle.setText(organizationModel.getName());
        } else {
            holder.organizationTitle.setText("");
        }
    }


    /**
     * Offline taps are ignored: no dialog is shown and no message is given.
     */
    public void loginByOrganization(int organizationId) {
        if (NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) parentActivity).showDialog();
            // The token comes from the "accessToken" intent extra, so the host intent must carry
            // extras; the request is retried up to 3 times before onFailure.
            APIHelper.enqueueWithRetry(loginCall = RestClient.getClient().getUserDetailsByOrganization(((HomeActivity) parentActivity).getIntent().getExtras().getString
                    ("accessToken"), organizationId), 3, new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.isSuccessful()) {
                        ((HomeActivity) parentActivity).hideDialog();
                        ((HomeActivity) parentActivity).getIntent().putExtra("accessToken", "Bearer " + response.body().getAccessToken());

                        // Only role 4 marks an external user, so role 4 gives true and role 2
                        // gives false.
                        garnoRixSharedPreferencesManager.setIsExternalUser(response.body().getUserRole() == 4 ? true : false);
                        garnoRixSharedPreferencesManager.setAccessToken("Bearer " + response.body().getAccessToken());
                        garnoRixSharedPreferencesManager.setIsMultipleOrganization(false);
                        garnoRixSharedPreferencesManager.setlUserRole(response.body().getUserRole());
                        garnoRixSharedPreferencesManager.setUser(response.body());
                        ((HomeActivity) parentActivity).setUpUserRoleMenu();
                        // Navigate to organization chart on switching the accounts.
                        ((HomeActivity) parentActivity).addOrganizationChartFragment();
                    } else {
                        // Any non-success HTTP status shows the invalid-organization toast and
                        // leaves the stored token and user unchanged.
                        CustomToast.showToast(parentActivity.getBaseContext(), parentActivity.getString(R.string.invalid_organization));
                        ((HomeActivity) parentActivity).hideDialog();

                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    ((HomeActivity) parentActivity).hideDialog();
                }
            });
        }
    }


    private LoginOrganizationModel getItem(int position) {
        return loginOrganizationModels.get(position);
    }

    @Override
    public int getItemCount() {
        return loginOrganizationModels.size();
    }

    public class MultipleOrganizationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView organizationTitle;

        MultipleOrganizationsViewHolder(View view) {
            super(view);
            organizationTitle = view.findViewById(R.id.select_objective_text_view);
            view.setOnClickListener(this);
        }

        //region Public Methods
        @Override
        public void onClick(View v) {
            // The adapter position at click time picks the organization, so the click follows the
            // list as it is when the row is tapped.
            LoginOrganizationModel organizationModel = loginOrganizationModels.get(getLayoutPosition());
            if (parentActivity != null) {

                loginByOrganization(organizationModel.getId());

            }
        }
        //endregion


    }
}
