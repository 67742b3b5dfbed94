/*
 * Shows a team's GOOBs so measures can be filtered by them, fetched from a REST call and narrowed
 * locally by a toolbar search. onCreateView hides toolbar buttons, reads teamId, prepares the list
 * and starts the request. A non-empty response is cached and handed to a new adapter. Each search
 * query then filters that cache by case-insensitive substring and passes the result to the
 * adapter's addAll.
 */
package activites.measuresFiltration;

import activites.HomeActivity;

import adapters.measuresFiltrationAdapters.MeasuresAllFeatureFilterAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.GOOB;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;

public class FilterMeasuresByGoobFragment extends Fragment {
    private MeasuresAllFeatureFilterAdapter allFeaturesAdapter;
    private RecyclerView allFeatureRecycleView;
    private int teamId;
    /**
     * Full list from the last non-empty response; while it is null, searching does nothing.
     */
    private ArrayList<GOOB> getAllTeamGOOBs;
    private Call<ArrayList<GOOB>> getAllTeamGOOBsCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(getString(R.string.filter_by));
        if(getArguments()!=null){
            // Without arguments teamId stays 0 and is sent as is.
            teamId=getArguments().getInt("teamId");

        }
        View rootView = inflater.inflate(R.layout.fragment_filter_measures_by_goob, container, false);
        allFeatureRecycleView = (RecyclerView) rootView.findViewById(R.id.rc_all_features);
        allFeatureRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The request is issued again every time the view is created, with the progress dialog
        // shown first.
        getAllTeamObjectivesWebApi();
        return rootView;
    }




    /**
     * Get All Team Objectives Web Api.
     */

    public void getAllTeamObjectivesWebApi() {
        ((HomeActivity) getActivity()).showDialog();
        // The access token comes from the hosting activity's intent extras under "accessToken".
        getAllTeamGOOBsCall = RestClient.getClient().getTeamGOOBsForFilter(getActivity().getIntent().getExtras().getString("accessToken"), teamId);
        APIHelper.enqueueWithRetry(getAllTeamGOOBsCall, 3, new Callback<ArrayList<GOOB>>() {
            @Override
            public void onResponse(Call<ArrayList<GOOB>> call, Response<ArrayList<GOOB>> response) {
                // Once detached, the callback returns without touching the activity. Otherwise
                // every outcome, successful or not, hides the dialog.
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();
                if (response.isSuccessful()) {
                    // An empty result creates no adapter and leaves the cache null, so later
                    // searches change nothing.
                    if (response.body().size() != 0) {
                        getAllTeamGOOBs = response.body();
                        // The adapter receives the same list object that is cached for searching.
                        allFeaturesAdapter = new MeasuresAllFeatureFilterAdapter(response.body(), getActivity(), teamId);
                        allFeatureRecycleView.setAdapter(allFeaturesAdapter);
                    } else {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<GOOB>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_by_project_managers, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);

        // Both submitting and every text change refilter. Returning false leaves the SearchView's
        // default handling in place.
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        mSearchView.setQueryHint("Search Feature!");
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchFeatures(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchFeatures(s);
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void searchFeatures(String searchKey) {
        ArrayList<GOOB> searchedFeatures = new ArrayList<>();
        if (getAllTeamGOOBs != null) {
            for (int i = 0; i < getAllTeamGOOBs.size(); i++) {
                // Case-insensitive substring match, so the key "Ab" matches a name such as "Slab
                // design" through "ab".
                if (getAllTeamGOOBs.get(i).getGOOBName().toLowerCase().contains(searchKey.toLowerCase())) {
                    searchedFeatures.add(getAllTeamGOOBs.get(i));
                }
            }
            // An empty key passes the whole cached list. Every name contains the empty string, so
            // the result holds the same items either way.
            if (searchKey.equals("")) {
                allFeaturesAdapter.addAll(getAllTeamGOOBs);
            } else {
                allFeaturesAdapter.addAll(searchedFeatures);

            }
        }
    }
}
