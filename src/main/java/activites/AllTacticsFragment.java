/*
 * Shows the tactics of one beneficiary or one team in a drag-sortable list, split into active and
 * inactive tabs, with toolbar search and a chooser for adding a new tactic. onCreateView reads the
 * arguments and builds the toolbar, tabs and list, then initializeData fetches the list over REST.
 * The response fills the tactics field, and every tab switch, delete and restore re-filters it
 * through getFilteredTacticByCurrentTab before handing rows to the adapter. Permissions from each
 * response set canAddTactic, which gates the add menu item and every option of the add dialog.
 * Expanding search tints the bars and sets isOpenedAlready, so back collapses search first and
 * only then leaves the screen. A delete goes through a snackbar, a local removal and a web call,
 * and the tactic is reinserted if that call fails.
 */
package activites;

import adapters.AllTacticsAdapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.DoActionTacticModel;
import pojo.GetAllTacticsModel;
import pojo.GetAllTeamTactics;
import pojo.ReOrderTactic;
import pojo.Tactic;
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
 * Implements the adapter's reorder callback (reOrderTactic) and pull-to-refresh (onRefresh), and
 * both end in network calls.
 */
public class AllTacticsFragment extends Fragment implements AllTacticsAdapter.ReOrderTacticCallback, SwipeRefreshLayout.OnRefreshListener {
    CardView toolbarCardView;
    View search_plate;
    TextView searchText;
    ImageView search_close_btn, searchMagIcon;
    MenuItem searchItem;
    /**
     * Display labels taken from the arguments. They are reused in headers, dialog titles, snackbar
     * text and the labels sent on to the add screens.
     */
    String tacticLabel, tacticsLabel, indicatorLabel;
    Activity parentActivity;
    /**
     * True while the search bar is expanded and the bars are tinted. tintSystemBars sets it and
     * reverseTintSystemBars clears it. onBackButtonPressed reads it to choose between collapsing
     * search and leaving the screen.
     */
    public boolean isOpenedAlready = false;
    String beneficiaryName, beneficiaryOwnerName, teamName, teamOwnerName;
    /**
     * Only one of beneficiaryId and teamId is filled from the arguments and the other stays 0.
     * Every branch in this class tests the beneficiary id first.
     */
    int beneficiaryId, teamId, beneficiaryOwnerId, teamOwnerId;
    public SearchView searchView;
    private Window window;
    /**
     * Runs the short delayed UI steps. removeCallbacksAndMessages(null) on it cancels all of them
     * at once, including the delayed card recolor queued by tintSystemBars.
     */
    Handler mHandler;
    boolean mAllowedToRemove = true;
    /**
     * Set to true once the server accepts a delete.
     */
    public boolean AllTacticsListIsTacticDeleted = false;
    LinearLayout addNewTacticDemoView;
    /**
     * isTacticDeleted marks a pending delete that initializeAdapter carries out once rows exist.
     * canAddTactic is switched on by checkAllowedAction and gates every add path.
     */
    public boolean isTacticDeleted = false, canAddTactic = false;
    /**
     * Index of the tactic being deleted, or -1 when there is none. deleteTactic first reads it as
     * an index into the current tab's filtered list. It then overwrites it with the index in the
     * full list, so restoreTactic can reinsert the tactic at the same spot.
     */
    public int tacticDeletedPosition = -1;
    /**
     * argsReceived is the fragment's own argument bundle and is edited in place. argsToBeSent is a
     * single bundle reused for every navigation to an add screen.
     */
    Bundle argsReceived, argsToBeSent;
    /**
     * Kept so onDestroyView can cancel list requests that are still in flight.
     */
    Call<GetAllTacticsModel> getAllTacticsModelCall;
    Call<GetAllTeamTactics> getAllTeamTacticsCall;
    Call<ResponseBody> reOrderTacticCall;
    /**
     * The pending delete notice. It is dismissed when the view is destroyed or when the screen is
     * left through refreshPreviousScreens.
     */
    Snackbar tacticDeletedMessage;
    /**
     * The tactic removed locally, held so restoreTactic can put it back if the server rejects the
     * delete.
     */
    private Tactic deletedTactic;
    public RelativeLayout noMatchesFound;
    CustomTextView addExpectationsLabelTextView, effort_dashboard_text_view, task_dashboard_text_view, overdue_dashboard_text_view, effor_unit;
    AlertDialog.Builder addTacticOptionsDialog;
    /**
     * Option labels for the add dialog. The index the dialog reports (0, 1 or 2) selects the
     * branch in its click handler.
     */
    CharSequence addTacticOptions[];
    private CustomTextView header_title;
    AllTacticsAdapter adapter;
    private TextView noTacticsLabelTextView, addTextView, noTacticsLabelTextViewSwipeRefreshLayout;
    private Team team;
    private ArrayList<AllowedAction> parentBeneficaryAllowedActions, parentTeamAllowedActions;
    private RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * orgItemReference holds the latest search text, or null when no query is kept. The close
     * button, the editor action and the focus handler all branch on it.
     */
    private String orgItemReference = null, headerTitle;
    TabLayout tabLayoutFilterTactic;
    /**
     * Static, so the selected tab (0 for active, 1 for inactive) survives this fragment being
     * recreated and is shared by every instance.
     */
    public static int position = 0;

    /**
     * Wraps the adapter so rows can be dragged. Drags start on long press only, not on move.
     */
    RecyclerViewDragDropManager dragMgr;
    private MenuItem addMenuItem;

