/*
 * Shows a searchable list of resource pools inside the host activity, loaded from a web API and
 * handed to an adapter that reports the picked pool through onUIUpdateListener. onAttach stores
 * the activity and listener, then onCreateView wires the views, debounces typing into
 * searchResults, sets up the toolbar and runs a first search. searchResults checks connectivity
 * before searchUser builds the filtered request, cancels the previous call and enqueues the new
 * one. Its callback switches between the progress bar, overlay, empty-state layout and list. The
 * host is cast to HomeActivity throughout and must implement onUIUpdateListener, and onDetach
 * drops pending searches and the activity references.
 */
package activites;

import adapters.ResourcePoolSearchAdapter;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pojo.FilterRPoolDAO;
import pojo.PostRPoolDAO;
import pojo.ResourcePoolDAO;
import pojo.ResponseResourcePoolDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class ReourcePoolSelectionFragment extends Fragment {


    /**
     * Latest search text. It starts empty, so the first search run from onCreateView sends an
     * empty query.
     */
    private String searchQuery = "";
    private Toolbar toolbar;
    RecyclerView searchRecyclerView;
    Activity parentActivity;
    private LinearLayout overlayLayout;
    private ProgressBar progressBar;
    private CustomEditText searchUser;
    RelativeLayout noSearchLayout;
    /**
     * Created in onCreateView and used only to delay searches while the user types. Its queue is
     * cleared when the text becomes empty and in onDetach.
     */
    Handler handler;
    Bundle bundle;
    ResourcePoolSearchAdapter adapter;
    String vpLabel, functionOwnerLabel, presidentLabel;

    /**
     * Filled by onAttach from the host activity, or replaced through setOnUiUpdateListener. Every
     * new adapter receives whatever value it holds at that moment.
     */
    public onUIUpdateListener listener;

    // to initialize the interface
    public void setOnUiUpdateListener(onUIUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * The most recent search request, kept so a newer search or cleared text can cancel it.
     */
    Call<ResponseResourcePoolDAO> getResourcePoolDAOList = null;

    public interface onUIUpdateListener {
        void onUIUpdate(ResourcePoolDAO poolDAO);
    }

    public static ReourcePoolSelectionFragment newInstance() {
        return new ReourcePoolSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_resource_pool_selection, container, false);
        // The arguments bundle must be set before the view is created, because the label reads
        // below dereference it without a null check.
        this.bundle = getArguments();
        vpLabel = getArguments().getString("VPLabel");
        functionOwnerLabel = getArguments().getString("functionOwnerLabel");
        presidentLabel = getArguments().getString("PresidentLabel");
        // The no-argument Handler binds to the looper of the creating thread, the main thread
        // here, so delayed searches run on the UI thread.
        handler = new Handler();
        noSearchLayout = (RelativeLayout) v.findViewById(R.id.no_search_layout);
        searchRecyclerView = (RecyclerView) v.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        overlayLayout = (LinearLayout) v.findViewById(R.id.overlay_linear_layout);
        // Tapping the dim overlay dismisses it and hides the keyboard.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(linearLayoutManager);
        // Only downward scrolling (dy > 0) hides the keyboard; scrolling up leaves it open.
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });
        searchUser = (CustomEditText) v.findViewById(R.id.search_view);
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search key only hides the keyboard and clears focus. The query itself is
                // sent by the text watcher below.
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


                // Cleared text drops any delayed search and cancels the in-flight call, so no
                // earlier query can fill the list. The views are then reset to the empty-state
                // layout.
                if (TextUtils.isEmpty(s.toString())) {
                    handler.removeCallbacksAndMessages(null);
                    if (getResourcePoolDAOList != null) {
                        getResourcePoolDAOList.cancel();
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
                    // Each keystroke replaces the pending runnable. Typing "a" then "b" within 500
                    // ms posts one search for "ab", 500 ms after the last key. The runnable reads
                    // s when it fires, so it sends the text current at that time.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchResults(s.toString());
                        }
                    }, 500);
                }
            }
        });
        AddToolBar();
        // Runs a search at once with searchQuery, so results appear before the user types.
        searchResults(searchQuery);
        return v;


    }

    /**
     * When offline, the dialog is shown only while the fragment is attached, because getActivity
     * is cast to HomeActivity.
     */
    private void searchResults(String searchString) {
        if (NetworkReceiver.getInstance().isOnline()) {
            searchUser(searchString);
        } else if (isAdded()) {
            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
    }

    private void searchUser(final String searchString) {

        // Cancelling and clearing the previous call, along with
        // RestClient.garnoRixWebApiInterface, means only the newest search goes on to update the
        // views.
        if (getResourcePoolDAOList != null) {
            getResourcePoolDAOList.cancel();
            getResourcePoolDAOList = null;
            RestClient.garnoRixWebApiInterface = null;
        }


        PostRPoolDAO postDAO = new PostRPoolDAO();
        FilterRPoolDAO filterDAO = new FilterRPoolDAO();
        // The filter is fixed: type 4, a status list holding only 1, and empty job-title,
        // resource-type and contract-type lists. Page 1 with size 5000 asks for all matches in a
        // single page.
        filterDAO.setFilterType(4);
        filterDAO.setJobTitle(new ArrayList<>());
        List<Integer> statusList = new ArrayList<>();
        statusList.add(1);
        filterDAO.setStatus(statusList);
        filterDAO.setResourceType(new ArrayList<>());
        filterDAO.setContractType(new ArrayList<>());
        postDAO.setFilterBy(filterDAO);
        postDAO.setSearch(searchString);
        postDAO.setPageNum(1);
        postDAO.setPageSize(5000);

        // The access token comes from the launching intent's extras, so the fragment must be
        // attached and the intent must carry them.
        getResourcePoolDAOList = RestClient.getClient().GetAllResourcePools(parentActivity.getIntent().getExtras().getString("accessToken"), postDAO);

        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        // The spinner stays visible until the callback hides it on any outcome.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The call is passed to APIHelper.enqueueWithRetry with 3 as its retry argument, and the
        // callback below updates the views.
        APIHelper.enqueueWithRetry(getResourcePoolDAOList, 3, new Callback<ResponseResourcePoolDAO>() {
            @Override
            public void onResponse(Call<ResponseResourcePoolDAO> call, Response<ResponseResourcePoolDAO> response) {

                if (response.isSuccessful()) {

                    progressBar.setVisibility(View.GONE);
                    // A successful response is assumed to carry a body with a non-null pool list.
                    if (response.body().getResourcePools().size() > 0) {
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
                        initializeAdapter(response.body().getResourcePools(), searchString);

                    } else {
                        // No matches: the overlay is hidden, the adapter is cleared and the
                        // empty-state layout is shown.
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
                    // A non-success status only hides the spinner. The list and layouts keep
                    // whatever they showed before.
                    progressBar.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Call<ResponseResourcePoolDAO> call, Throwable t) {

                // Retrofit also reports a cancelled call here, so a search replaced by a newer one
                // only hides the spinner.
                progressBar.setVisibility(View.GONE);
            }
        });


    }

    private void initializeAdapter(List<ResourcePoolDAO> users, String searchString) {


        searchRecyclerView.setVisibility(View.VISIBLE);

        // default resources first
        Collections.sort(users, new Comparator<ResourcePoolDAO>() {
            @Override
            public int compare(ResourcePoolDAO o1, ResourcePoolDAO o2) {
                // Comparing o2 to o1 reverses the false-before-true order, so default resources
                // come first. Collections.sort is stable, so server order is kept within each
                // group. For example, [A false, B true, C false] becomes [B, A, C].
                return Boolean.compare(o2.isDefaultResource(), o1.isDefaultResource());
            }
        });


        // A new adapter is built for each response. It receives the query, the fragmentType and
        // measuretitle arguments, and the current listener.
        adapter = new ResourcePoolSearchAdapter(users, searchString, parentActivity, bundle.getString("fragmentType"), listener, bundle.getString("measuretitle"));
        searchRecyclerView.setAdapter(adapter);

    }


    /**
     * Runs only while attached. It sets the title and back icon, then requests focus on the search
     * box. If focus is granted, the list and empty-state layout are hidden behind the clickable
     * overlay and the keyboard opens. It also hides the toolbar's center text, clears its right
     * image and locks the end drawer closed.
     */
    public void AddToolBar() {

        if (parentActivity != null) {
            toolbar = parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            getActionBar().setTitle("Select Resouce Pool");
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
            // The toolbar navigation button acts as back through onBackButtonPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });

        }
    }

    /**
     * Pops the back stack only when online and the stack has an entry; otherwise nothing is
     * popped. When offline, the network dialog is shown if the fragment is still attached.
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
        // Assumes the host is a HomeActivity.
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.parentActivity = activity;

        try {
            // A host that does not implement onUIUpdateListener fails here with a rethrown
            // ClassCastException, before any view is built.
            this.listener = (onUIUpdateListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Removing queued runnables stops a delayed search from firing after the activity reference is
     * cleared below.
     */
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.parentActivity = null;
        this.listener = null;
    }


}
