/*
 * Loads every territory from the server once, adds an "All" entry at the top and shows them as a
 * checklist. On back navigation, the checked territory IDs go into the organization filter shared
 * through OrganizationChartFragment. onCreateView prepares the list, toolbar and options menu,
 * then calls getAllTerritories. The menu's search view narrows the loaded list through the
 * adapter's own filter, so typing makes no further requests. Leaving is refused while offline,
 * which keeps the current filter until a connection returns.
 */
package activites;

import adapters.AllProjectsFilterByTerritoriesAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import pojo.Territory;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.LanguageSetting;
import utils.NetworkReceiver;

public class FilterByTerritoriesFragment extends Fragment {
    /**
     * Kept so that a repeat load can cancel the previous request before starting a new one.
     */
    private Call<List<Territory>> getTerritories;
    private RecyclerView territoriesRecycleView;
    /**
     * The loaded list, with the All entry at index 0; null until a non-empty successful response
     * arrives.
     */
    private ArrayList<Territory> selectedTerritories;
    Handler mHandler;
    /**
     * Null until a non-empty successful response; the search view and back navigation both test
     * for it.
     */
    AllProjectsFilterByTerritoriesAdapter adapter;
    private ProgressBar loadTerritoriesProgress;

    public FilterByTerritoriesFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new Handler();
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_filter_by_territories, container, false);
        territoriesRecycleView = view.findViewById(R.id.rc_project_managers);
        loadTerritoriesProgress = view.findViewById(R.id.pb_load_users);
        territoriesRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((HomeActivity) getActivity()).getToolbar().setTitle("Select Territories");
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });

        getAllTerritories();
        return view;
    }


    /**
     * Searches only when online; offline, the host shows its network dialog instead.
     */
    private void searchResults(String newText) {
        if (NetworkReceiver.getInstance().isOnline()) {
            searchTerritories(newText);
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
    }


    /**
     * Filters locally over the loaded list. It uses each territory's Arabic name when the app
     * language is Arabic and its English name otherwise, matching case-insensitive substrings. For
     * example, "nor" keeps "North" and "Northeast" but drops "South".
     */
    private void searchTerritories(String s) {
        String name="";
        ArrayList<Territory> filterdTerritories=new ArrayList<>();
        for(int i=0;i<selectedTerritories.size();i++) {
            if (LanguageSetting.isArabicLanguage()) {
                name = selectedTerritories.get(i).getNameAr();
            } else {
                name = selectedTerritories.get(i).getName();
            }
            if(name.toLowerCase().contains(s.toLowerCase()))
                filterdTerritories.add(selectedTerritories.get(i));
        }
        // Builds an All row with territory ID -1 and the localized "all" label, the same shape
        // that getAllTerritories puts first.
        Territory all=new Territory();
        all.setTerritoryID(-1);
        all.setNameAr(getString(R.string.all));
        all.setName(getString(R.string.all));
        if(s=="") {
            selectedTerritories.add(0,all);
            adapter.addAll(selectedTerritories);
        }
        else {
            // Only the matching territories are handed to the adapter.
            adapter.addAll(filterdTerritories);
        }
    }

    private void getAllTerritories() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        String accessToken = null;
        accessToken = getActivity().getIntent().getExtras().getString("accessToken");
        HashMap<String, String> sendModel = new HashMap<>();
        // The search is sent with an empty Name, and whatever comes back is treated as the full
        // territory list.
        sendModel.put("Name", "");
        // Any earlier load still in flight is cancelled, so only the newest response can fill the
        // list.
        if (getTerritories != null) {
            getTerritories.cancel();
        }
        getTerritories = RestClient.getClient().searchTerritory(accessToken, sendModel);
        // The request is sent through APIHelper.enqueueWithRetry rather than by a plain enqueue.
        APIHelper.enqueueWithRetry(getTerritories, new Callback<List<Territory>>() {
            @Override
            public void onResponse(Call<List<Territory>> call, Response<List<Territory>> response) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getMixPanelAPI().track("Search Location", null);
                }
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (response.isSuccessful()) {
                    // An empty result sets no adapter. Back navigation then leaves the filter as it
                    // was.
                    if (response.body().size() > 0) {
                        // The body is cast to ArrayList and changed in place, so the All entry
                        // with ID -1 becomes row 0. For example, three territories returned give
                        // four rows.
                        selectedTerritories = (ArrayList<Territory>) response.body();
                        Territory territory = new Territory();
                        territory.setTerritoryID(-1);
                        territory.setNameAr(getString(R.string.all));
                        territory.setName(getString(R.string.all));
                        selectedTerritories.add(0, territory);
                        adapter = new AllProjectsFilterByTerritoriesAdapter(selectedTerritories, getActivity().getSupportFragmentManager(), getActivity());
                        territoriesRecycleView.setAdapter(adapter);
                    }

                }
            }

            @Override
            public void onFailure(Call<List<Territory>> call, Throwable t) {
                // A cancelled call was replaced by a newer load, so it shows no toast; only other
                // failures report an error and close the dialog.
                if (isAdded() && !call.isCanceled()) {
                    ((HomeActivity) getActivity()).hideDialog();
                    Toast.makeText(getActivity(), "Failed to load territories", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_by_project_managers, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search Territories!");
        // Submit and each text change both run the adapter's filter over the loaded rows;
        // returning false keeps the search view's default behaviour.
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (adapter != null)
                    adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null)
                    adapter.getFilter().filter(newText);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Offline, this shows the network dialog and stays on the screen. Otherwise it stores the
     * checked IDs if the list has loaded, hides the keyboard and pops this fragment.
     */
    public void onBackButtonPressed() {
        if (NetworkReceiver.getInstance().isOnline() == false) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }
        // The checked IDs are read from the adapter, so they are stored only once the list
        // has loaded.
        if(adapter != null)
            getFilter().setTerritoriesIds(adapter.getCheckedTerritories());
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
