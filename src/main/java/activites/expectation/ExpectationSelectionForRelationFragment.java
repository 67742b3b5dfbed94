/*
 * Lets the user type a keyword and pick a matching item to relate to an entity. onCreateView reads
 * display labels, a search type and the entity ids from the fragment arguments, then wires the
 * search box. Each edit is held back by a 500 ms delay and then goes through searchResults and
 * searchUser, which sends one cancellable request. A non-empty answer fills the list through
 * SelectExpectationForRelationAdapter; an empty answer shows the no-search layout. parentActivity
 * is set in onAttach and cleared in onDetach, and most UI calls depend on it being set.
 */
package activites.expectation;

import activites.HomeActivity;

import adapters.SelectExpectationForRelationAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.RelationSearchResultModel;
import pojo.SearchRelationModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class ExpectationSelectionForRelationFragment extends Fragment {

    /**
     * Host activity, stored in onAttach and set to null in onDetach; callbacks that can run late
     * check it before use.
     */
    Activity parentActivity;

    Bundle arguments;
    /**
     * Display names for entity kinds, copied from the arguments. AddToolBar builds the title from
     * some of them, and the adapter receives the objective and tactic labels.
     */
    String objectiveLabel;
    String objectivesLabel;
    String tacticLabel;
    String tacticsLabel;
    String keyResultLabel;
    String keyResultsLabel;
    String functionLabel;
    String functionsLabel;
    String beneficiaryLabel;
    String beneficiariesLabel;
    String expectationLabel;
    String expectationsLabel;
    String keyPointLabel;
    String keyPointsLabel;
    String checkPointLabel;
    String checkPointsLabel;
    String indicatorLabel;
    String indicatorsLabel;


    RelativeLayout noSearchLayout;
    RecyclerView searchRecyclerView;
    private Toolbar toolbar;
    SelectExpectationForRelationAdapter adapter;


    /**
     * Request that is currently running, or null before the first search. It is kept so that a
     * newer search or an emptied box can cancel it.
     */
    Call<ArrayList<RelationSearchResultModel>> getRelationSearch = null;
    private CustomEditText searchUser;
    /**
     * Main-thread handler created in onCreateView, used only to delay searches; onDetach removes
     * everything posted to it.
     */
    Handler handler;
    private String searchQuery = "";

    /**
     * Search type from the arguments. It is sent as the entity type in each request, passed to the
     * adapter, and its values 0, 1, 2, 5, 9 and 10 each select a title in AddToolBar.
     */
    int type=0;

    /**
     * Entity the relation starts from, passed unchanged to the adapter; both stay 0 when the
     * arguments do not supply them.
     */
    int entityOneId,entityTypeOne;

    /**
     * List from the last non-empty successful response, shared with the adapter built from it.
     */
    List<RelationSearchResultModel> relationExpectationModels;
    private ProgressBar progressBar;
    private LinearLayout overlayLayout;


    /**
     * Returns a fragment with no arguments. The caller must attach a Bundle before it is shown,
     * because onCreateView reads getArguments() without a null check.
     */
    public static ExpectationSelectionForRelationFragment newInstance() {
        return new ExpectationSelectionForRelationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        arguments = getArguments();
        objectiveLabel = arguments.getString("objectiveLabel");
        objectivesLabel = arguments.getString("objectivesLabel");
        tacticLabel = arguments.getString("tacticLabel");
        tacticsLabel = arguments.getString("tacticsLabel");
        beneficiaryLabel = arguments.getString("beneficiaryLabel");
        beneficiariesLabel = arguments.getString("beneficiariesLabel");
        functionLabel = arguments.getString("functionLabel");
        functionsLabel = arguments.getString("functionsLabel");
        keyResultLabel = arguments.getString("keyResultLabel");
        keyResultsLabel = arguments.getString("keyResultsLabel");
        expectationLabel = arguments.getString("expectationLabel");
        expectationsLabel = arguments.getString("expectationsLabel");
        keyPointLabel = arguments.getString("keyPointLabel");
        keyPointsLabel = arguments.getString("keyPointsLabel");
        checkPointLabel = arguments.getString("checkPointLabel");
        checkPointsLabel = arguments.getString("checkPointsLabel");
        indicatorLabel = arguments.getString("indicatorLabel");
        indicatorsLabel = arguments.getString("indicatorsLabel");
        type = arguments.getInt("type");

        // Bundle.getInt returns 0 for a missing key, so these guards only copy non-zero ids and
        // otherwise leave the fields at 0.
        if(arguments.getInt("EntityId")!=0)
            entityOneId = arguments.getInt("EntityId");

        if(arguments.getInt("EntityType")!=0)
            entityTypeOne = arguments.getInt("EntityType");

        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onCreateView, so delayed searches touch views on that thread.
        handler = new Handler();
        View view = inflater.inflate(R.layout.expectation_selection_for_relation, container, false);
        noSearchLayout = (RelativeLayout) view.findViewById(R.id.no_search_layout);
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.select_expectation_for_relation_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        overlayLayout = (LinearLayout) view.findViewById(R.id.overlay_linear_layout);

        // Tapping the overlay hides it, stops it from taking clicks and closes the keyboard.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });

        LinearLayoutManager layoutManagerSearch = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(layoutManagerSearch);

        // Only downward scrolls (dy > 0) close the keyboard, so scrolling back up leaves it open.
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    if (parentActivity != null) {
                        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    }
                }
            }
        });
        searchUser = (CustomEditText) view.findViewById(R.id.search_view);
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key only hides the keyboard and drops focus; returning
                // true consumes the action. The search itself is started by the text watcher
                // below.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    if (parentActivity != null) {
                        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    }
                    searchUser.clearFocus();
                    return true;
                }
                return false;
            }
        });
        searchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Emptied box: cancel the running request, hide the overlay, spinner and list, and
                // show the no-search layout with no adapter attached.
                if (TextUtils.isEmpty(s.toString())) {
                    if (getRelationSearch != null){
                        getRelationSearch.cancel();
                    }
                    if (overlayLayout.getVisibility() == View.VISIBLE) {
                        overlayLayout.setVisibility(View.GONE);
                        overlayLayout.setClickable(false);
                    }
                    if (progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                    if (searchRecyclerView.getVisibility() == View.VISIBLE) {
                        searchRecyclerView.setVisibility(View.GONE);
                    }
                    if (noSearchLayout.getVisibility() == View.GONE) {
                        searchRecyclerView.setAdapter(null);
                        noSearchLayout.setVisibility(View.VISIBLE);
                    }

                    searchRecyclerView.setAdapter(null);
                    searchQuery = s.toString();
                } else {
                    searchQuery = s.toString();
                    // Search only once typing has paused
                    handler.removeCallbacksAndMessages(null);
                    // Each edit removes the earlier post, so only the last one fires. For example,
                    // typing "abc" at 100 ms intervals sends a single search for "abc" about 500
                    // ms after the 'c'.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // s is the live Editable, so this reads the text when the post runs.
                            // If the user deleted everything within the delay, the length is 0 and
                            // no search is sent, even though the empty branch does not remove the
                            // post.
                            if (s.toString().length() < 1)
                                return;
                            searchResults(s.toString());
                        }
                    }, 500);

                }
            }
        });
        AddToolBar();
        return view;
    }

    /**
     * Searches only when NetworkReceiver reports a connection. Otherwise it shows the host's
     * network dialog, but only while the fragment is still added.
     */
    private void searchResults(String s) {
        if (NetworkReceiver.getInstance().isOnline()) {
            searchUser(s);
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * Cancels any earlier request so a slow older answer cannot replace the newer results. The
     * cancelled call's onFailure sees isCanceled and returns early. The RestClient interface field
     * is also cleared before getClient is called.
     */
    private void searchUser(String s) {
        if (getRelationSearch != null) {
            getRelationSearch.cancel();

            getRelationSearch = null;
            RestClient.garnoRixWebApiInterface = null;
        }

        SearchRelationModel searchRelationModel = new SearchRelationModel();

        // The request carries the search type and the typed keyword.
        searchRelationModel.setEntityType(type);
        searchRelationModel.setKeyword(s);


        // The access token comes from the host activity's intent extras under "accessToken", so
        // parentActivity must be attached at this point.
        getRelationSearch = RestClient.getClient().searchRelations(parentActivity.getIntent().getExtras().getString("accessToken"), searchRelationModel);

        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        // The spinner stays up until a response or a failure arrives.
        if (progressBar.getVisibility() != View.VISIBLE)
            progressBar.setVisibility(View.VISIBLE);

        // Sends the call through APIHelper.enqueueWithRetry with 3 as its retry argument; the
        // callback below handles the final outcome.
        APIHelper.enqueueWithRetry(getRelationSearch, 3, new Callback<ArrayList<RelationSearchResultModel>>() {

            @Override
            public void onResponse(Call<ArrayList<RelationSearchResultModel>> call, Response<ArrayList<RelationSearchResultModel>> response) {

                // A successful response hides the spinner and records a "Search User" event
                // through the host's analytics object when the fragment is added.
                if (response.isSuccessful()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Search User", null);
                    progressBar.setVisibility(View.GONE);

                    // A non-empty body hides the empty and overlay layouts and shows the list with
                    // a newly built adapter. An empty body detaches the adapter and shows the
                    // no-search layout. The body is assumed to be non-null on success.
                    if (response.body().size() > 0) {
                        if (noSearchLayout.getVisibility() == View.VISIBLE) {
                            noSearchLayout.setVisibility(View.GONE);
                        }
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(false);
                        }
                        if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                            searchRecyclerView.setVisibility(View.VISIBLE);
                        }
                        searchRecyclerView.setVisibility(View.VISIBLE);
                        relationExpectationModels = response.body();
                        // A new adapter is built for each response rather than the old one being
                        // updated. It receives the labels, the starting entity and the search
                        // type.
                        adapter = new SelectExpectationForRelationAdapter(objectiveLabel,tacticLabel,relationExpectationModels, parentActivity,entityTypeOne,entityOneId,type);
                        searchRecyclerView.setAdapter(adapter);
                    } else {
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(true);
                        }
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            searchRecyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-success HTTP status only hides the spinner and leaves the list as it
                    // was.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<RelationSearchResultModel>> call, Throwable t) {
                // A cancelled call belongs to a superseded search, so the spinner is left for the
                // newer request to manage.
                if (call.isCanceled())
                    return;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs at the end of onCreateView, after searchUser and the layouts exist, because it sets the
     * hint and their visibility. It does nothing while detached. The title is R.string.select_
     * followed by the label matching the type; any other type leaves the title unchanged.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            // The toolbar is looked up in the activity's layout, using an id from the
            // com.valrelia.R class.
            toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);


            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            if (parentActivity != null) {
                if (arguments.getInt("type") == 0) {
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + expectationLabel);
                    searchUser.setHint(getString(R.string.search) + " " + expectationLabel);
                }else if (arguments.getInt("type") == 1) {
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + objectiveLabel);
                    searchUser.setHint(getString(R.string.search));
                }else if (arguments.getInt("type") == 2) {
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + tacticLabel);
                    searchUser.setHint(getString(R.string.search));
                }else if (arguments.getInt("type") == 5) {
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + keyResultLabel);
                    searchUser.setHint(getString(R.string.search));
                }else if (arguments.getInt("type") == 10) {
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + functionLabel);
                    searchUser.setHint(getString(R.string.search));
                }else if (arguments.getInt("type") == 9) {
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + beneficiaryLabel);
                    searchUser.setHint(getString(R.string.search));
                }
            }
            // Sets a back arrow as the toolbar's navigation icon, using the host's
            // getDrawableCustom.
            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            // Focusing the box hides both the list and the empty layout and opens the keyboard, so
            // the screen starts as a blank search field.
            searchUser.requestFocus();
            if (searchUser.hasFocus()) {
                if (noSearchLayout.getVisibility() == View.VISIBLE) {
                    noSearchLayout.setVisibility(View.GONE);
                }
                if (searchRecyclerView.getVisibility() == View.VISIBLE) {
                    searchRecyclerView.setVisibility(View.GONE);
                }
                KeyboardUtil.getInstance().openKeyBoard(parentActivity);
            }

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getDrawer()
                    .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            // The toolbar's back arrow is handled by the same logic as onBackButtonPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Navigates back only when online. Offline, it shows the network dialog and stays on this
     * screen. Online, it pops the back stack only if it has entries, then closes the keyboard.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        }
    }

    /**
     * Casts the host to HomeActivity, so this works only when the fragment is hosted there; it
     * also needs parentActivity to be set.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    /**
     * Removes any delayed search still pending, so none fires after detach, then drops the
     * activity reference.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        parentActivity = null;

    }

}