    /**
     * Opens the add dialog only when the fragment is attached and adding is permitted. Otherwise
     * it shows the host activity's not-authorized dialog.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isAdded()) {
                if (canAddTactic)
                    addTacticOptionsDialog.show();
                else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();

                }
            }
        }
    };


    /**
     * Full tactic list from the last successful response, holding both statuses, and null until
     * the first load. Tab views are filtered copies built from it, so removals and inserts must go
     * here and not into the adapter.
     */
    private ArrayList<Tactic> tactics=null;

    public AllTacticsFragment() {
        isTacticDeleted = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a themed wrapper so the layout uses the AppThemeGray style whatever the
        // activity's own theme is.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppThemeGray);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View rootView = localInflater.inflate(R.layout.fragment_all_tactics, null, false);

        argsReceived = getArguments();
        argsToBeSent = new Bundle();

        // The team is read only for its start date, which is forwarded to the add screens.
        team = argsReceived.getParcelable("team");

        // Bundle.getInt returns 0 for a missing key. A nonzero beneficiaryId therefore selects
        // beneficiary mode, and teamId is consulted only when that is absent.
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            beneficiaryName = argsReceived.getString("beneficiaryName");
            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
            tacticLabel = argsReceived.getString("tacticLabel");
            tacticsLabel = argsReceived.getString("tacticsLabel");
            tacticsLabel = argsReceived.getString("tacticsLabel");
            indicatorLabel = argsReceived.getString("indicatorLabel");
            headerTitle = beneficiaryName;
        } else if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            teamName = argsReceived.getString("teamName");
            teamOwnerName = argsReceived.getString("teamOwnerName");
            teamOwnerId = argsReceived.getInt("teamOwnerId");
            tacticLabel = argsReceived.getString("tacticLabel");
            tacticsLabel = argsReceived.getString("tacticsLabel");
            indicatorLabel = argsReceived.getString("indicatorLabel");
            headerTitle = teamName;

        }

        mHandler = new Handler();
        effort_dashboard_text_view = rootView.findViewById(R.id.effort_dashboard_text_view);
        task_dashboard_text_view = rootView.findViewById(R.id.task_dashboard_text_view);
        overdue_dashboard_text_view = rootView.findViewById(R.id.overdue_dashboard_text_view);
        effor_unit = rootView.findViewById(R.id.effor_unit);
        noMatchesFound = rootView.findViewById(R.id.no_match_view);
        addNewTacticDemoView = (LinearLayout) rootView.findViewById(R.id.add_new_tactic_demo_view);
        noTacticsLabelTextView = rootView.findViewById(R.id.no_tactics_label_text_view);
        // Joins the two parts with no space between them, while the next label puts a space in.
        noTacticsLabelTextView.setText(String.format("%s%s", getString(R.string.No_), tacticsLabel));
        addExpectationsLabelTextView = rootView.findViewById(R.id.add_tactic_label);
        addExpectationsLabelTextView.setText(String.format("%s %s", getString(R.string.to_add), tacticLabel));
        header_title = rootView.findViewById(R.id.header_title);
        header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));
        // parentActivity is set in onAttach, which runs before this method, so this block normally
        // runs. It builds the toolbar, tabs and list and then starts the load.
        if (parentActivity != null) {
            // Resets the static flag on AddTacticFragment, since this block reloads the whole list
            // from the server anyway.
            if (AddTacticFragment.isTacticAdded)
                AddTacticFragment.isTacticAdded = false;

            AddToolbar();
            tabLayoutFilterTactic = rootView.findViewById(R.id.tab_layout_filter_tactic);


            tabLayoutFilterTactic.addTab(tabLayoutFilterTactic.newTab().setText(getString(R.string.active)));
            tabLayoutFilterTactic.addTab(tabLayoutFilterTactic.newTab().setText(getString(R.string.inactive)));
            tabLayoutFilterTactic.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
            // Converts 2 dp to pixels. At a density of 3.0 the indicator is 6 px tall.
            tabLayoutFilterTactic.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
            // The first color is the unselected tab text (white with alpha 0x76) and the second is
            // the selected text.
            tabLayoutFilterTactic.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));

            // Marks the tab held in the static position as selected and slides the indicator to
            // it. This happens before the listener below is added and before any data exists to
            // filter.
            updateTabSelection(position);


            tabLayoutFilterTactic.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The index must be stored first, because getFilteredTacticByCurrentTab reads
                    // the static field rather than the tab.
                    position = tab.getPosition();
                    updateAdapter(getFilteredTacticByCurrentTab());
                    updateTabSelection(position);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting reapplies the same filter, which rebuilds the adapter's rows
                    // from the full list.
                    position = tab.getPosition();
                    updateAdapter(getFilteredTacticByCurrentTab());
                    updateTabSelection(position);

                }
            });


            recyclerView = rootView.findViewById(R.id.recycler_view_tactics);
            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout_tactic);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);

            dragMgr = new RecyclerViewDragDropManager();
            // Reordered positions reach reOrderTactic through the adapter callback.
            dragMgr.setInitiateOnMove(false);
            dragMgr.setInitiateOnLongPress(true);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(parentActivity);

            // A "User" argument other than -1 is the position of a tactic to delete once the list
            // loads. Because getInt gives 0 for a missing key, only an explicit -1 skips this
            // branch. Writing -1 back into the argument bundle stops the delete from repeating if
            // the view is recreated with the same arguments. The list is scrolled one row above
            // the target, so position 5 scrolls to 4.
            if (argsReceived.getInt("User") != -1) {
                tacticDeletedPosition = argsReceived.getInt("User");
                argsReceived.putInt("User", -1);
                isTacticDeleted = true;
                ((LinearLayoutManager) layoutManager).scrollToPosition(tacticDeletedPosition - 1);
            }
            recyclerView.setLayoutManager(layoutManager);

            if (isAdded()) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Only a positive dy, meaning the content scrolled toward later rows,
                        // hides the keyboard.
                        if (dy > 0)
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    }
                });
            }

            // Clears any earlier list so a recreated view starts from null until the new response
            // arrives.
            tactics=null;
            initializeData();
        }


        // The dialog items are (0) Shared, (1) Time and (2) Material, and the handler below
        // branches on that index.
        if (isAdded())
            addTacticOptions = new CharSequence[]{"Shared", "Time", "Material"};
        // Built once per view and shown later by the click listener. The title joins the
        // add-function text and the singular label.
        addTacticOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        addTacticOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), tacticLabel));
        addTacticOptionsDialog.setItems(addTacticOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Material option: opens AddTacticFragment with ResourceType 1.
                if (which == 2) {

                    if (parentActivity != null) {
                        if (canAddTactic) {

                            // Copies whichever owner is set, beneficiary first, and prefixes the
                            // label with the option name, for example "Material " plus the tactic
                            // label.
                            if (argsReceived.getInt("beneficiaryId") != 0) {
                                argsToBeSent.putInt("beneficiaryId", beneficiaryId);
                                argsToBeSent.putString("beneficiaryName", beneficiaryName);
                                argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                                argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                                argsToBeSent.putString("tacticLabel", "Material " + tacticLabel);
                            } else if (argsReceived.getInt("teamId") != 0) {
                                argsToBeSent.putInt("teamId", teamId);
                                argsToBeSent.putString("teamName", teamName);
                                argsToBeSent.putString("teamOwnerName", teamOwnerName);
                                argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                                argsToBeSent.putString("tacticLabel", "Material " + tacticLabel);
                            }
                            if (team != null)
                                argsToBeSent.putString("teamStartDate", team.getStartDate());

                            // Resource types sent from this screen are 1 for Material, 2 for Time
                            // and 3 for Shared.
                            argsToBeSent.putInt("ResourceType", 1);
                            if (isAdded())
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddTacticFragment(), argsToBeSent, "AddTactic");
                        } else {
                            if (isAdded())
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();

                        }
                    }
                } else if (which == 1) {  //Time

                    // Time option: sends the same owner fields plus isTimedResource and
                    // ResourceType 2. Unlike the other two options, this branch does not test
                    // parentActivity.
                    if (canAddTactic) {


                        if (argsReceived.getInt("beneficiaryId") != 0) {
                            argsToBeSent.putInt("beneficiaryId", beneficiaryId);
                            argsToBeSent.putString("beneficiaryName", beneficiaryName);
                            argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                            argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);

                            argsToBeSent.putString("tacticLabel", "Time " + tacticLabel);
                        } else if (argsReceived.getInt("teamId") != 0) {
                            argsToBeSent.putInt("teamId", teamId);
                            argsToBeSent.putString("teamName", teamName);
                            argsToBeSent.putString("teamOwnerName", teamOwnerName);
                            argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                            argsToBeSent.putString("tacticLabel", "Time " + tacticLabel);
                        }


                        if (team != null)
                            argsToBeSent.putString("teamStartDate", team.getStartDate());


                        argsToBeSent.putBoolean("isTimedResource", true);
                        argsToBeSent.putInt("ResourceType", 2);
                        if (isAdded())
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddTacticFragment(), argsToBeSent, "AddTactic");

                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();

                    }
                } else if (which == 0) {

                    // Shared option: goes to AddSharedTacticFragment instead, with ResourceType 3
                    // and a different back-stack tag.
                    if (parentActivity != null) {
                        if (canAddTactic) {

                            if (argsReceived.getInt("beneficiaryId") != 0) {
                                argsToBeSent.putInt("beneficiaryId", beneficiaryId);
                                argsToBeSent.putString("beneficiaryName", beneficiaryName);
                                argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                                argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                                argsToBeSent.putString("tacticLabel", "Shared " + tacticLabel);
                            } else if (argsReceived.getInt("teamId") != 0) {
                                argsToBeSent.putInt("teamId", teamId);
                                argsToBeSent.putString("teamName", teamName);
                                argsToBeSent.putString("teamOwnerName", teamOwnerName);
                                argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                                argsToBeSent.putString("tacticLabel", "Shared " + tacticLabel);
                            }
                            if (team != null)
                                argsToBeSent.putString("teamStartDate", team.getStartDate());

                            argsToBeSent.putInt("ResourceType", 3);

                            if (isAdded())
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddSharedTacticFragment(), argsToBeSent, "AddSharedTactic");
                        } else {
                            if (isAdded())
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();

                        }
                    }
                }
            }
        });


        return rootView;
    }


    private void changeTabBackground(TabLayout tabLayout, int color) {
        ViewGroup linearLayout = (ViewGroup) tabLayout.getChildAt(0);
        int tabCount = linearLayout.getChildCount();
        for (int j = 0; j < tabCount; j++) {
            View tabView = linearLayout.getChildAt(j);
            tabView.setBackgroundColor(ContextCompat.getColor(getActivity(), color));
            ViewGroup tabViewGroup = (ViewGroup) tabView;
            int tabViewChildCount = tabViewGroup.getChildCount();
            for (int i = 0; i < tabViewChildCount; i++) {
                View tabViewChild = tabViewGroup.getChildAt(i);
            }
        }
    }

    /**
     * Moves the selected state from the tab the TabLayout reports as selected to tabPosition, and
     * slides the indicator there, without selecting through TabLayout itself. tabPosition must be
     * 0 or 1, the two tabs added in onCreateView; any other index gives a null child view.
     */
    void updateTabSelection(int tabPosition) {
        // The first child of a TabLayout is the strip holding one view per tab, in tab order.
        LinearLayout layout = ((LinearLayout) tabLayoutFilterTactic.getChildAt(0));
        View selectedView = layout.getChildAt(tabLayoutFilterTactic.getSelectedTabPosition());
        selectedView.setSelected(false);
        View newSelectedView = layout.getChildAt(tabPosition);
        newSelectedView.setSelected(true);
        tabLayoutFilterTactic.setScrollPosition(tabPosition, 0f, true);
    }

    /**
     * Builds a new list from tactics for the static position. Tab 0 keeps status 1 and tab 1 keeps
     * status 0, so statuses [1, 0, 1] give two rows on tab 0 and one on tab 1. It returns an empty
     * list, never null, when tactics is null or empty or the position matches neither case.
     */
    ArrayList<Tactic> getFilteredTacticByCurrentTab() {
        ArrayList<Tactic> tacticsFilteredByStatusTab = new ArrayList<>();
        switch (position) {
            case 0: {
                if (tactics != null && tactics.size() > 0) {
                    for (Tactic obj : tactics) {
                        if (obj.getTacticStatus() == 1) {
                            if (tacticsFilteredByStatusTab != null)
                                tacticsFilteredByStatusTab.add(obj);
                        }
                    }
                }
                break;
            }
            case 1: {
                if (tactics != null && tactics.size() > 0) {
                    for (Tactic obj : tactics) {
                        if (obj.getTacticStatus() == 0) {
                            if (tacticsFilteredByStatusTab != null)
                                tacticsFilteredByStatusTab.add(obj);
                        }
                    }
                }
                break;
            }
        }
        return tacticsFilteredByStatusTab;
    }


    /**
     * Sets up the host toolbar for this screen. It hides the right image, the function buttons and
     * the centre text, titles the bar with the plural label, and routes the back icon to
     * onBackButtonPressed.
     */
    private void AddToolbar() {

        toolbarCardView = (CardView) getActivity().findViewById(R.id.toolbar_card_view);

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(tacticsLabel);

        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });
        // Makes the fragment take part in the options menu, so onCreateOptionsMenu runs and builds
        // the search and add items.
        setHasOptionsMenu(true);
    }


    /**
     * Offline, it shows the host's network dialog and stays on this screen. With search open, it
     * collapses search, reverts the colors and plays the reveal from the toolbar's left edge 5 ms
     * later. Otherwise it leaves through refreshPreviousScreens.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }
        if (isOpenedAlready) {

            searchView.onActionViewCollapsed();

            reverseTintSystemBars();
            // Drops any pending delayed step, such as the card recolor from tintSystemBars, before
            // queueing the reveal.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (isAdded())
                        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);

                }
            }, 5);


        } else if (parentActivity != null)
            refreshPreviousScreens();
    }


    /**
     * Runs again each time invalidateOptionsMenu is called after a response, so the add item's
     * visibility is refreshed here from canAddTactic.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        System.out.println("onCreateOptionsMenu");

        // Inflates with the activity's inflater, not the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.menu_list_with_search, menu);

        searchItem = menu.findItem(R.id.action_search);

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Looks up the SearchView's inner parts by id so they can be restyled and hooked.
        searchText = (searchView.findViewById(com.valrelia.R.id.search_src_text));
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                System.out.println("setOnEditorActionListener");

                // With no kept query the action filters with a single space; with a query it only
                // closes the keyboard. Returning false leaves the default editor handling in
                // place.
                if (orgItemReference == null) {
                    if (adapter != null)
                        adapter.filter(" ");


                } else if (isAdded()) {

                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });


        // The icon is wrapped through DrawableCompat and then set back on the same item below.
        Drawable newIcon = DrawableCompat.wrap(menu.findItem(R.id.action_add).getIcon());
        addMenuItem = menu.findItem(R.id.action_add);

        if (canAddTactic)
            addMenuItem.setVisible(true);
        else
            addMenuItem.setVisible(false);

        // Add item handler: with permission it always opens the Shared add screen (ResourceType
        // 3), the same as dialog option 0, without showing the dialog. Returning false lets normal
        // menu handling continue.
        menu.findItem(R.id.action_add).setIcon(newIcon).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (parentActivity != null) {
                    if (canAddTactic) {

                        if (parentActivity != null) {
                            if (canAddTactic) {

                                if (argsReceived.getInt("beneficiaryId") != 0) {
                                    argsToBeSent.putInt("beneficiaryId", beneficiaryId);
                                    argsToBeSent.putString("beneficiaryName", beneficiaryName);
                                    argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                                    argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                                    argsToBeSent.putString("tacticLabel", "Shared " + tacticLabel);
                                } else if (argsReceived.getInt("teamId") != 0) {
                                    argsToBeSent.putInt("teamId", teamId);
                                    argsToBeSent.putString("teamName", teamName);
                                    argsToBeSent.putString("teamOwnerName", teamOwnerName);
                                    argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                                    argsToBeSent.putString("tacticLabel", "Shared " + tacticLabel);
                                }
                                if (team != null)
                                    argsToBeSent.putString("teamStartDate", team.getStartDate());

                                argsToBeSent.putInt("ResourceType", 3);

                                if (isAdded())
                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddSharedTacticFragment(), argsToBeSent, "AddSharedTactic");
                            } else {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();

                            }
                        }
                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }


                return false;
            }
        });

        searchMagIcon = (ImageView) searchView.findViewById(com.valrelia.R.id.search_mag_icon);
        searchMagIcon.setVisibility(View.GONE);
        // Lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);


        search_plate = searchView.findViewById(com.valrelia.R.id.search_plate);
        LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // A small negative left margin pulls the search plate leftward, while the other margins
        // keep their defaults.
        paramsLinear.setMargins(-9, paramsLinear.topMargin, paramsLinear.rightMargin, paramsLinear.bottomMargin);

        search_plate.setLayoutParams(paramsLinear);
        search_plate.requestLayout();

        search_close_btn = (ImageView) searchView.findViewById(com.valrelia.R.id.search_close_btn);
        // With a kept query, it clears the text and hides itself. With no query but focus, it
        // leaves only when the list is hidden. With neither, it pops this fragment, plays the
        // reveal and reverts the colors.
        search_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orgItemReference != null) {
                    orgItemReference = null;
                    searchText.setText(null);
                    search_close_btn.setVisibility(View.GONE);
                } else {
                    if (searchView.hasFocus()) {

                        if (recyclerView.getVisibility() == View.GONE)
                            onBackButtonPressed();
                    } else {


                        if (isAdded()) {
                            getActivity().getSupportFragmentManager().popBackStack();
                            animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                        }

                        reverseTintSystemBars();
                    }
                }

            }
        });

        // The close button is shown only while a non-empty query is kept.
        search_close_btn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(orgItemReference))
            search_close_btn.setVisibility(View.VISIBLE);

        if (searchView != null) {
            // Opening search tints the bars, plays the reveal from the right edge and expands the
            // item. It then restores the last query and submits it, so the filter applies again.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tintSystemBars();
                    animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
                    searchItem.expandActionView();
                    searchView.setQuery(orgItemReference, true);
                    search_close_btn.setVisibility(View.GONE);

                }
            });
        }

        // Clears the kept query; returning false lets the SearchView close normally.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                orgItemReference = null;
                System.out.println("onClose");
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with no kept query acts like back, which collapses search when it
                // is open. A kept query leaves search open.
                if (!hasFocus) {
                    if (orgItemReference != null)
                        return;

                    onBackButtonPressed();
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("onQueryTextSubmit");
                if (adapter != null)
                    adapter.filter(query);
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change stores the text and refilters, so closing and reopening search can
                // restore the query.
                orgItemReference = newText;
                if (adapter != null)
                    adapter.filter(newText);
                return true;
            }
        });


        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Stores the activity and its window before onCreateView, which relies on parentActivity. The
     * window is used to color the status bar when the colors are reverted.
     */
    @Override
    public void onAttach(Activity parentActivity) {
        super.onAttach(parentActivity);
        this.parentActivity = parentActivity;
        window = parentActivity.getWindow();
    }


    /**
     * Plays a circular reveal on the view from the middle of its left edge (when fromLeftSide) or
     * right edge, growing to the larger side. For example, a 1080 x 168 toolbar gives a radius of
     * 1080. Below API 21 no animator is made and nothing plays.
     */
    private void animateRevealShow(View viewRoot, Boolean fromLeftSide) {

        int cx, cy;
        if (fromLeftSide) {
            cx = viewRoot.getLeft();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;

        } else {
            cx = viewRoot.getRight();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        }

        int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
        }
        if (anim != null) {
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }


    }

    /**
     * The host's support action bar, whose background the color animations replace on every frame.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * Animates into search colors over 500 ms. The status bar blends from the primary color to the
     * gray resource, and the action bar background from the dark primary to white. The card turns
     * white 500 ms in, unless mHandler is cleared first. isOpenedAlready is set before the
     * resource check, so it is true even if that check returns early.
     */
    public void tintSystemBars() {
        isOpenedAlready = true;
        if (getResources() == null)
            return;


        toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.colorPrimary));
        search_plate.setBackgroundColor(Color.TRANSPARENT);
        searchText.setHint(getString(R.string.Search));
        searchText.setHintTextColor(Color.parseColor("#B3B3B3"));
        searchText.setTextColor(Color.parseColor("#000000"));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Darkens the close icon with a multiply filter to suit the white search bar.
        search_close_btn.setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);

        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);

        // The start colors are the normal toolbar colors, which reverseTintSystemBars animates
        // back to.
        final int statusBarColorFrom = getResources().getColor(com.valrelia.R.color.colorPrimary);
        final int toolbarColorFrom = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);


        final int statusBarColorTo = getResources().getColor(R.color.BDBDBD);
        final int toolbarColorTo = getResources().getColor(com.valrelia.R.color.white);

        final ValueAnimator colorAnimation1 = ValueAnimator.ofFloat(0, 1);
        colorAnimation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator1) {
                // The fraction runs from 0 to 1, and on each frame both colors are mixed in
                // proportion to it.
                float mRatio = animator1.getAnimatedFraction();

                //Change background color of status bar
                int mBlendedColor = blendColors(statusBarColorFrom, statusBarColorTo, mRatio);
                // Checks getActivity because frames can still arrive after the fragment is
                // detached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && getActivity() != null)
                    getActivity().getWindow().setStatusBarColor(mBlendedColor);

                //Change background color of toolbar
                int mBlendedColor2 = blendColors(toolbarColorFrom, toolbarColorTo, mRatio);
                ColorDrawable colorDrawable2 = new ColorDrawable(mBlendedColor2);
                getActionBar().setBackgroundDrawable(colorDrawable2);

            }
        });


        colorAnimation1.setDuration(500).start();
        // The delay matches the 500 ms animation, so the card changes when the blend ends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.white));
            }
        }, 500);
    }

    /**
     * Blends each RGB channel linearly and truncates to int; alpha is dropped, and Color.rgb makes
     * the result opaque. For example, red going from 200 to 100 at ratio 0.25 gives 100*0.25 +
     * 200*0.75 = 175.
     */
    private int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Reverse of tintSystemBars. It clears the flag and the pending steps, whitens the back icon,
     * and animates the status bar and action bar back to the normal colors over 500 ms.
     */
    public void reverseTintSystemBars() {
        isOpenedAlready = false;
        // Cancels the delayed white card from tintSystemBars so it cannot land after the colors
        // revert.
        mHandler.removeCallbacksAndMessages(null);


        if (parentActivity.getResources() == null)
            return;
        if (!isAdded())
            return;
        if (parentActivity == null)
            return;


        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);

        // Sets a plain white background first so the animation starts from white.
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        getActionBar().setBackgroundDrawable(colorDrawable);
        final int statusBarColorFrom = getResources().getColor(R.color.BDBDBD);
        final int toolbarColorFrom = getResources().getColor(com.valrelia.R.color.white);


        final int statusBarColorTo = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
        final int toolbarColorTo = getResources().getColor(com.valrelia.R.color.colorPrimary);

        final ValueAnimator colorAnimation1 = ValueAnimator.ofFloat(0, 1);
        colorAnimation1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator1) {
                float mRatio = animator1.getAnimatedFraction();

                //Change background color of status bar
                int mBlendedColor = blendColors(statusBarColorFrom, statusBarColorTo, mRatio);
                // Uses the window saved in onAttach rather than going through getActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    window.setStatusBarColor(mBlendedColor);


                //Change background color of toolbar
                int mBlendedColor2 = blendColors(toolbarColorFrom, toolbarColorTo, mRatio);
                ColorDrawable colorDrawable2 = new ColorDrawable(mBlendedColor2);
                getActionBar().setBackgroundDrawable(colorDrawable2);

            }
        });


        colorAnimation1.setDuration(500).start();
    }




    /**
     * First-time setup of the list. It stops the spinner, resets the toolbar, and builds a new
     * adapter around the given rows, passing this fragment in twice. It then wraps the adapter for
     * dragging.
     */
    private void initializeAdapter(ArrayList<Tactic> tacticArrayList) {

        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(tacticsLabel);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        adapter = new AllTacticsAdapter(tacticLabel, tacticsLabel,indicatorLabel, tacticArrayList,headerTitle, parentActivity, beneficiaryId, teamId,beneficiaryName,teamName, this, this);


        // The wrapped adapter goes on the list before the drag manager is attached to it.
        recyclerView.setAdapter(dragMgr.createWrappedAdapter(adapter));      // wrap for dragging
        dragMgr.attachRecyclerView(recyclerView);

        // A delete requested through the "User" argument runs only now, once the rows exist.
        if (isTacticDeleted) {
            deleteTactic();
        }

        // Shows the add-tactic prompt in place of the list when the current tab has no rows.
        if (tacticArrayList == null || tacticArrayList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            addNewTacticDemoView.setVisibility(View.VISIBLE);
        } else {

            recyclerView.setVisibility(View.VISIBLE);
            addNewTacticDemoView.setVisibility(View.GONE);
        }


        // A static flag on HomeActivity asks for search to reopen once the list is built. This
        // step uses searchItem and searchView from the menu, then clears the flag so it runs once.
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

    /**
     * Swaps the existing adapter's rows for the given list and updates the empty state. With no
     * adapter yet, only the spinner and visibility change.
     */
    private void updateAdapter(ArrayList<Tactic> tacticArrayList) {

        if (adapter != null) {
            adapter.clear();
            adapter.addAll(tacticArrayList);
        }

        swipeRefreshLayout.setRefreshing(false);

        if (tacticArrayList == null || tacticArrayList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            addNewTacticDemoView.setVisibility(View.VISIBLE);
        } else {

            recyclerView.setVisibility(View.VISIBLE);
            addNewTacticDemoView.setVisibility(View.GONE);
        }

    }


    private void saveDeletedTactic(Tactic tactic) {
        deletedTactic = tactic;
    }


    /**
     * Sends the action code for deletedTactic with no tactic body, so deletedTactic must already
     * be set, as deleteTactic does. Success records an analytics event, updates the empty state
     * from the already shortened list and sets AllTacticsListIsTacticDeleted. An error status or a
     * failed call reinserts the tactic through restoreTactic.
     */
    public void deleteTacticWebApi(int action) {

        DoActionTacticModel doActionTacticModel = new DoActionTacticModel();
        doActionTacticModel.setTacticId(deletedTactic.getTacticId());
        doActionTacticModel.setTacticAction(action);
        doActionTacticModel.setTactic(null);


        // The access token is read from the host activity's launch intent extras, as in the other
        // requests.
        if (parentActivity != null)
            APIHelper.enqueueWithRetry(RestClient.getClient().editTactic(parentActivity.getIntent().getExtras().getString("accessToken"), doActionTacticModel), 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Tactic", null);

                        if (tactics != null) {

                            // If the delete left no tactics, the list is hidden and the header and
                            // add prompt are shown.
                            if (tactics.isEmpty()) {
                                swipeRefreshLayout.setVisibility(View.GONE);

                                if (argsReceived.getInt("beneficiaryId") != 0) {
                                    header_title.setText(beneficiaryName.toUpperCase());
                                } else if (argsReceived.getInt("teamId") != 0) {

                                    header_title.setText(teamName.toUpperCase());
                                }

                                addNewTacticDemoView.setVisibility(View.VISIBLE);
                            } else {
                                if (tactics.size() > 0) {
                                    if (addNewTacticDemoView.getVisibility() == View.VISIBLE) {
                                        addNewTacticDemoView.setVisibility(View.GONE);
                                    }
                                    if (swipeRefreshLayout.getVisibility() == View.GONE) {
                                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        AllTacticsListIsTacticDeleted = true;
                    } else {
                        restoreTactic();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    restoreTactic();

                }
            });
    }

    /**
     * Deletes the tactic at tacticDeletedPosition in the current tab. It saves the tactic and
     * shows a short snackbar; when the snackbar appears, it removes the tactic locally and calls
     * the server with action 3. tactics must be non-null here, since it is the lock object.
     */
    private void deleteTactic() {
        synchronized (tactics) {
            // Here tacticDeletedPosition is still an index into the filtered tab list, so 2 picks
            // the third row of the current tab.
            saveDeletedTactic(getFilteredTacticByCurrentTab().get(tacticDeletedPosition));
        }
        tacticDeletedMessage = Snackbar
                .make(recyclerView, tacticLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);
        tacticDeletedMessage.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {

            }

            @Override
            public void onShown(Snackbar snackbar) {

                Handler handler = new Handler();
                // The 10 ms delay moves the removal out of the snackbar callback onto a later
                // message.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-points tacticDeletedPosition at the full list before the removal, for
                        // example 5 in a list of 8, so a failed call restores the tactic to the
                        // same place.
                        tacticDeletedPosition = tactics.indexOf(deletedTactic);
                        tactics.remove(deletedTactic);
                        // Reloads the adapter with the current tab's rows so its positions match
                        // the shortened list.
                        updateAdapter(getFilteredTacticByCurrentTab());
                        deleteTacticWebApi(3);
                        isTacticDeleted = false;
                    }
                }, 10);

            }
        });

        tacticDeletedMessage.show();
    }

    /**
     * Puts deletedTactic back into the full list at its old index, then refilters. Index 2 in a
     * list now of size 4 is inserted at 2; index 4 with size 4 is appended and scrolled to. An
     * index below 0 means there is nothing to restore.
     */
    private void restoreTactic() {
        synchronized (tactics) {
            if (tacticDeletedPosition < 0)
                return;

            if (tacticDeletedPosition < tactics.size()) {
                if (tacticDeletedPosition == 0)
                    recyclerView.getLayoutManager().scrollToPosition(tacticDeletedPosition);
                tactics.add(tacticDeletedPosition, deletedTactic);
            } else {
                tactics.add(deletedTactic);
                recyclerView.getLayoutManager().scrollToPosition(tacticDeletedPosition);
            }

        }
        updateAdapter(getFilteredTacticByCurrentTab());

    }


    /**
     * Loads the list in beneficiary or team mode, beneficiary first. Offline, it shows a toast and
     * stops. The blocking progress dialog appears only when pull-to-refresh is not already
     * spinning, and the response handlers hide it.
     */
    private void initializeData() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
            return;
        }

        if (isAdded() && !swipeRefreshLayout.isRefreshing())
            ((HomeActivity) getActivity()).showDialog();

        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            getAllBeneficiaryTacticsWebApi();
        } else if (argsReceived.getInt("teamId") != 0) {

            teamId = argsReceived.getInt("teamId");
            getAllTeamTacticsWebApi();
        }


    }

    /**
     * Fetches the beneficiary's tactics. A non-empty response replaces tactics, precomputes user
     * full names and applies permissions; it then refills the existing adapter during a pull
     * refresh or builds a new one. An empty response refills with no rows and shows the add
     * prompt. Every outcome stops the spinner and hides the progress dialog.
     */
    public void getAllBeneficiaryTacticsWebApi() {

        getAllTacticsModelCall = RestClient.getClient().getTacticsModel(parentActivity.getIntent().getExtras().getString("accessToken"), beneficiaryId);

        APIHelper.enqueueWithRetry(getAllTacticsModelCall, 3, new Callback<GetAllTacticsModel>() {
            @Override
            public void onResponse(retrofit2.Call<GetAllTacticsModel> call, retrofit2.Response<GetAllTacticsModel> response) {
                if (response.isSuccessful()) {

                    if (response.body().getTactics().size() != 0) {

                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Beneficiary Tactics List", null);
                        if (beneficiaryName != null)
                            header_title.setText(beneficiaryName.toUpperCase());

                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        tactics = (ArrayList<Tactic>) response.body().getTactics();

                        for (Tactic tactic : tactics) {
                            // precompute each user's full name
                            tactic.getUser().setUserFullName(String.format("%s %s", tactic.getUser().getUserFirstName(), tactic.getUser().getUserLastName()));
                        }

                        parentBeneficaryAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        checkAllowedAction(parentBeneficaryAllowedActions);

                        if (isAdded())
                            getActivity().invalidateOptionsMenu();


                        // During a pull refresh with an adapter in place, the rows are swapped in.
                        // Otherwise a new adapter is built, which also runs any pending delete and
                        // search reopen.
                        if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                            updateAdapter(getFilteredTacticByCurrentTab());

                        } else
                            initializeAdapter(getFilteredTacticByCurrentTab());

                    } else {
                        // On an empty list the adapter may not exist yet, in which case
                        // updateAdapter only switches the view to the add prompt.
                        tactics = (ArrayList<Tactic>) response.body().getTactics();
                        updateAdapter(getFilteredTacticByCurrentTab());
                        parentBeneficaryAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        checkAllowedAction(parentBeneficaryAllowedActions);
                        if (isAdded())
                            getActivity().invalidateOptionsMenu();

                        if (beneficiaryName != null)
                            header_title.setText(beneficiaryName.toUpperCase());
                        addNewTacticDemoView.setVisibility(View.VISIBLE);
                    }
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                } else {

                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<GetAllTacticsModel> call, Throwable t) {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Scans the permissions: action ID 9 turns canAddTactic on, and the add item's visibility
     * follows the flag on each pass. Nothing here sets the flag back to false, and an empty list
     * leaves both the flag and the item untouched. addMenuItem comes from onCreateOptionsMenu, so
     * the menu must already be built.
     */
    private void checkAllowedAction(ArrayList<AllowedAction> allowedActions) {
        for (AllowedAction data : allowedActions) {

            if (data.getActionID() == 9)
                canAddTactic = true;


            if (canAddTactic)
                addMenuItem.setVisible(true);
            else
                addMenuItem.setVisible(false);
        }

    }

    /**
     * Same flow as the beneficiary fetch, but for a team. When the response carries header totals,
     * it also fills the dashboard with effort, task and overdue counts.
     */
    public void getAllTeamTacticsWebApi() {


        getAllTeamTacticsCall = RestClient.getClient().getTeamTactics(parentActivity.getIntent().getExtras().getString("accessToken"), teamId);
        APIHelper.enqueueWithRetry(getAllTeamTacticsCall, 3, new Callback<GetAllTeamTactics>() {
            @Override
            public void onResponse(retrofit2.Call<GetAllTeamTactics> call, retrofit2.Response<GetAllTeamTactics> response) {
                if (response.isSuccessful()) {

                    if (response != null && response.body() != null && response.body().getHeaderTotal() != null) {
                        // Prefixing "" turns the numbers into text; TextView.setText given an int
                        // would look it up as a string resource id.
                        effort_dashboard_text_view.setText("" + response.body().getHeaderTotal().getEffort());
                        if (response.body().getHeaderTotal().getUnit() != null)
                            effor_unit.setText("" + response.body().getHeaderTotal().getUnit());
                        effor_unit.setText("hrs");
                        task_dashboard_text_view.setText("" + response.body().getHeaderTotal().getTotalTasks());
                        overdue_dashboard_text_view.setText("" + response.body().getHeaderTotal().getOverdueCount());
                    }
                    if (response.body().getTactics().size() != 0) {

                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Team Tactics List", null);
                        if (teamName != null)
                            header_title.setText(teamName.toUpperCase());

                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        // From here the branch matches the beneficiary fetch: names are
                        // precomputed, permissions applied and the adapter refilled or rebuilt.
                        tactics = (ArrayList<Tactic>) response.body().getTactics();

                        for (Tactic tactic : tactics) {
                            // precompute each user's full name
                            tactic.getUser().setUserFullName(String.format("%s %s", tactic.getUser().getUserFirstName(), tactic.getUser().getUserLastName()));
                        }

                        parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        checkAllowedAction(parentTeamAllowedActions);

                        if (isAdded())
                            getActivity().invalidateOptionsMenu();


                        if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                            updateAdapter(getFilteredTacticByCurrentTab());

                        } else
                            initializeAdapter(getFilteredTacticByCurrentTab());

                    } else {
                        tactics = (ArrayList<Tactic>) response.body().getTactics();
                        updateAdapter(getFilteredTacticByCurrentTab());
                        parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        checkAllowedAction(parentTeamAllowedActions);
                        if (isAdded())
                            getActivity().invalidateOptionsMenu();
                        if (teamName != null)
                            header_title.setText(teamName.toUpperCase());
                        addNewTacticDemoView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<GetAllTeamTactics> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends one reorder to the server and hides the progress dialog on every outcome; a success
     * also records an analytics event. The local list is not reordered here.
     */
    public void reOrderTacticWebApi(ReOrderTactic reOrderTactic) {
        reOrderTacticCall = RestClient.getClient().ReOrderTactic(parentActivity.getIntent().getExtras().getString("accessToken"), reOrderTactic);
        APIHelper.enqueueWithRetry(reOrderTacticCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {


                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Sort Tactic", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });

    }


    /**
     * Hides the progress dialog, cancels the list requests still in flight and dismisses any
     * pending delete notice before the layout goes away.
     */
    @Override
    public void onDestroyView() {

        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        if (getAllTacticsModelCall != null)
            getAllTacticsModelCall.cancel();
        if (getAllTeamTacticsCall != null)
            getAllTeamTacticsCall.cancel();
        if (tacticDeletedMessage != null)
            tacticDeletedMessage.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Leaves this screen. It dismisses the delete notice and does nothing more when detached or
     * offline. Otherwise it reverts the search colors if they are on, then pops the back stack 5
     * ms later and clears the toolbar's right image.
     */
    public void refreshPreviousScreens() {
        if (tacticDeletedMessage != null)
            tacticDeletedMessage.dismiss();
        if (!isAdded() || !NetworkReceiver.getInstance().isOnline()) {
            return;
        }
        if (isOpenedAlready) {
            reverseTintSystemBars();
        }
        // Cancels earlier delayed steps so only this pop runs.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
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


    /**
     * Adapter callback after a drag; it forwards the start position, end position and tactic id
     * unchanged.
     */
    @Override
    public void reOrderTactic(int startReOrder, int endReOrder, int tacticId) {
        ReOrderTactic reOrderTactic = new ReOrderTactic(startReOrder, endReOrder, tacticId);
        reOrderTacticWebApi(reOrderTactic);
    }


    /**
     * Offline, the spinner is stopped here and initializeData then shows the toast. Online, the
     * spinner keeps running until a response handler stops it.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline())
            swipeRefreshLayout.setRefreshing(false);
        initializeData();
    }
}
