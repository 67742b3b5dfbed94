/*
 * Shows the comments attached to one item passed in the fragment arguments under "Object", loading
 * them from the server when the fragment's view is created and again on refresh. getComments
 * builds a request from whichever item type matches, replaces any earlier request, and its
 * callback either fills the RecyclerView through initializeAdapter or updateAdapter, or shows the
 * no-comments layout. The no-comments layout also acts as a button that calls
 * OnCollapseExpand(true) on the parent detail fragment. onCreateView must run first, because the
 * request callbacks write to the views it looks up.
 */
package activites;

import activites.expectation.ExpectationDetailsFragment;
import activites.userStories.KeyResultsDetailsFragment;

import adapters.AllCommentsAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Collections;

import pojo.CommentViewModel;
import pojo.Expectation;
import pojo.GOOB;
import pojo.GetCommentModel;
import pojo.Indicator;
import pojo.Journey;
import pojo.KeyPoint;
import pojo.KeyResult;
import pojo.Measure;
import pojo.Tactic;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.NetworkReceiver;

public class AllCommentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The comments request currently in flight, kept so that a newer request can cancel it before
     * replacing it.
     */
    Call<ArrayList<CommentViewModel>> getComments;
    /**
     * The parent fragment, looked up once in onCreateView; the no-comments click handler checks it
     * against the known detail fragment types.
     */
    Fragment fragment;
    private RecyclerView recyclerView;
    private LinearLayout noCommentsLinearLayout;
    /**
     * Stays null until the first successful non-empty response; its presence decides whether later
     * results rebuild the adapter or reuse it.
     */
    AllCommentsAdapter allCommentsAdapter;

    public AllCommentsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_comments, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        fragment = getParentFragment();

        noCommentsLinearLayout = (LinearLayout) view.findViewById(R.id.no_comments_linear_layout);

        noCommentsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the five listed parent types are handled; any other parent, or no parent at
                // all, makes the click do nothing.
                if (fragment instanceof ExpectationDetailsFragment) {
                    ((ExpectationDetailsFragment)fragment).expandableTextView.OnCollapseExpand(true);
                }else if (fragment instanceof ObjectiveDetailsFragment) {
                    ((ObjectiveDetailsFragment)fragment).expandableTextView.OnCollapseExpand(true);
                }else if (fragment instanceof KeyResultsDetailsFragment) {
                    ((KeyResultsDetailsFragment)fragment).expandableTextView.OnCollapseExpand(true);
                }else if (fragment instanceof TacticsDetailsFragment) {
                    ((TacticsDetailsFragment)fragment).expandableTextView.OnCollapseExpand(true);
                }else if (fragment instanceof IndicatorDetailsFragment) {
                    ((IndicatorDetailsFragment)fragment).expandableTextView.OnCollapseExpand(true);
                }
            }
        });


        // Runs after the views are assigned, because both the offline path and the request
        // callback touch noCommentsLinearLayout and recyclerView.
        initializeData();
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    // initialize data based on network connection
    private void initializeData() {
        // Offline, no request is made and the empty-state layout is shown at once.
        if (NetworkReceiver.getInstance().isOnline()) {
            // Passing null means no refresh indicator has to be stopped, and the result always
            // goes through initializeAdapter.
            getComments(null);
        } else {

            noCommentsLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * method to validate no comments layout visibility
     */
    public void valiateNoComments() {
        if (allCommentsAdapter != null) {
            if (allCommentsAdapter.getItemCount() == 0) {
                noCommentsLinearLayout.setVisibility(View.VISIBLE);
            } else {
                noCommentsLinearLayout.setVisibility(View.GONE);
            }
        }
    }


    public void getComments(final SwipeRefreshLayout swipeRefreshLayout) {

        // Each of these lines checks the same "Object" argument against one type. Only the type
        // that matches supplies an id, and the other ids stay null; if no type matches, every id
        // is null. getArguments() must not be null here.
        Integer measureId = (getArguments().getParcelable("Object")) instanceof Measure ? ((Measure) getArguments().getParcelable("Object")).getId() : null;
        Integer keyPointId = (((getArguments().getParcelable("Object")) instanceof KeyPoint) ? ((KeyPoint) (getArguments().getParcelable("Object"))).getId() : null);
        Integer indicatorId =   ((getArguments().getParcelable("Object")) instanceof Indicator) ? ((Indicator) getArguments().getParcelable("Object")).getId() : null;
        Integer expectationId = (getArguments().getParcelable("Object")) instanceof Expectation ? ((Expectation) getArguments().getParcelable("Object")).getExpectationId() : null;
        Integer GOOBId =  ((getArguments().getParcelable("Object")) instanceof GOOB) ? ((GOOB) getArguments().getParcelable("Object")).getGOOBId() : null;
        Integer keyResultId = (getArguments().getParcelable("Object")) instanceof KeyResult ? ((KeyResult) getArguments().getParcelable("Object")).getId() : null;
        Integer tacticsId = (getArguments().getParcelable("Object")) instanceof Tactic ? ((Tactic) getArguments().getParcelable("Object")).getTacticId() : null;
        Integer journeyId = (getArguments().getParcelable("Object")) instanceof Journey ? ((Journey) getArguments().getParcelable("Object")).getJourneyID() : null;

        if (getComments != null) {
            getComments.cancel();
        }
        // The access token is read from the hosting activity's intent extras, and the eight
        // possibly-null ids are sent together in one GetCommentModel.
        getComments = RestClient.getClient().GetCommentsByParent(getActivity().getIntent().getExtras().getString("accessToken"), new GetCommentModel(expectationId, GOOBId, keyResultId, tacticsId, measureId, indicatorId, journeyId, keyPointId));

        // The call and a count of 3 are handed to APIHelper.enqueueWithRetry, which reports back
        // through this callback.
        APIHelper.enqueueWithRetry(getComments, 3,new Callback<ArrayList<CommentViewModel>>() {

            @Override
            public void onResponse(Call<ArrayList<CommentViewModel>> call, Response<ArrayList<CommentViewModel>> response) {
                if (response.isSuccessful()) {

                    // The isAdded check keeps getActivity() from being used after the fragment has
                    // left its activity; the activity must be a HomeActivity.
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Comments", null);


                    if (response.body().size() != 0) {
                        if (noCommentsLinearLayout.getVisibility() == View.VISIBLE) {
                            noCommentsLinearLayout.setVisibility(View.GONE);
                        }
                        // An existing adapter is refilled only when the caller passed a refresh
                        // layout; every other case builds a new adapter and layout manager.
                        if (swipeRefreshLayout != null && allCommentsAdapter != null) {
                            ArrayList<CommentViewModel> commentViewModels = new ArrayList<CommentViewModel>(response.body());
                            // The list is reversed and then shown by a reverse-layout manager, so
                            // the server order comes out top to bottom. For example, [A,B,C]
                            // becomes [C,B,A], C sits at the bottom and A at the top.
                            Collections.reverse(commentViewModels);
                            updateAdapter(commentViewModels, swipeRefreshLayout);
                        } else {
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            ArrayList<CommentViewModel> commentViewModels = new ArrayList<CommentViewModel>(response.body());
                            Collections.reverse(commentViewModels);
                            initializeAdapter(commentViewModels);
                        }

                    } else {
                        // With an empty body, the old list is hidden rather than cleared, so its
                        // stale items do not stay visible.
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (getArguments() != null) {

                            // Read-only callers see nothing at all instead of the empty-state
                            // layout.
                            if (!getArguments().getBoolean("isReadOnly"))
                                noCommentsLinearLayout.setVisibility(View.VISIBLE);
                            else
                                noCommentsLinearLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // An unsuccessful status or a failure only stops the refresh indicator; the
                    // current list and empty state are left as they were.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CommentViewModel>> call, Throwable t) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Assumes allCommentsAdapter is not null; getComments calls this only after checking that.
     */
    private void updateAdapter(ArrayList<CommentViewModel> body, SwipeRefreshLayout swipeRefreshLayout) {
        allCommentsAdapter.clear();
        allCommentsAdapter.addAll(body);
        recyclerView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void initializeAdapter(ArrayList<CommentViewModel> body) {
        // A fresh adapter and layout manager are attached on each call.
        allCommentsAdapter = new AllCommentsAdapter(body, this);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        // Turning off the measurement cache makes rows be measured again each time, which matters
        // when comment heights differ.
        linearLayoutManager.setMeasurementCacheEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so that an enclosing scroll container handles the scroll
        // instead of this list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(allCommentsAdapter);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

    }

    @Override
    public void onRefresh() {
        // initializeData passes null, so a swipe refresh always rebuilds the adapter through
        // initializeAdapter.
        initializeData();

    }
}
