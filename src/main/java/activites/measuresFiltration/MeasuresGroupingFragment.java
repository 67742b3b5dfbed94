/*
 * Shows the list of values that measures can be grouped by (categories, tags, objectives or
 * personas) and fetches that list from the server. The kind of list is chosen by the "EntityType"
 * argument. onCreateView inflates the list and sets up the HomeActivity toolbar. onActivityCreated
 * reads the arguments, starts the request and then attaches the adapter that the response
 * callbacks fill. Requests take the access token from the activity's intent, the team and key
 * point ids, and the filter ids held in static fields of AllMeasuresContainerFragment. The
 * "UserStories" kind fetches nothing: it clears that shared grouping state and returns to the
 * previous screen.
 */
package activites.measuresFiltration;

import activites.AllMeasuresContainerFragment;
import activites.HomeActivity;

import adapters.measuresFiltrationAdapters.MeasuresGroupByAdapter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Category;
import pojo.GetAllTeamGOOBs;
import pojo.Persona;
import pojo.Tag;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;

public class MeasuresGroupingFragment extends Fragment {
    //region Members
    private  int keypointId;
    /**
     * Team id from the arguments; it is also sent as the project id of the persona request and
     * handed to the adapter.
     */
    private  int teamId;
    private boolean canAddMeasure;
    private RecyclerView groupingRecycleview;
    private MeasuresGroupByAdapter measuresGroupByAdapter;
    private CustomTextView groupByTitleTextView;
    private String entityType;
    /**
     * Pending calls are kept in fields; they are assigned here and not read again in this class.
     */
    private Call<GetAllTeamGOOBs> getAllTeamGOOBsCall;
    private Call<ArrayList<Tag>> getTeamTagsCall;
    private Call<ArrayList<Category>> getCategoriesCall;
    private Bundle recivedBundle;
     //endregion!

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootview = inflater.inflate(R.layout.fragment_measures_grouping, container, false);

        // get Ids
        groupingRecycleview=(RecyclerView) rootview.findViewById(R.id.rc_grouping);
        groupByTitleTextView=(CustomTextView)rootview.findViewById(R.id.tv_group_by_title);
        // init views
        groupByTitleTextView.setVisibility(View.GONE);

        groupingRecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The toolbar is set up each time the view is created, so it matches this screen after
        // returning from another one; it assumes the host is a HomeActivity.
        AddToolBarPart();
        return rootview;
    }

    //region Primary Methods!
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no arguments nothing is requested, teamId stays 0 and the list stays empty.
        if(getArguments() != null) {
            recivedBundle =  getArguments();
            keypointId = recivedBundle.getInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID);
            teamId = recivedBundle.getInt("teamId");
            entityType = recivedBundle.getString("EntityType");
            canAddMeasure = recivedBundle.getBoolean("canAddMeasure");
            // The request is started before the adapter exists; the callbacks below use
            // measuresGroupByAdapter and rely on it having been set by then.
            initializeAndLoadData(recivedBundle);
        }

        // init adapter
        measuresGroupByAdapter = new MeasuresGroupByAdapter(getActivity(),teamId);
        groupingRecycleview.setAdapter(measuresGroupByAdapter);
    }
    /**
     * Picks the request by an exact, case-sensitive match on EntityType; a value that matches none
     * of these five does nothing.
     */
    public void initializeAndLoadData(Bundle recivedbundle){
        entityType = recivedbundle.getString("EntityType");

        if (entityType.equals("category"))
            getProjectCategories();
        else if (entityType.equals("tags"))
            getTeamTagsWebApi();
        else if (entityType.equals("Objective")) {
            getAllTeamObjectivesWebApi();
        } else if (entityType.equals("Personas")) {
            getAllPersonas(teamId);


        } else if(entityType.equals("UserStories")){

            // Reset filtration to all user stories
            AllMeasuresContainerFragment.groupingEntityId = -1;
            // These static fields are shared with AllMeasuresContainerFragment; -1 and null mean
            // "no grouping", so popping back shows all user stories.
            AllMeasuresContainerFragment.groupingType = null;
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    /**
     * Joins the shared filter ids with commas, e.g. [3, 7, 12] gives "3,7,12"; a null or empty
     * list gives "". The category and persona requests send this string, while the tag and
     * objective requests send the list itself.
     */
    private String encodeIds() {

        String value = "";

        // only when a filter list exists
        if (AllMeasuresContainerFragment.filterByGoobsIds != null) {

            for (int index = 0; index < AllMeasuresContainerFragment.filterByGoobsIds.size(); index++) {
                value += String.valueOf(AllMeasuresContainerFragment.filterByGoobsIds.get(index)) + ",";
            }

            // remove last ","
            if (value.length() > 0) value = value.substring(0, value.lastIndexOf(','));
        }

        return value;
    }
    //endregion!

    //region Retrofit
    private void getProjectCategories() {
        ((HomeActivity) getActivity()).showDialog();
        // The token comes from the hosting activity's intent extras under "accessToken".
        getCategoriesCall = RestClient.getClient().GetProjectCategories(getActivity().getIntent().getExtras().getString("accessToken"),teamId,keypointId,encodeIds());
        // Hands the call to APIHelper.enqueueWithRetry with 3 as its count instead of calling
        // enqueue directly.
        APIHelper.enqueueWithRetry(getCategoriesCall,3,new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                // getActivity() is null once the fragment is detached, so the dialog is hidden
                // only while the fragment is still added.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                // Categories are added only when the list is non-empty; tags and objectives below
                // are added whenever the response is successful.
                if (response.isSuccessful() && response.body().size() > 0) {
                    measuresGroupByAdapter.addAll(response.body(),"category");
                }
            }
            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
    private void getTeamTagsWebApi() {
        ((HomeActivity) getActivity()).showDialog();
        getTeamTagsCall = RestClient.getClient().getTeamTags(getActivity().getIntent().getExtras().getString("accessToken"),teamId,keypointId,AllMeasuresContainerFragment.filterByGoobsIds);
        APIHelper.enqueueWithRetry(getTeamTagsCall,3,new Callback<ArrayList<Tag>>() {
            @Override
            public void onResponse(Call<ArrayList<Tag>> call, Response<ArrayList<Tag>> response) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (response.isSuccessful()) {
                    measuresGroupByAdapter.addAll(response.body(), "tags");
                }
            }
            @Override
            public void onFailure(Call<ArrayList<Tag>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
    public void getAllTeamObjectivesWebApi() {
        ((HomeActivity) getActivity()).showDialog();
        getAllTeamGOOBsCall = RestClient.getClient().getTeamGOOBs(getActivity().getIntent().getExtras().getString("accessToken"),teamId,keypointId,AllMeasuresContainerFragment.filterByGoobsIds);

        APIHelper.enqueueWithRetry(getAllTeamGOOBsCall,3,new Callback<GetAllTeamGOOBs>() {

            @Override
            public void onResponse(Call<GetAllTeamGOOBs> call, Response<GetAllTeamGOOBs> response) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (response.isSuccessful()) {
                    // Objectives come wrapped in a GetAllTeamGOOBs object and are unwrapped with
                    // getGOOBs().
                    measuresGroupByAdapter.addAll(response.body().getGOOBs(), "Objective");
                }

            }
            @Override
            public void onFailure(Call<GetAllTeamGOOBs> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
    private void getAllPersonas(int projectId) {

        // Unlike the other requests, this one shows no progress dialog and uses a plain enqueue.
        RestClient.getClient().getProjectPersonas(getActivity().getIntent().getExtras().getString("accessToken"), projectId, keypointId,encodeIds()).
                enqueue(new Callback<ArrayList<Persona>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Persona>> call, Response<ArrayList<Persona>> response) {
                        if (isAdded()) {
                            // The body is passed to the adapter whenever the fragment is still
                            // attached.
                            measuresGroupByAdapter.addAll(response.body(), "Personas");
                        }
                    }

                    // Failure is ignored, so the list simply stays empty.
                    @Override
                    public void onFailure(Call<ArrayList<Persona>> call, Throwable t) {

                    }
                });
    }
    //endregion

    private void AddToolBarPart() {
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle("Group By");
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.VISIBLE);

        // show the filter icon as selected when a real filter is applied
        if (AllMeasuresContainerFragment.filterByGoobsIds != null) {
            // The selected filter icon is shown only for a non-empty list that does not contain
            // -1, which stands for "all". For example, [-1] or [] gives the plain icon. When the
            // list is null, the icon is left as it was.
            if (!AllMeasuresContainerFragment.filterByGoobsIds.contains(-1) && AllMeasuresContainerFragment.filterByGoobsIds.size() != 0) {
                if (AllMeasuresContainerFragment.filterByGoobsIds.size() > 0) {
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_filter_selected);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setBackgroundResource(R.drawable.filter_measures_background);
                }
            } else {
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_filters);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setBackground(null);
            }
        }

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    // Back is delegated to the container found by the tag "AllMeasuresFragment";
                    // if it isn't found, the click does nothing.
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("AllMeasuresFragment");
                    if (fragment != null && fragment instanceof AllMeasuresContainerFragment) {
                        ((AllMeasuresContainerFragment) fragment).onBackButtonPressed();
                    }
                }
            }
        });
    }
}
