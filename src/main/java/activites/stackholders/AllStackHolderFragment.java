/*
 * Lists the stakeholders of one project, identified by the "teamId" argument, in a RecyclerView,
 * and shows a placeholder when the server returns none. Building the view configures the host
 * toolbar, shows the activity's loading dialog and starts the fetch; the callback fills the list
 * and hides the dialog. The toolbar's add icon opens AddStackHolderFragment with this fragment's
 * own arguments. Its back icon pops the screen only while the network is reported online.
 */
package activites.stackholders;

import activites.HomeActivity;

import adapters.AllStackHolderAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.StackHolder;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.NetworkReceiver;

public class AllStackHolderFragment extends Fragment {
    private LinearLayout noStakeholder;
    private CustomTextView noStakeholderLable;
    /**
     * Set in onAttach and cleared in onDetach. The add click and the access-token lookup both use
     * it, so both need the fragment to be attached.
     */
    private Activity parentActivity;
    private RecyclerView stackHoldersRecycle;
    private String stackholdersLable;
    private String stackholderLable;
    private int projectId;
    private Bundle recivedBundle;

    public static AllStackHolderFragment newInstance() {
        return new AllStackHolderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if ((recivedBundle = getArguments()) != null) {
            stackholdersLable = recivedBundle.getString("Stackholders");
            stackholderLable = recivedBundle.getString("Stackholder");
            // projectId stays 0 when no arguments were given, and that 0 is then requested.
            projectId = recivedBundle.getInt("teamId");

        }

        // Runs before inflation but after the labels are read, because the toolbar title uses
        // stackholdersLable.
        AddToolbar();
        View rootView = inflater.inflate(
                R.layout.fragment_all_stack_holder, container, false);
        stackHoldersRecycle = rootView.findViewById(R.id.rc_stackholders);
        noStakeholder = rootView.findViewById(R.id.add_new_stackeholder_demo_view);
        noStakeholderLable = rootView.findViewById(R.id.no_stackeholder_label_text_view);
        stackHoldersRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The loading dialog shown here is hidden in onResponse or onFailure.
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
            // onAttach has already run by this point, so parentActivity is set when
            // getAllStackHolders reads the token.
            getAllStackHolders(projectId);
        }
        return rootView;
    }

    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(stackholdersLable);
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_add);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AddStackHolderFragment secondFragment = new AddStackHolderFragment();
                // Passes the same bundle on, so the add screen gets the same teamId,
                // "functionLabel" and "Stackholder" values.
                secondFragment.setArguments(recivedBundle);
                ((HomeActivity) parentActivity).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, secondFragment, "AddStack").addToBackStack(null).commit();

            }
        });
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllStackHolderFragment.this.onBackButtonPressed();
            }
        });

    }

    /**
     * When offline, the network dialog is shown and the screen stays; when online, the back stack
     * is popped.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if(isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
        }
    }

    private void getAllStackHolders(int caseID) {
        // Builds a relative path with the id as a query parameter; for caseID 42 the path is
        // WebApi/api/stakeholder/GetByProjectID?id=42.
        final String baseUrl = "WebApi/api/stakeholder/GetByProjectID";
        final StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        urlBuilder.append("?id=");
        urlBuilder.append(caseID);
        Call<ArrayList<StackHolder>> call = RestClient.getClient().getProjectStackholder(parentActivity.getIntent().getExtras().getString("accessToken"), urlBuilder.toString());
        Callback<ArrayList<StackHolder>> callback = new Callback<ArrayList<StackHolder>>() {
            @Override
            public void onResponse(Call<ArrayList<StackHolder>> call, Response<ArrayList<StackHolder>> response) {
                // Once detached, the callback touches neither the views nor the activity.
                if (!isAdded()) {
                    return;
                }
                final ArrayList<StackHolder> body = response.body();
                // Retrofit leaves the body null for an unsuccessful response, so an error status
                // only hides the dialog and shows neither the list nor the placeholder.
                if (body == null) {
                    ((HomeActivity) getActivity()).hideDialog();
                    return;
                }
                final AllStackHolderAdapter adapter = new AllStackHolderAdapter(response.body(), recivedBundle, getActivity().getSupportFragmentManager(), getActivity());
                stackHoldersRecycle.setAdapter(adapter);
                // An empty list still gets an adapter. The placeholder text is the No_ string, a
                // space, then the plural label.
                if (body.size() == 0) {
                    noStakeholder.setVisibility(View.VISIBLE);
                    noStakeholderLable.setText(getString(R.string.No_) + " " + stackholdersLable);
                } else {
                    noStakeholder.setVisibility(View.GONE);
                }
                ((HomeActivity) getActivity()).hideDialog();
            }

            @Override
            public void onFailure(Call<ArrayList<StackHolder>> call, Throwable t) {
                // Unlike error statuses, transport failures also show the network-unavailable
                // dialog.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            }
        };
        call.enqueue(callback);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }
}
