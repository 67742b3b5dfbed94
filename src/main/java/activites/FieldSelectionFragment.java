/*
 * Shows a list of fields for one entity and lets the user pick from it. When the view is created
 * it reads the entity id and type from the fragment arguments, sets up the list and the host
 * toolbar, then asks the REST client for the fields. The request uses the access token from the
 * host activity's launch intent and goes through APIHelper with a retry count of 3. A non-empty
 * result is bound to a FieldSelectionAdapter, and an empty one shows the no-results layout
 * instead. parentActivity is set in onAttach and cleared in onDetach, and the view setup and
 * toolbar code read it. Back navigation pops the back stack only while the device is online.
 */
package activites;

import adapters.FieldSelectionAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Field;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class FieldSelectionFragment extends Fragment {
    Activity parentActivity;
    int entityId, entityType;
    FieldSelectionAdapter adapter;
    Bundle arguments;
    public RelativeLayout noSearchLayout;
    public RecyclerView searchRecyclerView;
    private Toolbar toolbar;
    Handler handler;
    ArrayList<Field> getAllForEditViewModels;
    Call<ArrayList<Field>> arrayListCall = null;

    public static FieldSelectionFragment newInstance() {
        return new FieldSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = getArguments();
        // An id of 0 counts as "no entity", so entityId and entityType keep their default of 0 and
        // are still sent with the request.
        if (arguments.getInt("id") != 0) {
            entityId = arguments.getInt("id");
            entityType = arguments.getInt("EntityType");
        }
        handler = new Handler();
        View view = inflater.inflate(R.layout.fragment_field_selection, container, false);
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        noSearchLayout = (RelativeLayout) view.findViewById(R.id.no_search_layout);
        // This uses parentActivity as the context; onAttach has already stored it by the time
        // onCreateView runs.
        LinearLayoutManager llm = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(llm);
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // A positive dy means the list is scrolling its content upward (the finger moves
                // down the list), so the keyboard is closed to make room for the results.
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });

        // The toolbar is configured before the request starts, so the title and back icon are
        // already in place while the progress dialog is showing.
        AddToolBar();
        GetForAlLCreate();
        return view;
    }

    private void GetForAlLCreate() {
        // The progress dialog shown here is hidden on every path: on success, on an unsuccessful
        // response, and on failure.
        if (isAdded()) ((HomeActivity) getActivity()).showDialog();
        arrayListCall = RestClient.getClient().GetAllForCreate(parentActivity.getIntent().getExtras().getString("accessToken"), entityId, entityType);
        APIHelper.enqueueWithRetry(arrayListCall, 3, new Callback<ArrayList<Field>>() {
            @Override
            public void onResponse(Call<ArrayList<Field>> call, Response<ArrayList<Field>> response) {
                if (response.isSuccessful()) {
                    // The response can arrive after the fragment has left its activity, so each
                    // call into HomeActivity is guarded by isAdded().
                    if (isAdded()) ((HomeActivity) getActivity()).hideDialog();

                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Search Field", null);
                    // Non-empty results fill the list. An empty result clears the adapter and
                    // shows noSearchLayout, but only if that layout is currently GONE; otherwise
                    // nothing changes.
                    if (response.body().size() > 0) {
                        if (searchRecyclerView.getVisibility() != View.VISIBLE)
                            searchRecyclerView.setVisibility(View.VISIBLE);
                        getAllForEditViewModels = response.body();
                        initializeAdapter(getAllForEditViewModels, entityId, entityType);

                    } else if (noSearchLayout.getVisibility() == View.GONE) {
                        searchRecyclerView.setAdapter(null);
                        noSearchLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Field>> call, Throwable t) {
                if (isAdded()) ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }


    /**
     * The list is made visible and a thin divider decoration is added on each call before the
     * adapter is bound. The entity id and type are passed on to the adapter.
     */
    private void initializeAdapter(ArrayList<Field> list, int entityId, int entityType) {
        searchRecyclerView.setVisibility(View.VISIBLE);
        if (getContext() != null)
            searchRecyclerView.addItemDecoration(new ThinDividerItemDecoration(getContext(), false));
        adapter = new FieldSelectionAdapter(list, parentActivity, entityId, entityType);
        searchRecyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing when the fragment is not attached. Otherwise it closes the keyboard, puts a
     * back icon and the "select field" title on the host toolbar, clears the right-hand image, and
     * locks the end drawer closed.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(getString(R.string.select_field));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            // The toolbar's back icon goes through the same online check as onBackButtonPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });
        }
    }

    public void onBackButtonPressed() {
        // While offline, the user stays on this screen and sees the network-unavailable dialog.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else {
            // The title is cleared before popping so the previous screen does not inherit it. The
            // pop happens only when the back stack has at least one entry.
            getActionBar().setTitle(null);
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        }
    }

    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    /**
     * After detach, parentActivity is null, so AddToolBar becomes a no-op until the fragment is
     * attached again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }
}
