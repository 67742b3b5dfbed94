/*
 * Loads a list of "my space" measures from the server and shows it in a pull-to-refresh list, or
 * shows an empty-state view when there is nothing to show. The fragment arguments pick the
 * request: a due-date query when type is 1, otherwise a week-and-year query. onCreateView reads
 * those arguments and binds the views, then onActivityCreated calls initializeData, which builds
 * the Retrofit call into getMeasures and hands it to getMySpaceMeasureWebApi to enqueue. The
 * response callback either fills the adapter or toggles the empty view, and hides the host's
 * progress dialog on every path.
 */
package activites;

import adapters.MySpaceMeasuresAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Date;

import pojo.KeyPointDueDateModel;
import pojo.MySpaceMeasureModel;
import pojo.WeeklyIndicatorModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.NetworkReceiver;

/**
 * Works only inside HomeActivity, because every toolbar, dialog and analytics call casts
 * getActivity() to it.
 */
public class MySpaceMeasuresFragment_whichRemovedByAhamadfornewUI extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout noItemsView;
    MySpaceMeasuresAdapter mySpaceMeasuresAdapter;
    ArrayList<MySpaceMeasureModel> objectiveMySpaceModels;
    /**
     * Refilled by initializeData before each enqueue, since a Retrofit Call can run only once and
     * a refresh needs a fresh one.
     */
    Call<ArrayList<MySpaceMeasureModel>> getMeasures;
    Bundle argsReceived;
    /**
     * week and year are read only when type is not 1, and dueDate only when it is 1, so the unused
     * fields keep their defaults.
     */
    int type,week,year;
    Date dueDate;
    public static MySpaceFragment newInstance() {
        return new MySpaceFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.fragment_my_space_measurements, container, false);

        if (isAdded()) {
            // Bundle.getInt returns 0 for a missing key, so arguments without "type" fall into the
            // weekly-indicator branch.
            argsReceived = getArguments();
            // type 1 loads measures by due date, anything else loads weekly indicators
            if((type=argsReceived.getInt("type"))==1){
                dueDate= (Date) argsReceived.getSerializable(ConstantsUtil.getInstance().KEY_DUE_DATE);
            }else {
                week=argsReceived.getInt(ConstantsUtil.getInstance().KEY_WEEK);
                year=argsReceived.getInt(ConstantsUtil.getInstance().KEY_YEAR);
            }

            // Must follow the argument read above, because AddToolbar takes its title from
            // argsReceived.
            AddToolbar();

            noItemsView = (LinearLayout) view.findViewById(R.id.no_items_view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_teams);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_my_space);
            // Pull-to-refresh gestures are routed to onRefresh in this class.
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, R.color.colorPrimary, R.color.colorPrimaryDark);
            if(isAdded()){
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
            }

        }

        return view;
    }


    /**
     * Sets up the host toolbar for this screen: shows the right image, hides the overflow and
     * hierarchy buttons, sets the "measureLabel" argument as the title, and makes the back arrow
     * call onBackButtonPressed.
     */
    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        ((HomeActivity)getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        Toolbar toolbar = ((HomeActivity) getActivity()).getToolbar();
        toolbar.setTitle(argsReceived.getString("measureLabel"));
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Leaves this screen only when online; offline it shows the host's network dialog and stays
     * put. Online, it pops the back stack and then restores the host's drawer toggle in place of
     * the back arrow.
     */
    public void onBackButtonPressed() {
        if (isAdded()) {
            if (!NetworkReceiver.getInstance().isOnline()) {
                if(isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }

            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                    ((HomeActivity) getActivity()).SetUpToolbarToggle();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so swipeRefreshLayout, which initializeData reads, is already
        // bound here.
        initializeData();
    }


    private void initializeData() {
        if(NetworkReceiver.getInstance().isOnline() && isAdded()){
            if (!swipeRefreshLayout.isRefreshing()) {
                ((HomeActivity) getActivity()).showDialog();
                if(type==1) {
                    KeyPointDueDateModel keyPointDueDateModel = new KeyPointDueDateModel();
                    keyPointDueDateModel.setDueDate(dueDate);
                    // The access token comes from the host activity's launch intent extras, not
                    // from the fragment arguments; the body carries only the due date.
                    getMeasures = RestClient.getClient().getMySpaceMeasure(getActivity().getIntent().getExtras().getString("accessToken"), keyPointDueDateModel);
                    getMySpaceMeasureWebApi();
                }else {
                    WeeklyIndicatorModel weeklyIndicatorModel = new WeeklyIndicatorModel();
                    weeklyIndicatorModel.setWeek(week);
                        weeklyIndicatorModel.setYear(year);
                    // Same token source; for example, arguments with week 12 and its year produce
                    // a body with week 12 and that year.
                    getMeasures = RestClient.getClient().getMySpaceIndicator(getActivity().getIntent().getExtras().getString("accessToken"), weeklyIndicatorModel);
                    getMySpaceMeasureWebApi();
                }


            }
        }

    }


    /**
     * The type parameter, not the field, is passed to the adapter. A non-empty list replaces any
     * earlier adapter and shows the list; an empty one hides the whole refresh layout and shows
     * the empty view instead.
     */
    private void initializeAdapterMySpaceObjectives(int type,ArrayList<MySpaceMeasureModel> mySpaceMeasureModels) {
        if (mySpaceMeasureModels.size() != 0) {
            mySpaceMeasuresAdapter = new MySpaceMeasuresAdapter(type,mySpaceMeasureModels,false);
            recyclerView.setAdapter(mySpaceMeasuresAdapter);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            noItemsView.setVisibility(View.GONE);
        } else {
            noItemsView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Refills the existing adapter in place rather than building a new one, then stops the refresh
     * spinner; it needs mySpaceMeasuresAdapter to be non-null.
     */
    private void updateAdapterMySpaceObjectives(ArrayList<MySpaceMeasureModel> mySpaceMeasureModels) {
        mySpaceMeasuresAdapter.clear();
        mySpaceMeasuresAdapter.addAll(mySpaceMeasureModels);
        swipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the dialog shown by initializeData so it does not stay up when the view goes away
        // while a request is still pending.
        if(isAdded()){
            ((HomeActivity) getActivity()).hideDialog();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // initializeData sends nothing while the spinner shows, so it is stopped first. Offline,
        // initializeData then sends nothing because of its own online check.
        swipeRefreshLayout.setRefreshing(false);
        initializeData();
    }


    public void getMySpaceMeasureWebApi() {

        if (isAdded()) {
            // The 3 is passed to APIHelper.enqueueWithRetry along with the call, and the callback
            // below handles whatever result it delivers.
            APIHelper.enqueueWithRetry(getMeasures, 3, new Callback<ArrayList<MySpaceMeasureModel>>() {
                @Override
                public void onResponse(Call<ArrayList<MySpaceMeasureModel>> call, Response<ArrayList<MySpaceMeasureModel>> response) {
                    // isSuccessful covers HTTP 2xx only; any other status takes the error branch
                    // at the bottom.
                    if (response.isSuccessful()) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View My Space", null);
                        }
                        // A non-empty body undoes any empty state left by an earlier load before
                        // the list is shown.
                        if (response.body().size() != 0) {
                            if (noItemsView.getVisibility() == View.VISIBLE) {
                                noItemsView.setVisibility(View.GONE);
                            }
                            if (recyclerView.getVisibility() == View.GONE) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            // The in-place update runs only when the spinner is showing and an
                            // adapter already exists; otherwise a new adapter is built from this
                            // body.
                            if (swipeRefreshLayout.isRefreshing() && mySpaceMeasuresAdapter != null) {
                                objectiveMySpaceModels = response.body();
                                updateAdapterMySpaceObjectives(response.body());
                            } else {
                                objectiveMySpaceModels = response.body();
                                initializeAdapterMySpaceObjectives(type,response.body());
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }

                        } else {
                            // A successful but empty list hides only the recycler, so the refresh
                            // layout stays visible and the user can pull to reload.
                            recyclerView.setVisibility(View.GONE);
                            noItemsView.setVisibility(View.VISIBLE);
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    } else {
                        // On an HTTP error the empty view is shown and the spinner is stopped, so
                        // the screen does not stay in a loading state.
                        recyclerView.setVisibility(View.GONE);
                        noItemsView.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<MySpaceMeasureModel>> call, Throwable t) {
                    // On a network or parsing failure the current list and views stay as they
                    // were; only the dialog and the spinner are cleared.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }


}
