/*
 * A fragment that searches users by name and shows the matches in a list, with a toolbar title
 * chosen from its arguments. onAttach stores the host activity and listener, and onCreateView
 * wires the views, calls AddToolBar and runs a first search. Each edit of the search box is
 * debounced by 500 ms and then goes through searchResults, which checks connectivity, to
 * searchUser. searchUser cancels any earlier call kept in getUserInfoList and enqueues a new one.
 * The host must be a HomeActivity that implements onUIUpdateListener, and its intent must carry an
 * "accessToken" extra.
 */
package activites;

import adapters.UserSearchAdapter;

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
import java.util.HashMap;
import java.util.List;

import pojo.UserInfo;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class UserSelectionFragment extends Fragment {

    RecyclerView searchRecyclerView;
    Handler handler;
    /**
     * Last text seen in the search box. It starts empty, so the first search sends an empty
     * userName. Because the field lives on the fragment and not the view, a recreated view
     * searches again for the last text.
     */
    private String userNameReference = "";
    RelativeLayout noSearchLayout;
    private ProgressBar progressBar;
    private CustomEditText searchUser;
    Activity parentActivity;
    UserSearchAdapter adapter;
    /**
     * The request now in flight. Each searchUser replaces it, and clearing the text cancels it, so
     * a late response from an older query is dropped through the cancelled path in onFailure.
     */
    Call<List<UserInfo>> getUserInfoList = null;
    private LinearLayout overlayLayout;
    private Toolbar toolbar;
    Bundle arguments;
    /**
     * Labels taken from the arguments in onCreateView and used only to build the toolbar title.
     */
    String vpLabel, presidentLabel, functionOwnerLabel;
    /**
     * Set from the host in onAttach, cleared in onDetach, and handed to every new
     * UserSearchAdapter. A value given through setOnUiUpdateListener is replaced at the next
     * attach.
     */
    public onUIUpdateListener listener;

    public void setOnUiUpdateListener(onUIUpdateListener listener) {
        this.listener = listener;
    }

    public static UserSelectionFragment newInstance() {
        return new UserSelectionFragment();
    }

    public UserSelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        arguments = getArguments();
        vpLabel = getArguments().getString("VPLabel");
        functionOwnerLabel = getArguments().getString("functionOwnerLabel");
        presidentLabel = getArguments().getString("PresidentLabel");
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the delayed searches run on the UI thread and may touch views.
        handler = new Handler();
        View view = inflater.inflate(R.layout.fragment_user_selection, container, false);

        noSearchLayout = (RelativeLayout) view.findViewById(R.id.no_search_layout);
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        overlayLayout = (LinearLayout) view.findViewById(R.id.overlay_linear_layout);
        // Tapping the overlay that AddToolBar shows while the search box has focus dismisses both
        // the overlay and the keyboard.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(llm);
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positive dy means the list moved toward later items, so the keyboard closes only
                // when the user scrolls down through the results.
                if (dy > 0)
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });
        searchUser = (CustomEditText) view.findViewById(R.id.search_view);
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only closes the keyboard and clears focus. Returning true
                // consumes the action, and the search itself is driven by the text watcher.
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
                // Clearing the box cancels the current call and returns the screen to its idle
                // state: no overlay, progress or list, and the no-search layout shown with no
                // adapter.
                if (TextUtils.isEmpty(s.toString())) {

                    if (getUserInfoList != null)
                        getUserInfoList.cancel();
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
                    searchRecyclerView.setAdapter(null);
                    userNameReference = s.toString();
                } else {
                    userNameReference = s.toString();
                    // Debounce: only search once typing pauses
                    handler.removeCallbacksAndMessages(null);
                    // The runnable reads the Editable when it fires, not when it is posted. Typing
                    // "a" then "b" 100 ms later drops the first post and runs one search for "ab"
                    // about 600 ms after the "a".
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
        // Runs after AddToolBar so the views are already set for focus; on first creation this
        // searches with the empty initial text.
        searchResults(userNameReference);
        return view;
    }

    /**
     * When offline no request is made; the host's dialog appears only while the fragment is still
     * added.
     */
    private void searchResults(String userNameReference) {
        if (NetworkReceiver.getInstance().isOnline()) {
            searchUser(userNameReference);
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    private void searchUser(final String userName) {

        // One local reference is shared by the field and the enqueued call, so cancelling through
        // the field stops this exact request.
        final Call<List<UserInfo>> getUserInfoList;

        if (this.getUserInfoList != null) {
            this.getUserInfoList.cancel();
            this.getUserInfoList = null;
            // The shared REST interface is cleared together with the cancelled call, before
            // RestClient.getClient() is called again below.
            RestClient.garnoRixWebApiInterface = null;
        }

        // The request carries a single "userName" entry; the token is read from the host intent's
        // extras on every search.
        HashMap<String, String> searchValue = new HashMap<String, String>();
        searchValue.put("userName", userName);
        getUserInfoList = RestClient.getClient().searchUsers(parentActivity.getIntent().getExtras().getString("accessToken"), searchValue);
        this.getUserInfoList = getUserInfoList;

        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }
        // The progress bar shows before enqueueing and every non-cancelled outcome hides it again.
        if (progressBar.getVisibility() != View.VISIBLE)
            progressBar.setVisibility(View.VISIBLE);
        // The call goes to APIHelper.enqueueWithRetry with the count 3 and a callback that updates
        // the views.
        APIHelper.enqueueWithRetry(getUserInfoList, 3, new Callback<List<UserInfo>>() {
            @Override
            public void onResponse(Call<List<UserInfo>> call, Response<List<UserInfo>> response) {

                // An unsuccessful HTTP status only hides the progress bar and leaves whatever list
                // or layout was showing before.
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Search User", null);
                    }
                    progressBar.setVisibility(View.GONE);
                    if (response.body().size() > 0) {
                        if (noSearchLayout.getVisibility() == View.VISIBLE)
                            noSearchLayout.setVisibility(View.GONE);
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(false);
                        }
                        if (searchRecyclerView.getVisibility() != View.VISIBLE)
                            searchRecyclerView.setVisibility(View.VISIBLE);
                        initializeAdapter((ArrayList<UserInfo>) response.body(), userName);
                    } else {
                        // With zero matches the list loses its adapter and the no-search layout is
                        // shown instead.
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
            public void onFailure(Call<List<UserInfo>> call, Throwable t) {
                // Cancelled calls come from a newer search or cleared text; returning here avoids
                // a false network dialog and keeps the newer request's progress bar visible.
                if (call.isCanceled())
                    return;
                progressBar.setVisibility(View.GONE);
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                }
            }
        });
    }

    /**
     * A new adapter is built for each result set. It receives the search text and the
     * "fragmentType" and "measuretitle" arguments along with the listener.
     */
    private void initializeAdapter(ArrayList<UserInfo> userInfos, String searchString) {
        searchRecyclerView.setVisibility(View.VISIBLE);
        adapter = new UserSearchAdapter(userInfos, searchString, parentActivity, arguments.getString("fragmentType"), listener, arguments.getString("measuretitle"));
        searchRecyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing unless attached. The toolbar is looked up in the host by id, and the title
     * flags are checked in order, so a bundle with both isFromBeneficiaryFragment and
     * isFromOrganizationFragment true shows the VP label.
     */
    public void AddToolBar() {
        if (parentActivity != null) {
            toolbar = (Toolbar) parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

            if (parentActivity != null) {
                if (arguments.getBoolean("isFromBeneficiaryFragment")) {
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + vpLabel);
                } else if (arguments.getBoolean("isFromOrganizationFragment")) {
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + presidentLabel);
                } else if (arguments.getBoolean("isOwnerUpdate")) {
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + getString(R.string.owner));
                } else {
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + functionOwnerLabel);
                }
            }
            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

            // Only if focus is actually gained are the list and the no-search layout hidden, the
            // overlay shown and the keyboard opened.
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
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

            // The back arrow set above routes through onBackButtonPressed rather than the
            // activity's default handling.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });

        }

    }

    /**
     * Navigation back happens only while online. With an empty back stack nothing happens, and
     * offline the user stays here and sees the dialog.
     */
    public void onBackButtonPressed() {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
    }

    /**
     * Casts the stored activity, so this is valid only between onAttach and onDetach; AddToolBar
     * calls it after its null check.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onAttach(Activity parentActivity) {
        super.onAttach(parentActivity);
        this.parentActivity = parentActivity;
        try {
            // A host that does not implement the interface fails here at attach time, not later
            // when the adapter needs the listener.
            listener = (onUIUpdateListener) parentActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(parentActivity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping queued callbacks stops a debounced search from running after detach. The
        // handler is still null if no view was ever created.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        parentActivity = null;
        listener = null;
    }


    public interface onUIUpdateListener {
        void onUIUpdate(UserInfo userInfo, String isFromBeneficiaryMemberIndicator, String isFromOrVersion);
    }

}
