/*
 * Shows one team's list of deliverables or milestones inside HomeActivity, fetched from the REST
 * client for the team's external project. onAttach stores the host activity and window, and
 * onCreateView reads the "team", "teamId" and "is_mileston" arguments, sets up the toolbar, list
 * and pull-to-refresh, then calls initializeData. initializeData shows progress and calls
 * getAllDeliverablesWebApi, whose callback either stores the list and hands it to
 * initializeAdapter or shows the no_match layout. tintSystemBars and reverseTintSystemBars animate
 * the status bar and action bar between two colour schemes, and isOpenedAlready records which
 * scheme is showing. The back button reads that flag to either collapse the search view or leave
 * the screen, and mHandler carries the short delayed UI steps, with pending ones cleared before
 * new ones are posted.
 */
package activites;

import adapters.AllDeliverablesNewAdapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.DeliverablesDAO;
import pojo.DeliverablesDATA;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Pull-to-refresh calls onRefresh, which runs the same initializeData path as the first load.
 */
public class AllDeliverablesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * teamId is filled from the "teamId" argument in onCreateView and again in initializeData, and
     * it is passed to every adapter built in initializeAdapter.
     */
    int beneficiaryOwnerId, beneficiaryId, teamOwnerId, teamId;
    String beneficiaryOwnerName, beneficiaryName, teamName, teamOwnerName;
    Bundle argsReceived, argsToBeSent;
    String indicatorLabel;
    String DeliverablesDAOLabel, DeliverablesDAOsLabel;
    MenuItem searchItem;
    Snackbar DeliverablesDAODeletedMessage;
    /**
     * Created in onCreateView; onBackButtonPressed, reverseTintSystemBars and
     * refreshPreviousScreens call removeCallbacksAndMessages(null) on it, so a reveal or
     * back-stack pop queued by an earlier tap is dropped before a new one is queued.
     */
    Handler mHandler;
    View search_plate;
    /**
     * Shown instead of results whenever the list is empty or the request fails; the code always
     * sets the two views to opposite visibilities.
     */
    public RelativeLayout no_match;

    CustomTextView effor_unit, effort_dashboard_text_view, task_dashboard_text_view, overdue_dashboard_text_view;
    /**
     * Fields
     */
    public static int position;
    private MenuItem addMenuItem;
    private Window window;
    private Team team;

    private CustomTextView header_title;
    ImageView search_close_btn, searchMagIcon;
    public SearchView searchView;
    TextView searchText;
    CardView toolbarCardView;

    /**
     * True from tintSystemBars until reverseTintSystemBars; while it is true, back collapses the
     * search view instead of leaving the screen.
     */
    public boolean isOpenedAlready = false;

    /**
     * Components
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    LinearLayout results;
    CustomTextView addExpectationsLabelTextView;

    AllDeliverablesNewAdapter adapter;
    /**
     * Assigned in onAttach; onCreateView skips all list setup and the fetch when it is null.
     */
    Activity parentActivity;
    boolean mAllowedToRemove = true;
    private DeliverablesDAO deletedDeliverablesDAO;
    public boolean isDeliverablesDAODeleted = false;
    public int DeliverablesDAODeletedPosition = -1;
    boolean is_mileston = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; any data
     * must come through the arguments bundle.
     */
    public AllDeliverablesFragment() {
        isDeliverablesDAODeleted = false;
    }

    /**
     * APIs
     */

    Call<ArrayList<DeliverablesDATA>> getAllDeliversCall;

    public boolean canAddDeliverablesDAO = false;
    private String orgItemReference = null;
    /**
     * Stays null until a non-empty response arrives; initializeAdapter checks this field, not its
     * parameter, to choose between the list and no_match.
     */
    private ArrayList<DeliverablesDATA> DeliverablesDAOs = null;
    TabLayout tabLayoutFilterObjective;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Cloning the inflater with a ContextThemeWrapper makes this view inflate with
        // AppThemeGray whatever theme the host activity uses.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppThemeGray));
        View view = inflater.inflate(R.layout.fragment_all_deliverables, null, false);
        // The arguments bundle is dereferenced without a check, so it must be set; "team" must
        // also be present because getAllDeliverablesWebApi reads its external project id.
        argsReceived = getArguments();
        argsToBeSent = new Bundle();
        team = argsReceived.getParcelable("team");
        // getInt returns 0 for a missing key, and initializeData skips the request when teamId is
        // 0.
        teamId = argsReceived.getInt("teamId");

        is_mileston = argsReceived.getBoolean("is_mileston");

        mHandler = new Handler();
        /**
         * UI
         */

        no_match = (RelativeLayout) view.findViewById(R.id.no_match);
        results = (LinearLayout) view.findViewById(R.id.results);

        header_title = (CustomTextView) view.findViewById(R.id.header_title);
        header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF,
                Typeface.NORMAL));

        // onAttach runs before onCreateView, so this is normally set; when it is null only the
        // header title is prepared.
        if (parentActivity != null) {

            AddToolbar();

            recyclerView = view.findViewById(R.id.recycler_view_tactics);

            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_tactic);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader,
                    R.color.colorPrimary,
                    R.color.colorPrimaryDark);

            LinearLayoutManager llm = new LinearLayoutManager(parentActivity);
            // A missing "User" key reads as 0, which is not -1, so it is copied as well; writing
            // -1 back into the arguments makes a recreated view skip this copy.
            int userPosition = argsReceived.getInt("User");
            if (userPosition != -1) {
                DeliverablesDAODeletedPosition = argsReceived.getInt("User");
                argsReceived.putInt("User", -1);
            }

            recyclerView.setLayoutManager(llm);
            if (isAdded()) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        // A positive dy means the list moved toward later items; the soft keyboard
                        // is closed so it does not cover the rows.
                        if (dy > 0) {
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        }

                    }
                });

                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward swipe in the middle of the list scrolls instead of refreshing; the
                // check runs on each scroll state change.
                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (llm != null &&
                                (llm.findFirstVisibleItemPosition() == 0 &&
                                        llm.findFirstCompletelyVisibleItemPosition() == 0)) {
                            if (!swipeRefreshLayout.isEnabled()) {
                                swipeRefreshLayout.setEnabled(true);
                            }

                        } else {
                            if (swipeRefreshLayout.isEnabled()) {
                                swipeRefreshLayout.setEnabled(false);
                            }
                        }
                    }
                });
            }

            /**
             * Data
             */

            DeliverablesDAOs = null;
            // Reset to null so a reload shows no_match until a non-empty response replaces it.
            initializeData();
        }
        return view;
    }


    /**
     * Sets the title from is_mileston, hides the toolbar's other controls, routes the navigation
     * icon to onBackButtonPressed, and calls setHasOptionsMenu so this fragment can add menu
     * items.
     */
    private void AddToolbar() {

        if (is_mileston) {
            if (isAdded())
                ((HomeActivity) getActivity()).getToolbar().setTitle("Milestones");

        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).getToolbar().setTitle("Deliverables");
        }

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });

        setHasOptionsMenu(true);
    }

    /**
     * Offline, it only shows the activity's network dialog. While search is open, it collapses the
     * search view, restores the colours and reveals the toolbar from its left edge. Otherwise it
     * leaves through refreshPreviousScreens.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else if (isOpenedAlready) {
            //collapse the search view
            searchView.onActionViewCollapsed();
            reverseTintSystemBars();
            mHandler.removeCallbacksAndMessages(null);
            // Pending runnables are cleared first, so repeated taps within the 5 ms window start
            // only one reveal.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                    }
                }
            }, 5);
        } else if (parentActivity != null) {
            refreshPreviousScreens();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the onCreateView check, getActionBar, the access token in
        // getAllDeliverablesWebApi and the status-bar colour in reverseTintSystemBars.
        parentActivity = activity;
        window = activity.getWindow();
    }

    /**
     * The circle grows from the middle of the view's left edge, or of its right edge when
     * fromStart is false, to a radius of the larger dimension; a 1080x168 toolbar at left 0 and
     * top 0 gives centre (0, 84) and radius 1080.
     */
    private void animateRevealShow(View view, Boolean fromStart) {
        int cx, cy;
        if (fromStart) {
            cx = view.getLeft();
            cy = (view.getTop() + view.getBottom()) / 2;
        } else {
            cx = view.getRight();
            cy = (view.getTop() + view.getBottom()) / 2;
        }

        int finalRadius = Math.max(view.getWidth(), view.getHeight());

        Animator anim = null;
        // Circular reveal exists only from API 21; below that anim stays null and the view changes
        // without animation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        }
        if (anim != null) {
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }
    }

    /**
     * Assumes the host activity is a HomeActivity; the cast fails otherwise.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * Dereferences toolbarCardView, search_plate, searchText, searchView and search_close_btn, so
     * these must be assigned before it runs. It locks both drawers closed while search is open.
     */
    public void tintSystemBars() {
        isOpenedAlready = true;
        if (getResources() != null) {

            toolbarCardView.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));

            search_plate.setBackgroundColor(Color.TRANSPARENT);
            searchText.setHint(getString(R.string.Search));
            searchText.setHintTextColor(Color.parseColor("#B3B3B3"));
            searchText.setTextColor(Color.parseColor("#000000"));
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            search_close_btn.setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);

            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);
            final int statusBarColor = getResources().getColor(R.color.colorPrimary);
            final int toolbarColor = getResources().getColor(R.color.colorPrimaryDark);

            final int statusBarToColor = getResources().getColor(R.color.BDBDBD);
            final int toolbarToColor = getResources().getColor(R.color.white);
            // Animates a plain 0 to 1 fraction, and each frame blends both colour pairs by that
            // fraction: the status bar goes from colorPrimary to BDBDBD and the action bar from
            // colorPrimaryDark to white.
            ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float position = animator.getAnimatedFraction();
                    int blended = blendColors(statusBarColor, statusBarToColor, position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (getActivity() != null) {
                            getActivity().getWindow().setStatusBarColor(blended);
                        }
                    }

                    int blended2 = blendColors(toolbarColor, toolbarToColor, position);
                    ColorDrawable colorDrawable = new ColorDrawable(blended2);
                    getActionBar().setBackgroundDrawable(colorDrawable);
                }
            });
            colorAnimation.setDuration(500).start();

            // Posted with the same 500 ms as the colour animation, so the card turns white as the
            // animation finishes; reverseTintSystemBars cancels it if search closes sooner.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        toolbarCardView.setCardBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }, 500);
        }
    }

    /**
     * Interpolates each RGB channel linearly and drops alpha, because Color.rgb returns an opaque
     * colour. For example, black to white at ratio 0.5 gives 127.5 per channel, which the int cast
     * truncates to 127.
     */
    private int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Sets the action bar to white at once, then animates the status bar from BDBDBD to
     * colorPrimaryDark and the action bar from white to colorPrimary over 500 ms. It uses the
     * window stored in onAttach, not getActivity.
     */
    public void reverseTintSystemBars() {
        isOpenedAlready = false;

        mHandler.removeCallbacksAndMessages(null);

        if (parentActivity.getResources() != null && isAdded()) {
            if (parentActivity != null) {
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
                ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
                getActionBar().setBackgroundDrawable(colorDrawable);
                final int statusBarColor = getResources().getColor(R.color.BDBDBD);
                final int toolbarColor = getResources().getColor(R.color.white);

                final int statusBarToColor = getResources().getColor(R.color.colorPrimaryDark);
                final int toolbarToColor = getResources().getColor(R.color.colorPrimary);
                ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float position = animator.getAnimatedFraction();
                        int blended = blendColors(statusBarColor, statusBarToColor, position);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            window.setStatusBarColor(blended);
                        }

                        int blended2 = blendColors(toolbarColor, toolbarToColor, position);
                        ColorDrawable colorDrawable = new ColorDrawable(blended2);
                        getActionBar().setBackgroundDrawable(colorDrawable);
                    }
                });
                colorAnimation.setDuration(500).start();
            }
        }
    }


    /**
     * Stops the refresh spinner first, then builds a new adapter each time instead of updating the
     * old one.
     */
    private void initializeAdapter(ArrayList<DeliverablesDATA> DeliverablesDAOs) {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);


        // Callers assign the field before calling, so the field and the parameter hold the same
        // list here.
        if (this.DeliverablesDAOs != null && this.DeliverablesDAOs.size() != 0) {
            adapter = new AllDeliverablesNewAdapter(DeliverablesDAOs, parentActivity, teamId);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            no_match.setVisibility(View.GONE);
            results.setVisibility(View.VISIBLE);
        } else {
            no_match.setVisibility(View.VISIBLE);
            results.setVisibility(View.GONE);
        }

        // The flag is static on HomeActivity and cleared here, so the search view with
        // orgItemReference as its query is restored only once, after the first load that sees it
        // set.
        if (HomeActivity.isTacticSearchOpened) {
            tintSystemBars();
            animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
            searchItem.expandActionView();
            searchView.setQuery(orgItemReference, true);
            searchView.setIconified(false);
            search_close_btn.setVisibility(View.GONE);
            HomeActivity.isTacticSearchOpened = false;
        }

    }


    private void saveDeletedDeliverablesDAO(DeliverablesDAO DeliverablesDAO) {
        deletedDeliverablesDAO = DeliverablesDAO;
    }

    /**
     * The progress dialog is skipped during pull-to-refresh because the spinner already shows
     * progress; when offline, only a toast appears.
     */
    private void initializeData() {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded() && !swipeRefreshLayout.isRefreshing())
                ((HomeActivity) getActivity()).showDialog();

            // The request is sent only for a non-zero "teamId" argument.
            if (argsReceived.getInt("teamId") != 0) {
                teamId = argsReceived.getInt("teamId");

                getAllDeliverablesWebApi();
            }

        } else {
            if (isAdded())
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
        }
    }

    /**
     * is_mileston picks the milestones or the deliverables endpoint; both take the "accessToken"
     * extra from the host activity's intent and the team's external project id.
     */
    public void getAllDeliverablesWebApi() {

        if (is_mileston) {
            getAllDeliversCall = RestClient.getClient().GetListOfMileStonesByExternalProjectId(
                    parentActivity.getIntent().getExtras().getString("accessToken"),
                    team.getExternalProjectId()
            );
        } else {
            getAllDeliversCall = RestClient.getClient().GetListOfDeliverables(
                    parentActivity.getIntent().getExtras().getString("accessToken"),
                    team.getExternalProjectId()
            );
        }

        // The call is kept in getAllDeliversCall so onDestroyView can cancel it.
        APIHelper.enqueueWithRetry(getAllDeliversCall, 1, new Callback<ArrayList<DeliverablesDATA>>() {
            @Override
            public void onResponse(Call<ArrayList<DeliverablesDATA>> call, Response<ArrayList<DeliverablesDATA>> response) {
                // On a non-empty body it stores the list, logs a Mixpanel event, refreshes the
                // options menu and fills the adapter; a null or empty body shows no_match. Both
                // paths then hide the dialog and stop the spinner.
                if (response.isSuccessful()) {
                    if (teamName != null)
                        header_title.setText(teamName.toUpperCase());

                    if (response.body() != null && response.body().size() != 0) {

                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Team DeliverablesDAOs List", null);
                        DeliverablesDAOs = response.body();
                        if (isAdded())
                            getActivity().invalidateOptionsMenu();

                        if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                            initializeAdapter(DeliverablesDAOs);
                        } else {
                            initializeAdapter(DeliverablesDAOs);
                        }
                    } else {
                        no_match.setVisibility(View.VISIBLE);
                        results.setVisibility(View.GONE);
                        if (isAdded())
                            getActivity().invalidateOptionsMenu();
                        if (teamName != null)
                            header_title.setText(teamName.toUpperCase());
                    }

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // A non-2xx response gets the same empty state as a failure.
                    no_match.setVisibility(View.VISIBLE);
                    results.setVisibility(View.GONE);
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DeliverablesDATA>> call, Throwable t) {
                // Retrofit calls onFailure for network errors and for cancelled calls; the list is
                // hidden and both progress indicators are cleared.
                no_match.setVisibility(View.VISIBLE);
                results.setVisibility(View.GONE);
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Hides the dialog, cancels the in-flight request and dismisses any snackbar before the view
     * goes away.
     */
    @Override
    public void onDestroyView() {
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();

        if (getAllDeliversCall != null)
            getAllDeliversCall.cancel();

        if (DeliverablesDAODeletedMessage != null)
            DeliverablesDAODeletedMessage.dismiss();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does nothing but dismiss the snackbar unless the fragment is attached and online. Otherwise
     * it restores the colours if search is open, then pops the back stack after 5 ms and clears
     * the toolbar's right image.
     */
    public void refreshPreviousScreens() {

        if (DeliverablesDAODeletedMessage != null) {
            DeliverablesDAODeletedMessage.dismiss();
        }

        if (isAdded() && NetworkReceiver.getInstance().isOnline()) {
            if (isOpenedAlready) {
                reverseTintSystemBars();
            }
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                        if (isOpenedAlready) {
                            animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                        }
                    }
                }
            }, 5);
        }
    }

    /**
     * When offline, the spinner stops at once and initializeData shows the toast. When online, the
     * spinner keeps running, so initializeData skips the dialog and the callback stops the
     * spinner.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        initializeData();
    }
}
