/*
 * Shows the permissions of one external user in a list and lets the user save them back to the
 * server. onCreateView reads the user from the arguments and builds the list adapter.
 * AddToolBarPart then adapts the host HomeActivity's toolbar, which is assumed for every cast
 * here. The save icon calls saveUserPermissions, which sends the adapter's possibly edited user
 * with the access token from the activity's intent and returns to the previous screen on success.
 */
package activites;

import adapters.assignExternalUser.AllUserPrivilagesAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java8.util.stream.StreamSupport;

import okhttp3.ResponseBody;

import pojo.ExternalUser;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExternalUserPrevilageFragment extends Fragment {
    private RecyclerView userPrivilagesRecycle;
    private AllUserPrivilagesAdapter allUserPrivilagesAdapter;
    private ExternalUser externalUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_external_user_previlage, container, false);
        userPrivilagesRecycle = view.findViewById(R.id.rc_user_privalage);
        userPrivilagesRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (getArguments() != null) {
            // The user is read as a Parcelable under "externalUser"; without arguments it stays
            // null and the adapter is still created with null.
            externalUser = getArguments().getParcelable("externalUser");
        }
        // The adapter holds the user being edited, and saveUserPermissions later sends the
        // adapter's copy rather than this field.
        allUserPrivilagesAdapter = new AllUserPrivilagesAdapter(externalUser, getActivity().getSupportFragmentManager(), getActivity());
        userPrivilagesRecycle.setAdapter(allUserPrivilagesAdapter);
        AddToolBarPart();
        return view;
    }

    /**
     * Must run after the adapter is set, since the save icon's click handler reads
     * allUserPrivilagesAdapter.
     */
    public void AddToolBarPart() {
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle("Share");
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_done));
        // With no user the save icon stays visible.
        if (externalUser != null) {
            // Hide the save button unless the user may update (action id 2)
            if (!StreamSupport.stream(externalUser.getAllowedActions()).anyMatch(x -> x.getActionID() == 2)) {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            }
        }
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserPermissions();
            }
        });
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the back tap once the fragment is detached, when getActivity() would be
                // null.
                if (!isAdded()) {
                    return;
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void saveUserPermissions() {
        ((HomeActivity) getActivity()).showDialog();
        // Shows the host's progress dialog before the request; the access token comes from the
        // activity's launch intent extras.
        RestClient.getClient().SaveUserPermissions(((HomeActivity) getActivity()).getIntent().getExtras().getString("accessToken"), allUserPrivilagesAdapter.getExternalUser()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a successful response leaves the screen; an unsuccessful one just hides the
                // progress dialog and keeps the user on this screen.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                // Runs for both success and error responses, and only while an activity is still
                // attached.
                if (getActivity() != null) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the progress dialog; no error is shown and the
                // screen stays open.
                if (getActivity() != null) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
}
