/*
 * Lets the user pick a job from a list fetched once from the server and then filtered locally by
 * title as they type. onCreateView wires the views and listeners, then calls AddToolBar and
 * getRecordsFromServer in that order. A successful fetch fills actualList, which every later
 * search filters without going back to the server. A tap on a row reaches mResultSecltion through
 * the adapter and is forwarded to the host activity, which onAttach requires to implement
 * onUIUpdateListener. parentActivity is set in onAttach and cleared in onDetach, and the toolbar,
 * keyboard and back-stack code all go through it.
 */
package activites;

import adapters.JobsSearchAdapter;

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

import pojo.JobsDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class JobSelectionFragment extends Fragment implements JobsSearchAdapter.mResultCallback {

    /**
     * Full job list from the last successful non-empty response; stays null until then and after a
     * failed or empty fetch, which also makes every non-empty search show the no-search layout.
     */
    List<JobsDAO> actualList = null;
    private CustomEditText searchUser;
    /**
     * The request in flight, kept so GetRecords can cancel a previous one and an emptied search
     * field can cancel it.
     */
    Call<List<JobsDAO>> getAllJobsCall = null;
    JobsSearchAdapter adapter;
    RecyclerView searchRecyclerView;
    Activity parentActivity;
    Bundle arguments;
    int teamId;
    RelativeLayout noSearchLayout;
    private LinearLayout overlayLayout;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView on the UI thread, so the debounced search runs on that thread and
     * may touch the views.
     */
    Handler handler;
    private String searchQuery = "";
    onUIUpdateListener listener;
    private Toolbar toolbar;

    /**
     * Implemented by the host activity; it receives the job the user tapped.
     */
    public interface onUIUpdateListener{
        void onUIUpdate(JobsDAO mResults);
    }

    public static JobSelectionFragment newInstance() {
        return new JobSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_selection, container, false);

        // Arguments are optional; without them teamId stays 0.
        if (getArguments() != null) {
            arguments = getArguments();
            teamId = arguments.getInt("teamId");
        }
        handler = new Handler();
        noSearchLayout = (RelativeLayout) view.findViewById(R.id.no_search_layout);
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        overlayLayout = (LinearLayout) view.findViewById(R.id.overlay_linear_layout);
        // AddToolBar shows this overlay over the list while the keyboard is open; a tap dismisses
        // it together with the keyboard.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positive dy is a scroll toward later rows, so the keyboard is hidden once the
                // user starts browsing results.
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });
        searchUser = (CustomEditText) view.findViewById(R.id.search_view);
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the action; filtering is
                // driven entirely by the text watcher below.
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
                // An emptied field cancels a server call only once the job list has loaded, so
                // the first fetch always completes. It hides the overlay,
                // progress bar and list, and shows the no-search layout instead.
                if (TextUtils.isEmpty(s.toString())) {
                    if (getAllJobsCall != null && actualList != null) {
                        getAllJobsCall.cancel();
                    }
                    if (overlayLayout.getVisibility() == View.VISIBLE) {
                        overlayLayout.setVisibility(View.GONE);
                        overlayLayout.setClickable(false);
                    }
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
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
                    // debounce: search only after typing pauses
                    handler.removeCallbacksAndMessages(null);
                    // s is the live Editable, so the search reads the field's text when the
                    // runnable runs, not when the key was pressed. Typing "ab" and then "abc" 200
                    // ms apart runs one search, for "abc", 500 ms after the last key.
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
     * Keeps the jobs whose title contains searchText, ignoring case. For example, a title "Pipe
     * Fitter" and a search "FIT" become "pipe fitter" and "fit", so the job is kept. Matches get a
     * new adapter that is given the search text; no matches show the no-search layout; empty text
     * shows the whole actualList.
     */
    private void LocalSearchRecords(final String searchText) {
        List<JobsDAO> tempFilteredList = new ArrayList<>();

        if (actualList != null && actualList.size() > 0) {
            for (JobsDAO data : actualList) {
                final String text = data.getTitle().toLowerCase();
                if (text.contains(searchText.toLowerCase())) {
                    tempFilteredList.add(data);
                }
            }
        }

        if (tempFilteredList.size() > 0 && searchText.length() > 0) {
            adapter = new JobsSearchAdapter(tempFilteredList, searchText, parentActivity, JobSelectionFragment.this);
            searchRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            searchRecyclerView.setVisibility(View.VISIBLE);
            noSearchLayout.setVisibility(View.GONE);
        } else if (tempFilteredList.size() == 0 && searchText.length() > 0) {
            searchRecyclerView.setVisibility(View.GONE);
            noSearchLayout.setVisibility(View.VISIBLE);
        } else if (searchText.length() == 0) {
            adapter = new JobsSearchAdapter(actualList, "", parentActivity, JobSelectionFragment.this);
            searchRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            searchRecyclerView.setVisibility(View.VISIBLE);
            noSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches only when online; offline it asks the HomeActivity host for its network dialog, and
     * only while the fragment is attached.
     */
    private void getRecordsFromServer() {
        if (NetworkReceiver.getInstance().isOnline()) {
            GetRecords();
        } else if (isAdded()) {
            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
    }

    /**
     * A repeated call cancels the earlier request and clears the shared
     * RestClient.garnoRixWebApiInterface field before RestClient.getClient() is called again.
     */
    private void GetRecords() {
        if (getAllJobsCall != null) {
            getAllJobsCall.cancel();
            getAllJobsCall = null;
            RestClient.garnoRixWebApiInterface = null;
        }

        // The access token comes from the host activity's launch intent, which must carry an
        // "accessToken" extra.
        getAllJobsCall = RestClient.getClient().GetAllJobs(parentActivity.getIntent().getExtras().getString("accessToken"), 1, 3000);
        // AddToolBar has just shown the overlay, so when online it is hidden again here at once
        // and the progress bar takes its place.
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        APIHelper.enqueueWithRetry(getAllJobsCall, 3, new Callback<List<JobsDAO>>() {
            @Override
            public void onResponse(Call<List<JobsDAO>> call, Response<List<JobsDAO>> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    // A non-empty body becomes actualList and is shown in full; an empty body
                    // leaves actualList null and shows the no-search layout instead.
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
                        actualList = response.body();
                        initializeAdapter(response.body());
                    } else if (response.body().size() == 0) {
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
                    // A non-success response or a failure only hides the progress bar, so
                    // actualList keeps its previous value.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<JobsDAO>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * The empty search text passed here makes the adapter list every job without a filter term.
     */
    private void initializeAdapter(List<JobsDAO> response) {
        searchRecyclerView.setVisibility(View.VISIBLE);
        adapter = new JobsSearchAdapter(response, "", parentActivity, this);
        searchRecyclerView.setAdapter(adapter);
    }

    /**
     * Runs only while attached, and requires the host to be a HomeActivity. It sets the title and
     * back icon, locks the end drawer closed and gives the search field focus. When focus is taken
     * it hides both the list and the no-search layout, shows the overlay and opens the keyboard.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            getActionBar().setTitle("Select Job");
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
                public void onClick(View view) {
                    onBackButtonPressed();
                }

            });
        }
    }

    /**
     * Leaves the screen by popping the back stack only when online and the stack has entries;
     * offline it shows the host's network dialog instead.
     */
    public void onBackButtonPressed() {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        } else if (isAdded()) {
            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
    }

    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity; AddToolBar skips
        // all its work while this is null.
        parentActivity = null;
    }

    @Override
    public void mResultSecltion(JobsDAO mResults) {
        if (mResults != null) {
            if (listener!=null) {
                listener.onUIUpdate(mResults);
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
        try {
            listener = (onUIUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }



}
