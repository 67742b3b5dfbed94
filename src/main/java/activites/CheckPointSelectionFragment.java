/*
 * Shows a searchable list of check points for one indicator inside a HomeActivity. onCreateView
 * reads labels and ids from the fragment arguments, wires the views, sets up the toolbar and then
 * calls searchUser to fetch the list. A successful non-empty response builds a
 * CheckPointSelectionAdapter, and from then on each text change in the search box is passed to
 * that adapter's filter. parentActivity is set in onAttach and cleared in onDetach. Most methods
 * cast it or getActivity() to HomeActivity, so the host must be a HomeActivity.
 */
package activites;

import adapters.CheckPointSelectionAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.KeyPointForChangeParentModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class CheckPointSelectionFragment extends Fragment {

    public RecyclerView searchRecyclerView;
    CheckPointSelectionAdapter adapter;
    public RelativeLayout noSearchLayout;
    public LinearLayout overlayLayout;
    private ProgressBar progressBar;
    Activity parentActivity;
    ArrayList<KeyPointForChangeParentModel> keyPointForChangeParentModels;
    private Toolbar toolbar;
    private CustomEditText searchUser;
    private String searchQuery = "";
    Handler handler;
    /**
     * Pending fetch, kept so that a later searchUser call can cancel it before starting a new one.
     */
    Call<ArrayList<KeyPointForChangeParentModel>> getForChangeParent = null;

    /**
     * Stays 0 unless the arguments carry a non-zero check point id; it is passed on to the
     * adapter.
     */
    int checkPointIdReceived;
    /**
     * Sent to the web API as the indicator whose check points are listed, and also passed to the
     * adapter.
     */
    int indicatorId;

    String indicatorLabel;
    String checkPointLabel;

    public CheckPointSelectionFragment() {
    }

    public static CheckPointSelectionFragment newInstance() {
        return new CheckPointSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Filled in onCreateView; the code reads from it without a null check, so arguments must be
     * set before the fragment is shown.
     */
    Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = getArguments();

        checkPointLabel = arguments.getString("checkPointLabel");
        indicatorLabel=arguments.getString("indicatorLabel");
        // Bundle.getInt returns 0 for a missing key, so the != 0 test leaves the field at its
        // default when the id is absent.
        if (arguments.getInt(ConstantsUtil.getInstance().KEY_INDICATOR_ID) != 0)
            indicatorId = arguments.getInt(ConstantsUtil.getInstance().KEY_INDICATOR_ID);
        if (arguments.getInt(ConstantsUtil.getInstance().KEY_CHECK_POINT_ID) != 0)
            checkPointIdReceived = arguments.getInt(ConstantsUtil.getInstance().KEY_CHECK_POINT_ID);

        // Created in onCreateView, so it is bound to the looper of the thread that builds the
        // view.
        handler = new Handler();

        View view = inflater.inflate(R.layout.fragment_measure_selection, container, false);

        noSearchLayout = (RelativeLayout) view.findViewById(R.id.no_search_layout);
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        overlayLayout = (LinearLayout) view.findViewById(R.id.overlay_linear_layout);

        // Tapping the dimming overlay hides it, stops it taking clicks and dismisses the keyboard,
        // which uncovers the list or the empty layout underneath.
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

        // Only a downward scroll (positive dy) closes the keyboard; scrolling up leaves it open.
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    //scrolled down
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });

        searchUser = (CustomEditText) view.findViewById(R.id.search_view);

        // The hint is the Search string, a space, then the check point label from the arguments.
        searchUser.setHint(getString(R.string.Search) + " "+checkPointLabel);

        // Filtering already happens on every text change, so the search key only closes the
        // keyboard and clears focus. Returning true consumes that action; any other action returns
        // false and keeps its default handling.
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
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
            public void afterTextChanged(Editable editable) {

                // adapter stays null until the first non-empty response, so text typed earlier
                // throws inside this block and is ignored.
                try {
                    String text = editable.toString();
                    adapter.filter(text);
                } catch (Exception ex) {

                }
            }
        });

        // AddToolBar runs first: it focuses the search box and shows the overlay, and searchUser
        // then hides the overlay again while loading.
        AddToolBar();
        // searchQuery is still empty here, so the first adapter gets an empty userName.
        searchUser(searchQuery);
        return view;
    }

    /**
     * Sends text straight to the adapter's filter; the adapter must already exist.
     */
    private void searchResults(String searchText) {
        adapter.filter(searchText);
    }

    private void searchUser(final String userName) {

        // Cancels any earlier request and sets the shared RestClient.garnoRixWebApiInterface field
        // to null before a new call is built.
        if (getForChangeParent != null) {
            getForChangeParent.cancel();
            getForChangeParent = null;
            RestClient.garnoRixWebApiInterface = null;
        }

        String accessToken;

        // The token comes from the host activity's intent extras under "accessToken". The request
        // carries only the token and indicatorId; userName is not sent and only reaches the
        // adapter.
        accessToken = parentActivity.getIntent().getExtras().getString("accessToken");
        getForChangeParent = RestClient.getClient().GetForChangeParentIndicator(accessToken, indicatorId);

        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }

        if (progressBar.getVisibility() != View.VISIBLE)
            progressBar.setVisibility(View.VISIBLE);

        // The call goes through APIHelper.enqueueWithRetry with a count of 3; the callback below
        // updates the views.
        APIHelper.enqueueWithRetry(getForChangeParent, 3, new Callback<ArrayList<KeyPointForChangeParentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<KeyPointForChangeParentModel>> call, Response<ArrayList<KeyPointForChangeParentModel>> response) {

                if (response.isSuccessful()) {
                    // Tracking runs only while the fragment is attached, because getActivity() is
                    // cast to HomeActivity.
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Search User", null);

                    progressBar.setVisibility(View.GONE);
                    // For a non-empty body, the code hides the empty and overlay layouts, shows
                    // the list, keeps the models and builds a new adapter.
                    if (response.body().size() > 0) {

                        if (noSearchLayout.getVisibility() == View.VISIBLE)
                            noSearchLayout.setVisibility(View.GONE);

                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(false);
                        }

                        if (searchRecyclerView.getVisibility() != View.VISIBLE)
                            searchRecyclerView.setVisibility(View.VISIBLE);

                        keyPointForChangeParentModels = response.body();
                        initializeAdapter(keyPointForChangeParentModels, userName);
                    } else {
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(true);
                        }

                        // For an empty body, the code clears the list's adapter and shows the
                        // empty layout, unless that layout is already visible.
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            searchRecyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // An unsuccessful HTTP status only hides the progress bar; the list and empty
                    // layout keep their previous state.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<KeyPointForChangeParentModel>> call, Throwable t) {
                // Calls cancelled by a newer searchUser return here without touching the views, so
                // a stale request cannot overwrite the new one.
                if (call.isCanceled())
                    return;
                progressBar.setVisibility(View.GONE);
                noSearchLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each successful fetch replaces the adapter. The adapter also receives this fragment and the
     * received check point id.
     */
    private void initializeAdapter(ArrayList<KeyPointForChangeParentModel> keyPointsFcpmList, String userName) {
        searchRecyclerView.setVisibility(View.VISIBLE);
        adapter = new CheckPointSelectionAdapter(checkPointLabel, indicatorLabel, keyPointsFcpmList, userName, parentActivity, indicatorId, this,checkPointIdReceived);
        searchRecyclerView.setAdapter(adapter);
    }

    /**
     * Uses the activity's toolbar, sets the back icon and title, focuses the search box, locks the
     * end drawer closed, and sends navigation clicks to onBackButtonPressed.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);

            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            if (parentActivity != null) {
                // The title is the select_ string followed by the check point label.
                getActionBar().setTitle(parentActivity.getString(R.string.select_) + checkPointLabel);
            }
        }

        toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

        // Focus is requested first, and the branch below runs only if the box actually got it. It
        // hides the list and empty layout, shows the overlay and opens the keyboard.
        searchUser.requestFocus();

        if (searchUser.hasFocus()) {
            if (noSearchLayout.getVisibility() == View.VISIBLE)
                noSearchLayout.setVisibility(View.GONE);

            if (searchRecyclerView.getVisibility() == View.VISIBLE)
                searchRecyclerView.setVisibility(View.GONE);

            overlayLayout.setVisibility(View.VISIBLE);
            overlayLayout.setClickable(true);
            KeyboardUtil.getInstance().openKeyBoard(parentActivity);
        }

        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

        // The toolbar navigation arrow runs the same back logic as onBackButtonPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * When NetworkReceiver reports offline, this shows the host's network dialog and stays on this
     * screen. When online, it clears the action bar title and pops one back stack entry.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else {
            getActionBar().setTitle(null);
            // The count check keeps popBackStack from running when the back stack is empty; the
            // keyboard is closed only when a pop happens.
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {

                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();

                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

            }
        }
    }

    /**
     * Casts parentActivity, so it is usable only between onAttach and onDetach.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * onAttach runs before onCreateView, so parentActivity is set by the time the views and
     * toolbar are built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment no longer refers to its host after it is detached.
        parentActivity = null;
    }
}
