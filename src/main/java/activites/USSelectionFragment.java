/*
 * Shows a searchable list of one team's user stories, fetched once from the server and then
 * filtered locally as the user types. onAttach keeps the host activity and its listener, and
 * onCreateView reads teamId, wires the views, sets up the toolbar and starts the fetch. A
 * successful non-empty response is stored in actualList, and each pause in typing filters that
 * list by title into a new USSearchAdapter. The adapter's result callback forwards a chosen item
 * to the host through onUIUpdate. The host is cast to HomeActivity in several places, so it has to
 * be one.
 */
package activites;

import adapters.USSearchAdapter;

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

import pojo.UserStoriesDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class USSelectionFragment extends Fragment implements USSearchAdapter.mResultCallback {

    /**
     * Set in onAttach by casting the host activity; mResultSecltion checks it for null before use.
     */
    onUIUpdateListener listener;
    /**
     * Assigned in onAttach and cleared in onDetach; AddToolBar does nothing while it is null.
     */
    Activity parentActivity;
    Bundle arguments;

    RecyclerView searchRecyclerView;
    /**
     * The one outstanding fetch; GetRecords cancels any earlier call before starting a new one.
     */
    Call<List<UserStoriesDAO>> getUserStoriesCall = null;
    USSearchAdapter adapter;

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    int teamId;

    private Toolbar toolbar;

    private CustomEditText searchUser;
    private LinearLayout overlayLayout;
    private ProgressBar progressBar;

    /**
     * Null until a successful non-empty response arrives; until then any non-empty query finds no
     * matches and shows the no-search layout.
     */
    List<UserStoriesDAO> actualList = null;
    private String searchQuery = "";
    RelativeLayout noSearchLayout;
    /**
     * Created in onCreateView with no looper argument, so it binds to the thread running
     * onCreateView; the delayed searches posted to it can therefore update views.
     */
    Handler handler;

    public static USSelectionFragment newInstance() {
        return new USSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_us_selection, container, false);

        arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the "teamId" key is absent.
            teamId = getArguments().getInt("teamId");
        }

        handler = new Handler();
        noSearchLayout = (RelativeLayout) view.findViewById(R.id.no_search_layout);
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        overlayLayout = (LinearLayout) view.findViewById(R.id.overlay_linear_layout);

        // A tap on the overlay dismisses it and the keyboard, leaving the list or empty state
        // underneath.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);

                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });

        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(mLayoutManager);

        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling (dy > 0) hides the keyboard; scrolling back up leaves it
                // as it is.
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });

        searchUser = (CustomEditText) view.findViewById(R.id.search_view);

        searchUser.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The search key only closes the keyboard and drops focus; returning true
                        // consumes the action. Filtering itself is driven by the text watcher
                        // below.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                            searchUser.clearFocus();
                            return true;
                        }
                        return false;
                    }
                });

        searchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                // Empty text has no debounce and drops any pending search. Once the list has
                // loaded it cancels the load call. It hides the list, overlay and progress bar,
                // and shows the no-search layout.
                if (TextUtils.isEmpty(s.toString())) {

                    handler.removeCallbacksAndMessages(null);

                    if (getUserStoriesCall != null && actualList != null) {
                        getUserStoriesCall.cancel();
                    }

                    if (overlayLayout.getVisibility() == View.VISIBLE) {
                        overlayLayout.setVisibility(View.GONE);
                        overlayLayout.setClickable(false);
                    }

                    if (progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);

                    if (searchRecyclerView.getVisibility() == View.VISIBLE)
                        searchRecyclerView.setVisibility(View.GONE);

                    if (noSearchLayout.getVisibility() == View.GONE) {
                        searchRecyclerView.setAdapter(null);
                        noSearchLayout.setVisibility(View.VISIBLE);
                    }

                    // Cleared even when the no-search layout was already showing, so no old
                    // filtered results remain attached.
                    searchRecyclerView.setAdapter(null);

                    searchQuery = s.toString();

                } else {
                    searchQuery = s.toString();

                    // debounce: search only after typing pauses
                    handler.removeCallbacksAndMessages(null);
                    // Each new edit removes the pending runnable first, so typing "abc" quickly
                    // leads to one search, 500 ms after the last key. The runnable reads s when it
                    // runs rather than when it was posted.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LocalSearchRecords(s.toString());
                        }
                    }, 500);
                }
            }
        });


        AddToolBar();
        getRecordsFromServer();

        return view;
    }

    /**
     * Filters the loaded list by a case-insensitive substring match on the title; for example
     * "LOG" matches a title "User login". Each match rebuilds the adapter with the query, and no
     * match shows the no-search layout. With an empty query, the whole unfiltered actualList is
     * shown.
     */
    private void LocalSearchRecords(String searchName) {

        List<UserStoriesDAO> adapterFilterMemebers = new ArrayList<>();

        if (actualList != null && actualList.size() > 0) {
            for (UserStoriesDAO userStory : actualList) {
                if (userStory.getTitle().toLowerCase().contains(searchName.toLowerCase())) {
                    adapterFilterMemebers.add(userStory);
                }
            }
        }

        // Matches were found for a real query, so the list replaces the empty state.
        if (adapterFilterMemebers.size() > 0 && searchName.length() > 0) {
            adapter = new USSearchAdapter(adapterFilterMemebers, searchName, parentActivity, this);
            searchRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            searchRecyclerView.setVisibility(View.VISIBLE);
            noSearchLayout.setVisibility(View.GONE);
        } else if (adapterFilterMemebers.size() == 0 && searchName.length() > 0) {
            searchRecyclerView.setVisibility(View.GONE);
            noSearchLayout.setVisibility(View.VISIBLE);
        } else if (searchName.length() == 0) {
            adapter = new USSearchAdapter(actualList, "", parentActivity, this);
            searchRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            searchRecyclerView.setVisibility(View.VISIBLE);
            noSearchLayout.setVisibility(View.GONE);
        }
    }


    /**
     * When offline, the host's network dialog is shown instead of fetching. isAdded guards against
     * calling into a missing activity.
     */
    private void getRecordsFromServer() {

        if (NetworkReceiver.getInstance().isOnline()) {
            GetRecords();
        } else {
            if (isAdded()) {
                HomeActivity activity = (HomeActivity) getActivity();
                activity.NetworkUnavailableDialog();
            }
        }

    }

    private void GetRecords() {

        // Cancels a previous fetch and also clears the shared RestClient.garnoRixWebApiInterface
        // field before the client is requested again.
        if (getUserStoriesCall != null) {
            getUserStoriesCall.cancel();
            getUserStoriesCall = null;
            RestClient.garnoRixWebApiInterface = null;
        }

        // The access token comes from the host activity's launch intent extras. A missing
        // "accessToken" extra or missing extras would fail here.
        getUserStoriesCall = RestClient.getClient().GetAllOpenKeyResults(parentActivity.getIntent().getExtras().getString("accessToken"), teamId);

        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }

        // The spinner stays up until the callback hides it on success, on an error response or on
        // failure.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The call is handed to APIHelper.enqueueWithRetry with 3 as the retry count, and the
        // callback below handles the outcome.
        APIHelper.enqueueWithRetry(getUserStoriesCall, 3, new Callback<List<UserStoriesDAO>>() {
            @Override
            public void onResponse(Call<List<UserStoriesDAO>> call, Response<List<UserStoriesDAO>> response) {
                if (response.isSuccessful()) {

                    progressBar.setVisibility(View.GONE);

                    // A non-empty body shows the list and hides the overlay. An empty body clears
                    // the adapter and shows the no-search layout.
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

                        // Kept as the source for every later local search, so typing never
                        // triggers another request.
                        actualList = response.body();

                        initializeAdapter(response.body());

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
                    // An error response only hides the spinner, and whatever was visible before
                    // stays on screen.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<UserStoriesDAO>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the full list with an empty highlight query. It is used for the first display after
     * loading.
     */
    private void initializeAdapter(List<UserStoriesDAO> list) {

        searchRecyclerView.setVisibility(View.VISIBLE);
        adapter = new USSearchAdapter(list, "", parentActivity, this);
        searchRecyclerView.setAdapter(adapter);
    }
    
    /**
     * Runs during onCreateView, before the fetch starts. It puts focus on the search field and, if
     * focus is taken, hides the list and empty state behind the overlay and opens the keyboard. A
     * later successful response hides the overlay again. It also hides the toolbar's centre text,
     * clears its right icon and locks the end drawer closed.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            //getting the toolbar
            toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

            getActionBar().setTitle("Select User Story");
            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

            searchUser.requestFocus();
            if (searchUser.hasFocus()) {

                if (noSearchLayout.getVisibility() == View.VISIBLE) {
                    noSearchLayout.setVisibility(View.GONE);
                }

                if (searchRecyclerView.getVisibility() == View.VISIBLE) {
                    searchRecyclerView.setVisibility(View.GONE);
                }

                overlayLayout.setVisibility(View.VISIBLE);
                overlayLayout.setClickable(true);
                KeyboardUtil.getInstance().openKeyBoard(parentActivity);
            }

            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Offline, the network dialog is shown and the fragment stays. Online, it pops the back stack
     * and closes the keyboard only when there is at least one entry.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                HomeActivity activity = (HomeActivity) getActivity();
                activity.NetworkUnavailableDialog();
            }
        } else {
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        }
    }

    /**
     * Depends on parentActivity being a non-null HomeActivity.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference after detaching; AddToolBar checks it before use, but the
        // other methods that cast it do not.
        parentActivity = null;
    }

    @Override
    public void mResultSecltion(UserStoriesDAO itemName) {
        if (itemName != null && listener != null) {
            listener.onUIUpdate(itemName);
        }
    }

    /**
     * Must be implemented by the host activity, which receives the selected user story.
     */
    public interface onUIUpdateListener {
        void onUIUpdate(UserStoriesDAO UserStoriesDAO);
    }

    /**
     * Fails fast with a ClassCastException when the host does not implement onUIUpdateListener,
     * naming the activity in the message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
        try {
            listener = (onUIUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
}
