/*
 * Lists the completion documents of one tactic, fetched from the server, and filters them locally
 * by document code as the user types. onAttach stores the host activity and requires it to
 * implement onUIUpdateListener; onCreateView reads the arguments, wires the search box, sets up
 * the toolbar and starts the fetch. GetRecords keeps the last non-empty server result in acutals,
 * and LocalSearchRecords filters that list into a new adapter. A document picked in the adapter is
 * reported through mResultSecltion to the host's onUIUpdate. parentActivity is set in onAttach and
 * cleared in onDetach, and the methods that use it assume it is set.
 */
package activites;

import adapters.AllCompletionDocumentsSearchAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.CompletionDocumentDAO;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class AllCompletedDocumentsFragment extends Fragment implements AllCompletionDocumentsSearchAdapter.mResultCallback, SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomEditText searchUser;



    /**
     * This is the host activity itself, set in onAttach; a host that does not implement the
     * interface causes a ClassCastException there.
     */
    onUIUpdateListener listener;
    private ProgressBar progressBar;
    RecyclerView searchRecyclerView;
    AllCompletionDocumentsSearchAdapter adapter;
    RelativeLayout  noSearchLayout;

    /**
     * The pending server request; GetRecords cancels it before making a new one.
     */
    Call<List<CompletionDocumentDAO>> getResourcePoolDAOList = null;
    Activity parentActivity;


    /**
     * The last non-empty list from the server and the source for every local search; a response
     * with zero items leaves it as it was.
     */
    List<CompletionDocumentDAO> acutals = null;

    private String searchQuery = "";
    /**
     * Debounces typing: each change clears pending posts, so only the last change within 500 ms
     * triggers a search.
     */
    Handler handler;
    /**
     * Stays 0 when no arguments are supplied, and is passed to both the server call and the
     * adapter.
     */
    int TacticsId = 0;
    /**
     * These two flags are only read from the arguments and passed through to the adapter.
     */
    boolean RemoveCollectionDocument = false;
    boolean RemoveCollectionDocumentTask  = false;

    Bundle arguments;
    View view = null;

    public static AllCompletedDocumentsFragment newInstance() {
        AllCompletedDocumentsFragment fragment = new AllCompletedDocumentsFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_all_completed_documents, container, false);
        handler = new Handler();
        arguments = getArguments();

        // Bundle.getInt and getBoolean return 0 and false for missing keys, so partial arguments
        // are accepted.
        if (arguments != null) {
            TacticsId = arguments.getInt("tacticsId");
            RemoveCollectionDocument = arguments.getBoolean("RemoveCollectionDocument");
            RemoveCollectionDocumentTask = arguments.getBoolean("RemoveCollectionDocumentTask");

        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_indicator);
        swipeRefreshLayout.setOnRefreshListener(this);

        noSearchLayout = (RelativeLayout) view.findViewById(R.id.no_search_layout);
        noSearchLayout.setVisibility(View.GONE);

        searchRecyclerView = (RecyclerView) view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        // parentActivity must already be set by onAttach at this point.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(linearLayoutManager);
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling the content down hides the soft keyboard.
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });
        searchUser = (CustomEditText) view.findViewById(R.id.search_view);
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    searchUser.clearFocus();
                    // Returning true consumes the search action, so the keyboard only closes and
                    // nothing else is sent.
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
                // Clearing the search text hides the list and shows the no-results layout rather
                // than showing the full list again.
                if (TextUtils.isEmpty(s.toString())) {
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
                    // debounce the local search while the user is typing
                    handler.removeCallbacksAndMessages(null);
                    // For example, typing "a" then "ab" within 500 ms cancels the first post, so
                    // only "ab" is searched.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LocalSearchRecords(s.toString());
                        }
                    }, 500);
                }

            }
        });

        KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
        AddToolBar();
        getRecordsFromServer();

        return view;
    }



    /**
     * A non-empty keyword keeps the documents whose code contains it, ignoring case; for example,
     * "ab" matches "XAB-1". An empty keyword shows all of acutals.
     */
    private void LocalSearchRecords(final String keyword)
    {

        if (keyword.length() > 0) {

            List<CompletionDocumentDAO> records = null;

            // When nothing has been fetched yet, records stays null and initializeAdapter shows
            // the empty state.
            if(acutals != null &&  acutals.size() > 0) {

                records = new ArrayList<>();
                for (CompletionDocumentDAO document : acutals) {
                    // getDocumentCode must not return null for any document, or toLowerCase
                    // throws.
                    if (document.getDocumentCode().toLowerCase().contains(keyword.toLowerCase())) {
                        records.add(document);
                    }
                }
            }

            initializeAdapter(records);

        }
        else
        {

            initializeAdapter(acutals);
        }

    }


    private void getRecordsFromServer() {
        // Offline, no request is made; the host shows its network dialog instead, but only while
        // the fragment is added.
        if (NetworkReceiver.getInstance().isOnline()) {
            GetRecords();
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }

    }


    private void GetRecords() {

        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);

        if (getResourcePoolDAOList != null) {
            getResourcePoolDAOList.cancel();
            getResourcePoolDAOList = null;
            // The shared static interface field on RestClient is cleared before getClient is
            // called again.
            RestClient.garnoRixWebApiInterface = null;
        }
        // The access token comes from the host activity's intent extras, and the tactic id comes
        // from the arguments.
        getResourcePoolDAOList = RestClient.getClient().GetAllCompletionDocuments(parentActivity.getIntent().getExtras().getString("accessToken"), TacticsId);
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        APIHelper.enqueueWithRetry(getResourcePoolDAOList, 3, new Callback<List<CompletionDocumentDAO>>() {
            @Override
            public void onResponse(Call<List<CompletionDocumentDAO>> call, Response<List<CompletionDocumentDAO>> response) {
                if (response.isSuccessful()) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    if (response.body().size() > 0) {
                        if (noSearchLayout.getVisibility() == View.VISIBLE) {
                            noSearchLayout.setVisibility(View.GONE);
                        }

                        if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                            searchRecyclerView.setVisibility(View.VISIBLE);
                        }

                        // Only a non-empty body replaces acutals; the outer check already
                        // guarantees that here.
                        if(response.body() != null && response.body().size() > 0){
                            acutals = response.body();
                        }

                        initializeAdapter(response.body());

                    } else {
                        // An empty result detaches the adapter and shows the no-results layout,
                        // but acutals keeps the earlier list for local searches.
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            searchRecyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Unsuccessful responses and failures only hide the progress bar; whatever was
                    // shown before stays on screen.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<CompletionDocumentDAO>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each call builds a new adapter around the given list. An empty or null list hides the whole
     * swipe layout, so pull-to-refresh is not available while the empty state is shown.
     */
    private void initializeAdapter(List<CompletionDocumentDAO> body) {
        if (body != null && body.size() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            noSearchLayout.setVisibility(View.GONE);
            adapter = new AllCompletionDocumentsSearchAdapter(body, "", parentActivity,this,TacticsId,RemoveCollectionDocument,RemoveCollectionDocumentTask);
            searchRecyclerView.setAdapter(adapter);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.GONE);
            noSearchLayout.setVisibility(View.VISIBLE);
        }
    }


    public void AddToolBar() {

        // Nothing is changed when the fragment is detached; the host activity must be a
        // HomeActivity.
        if (parentActivity != null) {

            toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            getActionBar().setTitle("Completion Documents");
            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }
    }

    @Override
    public void onRefresh() {

        // The swipe spinner is stopped at once; the progress bar shows the fetch progress instead.
        swipeRefreshLayout.setRefreshing(false);
        getRecordsFromServer();
    }

    public void onBackButtonPressed() {
        // While offline, back navigation is blocked and the network dialog is shown.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            // A pop happens only if the back stack has entries; otherwise the tap does nothing.
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        }
    }

    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, parentActivity is null, so AddToolBar does nothing and other methods that
        // use parentActivity must not run.
        this.parentActivity = null;
    }


    @Override
    public void mResultSecltion(CompletionDocumentDAO dao) {

        // A null selection is ignored, and so is any selection made while no listener is set.
        if(dao != null)
        {
            if(listener != null) {
                listener.onUIUpdate(dao);
            }
        }


    }



    public interface onUIUpdateListener
    {
        void onUIUpdate(CompletionDocumentDAO dao);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.parentActivity = context;
        try {
            listener = (onUIUpdateListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }


}
