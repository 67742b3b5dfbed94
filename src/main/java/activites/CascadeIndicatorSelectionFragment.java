/*
 * Shows a searchable list of cascading indicators inside HomeActivity. onCreateView wires up the
 * search box, overlay and list, sets up the toolbar, and then loads the whole list once from the
 * backend, using the access token the host activity was started with. Typing filters the loaded
 * list locally through the adapter and does not query the server again. The host is held in
 * parentActivity between onAttach and onDetach, and several methods cast it, or getActivity(), to
 * HomeActivity, so the fragment must be attached to that activity.
 */
package activites;

import adapters.SearchCascadeIndicatorAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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

import pojo.CascadeIndicatorModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class CascadeIndicatorSelectionFragment extends Fragment {
    Activity parentActivity;
    SearchCascadeIndicatorAdapter adapter;
    /**
     * Creates an instance with no arguments. initializeAdapter reads tacticLabel, indicatorLabel,
     * parentId and parentType from getArguments(), so callers must supply them with setArguments
     * before the load completes.
     */
    public static CascadeIndicatorSelectionFragment newInstance() {
        return new CascadeIndicatorSelectionFragment();
    }

    public RecyclerView searchRecyclerView;
    public RelativeLayout noSearchLayout;

    private CustomEditText searchUser;
    private ProgressBar progressBar;
    public LinearLayout overlayLayout;
    /**
     * Never changed in this class; it is passed once to searchUser and then to the adapter as the
     * starting filter.
     */
    private String searchQuery = "";
    private Toolbar toolbar;

    Handler handler;
    ArrayList<CascadeIndicatorModel> cascadeIndicatorModels;

    Bundle arguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = getArguments();
        handler = new Handler();
        final View view = inflater.inflate(R.layout.fragment_user_selection, container, false);

        noSearchLayout = (RelativeLayout) view.findViewById(R.id.no_search_layout);
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        overlayLayout = (LinearLayout) view.findViewById(R.id.overlay_linear_layout);
        // Tapping the dimming overlay hides it and the keyboard, and makes it non-clickable so it
        // no longer catches touches.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(linearLayoutManager);
        // Scrolling down the list (dy > 0) hides the keyboard; scrolling up leaves it open.
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });
        searchUser = (CustomEditText) view.findViewById(R.id.search_view);
        searchUser.setHint(getString(R.string.Search));
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
                // The search key only closes the keyboard, because filtering already happens as
                // the text changes. Returning true marks the action as handled.
                if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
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
            public void afterTextChanged(Editable s) {
                // adapter stays null until the first successful load. The try swallows the
                // resulting exception, so typing before then is simply ignored.
                try {
                    adapter.filter(s.toString());
                } catch (Exception e) {

                }
            }
        });
        // AddToolBar shows the overlay and focuses the search box; searchUser then hides the
        // overlay again and shows the progress bar while data loads.
        AddToolBar();
        searchUser(searchQuery);
        return view;
    }


    /**
     * The request in flight, kept so that a new search can cancel the previous one.
     */
    Call<ArrayList<CascadeIndicatorModel>> cascadeIndicators = null;
    private void searchUser(final String searchText){
        // A pending request is cancelled first. Its onFailure then sees isCanceled and returns
        // without touching the views.
        if(this.cascadeIndicators != null){
            this.cascadeIndicators.cancel();
            this.cascadeIndicators = null;
            RestClient.garnoRixWebApiInterface = null;
        }
        // The token comes from the host activity's launch extras under "accessToken". searchText
        // is not sent, so the server returns the full list every time.
        this.cascadeIndicators = RestClient.getClient().GetForCascadingIndicator(parentActivity.getIntent().getExtras().getString("accessToken"));
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        APIHelper.enqueueWithRetry(cascadeIndicators, 3, new Callback<ArrayList<CascadeIndicatorModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CascadeIndicatorModel>> call, Response<ArrayList<CascadeIndicatorModel>> response) {
                // A successful non-empty reply hides the empty-state view and overlay and shows
                // the list. An empty reply clears the adapter and shows the empty-state view. An
                // unsuccessful reply only hides the progress bar.
                if (response.isSuccessful()) {
                    // Tracking runs only while the fragment is attached, because getActivity()
                    // returns null once it is detached.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Search User", null);
                    }
                    progressBar.setVisibility(View.GONE);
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
                        cascadeIndicatorModels = response.body();
                        initializeAdapter(cascadeIndicatorModels, searchText);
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
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CascadeIndicatorModel>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // Any failure other than cancellation shows the empty-state view, the same as an
                // empty list.
                progressBar.setVisibility(View.GONE);
                if (noSearchLayout.getVisibility() == View.GONE) {
                    searchRecyclerView.setAdapter(null);
                    noSearchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Builds a new adapter over the loaded list, passing the labels and parent IDs from the
     * arguments, this fragment, and searchText as the initial filter.
     */
    private void initializeAdapter(ArrayList<CascadeIndicatorModel> cascadeIndicatorModels, String searchText) {
        searchRecyclerView.setVisibility(View.VISIBLE);

        if (getContext() != null) {
            searchRecyclerView.addItemDecoration(new ThinDividerItemDecoration(getContext(), false));

        }

        adapter = new SearchCascadeIndicatorAdapter(getArguments().getString("tacticLabel"), getArguments().getString("indicatorLabel"), cascadeIndicatorModels, parentActivity, searchText, this, getArguments().getInt("parentId"), getArguments().getInt("parentType"));

        searchRecyclerView.setAdapter(adapter);
    }
    /**
     * Does nothing while detached. Otherwise it sets the back arrow, clears the title, hides the
     * host's centered title and right icon, and locks the end drawer closed. If the search box
     * actually takes focus, the list and empty-state view are hidden behind the overlay and the
     * keyboard opens.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            toolbar = parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            if (parentActivity != null) {
                getActionBar().setTitle(null);
            }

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
     * When offline, back shows the host's network dialog and stays on this screen. When online, it
     * pops the host's fragment back stack if that stack holds an entry, returning to the previous
     * fragment.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {

            getActionBar().setTitle(null);
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }

        }
    }
    /**
     * Requires parentActivity to be a HomeActivity, since it reads that activity's support action
     * bar.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }
    /**
     * Applies the same local filtering as the text watcher, but without its try.
     */
    private void searchResults(String field) {
        adapter.filter(field);
    }



    /**
     * parentActivity is set here and cleared in onDetach, so the code that uses it only works
     * while the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        this.parentActivity = null;
    }
}
