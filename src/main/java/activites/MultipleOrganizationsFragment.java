/*
 * Shows a list of organizations for the user to choose from inside HomeActivity, with a toolbar
 * title built from an organization label. The list and the label come from the arguments; when no
 * list is passed, getAllForSignIn fetches it with the stored access token and fills the adapter on
 * success. parentActivity is set in onAttach and cleared in onDetach, and the layout manager, the
 * adapter and the toolbar setup all read it, so they work only between those two calls. The
 * toolbar's back button finishes HomeActivity when online.
 */
package activites;

import adapters.MultipleOrganizationsAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.LoginOrganizationModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MultipleOrganizationsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MultipleOrganizationsFragment extends Fragment {


    /**
     * Creates the fragment without arguments; callers must set them before the view is created,
     * because onCreateView reads from the bundle without a null check.
     */
    public static MultipleOrganizationsFragment newInstance() {
        MultipleOrganizationsFragment fragment = new MultipleOrganizationsFragment();

        return fragment;
    }

    public MultipleOrganizationsFragment() {

    }

    private Toolbar toolbar;
    private String organizationLabel;
    Activity parentActivity;
    Bundle arguments;
    public RecyclerView multipleOrganizationsRecyclerView;
    ArrayList<LoginOrganizationModel> loginOrganizationModels;
    Handler handler;
    MultipleOrganizationsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        arguments = getArguments();
        // A missing list or label leaves its field null, and a missing list triggers the network
        // fetch below.
        if (arguments.getParcelableArrayList(ConstantsUtil.getInstance().KEY_MULTIPLE_ORGANIZATIONS) != null)
            loginOrganizationModels = arguments.<LoginOrganizationModel>getParcelableArrayList(ConstantsUtil.getInstance().KEY_MULTIPLE_ORGANIZATIONS);
        if (arguments.getString(ConstantsUtil.getInstance().KEY_ORGANIZATION_LABEL) != null)
            organizationLabel = arguments.getString(ConstantsUtil.getInstance().KEY_ORGANIZATION_LABEL);

        // Closes HomeActivity's progress dialog on entry; getAllForSignIn may open it again.
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();

        handler = new Handler();

        View flipper = inflater.inflate(R.layout.fragment_multiple_organizations, container, false);
        multipleOrganizationsRecyclerView = (RecyclerView) flipper.findViewById(R.id.multiple_organization_recycler_view);
        // Built with parentActivity, which onAttach sets before onCreateView runs.
        LinearLayoutManager lm = new LinearLayoutManager(parentActivity);
        multipleOrganizationsRecyclerView.setLayoutManager(lm);
        AddToolBar();
        if (loginOrganizationModels != null)
            initializeAdapter(loginOrganizationModels);
        else
            getAllForSignIn();
        return flipper;
    }

    public void getAllForSignIn() {
        GarnoRixSharedPreferencesManager preferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        Call<ArrayList<LoginOrganizationModel>> getAllFortSignIn;

        // Offline nothing happens here: no dialog and no request.
        if (NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) getActivity()).showDialog();

            getAllFortSignIn = RestClient.getClient().getAllForSignIn(preferencesManager.getAccessToken());
            APIHelper.enqueueWithRetry(getAllFortSignIn, 3, new Callback<ArrayList<LoginOrganizationModel>>() {
                @Override
                public void onResponse(final Call<ArrayList<LoginOrganizationModel>> call, final Response<ArrayList<LoginOrganizationModel>> response) {
                    // The callback returns at once if the fragment is no longer attached; an
                    // unsuccessful response closes the dialog and leaves the list unset.
                    if (!isAdded())
                        return;
                    ((HomeActivity) getActivity()).hideDialog();
                    if (response.isSuccessful()) {
                        loginOrganizationModels = response.body();
                        initializeAdapter(loginOrganizationModels);


                    }
                }

                @Override
                public void onFailure(Call<ArrayList<LoginOrganizationModel>> call, Throwable t) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            });

        }

    }

    private void initializeAdapter(ArrayList<LoginOrganizationModel> loginOrganizationModels) {
        multipleOrganizationsRecyclerView.setVisibility(View.VISIBLE);
        adapter = new MultipleOrganizationsAdapter(loginOrganizationModels, parentActivity);
        multipleOrganizationsRecyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing unless attached. Otherwise it takes the activity's toolbar, closes the
     * keyboard, sets the action bar title to the select_ string followed by the label, sets a back
     * icon, hides the centered title, clears the right image and locks the end-side drawer closed.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            if (parentActivity != null)
                getActionBar().setTitle(parentActivity.getString(R.string.select_) + organizationLabel);
            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Offline, the network dialog is shown and the screen stays; online, the action bar title is
     * cleared and the whole HomeActivity finishes rather than popping this fragment.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else {
            getActionBar().setTitle(null);
            if (isAdded()) ((HomeActivity) getActivity()).finish();
        }
    }

    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * Uses the Activity overload of onAttach to keep the host activity, which onDetach sets back
     * to null.
     */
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
