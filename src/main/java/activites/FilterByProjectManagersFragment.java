/*
 * Lists project managers from a server search and, on back navigation, stores the checked ones as
 * project-manager IDs in the organization filter shared through OrganizationChartFragment.
 * onCreateView sets up the list, toolbar and options menu, then requests the unfiltered list
 * through searchResults, which calls searchUser after a 500 ms delay. searchUser cancels any call
 * still running before sending a new one, so only the latest request can fill the list. Typing in
 * the menu's search view filters the loaded adapter locally rather than querying the server again.
 * Leaving is blocked while offline, so the selection is saved only with a connection.
 */
package activites;

import adapters.AllProjectsManagersFiltrationAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pojo.OrgFiltration;
import pojo.UserInfo;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class FilterByProjectManagersFragment extends Fragment {
    /**
     * Holds the in-flight search so that a newer search can cancel it; null when none is pending.
     */
    Call<List<UserInfo>> getUserInfoList = null;
    private RecyclerView projectManagersRecycleView;
    private ProgressBar loadUsersProgress;
    /**
     * Carries the delayed search runnable; it is created in onCreateView before searchResults
     * first uses it.
     */
    Handler mHandler;
    /**
     * Null until a successful response has been handled; both the search view and back navigation
     * check for that.
     */
    AllProjectsManagersFiltrationAdapter adapter;

    public FilterByProjectManagersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new Handler();
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_filter_by_project_managers, container, false);
        projectManagersRecycleView = view.findViewById(R.id.rc_project_managers);
        loadUsersProgress = view.findViewById(R.id.pb_load_users);
        projectManagersRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((HomeActivity) getActivity()).getToolbar().setTitle("Select Project Managers");
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });

        searchResults("");
        return view;
    }

    /**
     * Debounces searches: removing all pending messages before posting means several calls within
     * 500 ms end in a single request with the last name. Offline, no request is queued and the
     * host shows its network dialog.
     */
    private void searchResults(final String userName) {
        if (NetworkReceiver.getInstance().isOnline()) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    // The delay can outlast the fragment, so the search runs only while the
                    // fragment is still attached.
                    if (isAdded()) {
                        searchUser(userName);
                    }
                }
            }, 500);
        } else {
            if(isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    private void searchUser(final String userName) {
        String accessToken;
        // Before the new call is built, any previous call is cancelled and cleared, and the static
        // garnoRixWebApiInterface on RestClient is set to null.
        if (getUserInfoList != null) {
            getUserInfoList.cancel();
            getUserInfoList = null;
            RestClient.garnoRixWebApiInterface = null;

        }
        // The name is sent in a map under "userName"; the first search from onCreateView sends an
        // empty string.
        HashMap<String, String> sendModel = new HashMap<>();
        sendModel.put("userName", userName);

        accessToken = getActivity().getIntent().getExtras().getString("accessToken");
        getUserInfoList = RestClient.getClient().SearchProjectManagerUsers(accessToken, sendModel);
        // Shown for each request, and hidden on a completed response or on a failure that was not
        // a cancellation.
        if(loadUsersProgress.getVisibility() != View.VISIBLE) loadUsersProgress.setVisibility(View.VISIBLE);
        // The call is sent through APIHelper.enqueueWithRetry with 3 as its second argument rather
        // than by a plain enqueue.
        APIHelper.enqueueWithRetry(getUserInfoList, 3, new Callback<List<UserInfo>>() {
            @Override
            public void onResponse(Call<List<UserInfo>> call, Response<List<UserInfo>> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Search User", null);
                    }
                    loadUsersProgress.setVisibility(View.GONE);
                    // With an empty or null name, an "All" entry with user ID -1 is inserted at
                    // index 0 of the response list, so it becomes the first row. For example, two
                    // managers returned give three rows.
                    if(userName == null || userName.equals("")){
                        UserInfo user = new UserInfo();
                        user.setUserName("All");
                        user.setUserId(-1);
                        response.body().add(0, user);
                    }
                    if (!isAdded()) {
                        return;
                    }
                    // The body is cast to ArrayList, so the adapter works on the same list that
                    // received the All entry.
                    adapter = new AllProjectsManagersFiltrationAdapter((ArrayList<UserInfo>) response.body(), getActivity().getSupportFragmentManager(), getActivity());
                    projectManagersRecycleView.setAdapter(adapter);


                } else {
                    loadUsersProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<UserInfo>> call, Throwable t) {
                // A cancelled call has been replaced by a newer one whose progress bar must stay
                // visible, so only other failures hide it.
                if (!call.isCanceled()) {
                    loadUsersProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_by_project_managers, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search Manager!");
        // Both submit and each keystroke filter the already loaded adapter; returning false leaves
        // the search view's default handling in place.
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Offline, the screen stays open and shows the host's network dialog instead of leaving.
     * Otherwise it stores the checked managers if the list has loaded, closes the keyboard and
     * pops this fragment.
     */
    public void onBackButtonPressed() {
        if (NetworkReceiver.getInstance().isOnline() == false) {
            if(isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }
        // The checked managers are read from the adapter, so they are stored only once the list
        // has loaded.
        if(adapter != null)
            getFilter().setProjectManagersIds(adapter.getCheckedManagers());
        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
        ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();

    }


    /**
     * Returns the static filtrationModel on OrganizationChartFragment, which the other filter
     * screens also write to.
     */
    private OrgFiltration getFilter() {
        return OrganizationChartFragment.filtrationModel;
    }


}
