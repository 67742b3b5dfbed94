/*
 * Lets the user pick a GOOB for moving a key result. It reads a beneficiary or team id and two
 * labels from its arguments, fetches that owner's GOOBs from the REST client, and hands them to
 * GoobSelectionAdapter. After loading, the search box filters the list locally through
 * adapter.filter instead of calling the server again. The host must be HomeActivity, because the
 * toolbar, drawer, action bar and Mixpanel are all reached through it. parentActivity is set in
 * onAttach and cleared in onDetach. Back navigation checks connectivity, posts a BackClickEvent
 * and pops the back stack.
 */
package activites;

import adapters.GoobSelectionAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import eventbus.BackClickEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pojo.GOOBForAddMeasureViewModel;
import pojo.GOOBsForMoveKeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomEditText;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

public class GoobSelectionFragment extends Fragment {
    private ProgressBar progressBar;
    Bundle arguments;
    public RecyclerView searchRecyclerView;
    public RelativeLayout noSearchLayout;
    public LinearLayout overlayLayout;
    Activity parentActivity;
    private CustomEditText searchUser;
    private String searchQuery = "";
    String keyResultLabel;
    String objectiveLabel;
    int beneficiaryId;
    int goobIdReceived;
    int keyResultId;
    Handler handler;
    private Toolbar toolbar;
    int teamId;
    ArrayList<GOOBForAddMeasureViewModel> goobs;
    /**
     * Holds the in-flight request so that a new search can cancel the previous one before starting
     * its own.
     */
    Call<GOOBsForMoveKeyResult> getBeneficiaryGoobs = null;
    GoobSelectionAdapter adapter;

    public static GoobSelectionFragment newInstance() {
        GoobSelectionFragment fragment = new GoobSelectionFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu removes items added by the host or by earlier fragments while this
        // screen is shown. It runs only because setHasOptionsMenu(true) is called in onCreateView.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        // getArguments must return a bundle here; a fragment made by newInstance alone has none,
        // and the reads below would throw.
        arguments = getArguments();

        // Bundle.getInt returns 0 for a missing key, so 0 means absent. A nonzero beneficiaryId
        // wins and teamId is then not read. With neither key set, both stay 0 and the team request
        // is later sent with id 0.
        if (arguments.getInt("beneficiaryId") != 0) {
            beneficiaryId = arguments.getInt("beneficiaryId");
        } else if (arguments.getInt("teamId") != 0) {
            teamId = arguments.getInt("teamId");
        }

        objectiveLabel = arguments.getString("objectiveLabel");
        keyResultLabel = arguments.getString("keyResultLabel");

        // Keys are case-sensitive, and the key result id is read from "KeyResultId" with a capital
        // K, unlike the other keys.
        if (arguments.getInt("KeyResultId") != 0) {
            keyResultId = arguments.getInt("KeyResultId");
        }

        if (arguments.getInt("objectiveId") != 0) {
            goobIdReceived = arguments.getInt("objectiveId");
        }


        handler = new Handler();

        View view = inflater.inflate(R.layout.fragment_user_selection, container, false);

        noSearchLayout = view.findViewById(R.id.no_search_layout);
        searchRecyclerView = view.findViewById(R.id.beneficiary_or_team_user_search_recycler_view);
        progressBar = view.findViewById(R.id.progressbar);
        overlayLayout = view.findViewById(R.id.overlay_linear_layout);

        // Tapping the overlay hides it, makes it non-clickable and closes the keyboard, which
        // returns the screen to the list.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);
                overlayLayout.setClickable(false);
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
        searchRecyclerView.setLayoutManager(linearLayoutManager);

        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll, where dy is positive, closes the keyboard; scrolling
                // back up leaves the keyboard as it is.
                if (dy > 0) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                }
            }
        });

        searchUser = view.findViewById(R.id.search_view);

        // Both branches set the same hint. For example, if Search resolves to "Search" and
        // objectiveLabel is "Goal", the hint reads "Search Goal".
        if (teamId != 0) {
            searchUser.setHint(getString(R.string.Search) + " " + objectiveLabel);

        } else {
            searchUser.setHint(getString(R.string.Search) + " " + objectiveLabel);
        }
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only closes the keyboard, drops focus and consumes the event.
                // Filtering has already happened in the text watcher on each keystroke.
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
            public void afterTextChanged(Editable s) {
                // adapter is built only after a successful response with at least one GOOB, so
                // typing earlier calls filter on null. The catch drops that exception, and the
                // text stays unfiltered until the list arrives.
                try {
                    adapter.filter(s.toString());
                } catch (Exception e) {
                }

            }
        });
        // The toolbar is configured before the request so the screen has its title while loading.
        // searchQuery is still the empty string, so the first adapter is built with an empty
        // prefix.
        AddToolBar();
        searchUser(searchQuery);

        return view;
    }

    private void searchResults(String s) {
        adapter.filter(s);
    }

    private void searchUser(final String prefix) {
        // A request still running is cancelled first, and its onFailure sees isCanceled and
        // returns without touching the views. The shared RestClient.garnoRixWebApiInterface field
        // is cleared at the same time.
        if (getBeneficiaryGoobs != null) {
            getBeneficiaryGoobs.cancel();
            getBeneficiaryGoobs = null;
            RestClient.garnoRixWebApiInterface = null;

        }
        // The beneficiary endpoint is used whenever beneficiaryId is nonzero, otherwise the team
        // endpoint with teamId. Both send the accessToken extra from the host activity's launching
        // intent, and getExtras returns null if that intent has no extras.
        if (beneficiaryId != 0) {
            getBeneficiaryGoobs = RestClient.getClient().GetByBeneficiaryForMoveKeyResult(parentActivity.getIntent().getExtras().getString("accessToken"), beneficiaryId);
        } else {
            getBeneficiaryGoobs = RestClient.getClient().GetByTeamForMoveKeyResult(parentActivity.getIntent().getExtras().getString("accessToken"), teamId);
        }
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            overlayLayout.setClickable(false);
        }

        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The call is handed to APIHelper.enqueueWithRetry with the value 3 and the callback
        // below.
        APIHelper.enqueueWithRetry(getBeneficiaryGoobs, 3, new Callback<GOOBsForMoveKeyResult>() {
            @Override
            public void onResponse(Call<GOOBsForMoveKeyResult> call, Response<GOOBsForMoveKeyResult> response) {
                // A non-successful HTTP status only hides the spinner; the list, the empty-state
                // layout and the adapter stay as they were.
                if (response.isSuccessful()) {
                    // Tracking goes through the host's Mixpanel instance only while the fragment
                    // is attached, because getActivity is null after detach.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Search User", null);
                    }
                    progressBar.setVisibility(View.GONE);
                    //For initialising the search adapter

                    if (response.body().getGOOBs().size() > 0) {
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


                        // The response list is cast to ArrayList, so the body must actually return
                        // that type. The prefix that started this search is passed on to the
                        // adapter.
                        goobs = ((ArrayList<GOOBForAddMeasureViewModel>) response.body().getGOOBs());
                        initializeAdapter(goobs, prefix);
                    } else {

                        // An empty result hides the overlay, removes the adapter so old rows
                        // disappear, and shows the no-results layout. The GONE check skips this
                        // when that layout is already showing.
                        if (overlayLayout.getVisibility() == View.VISIBLE) {
                            overlayLayout.setVisibility(View.GONE);
                            overlayLayout.setClickable(true);
                        }
                        if (noSearchLayout.getVisibility() == View.GONE) {
                            searchRecyclerView.setAdapter(null);
                            noSearchLayout.setVisibility(View.VISIBLE);

                        }
                    }
                } else
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<GOOBsForMoveKeyResult> call, Throwable t) {
                // Cancellation also arrives here. Returning early stops a superseded request from
                // showing the no-results layout over the newer request's spinner.
                if (call.isCanceled()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (noSearchLayout.getVisibility() == View.GONE) {
                    searchRecyclerView.setAdapter(null);
                    noSearchLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Builds a new adapter from both labels, the GOOB list, the search prefix, the host, the key
     * result id, this fragment, the received objective id and the whole arguments bundle. The
     * adapter therefore sees the same inputs that onCreateView read.
     */
    private void initializeAdapter(ArrayList<GOOBForAddMeasureViewModel> goobs, String userName) {
        searchRecyclerView.setVisibility(View.VISIBLE);
        if (getContext() != null)
            searchRecyclerView.addItemDecoration(new ThinDividerItemDecoration(getContext(), false));
        adapter = new GoobSelectionAdapter(objectiveLabel, keyResultLabel, goobs, userName, parentActivity, keyResultId, this, goobIdReceived, arguments);
        searchRecyclerView.setAdapter(adapter);
    }


    public void AddToolBar() {
        // parentActivity is null before onAttach and after onDetach, so the toolbar is changed
        // only while the fragment is attached.
        if (null != parentActivity) {

            toolbar = parentActivity.findViewById(com.valrelia.R.id.toolbar);
            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
            if (parentActivity != null) {
                if (beneficiaryId != 0) {
                    // The title is the select_ string followed directly by objectiveLabel, with no
                    // space added, for both beneficiary and team.
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + objectiveLabel);
                } else {
                    getActionBar().setTitle(parentActivity.getString(R.string.select_) + objectiveLabel);
                }
            }
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);

            toolbar.setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            // If the search box holds focus, the lists are hidden and the overlay and keyboard are
            // shown so typing can continue. Tapping the overlay reverses this.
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
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

            // The toolbar's back arrow goes through onBackButtonPressed, so it also gets the
            // connectivity check and the BackClickEvent. The END-side drawer stays locked closed
            // while this screen is set up.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });

        }
    }


    /**
     * Offline, back only shows the network dialog and the screen stays. Online, it clears the
     * title, hides the right image and posts a BackClickEvent on the default EventBus for any
     * subscriber. It then pops one entry if the back stack has any and closes the keyboard.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded()) {
                getActionBar().setTitle(null);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
                EventBus.getDefault().post(new BackClickEvent());
                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

                }
            }

        }

    }

    /**
     * Casts the host to HomeActivity. Calling this while detached fails because parentActivity is
     * then null.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host for the later toolbar, keyboard and request work; onDetach clears it
        // again.
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

}
