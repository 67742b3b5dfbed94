/*
 * Shows a swipe-refreshable, drag-sortable list of objectives for a beneficiary, for a team, or
 * (in inherited mode) the objectives a team can inherit, picking the mode from the fragment
 * arguments. onAttach keeps the host activity and window, onCreateView reads the arguments and
 * builds the views, and onActivityCreated calls initializeData, which starts exactly one of three
 * list requests. The request callbacks fill the shared objectives list, work out canAddObjective
 * from the allowed actions, invalidate the options menu, and then either build the adapter or
 * refresh it. The options menu hosts a search view that filters the adapter and recolours the
 * bars, and the add and save items. A row position passed in the "User" argument is removed
 * locally once the snackbar shows, sent to the server for deletion, and put back if the call
 * fails.
 */
package activites;

import adapters.AllObjectivesAdapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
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
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.DoActionGOOBModel;
import pojo.GOOB;
import pojo.GetAllBeneficiaryGOOBs;
import pojo.GetAllTeamGOOBs;
import pojo.ReOrderObjective;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Implements the adapter's inherited-selection and reorder callbacks and the pull-to-refresh
 * listener, so the adapter reports user actions back here and this fragment turns them into web
 * calls and toolbar changes.
 */
public class AllObjectivesFragment extends Fragment implements AllObjectivesAdapter.InheritedObjectiveSelectionCallback, AllObjectivesAdapter.ReOrderObjectiveCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set to true just before AddObjectiveFragment is opened from either add path; because it is
     * static it is shared by all instances and survives this fragment.
     */
    public static boolean isFromAllObjectivesScreen;
    View search_plate;
    ImageView search_close_btn;
    private Window window;
    /**
     * True while the search look is applied: tintSystemBars sets it and reverseTintSystemBars
     * clears it. onBackButtonPressed uses it to decide between collapsing search and leaving the
     * screen.
     */
    public boolean isOpenAlready = false;
    ImageView searchMagIcon;
    CardView toolbarCardView;
    public SearchView searchView;
    MenuItem searchItem;
    /**
     * argsReceived must be non-null because onCreateView reads it with no check; argsToBeSent is
     * created once per view and reused across clicks, so keys put by an earlier click stay in it.
     */
    Bundle argsToBeSent, argsReceived;
    AlertDialog.Builder addObjectiveOptionsDialog;
    CharSequence[] addObjectivesOptions;
    TextView searchText;
    /**
     * Created in onCreateView and shared by the delayed toolbar tasks;
     * removeCallbacksAndMessages(null) on it cancels every pending post at once, including the 500
     * ms card-background post from tintSystemBars.
     */
    Handler mHandler;
    boolean mAllowedToRemove = true;
    /**
     * An id of 0 means "not given"; the beneficiary id is checked before the team id everywhere,
     * so a bundle with both is treated as a beneficiary list.
     */
    int beneficiaryId, beneficiaryOwnerId, teamId, teamOwnerId;
    private CustomTextView header_title;
    String beneficiaryName;
    String beneficiaryOwnerName;
    String teamName;
    String teamOwnerName;
    String objectiveLabel, objectivesLabel, keyResultLabel, keyResultsLabel;
    AllObjectivesAdapter adapter;
    /**
     * The calls below hold the most recently enqueued request of each kind; each fetch method
     * overwrites its field.
     */
    Call<GetAllBeneficiaryGOOBs> getAllBeneficiaryGOOBsCall;
    Call<GetAllTeamGOOBs> getAllTeamGOOBsCall;
    Call<ArrayList<GOOB>> getInheritiedGOOBS;
    Activity parentActivity;
    Call<ResponseBody> reOrderObjectiveCall;
    Call<ResponseBody> createinheritedObjecitve;
    private ArrayList<AllowedAction> parentTeamAllowedActions, parentBeneficiaryAllowedActions;
    /**
     * Mirrors the KEY_INHERITED_OBJECTIVE argument; when true, the add item is hidden, long-press
     * drag is turned off and the adapter is built in selection mode.
     */
    public boolean isInheritad = false;
    /**
     * elapsedRealtime of the last save click that was accepted, used for the one-second debounce
     * in the save item listener.
     */
    private long mLastClickTime = 0;
    private String headerTitle;
    private RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout noMatchesFound;
    /**
     * Set to true only after the server accepts a delete; it is public, so its readers are outside
     * this class.
     */
    public boolean AllObjectivesListIsObjectiveDeleted = false;
    /**
     * True from the moment a delete position arrives in the arguments until the delayed local
     * removal in deleteObjective runs; initializeAdapter checks it to start the delete flow.
     */
    public boolean isObjectiveDeleted;
    /**
     * True while at least one inherited objective is selected; onCreateOptionsMenu reads it to
     * show the save item.
     */
    public boolean isInheritObjectveToolbarToUpdate = false;
    /**
     * Index into objectives of the row being deleted, or -1 when none; restoreObjective can move
     * it to the end of the list when it has gone past the current size.
     */
    public int objectiveDeletedPosition=-1;
    /**
     * Holds a copy of the latest non-empty selection reported by the adapter; the save item sends
     * exactly this list.
     */
    private ArrayList<Integer> GoobIds = new ArrayList<>();
    /**
     * Turned on when the allowed actions from a list response contain the add action; it sets the
     * add icon tint and decides whether an add click goes ahead or shows the not-authorized
     * dialog.
     */
    public boolean canAddObjective = false;
    /**
     * Wraps the adapter so rows can be dragged; the adapter reports finished moves through
     * reOrderObjective.
     */
    RecyclerViewDragDropManager dragMgr;
    /**
     * The row removed locally and waiting on the server; restoreObjective puts this same object
     * back when the delete fails.
     */
    private GOOB deleteObjective;
    Snackbar objectiveDeletedMessage;
    public LinearLayout addNewObjectiveDemoView;


    /**
     * Null until a list response with items arrives. It is passed to the adapter, and the local
     * removes and inserts below are each followed by adapter notify calls at the same positions.
     */
    private ArrayList<GOOB> objectives = null;

    //Search Watcher var
    private String orgItemReference = null;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * comes from the arguments bundle, not from constructor parameters.
     */
    public AllObjectivesFragment() {
        isObjectiveDeleted = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the mode and labels from the arguments and binds the views. Toolbar, list, drag and
     * dialog setup runs only when onAttach has already stored parentActivity. getArguments() must
     * return a bundle, because it is read without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_objectives, container, false);
        mHandler = new Handler();
        argsReceived = getArguments();
        argsToBeSent = new Bundle();
        // Beneficiary mode wins when both ids are set. With neither id, the labels and names stay
        // null and no mode fields are filled.
        if (argsReceived.getInt("beneficiaryId") != 0) {
            beneficiaryId = argsReceived.getInt("beneficiaryId");
            headerTitle = beneficiaryName = argsReceived.getString("beneficiaryName");
            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
            objectiveLabel = argsReceived.getString("objectiveLabel");
            objectivesLabel = argsReceived.getString("objectivesLabel");
            keyResultLabel = argsReceived.getString("keyResultLabel");
            keyResultsLabel = argsReceived.getString("keyResultsLabel");
        } else if (argsReceived.getInt("teamId") != 0) {
            teamId = argsReceived.getInt("teamId");
            headerTitle = teamName = argsReceived.getString("teamName");
            teamOwnerName = argsReceived.getString("teamOwnerName");
            teamOwnerId = argsReceived.getInt("teamOwnerId");
            objectiveLabel = argsReceived.getString("objectiveLabel");
            objectivesLabel = argsReceived.getString("objectivesLabel");
            keyResultLabel = argsReceived.getString("keyResultLabel");
            keyResultsLabel = argsReceived.getString("keyResultsLabel");
        }
        noMatchesFound = rootView.findViewById(R.id.no_match_view);
        addNewObjectiveDemoView = rootView.findViewById(R.id.add_new_objective_demo_view);
        CustomTextView noObjectivesLabel = rootView.findViewById(R.id.no_objectives_label_text_view);
        // The empty-state texts are built from the plural and singular labels taken from the
        // arguments, so they follow whatever wording the caller passed.
        noObjectivesLabel.setText(String.format("%s%s", getString(R.string.No_), objectivesLabel));
        CustomTextView addNewObjectiveLabel = rootView.findViewById(R.id.add_objective_label);
        addNewObjectiveLabel.setText(String.format("%s %s", getString(R.string.to_add), objectiveLabel));
        header_title = rootView.findViewById(R.id.header_title);
        header_title.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));
        if (parentActivity != null) {
            // Consumes the static added flag once: the confirmation is shown and the flag is
            // reset, so coming back to this screen later does not show it again.
            if (AddObjectiveFragment.isObjectiveAdded) {
                CustomSnackBar.showToast(rootView, objectiveLabel + getString(R.string._added));
                AddObjectiveFragment.isObjectiveAdded = false;
            }
            AddToolbar();
            // invalidateOptionsMenu makes onCreateOptionsMenu run again, so the add item is hidden
            // to match inherited mode.
            if (argsReceived.getBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE)) {
                isInheritad = true;
                getActivity().invalidateOptionsMenu();
            } else
                isInheritad = false;
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_objectives);
            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout_objective);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader
                    , R.color.colorPrimary
                    , R.color.colorPrimaryDark);
            //Drag&Drop
            dragMgr = new RecyclerViewDragDropManager();
            // Drag starts only on a long press, not on a plain move; initializeAdapter turns long
            // press off too in inherited mode, which leaves drag unable to start there.
            dragMgr.setInitiateOnMove(false);
            dragMgr.setInitiateOnLongPress(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);
            // "User" carries the position of an objective to delete, -1 when there is none
            if(argsReceived.getInt("User")!=-1) {
                objectiveDeletedPosition = argsReceived.getInt("User");
                // Bundle.getInt returns 0 for a missing key, which is why callers pass -1
                // explicitly, as the inherit branch below does. Writing -1 back into the arguments
                // stops the same delete from starting again when the view is recreated from this
                // bundle.
                argsReceived.putInt("User",-1);
                isObjectiveDeleted = true;
            // Scrolls to the row just above the deleted one, so that area of the list is on screen
            // when the removal animates.
            mLayoutManager.scrollToPosition(objectiveDeletedPosition - 1);
        }
            recyclerView.setLayoutManager(mLayoutManager);
            if (isAdded()) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // A positive dy means the list content moved up under a downward swipe;
                        // only that direction closes the keyboard.
                        if (dy > 0) {
                            KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                        }
                    }
                });
                // Index 0 is create-new and index 1 is inherit; the item == 1 check in the click
                // listener depends on this order.
                addObjectivesOptions = new CharSequence[]{String.format(getString(R.string.create_new_objective), objectiveLabel), getString(R.string.inherit_objective)};
                addObjectiveOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                addObjectiveOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), objectiveLabel));

                addObjectiveOptionsDialog.setItems(addObjectivesOptions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Opens a new instance of this fragment in inherited mode for the same
                        // team, with "User" set to -1 so no delete starts there. The key-result
                        // labels are not passed on.
                        if (item == 1) {//Inherited objective
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE, true);
                            bundle.putInt("teamId", teamId);
                            bundle.putString("teamName", teamName);
                            bundle.putString("teamOwnerName", teamOwnerName);
                            bundle.putInt("teamOwnerId", teamOwnerId);
                            bundle.putInt("User", -1);
                            bundle.putString("objectiveLabel", objectiveLabel);
                            bundle.putString("objectivesLabel", objectivesLabel);
                            AllObjectivesFragment allObjectivesFragment = new AllObjectivesFragment();
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(allObjectivesFragment, bundle);
                        } else {//new Objective
                            // Only the team keys are copied here; this dialog is reached only from
                            // the add item when there is no beneficiary id.
                            if (argsReceived.getInt("teamId") != 0) {
                                argsToBeSent.putInt("teamId", teamId);
                                argsToBeSent.putString("teamName", teamName);
                                argsToBeSent.putString("teamOwnerName", teamOwnerName);
                                argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                                argsToBeSent.putString("objectiveLabel", objectiveLabel);
                                argsToBeSent.putString("objectivesLabel", objectivesLabel);
                            }
                            isFromAllObjectivesScreen = true;
                            if (isAdded())
                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddObjectiveFragment(), argsToBeSent, "AddObjective");
                        }
                    }
                });
            }
        }
        return rootView;
    }

    /**
     * Hides the activity's extra toolbar widgets, sets the plural label as the title and routes
     * the back arrow to onBackButtonPressed. setHasOptionsMenu(true) is what makes
     * onCreateOptionsMenu get called for this fragment.
     */
    private void AddToolbar() {
        toolbarCardView = parentActivity.findViewById(R.id.toolbar_card_view);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        //Remove overflow from here if needed
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(objectivesLabel);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });
        setHasOptionsMenu(true);
    }

    /**
     * Offline, it only shows the network dialog and stays on this screen. With search open, it
     * collapses search and restores the colours. Otherwise it leaves through
     * refreshPreviousScreens.
     */
    public void onBackButtonPressed() {
        if ( !NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }else {
            if (isOpenAlready) {
                searchView.onActionViewCollapsed();
                reverseTintSystemBars();
                // Drops earlier posts, such as the pending card-background change, so they cannot
                // run after the search has been collapsed.
                mHandler.removeCallbacksAndMessages(null);
                // Posting the reveal runs it in a later message, after the collapse above has been
                // handled; the isAdded check covers the fragment being removed in those 5 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded())
                         animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                    }
                }, 5);
            } else if (parentActivity != null)
                refreshPreviousScreens();
        }
    }

    /**
     * Runs again on every invalidateOptionsMenu, so each menu item's visibility and tint reflect
     * isInheritad, isInheritObjectveToolbarToUpdate and canAddObjective at that moment. All search
     * listeners are attached again on each run.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        System.out.println("onCreateOptionsMenu");
        parentActivity.getMenuInflater().inflate(R.menu.menu_list_with_search, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        // When no query has been recorded, the IME action filters with a single space; otherwise
        // it only closes the keyboard. Returning false lets the field's default action handling
        // carry on.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                System.out.println("setOnEditorActionListener");
                if (orgItemReference == null) {
                    if (adapter != null)
                        adapter.filter(" ");
                } else
                    //Close KeyBoard
                    if (isAdded())
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                return false;
            }
        });
        // Add is hidden in inherited mode, and save appears only while a selection exists, so the
        // two never show together on the inherited screen.
        if (isInheritad) {
            menu.findItem(R.id.action_add).setVisible(false);
        } else {
            menu.findItem(R.id.action_add).setVisible(true);
        }
        if (isInheritObjectveToolbarToUpdate) {
            menu.findItem(R.id.action_save).setVisible(true);
        } else {
            menu.findItem(R.id.action_save).setVisible(false);
        }
        // The add item stays visible when adding is not allowed and is only dimmed to 70% white;
        // the click handler then shows the not-authorized dialog instead of opening anything.
        Drawable drawable = DrawableCompat.wrap(menu.findItem(R.id.action_add).getIcon());
        if (canAddObjective)
            DrawableCompat.setTint(drawable, ContextCompat.getColor(getActivity(), R.color.white));
        else
            DrawableCompat.setTint(drawable, ContextCompat.getColor(getActivity(), R.color.white70Opacity));
        // A click within 1000 ms of the last accepted one is ignored. For example, with the last
        // accepted click at 5000 ms, a click at 5800 gives 800 and is dropped, while one at 6100
        // gives 1100 and is accepted. An accepted click shows the progress dialog and posts
        // GoobIds with teamId as the parent team.
        menu.findItem(R.id.action_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Ignore clicks that come within a second of the last one
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (isAdded())
                    ((HomeActivity) getActivity()).showDialog();
                createInhertiedObjective(teamId, GoobIds);

                return false;
            }
        });
        menu.findItem(R.id.action_add).setIcon(drawable)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // When adding is allowed, a beneficiary list goes straight to
                        // AddObjectiveFragment with the beneficiary keys, and a team list first
                        // shows the create-or-inherit dialog.
                        if (parentActivity != null) {
                            if (canAddObjective)
                                if (argsReceived.getInt("beneficiaryId") != 0) {
                                    argsToBeSent.putInt("beneficiaryId", beneficiaryId);
                                    argsToBeSent.putString("beneficiaryName", beneficiaryName);
                                    argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                                    argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                                    argsToBeSent.putString("objectiveLabel", objectiveLabel);
                                    argsToBeSent.putString("objectivesLabel", objectivesLabel);
                                    isFromAllObjectivesScreen = true;
                                    if (isAdded())
                                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddObjectiveFragment(), argsToBeSent, "AddObjective");
                                } else {
                                    addObjectiveOptionsDialog.show();
                                }
                            else {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                            }
                        }
                        return false;
                    }
                });
        searchMagIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        searchMagIcon.setVisibility(View.GONE);
        // Hides the magnifier and lifts the width cap, so the expanded search field spans the
        // whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        search_plate = searchView.findViewById(R.id.search_plate);

        //Adjust the searchview to the left for big names
        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // setMargins takes raw pixels, so the -9 left shift is in pixels, not dp.
        LLParams.setMargins(-9, LLParams.topMargin, LLParams.rightMargin, LLParams.bottomMargin);
        search_plate.setLayoutParams(LLParams);
        search_plate.requestLayout();
        search_close_btn = (ImageView) searchView.findViewById(R.id.search_close_btn);


        // With a query, the close button clears the text and hides itself. With no query, a
        // focused search leaves only when the list is hidden, and an unfocused search pops the
        // back stack, reveals the toolbar and restores the colours.
        search_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (orgItemReference != null) {
                    // Drop the reference.
                    orgItemReference = null;
                    // Clear the old text
                    searchText.setText(null);
                    search_close_btn.setVisibility(View.GONE);
                } else {
                    if (searchView.hasFocus()) {
                        if (recyclerView.getVisibility() == View.GONE) {    //Close search
                            onBackButtonPressed();
                        }

                    } else {    //Close Search View
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
                            animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                        }
                        reverseTintSystemBars();
                    }
                }
            }
        });

        //hide the close button
        search_close_btn.setVisibility(View.GONE);
        // The close button is shown only while a non-empty query is kept from before.
        if (!TextUtils.isEmpty(orgItemReference))
            search_close_btn.setVisibility(View.VISIBLE);
        if (searchView != null) {
            // Opening search applies the search colours, reveals from the right edge, and puts
            // back the earlier query. submit set to true means onQueryTextSubmit runs and filters
            // the list again.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tintSystemBars();
                    animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
                    searchItem.expandActionView();
                    searchView.setQuery(orgItemReference, true);
                    search_close_btn.setVisibility(View.GONE);
                }
            });
        }


        // Clears the kept query; returning false lets SearchView carry out its normal close.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                orgItemReference = null;
                System.out.println("onClose");
                return false;
            }
        });
        // Losing focus with no query acts like the back arrow; with a query kept, search stays
        // open so the filtered list remains.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (orgItemReference != null)
                        return;
                    onBackButtonPressed();
                }
            }
        });
        // Submit filters and closes the keyboard, and each text change records the text and
        // filters live. Both return true to mark the event as handled here.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("onQueryTextSubmit");
                if (adapter != null)
                    adapter.filter(query);
                //Close KeyBoard
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                System.out.println("onQueryTextChange");
                orgItemReference = newText;

                if (adapter != null) {
                    adapter.filter(orgItemReference);
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs after onCreateView, so the views used by the callbacks already exist. objectives is
     * reset first, so a recreated view always reloads from the server.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        objectives = null;
        initializeData();
    }


    /**
     * Center is the left or right edge at mid-height, and the radius is the larger of width and
     * height. For a toolbar with left 0, right 1080, top 0 and bottom 168, cy is 84 and the radius
     * is 1080. Below API 21 anim stays null and nothing animates.
     */
    private void animateRevealShow(View viewRoot, Boolean startFromLeft) {
        int cx;
        int cy;
        if(startFromLeft){
            cx=viewRoot.getLeft();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        }else{
            cx = viewRoot.getRight();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        }
        // get the final radius for the clipping circle
        int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
        }
        if (anim != null) {
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
        }
        if (anim != null) {
            anim.start();
        }
    }

    /**
     * Switches the toolbar to the search look, locks both drawers closed so they cannot open over
     * the search, and fades the bars from the primary colours to grey and white over 500 ms.
     */
    public void tintSystemBars() {
        isOpenAlready = true;
        if (getResources() == null) return;

        toolbarCardView.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
        search_plate.setBackgroundColor(Color.TRANSPARENT);
        searchText.setHint(getString(R.string.Search));
        searchText.setHintTextColor(Color.parseColor("#B3B3B3"));
        searchText.setTextColor(Color.parseColor("#000000"));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_close_btn.setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);
        ((HomeActivity) parentActivity).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);

        //Change Status Bar Color ------------------------
        final int statusBarFromColor = getResources().getColor(R.color.colorPrimary);
        final int toolbarFromColor = getResources().getColor(R.color.colorPrimaryDark);
        final int statusBarToColor = getResources().getColor(R.color.BDBDBD);
        final int toolbarToColor = getResources().getColor(R.color.white);

        // At each frame, the value named blendedToolbarColor goes to the status bar and
        // blendedStatusColor goes to the action bar, using the fraction from 0 to 1.
        ValueAnimator colorAnim = ValueAnimator.ofFloat(0, 1f);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float mul = valueAnimator.getAnimatedFraction();
                int blendedToolbarColor = blendColors(statusBarFromColor, statusBarToColor, mul);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && parentActivity!=null)
                    parentActivity.getWindow().setStatusBarColor(blendedToolbarColor);

                int blendedStatusColor = blendColors(toolbarFromColor, toolbarToColor, mul);
                ColorDrawable colorDrawable = new ColorDrawable(blendedStatusColor);
                getActionBar().setBackgroundDrawable(colorDrawable);
            }
        });
        colorAnim.setDuration(500).start();
        // Runs after the same 500 ms as the colour animation, so the card turns white when the
        // fade ends; reverseTintSystemBars cancels it if search closes sooner.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    toolbarCardView.setCardBackgroundColor(getResources().getColor(R.color.white));
            }
        }, 500);
    }

    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * Blends each channel linearly and truncates toward zero; alpha is dropped because Color.rgb
     * returns an opaque colour. Example: red from 200 to 100 at ratio 0.25 gives 100 * 0.25 + 200
     * * 0.75 = 175.
     */
    private int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Clears isOpenAlready and all pending posts, then fades the bars back from grey and white to
     * the primary colours over 500 ms. It uses the window captured in onAttach for the status bar.
     */
    public void reverseTintSystemBars() {
        isOpenAlready = false;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
        if (parentActivity.getResources() == null || !isAdded() || parentActivity == null)
            return;

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) parentActivity).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        //Change Status Bar Color ------------------------
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        getActionBar().setBackgroundDrawable(colorDrawable);
        final int statusBarFromColor = getResources().getColor(R.color.BDBDBD);
        final int toolbarFromColor = getResources().getColor(R.color.white);
        final int statusBarToColor = getResources().getColor(R.color.colorPrimaryDark);
        final int toolbarToColor = getResources().getColor(R.color.colorPrimary);

        ValueAnimator colorAnim = ValueAnimator.ofFloat(0, 1f);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float mul = valueAnimator.getAnimatedFraction();
                int blendedToolbarColor = blendColors(statusBarFromColor, statusBarToColor, mul);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    window.setStatusBarColor(blendedToolbarColor);

                int blendedStatusColor = blendColors(toolbarFromColor, toolbarToColor, mul);
                ColorDrawable colorDrawable = new ColorDrawable(blendedStatusColor);
                getActionBar().setBackgroundDrawable(colorDrawable);
            }
        });
        colorAnim.setDuration(500).start();
    }

    /**
     * Stops the refresh spinner, resets the toolbar title and builds a new adapter over the
     * current objectives with this fragment as its callbacks. It then starts any pending delete
     * and reopens search when the activity asks for it.
     */
    private void initializeAdapter() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        //refresh the toolbar
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(objectivesLabel);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        adapter = new AllObjectivesAdapter(keyResultLabel, keyResultsLabel, objectiveLabel, objectivesLabel, objectives, headerTitle, parentActivity, beneficiaryId, teamId, beneficiaryName, teamName, this, isInheritad);
        // The drag manager needs its own wrapped adapter on the RecyclerView before
        // attachRecyclerView; the plain adapter is still used for filter and notify calls.
        recyclerView.setAdapter(dragMgr.createWrappedAdapter(adapter));
        dragMgr.attachRecyclerView(recyclerView);

        if (isInheritad)
            dragMgr.setInitiateOnLongPress(false);
        // The pending delete starts only here, because deleteObjective notifies the adapter and
        // needs the list in place.
        if(isObjectiveDeleted){
            deleteObjective();
        }

        // A static flag on the activity asks for search to be reopened with the kept query; it is
        // cleared afterwards, so this happens once.
        if (HomeActivity.isObjectiveSearchOpened) {
            tintSystemBars();
            animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
            searchItem.expandActionView();
            searchView.setQuery(orgItemReference, true);
            searchView.setIconified(false);
            search_close_btn.setVisibility(View.GONE);
            HomeActivity.isObjectiveSearchOpened = false;
        }

    }

    /**
     * Used on pull-to-refresh when an adapter already exists; it reuses that adapter and its drag
     * wrapper, and only swaps in the new rows.
     */
    private void updateAdapter(ArrayList<GOOB> updatedList) {
        adapter.clear();
        adapter.addAll(updatedList);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void saveDeletedObjective(GOOB goob) {
        this.deleteObjective = goob;
    }

    /**
     * Needs deleteObjective to be set first. It sends the given action for that objective with the
     * access token from the activity's intent extras, retrying up to three times through
     * APIHelper. A non-success response or a failure puts the row back through restoreObjective.
     */
    public void deleteObjectiveWebApi(final int action) {
        DoActionGOOBModel doActionGOOBModel = new DoActionGOOBModel();
        doActionGOOBModel.setObjectiveId(deleteObjective.getGOOBId());
        doActionGOOBModel.setObjectiveAction(action);
        doActionGOOBModel.setobjective(null);
        if (parentActivity != null) {
            Call<ResponseBody> call = RestClient.getClient().editObjective(parentActivity.getIntent().getExtras().getString("accessToken"), doActionGOOBModel);
            APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Objective", null);
                        // The row was already removed locally, so an empty list here means the
                        // last objective is gone. For example, deleting the only row leaves size
                        // 0, which hides the list and shows the demo view with the header name.
                        if (objectives.isEmpty()) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            //Show the beneficiary name, or the team name when in the team objectives list
                            if(argsReceived.getInt("beneficiaryId") !=0)
                                header_title.setText(beneficiaryName.toUpperCase());
                            else if(argsReceived.getInt("teamId") !=0)
                                header_title.setText(teamName.toUpperCase());
                            addNewObjectiveDemoView.setVisibility(View.VISIBLE);
                        } else if (objectives.size() > 0) {
                            if (addNewObjectiveDemoView.getVisibility() == View.VISIBLE)
                                addNewObjectiveDemoView.setVisibility(View.GONE);
                                if (swipeRefreshLayout.getVisibility() == View.GONE)
                              swipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        AllObjectivesListIsObjectiveDeleted = true;
                    } else {
                        restoreObjective();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    restoreObjective();
                }
            });
        }
    }

    /**
     * Saves the row before anything is removed, so restoreObjective has it to put back. Once the
     * snackbar shows, a 100 ms post removes the row locally, notifies the adapter, sends the
     * delete and clears isObjectiveDeleted.
     */
    private void deleteObjective() {
        synchronized (objectives) {
            saveDeletedObjective(objectives.get(objectiveDeletedPosition));
        }

        objectiveDeletedMessage = Snackbar.make(recyclerView, objectiveLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);
        objectiveDeletedMessage.setCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar snackbar) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        objectives.remove(objectiveDeletedPosition);
                        adapter.notifyItemRemoved(objectiveDeletedPosition);
                        // Rebinds every row from the removed index to the end, so their holders
                        // get their new positions.
                        adapter.notifyItemRangeChanged(objectiveDeletedPosition, adapter.getItemCount());
                        // 3 is the delete action
                        deleteObjectiveWebApi(3);
                        isObjectiveDeleted = false;
                    }
                }, 100);
            }

            @Override
            public void onDismissed(Snackbar snackbar, int event) {

            }
        });
        objectiveDeletedMessage.show();
    }

    /**
     * Undoes the local removal. A negative position means nothing is pending. Inside the current
     * size the item goes back at its old index, e.g. index 2 of a 6-item list that is now 5 long.
     * Otherwise it is appended and the position is moved to the appended row.
     */
    private void restoreObjective() {
        synchronized (objectives) {
            // A negative position means no delete is pending.
            if (objectiveDeletedPosition < 0) return;
            if (objectiveDeletedPosition < objectives.size()){
                // When the row goes back at the top, scrolling to position 0 keeps it on screen.
                if(objectiveDeletedPosition==0)
                recyclerView.getLayoutManager().scrollToPosition(objectiveDeletedPosition);
                objectives.add(objectiveDeletedPosition, deleteObjective);
            }
            else {
                objectives.add(deleteObjective);
                recyclerView.getLayoutManager().scrollToPosition(objectiveDeletedPosition);
                // Updated after the append, so the notify calls below use the index where the row
                // actually landed.
                objectiveDeletedPosition = objectives.size() - 1;
            }
        }
        // Inserts at the restored index, then rebinds everything after it so later rows pick up
        // their shifted positions.
        adapter.notifyItemInserted(objectiveDeletedPosition);
        adapter.notifyItemRangeChanged(objectiveDeletedPosition, adapter.getItemCount());
    }


    /**
     * Offline, it only shows a toast. Online, it shows the progress dialog unless the
     * pull-to-refresh spinner is already showing, then starts one request: inherited mode with a
     * team first, then beneficiary, then team.
     */
    private void initializeData() {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded() && !swipeRefreshLayout.isRefreshing())
                ((HomeActivity) getActivity()).showDialog();
            if (argsReceived.getBoolean(ConstantsUtil.getInstance().KEY_INHERITED_OBJECTIVE)) {
                if (argsReceived.getInt("teamId") != 0) {
                    teamId = argsReceived.getInt("teamId");
                    getAllInehritedObjectivesWebApi();
                }
            } else if (argsReceived.getInt("beneficiaryId") != 0) {
                beneficiaryId = argsReceived.getInt("beneficiaryId");
                getAllBeneficiaryObjectivesWebApi();
            } else if (argsReceived.getInt("teamId") != 0) {
                teamId = argsReceived.getInt("teamId");
                getAllTeamObjectivesWebApi();
            }
        } else {
            if (isAdded())
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
        }
    }


    /**
     * Loads a beneficiary's objectives with up to three tries. Every path hides the progress
     * dialog and stops the spinner, including non-success responses and failures.
     */
    public void getAllBeneficiaryObjectivesWebApi() {
        getAllBeneficiaryGOOBsCall = RestClient.getClient().getBeneificaryGOOBs(parentActivity.getIntent().getExtras().getString("accessToken"), beneficiaryId);
        APIHelper.enqueueWithRetry(getAllBeneficiaryGOOBsCall, 3, new Callback<GetAllBeneficiaryGOOBs>() {
            @Override
            public void onResponse(Call<GetAllBeneficiaryGOOBs> call, Response<GetAllBeneficiaryGOOBs> response) {
                if (response.isSuccessful()) {
                    if (response.body().getGOOBs().size() != 0) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Beneficiary Objectives List", null);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        objectives = (ArrayList<GOOB>) response.body().getGOOBs();
                        // Builds each full name as first and last name joined by a space; for
                        // example, "Ann" and "Lee" give "Ann Lee".
                        for (GOOB goob : objectives)
                            goob.getUser().setUserFullName(String.format("%s %s", goob.getUser().getUserFirstName(), goob.getUser().getUserLastName()));
                        header_title.setText(beneficiaryName.toUpperCase());
                        parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        // Action 10 allows adding objectives
                        for (AllowedAction action : parentBeneficiaryAllowedActions)
                            if (action.getActionID() == 10) {
                                canAddObjective = true;
                            }
                        if (isAdded())
                            getActivity().invalidateOptionsMenu();
                        // On a refresh with an adapter already in place, the rows are replaced in
                        // it; otherwise, on first load or when no adapter exists yet, a new one is
                        // built.
                        if (swipeRefreshLayout.isRefreshing() && adapter != null)
                            updateAdapter(objectives);
                        else
                            initializeAdapter();
                    } else {
                        // An empty list still reads the allowed actions, so the add item can be
                        // turned on for a beneficiary that has no objectives yet.
                        parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        for (AllowedAction action : parentBeneficiaryAllowedActions)
                            if (action.getActionID() == 10) {
                                canAddObjective = true;
                            }
                        if (isAdded())
                            getActivity().invalidateOptionsMenu();
                        header_title.setText(beneficiaryName.toUpperCase());
                        addNewObjectiveDemoView.setVisibility(View.VISIBLE);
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
            public void onFailure(Call<GetAllBeneficiaryGOOBs> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Same flow as the beneficiary fetch, for teamId: fills the full names, reads the allowed
     * actions for the add check, and shows the list or the demo view.
     */
    public void getAllTeamObjectivesWebApi() {
        getAllTeamGOOBsCall = RestClient.getClient().getTeamGOOBs(parentActivity.getIntent().getExtras().getString("accessToken"), teamId);
        APIHelper.enqueueWithRetry(getAllTeamGOOBsCall, 3, new Callback<GetAllTeamGOOBs>() {
            @Override
            public void onResponse(Call<GetAllTeamGOOBs> call, Response<GetAllTeamGOOBs> response) {
                if (response.isSuccessful()) {
                    if (response.body().getGOOBs().size() != 0) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Team Objectives List", null);
                        header_title.setText(teamName.toUpperCase());
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        objectives = (ArrayList<GOOB>) response.body().getGOOBs();
                        for (GOOB goob : objectives)
                            goob.getUser().setUserFullName(String.format("%s %s", goob.getUser().getUserFirstName(), goob.getUser().getUserLastName()));
                        parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        // Action 10 allows adding objectives
                        for (AllowedAction action : parentTeamAllowedActions)
                            if (action.getActionID() == 10) {
                                canAddObjective = true;
                            }
                        if (isAdded())
                            getActivity().invalidateOptionsMenu();
                        if (swipeRefreshLayout.isRefreshing() && adapter != null)
                            updateAdapter(objectives);
                        else
                            initializeAdapter();
                    } else {
                        parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        for (AllowedAction action : parentTeamAllowedActions)
                            if (action.getActionID() == 10) {
                                canAddObjective = true;
                            }
                        if (isAdded())
                            getActivity().invalidateOptionsMenu();
                        header_title.setText(teamName.toUpperCase());
                        addNewObjectiveDemoView.setVisibility(View.VISIBLE);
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
            public void onFailure(Call<GetAllTeamGOOBs> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Loads the objectives the team can inherit. The body is a bare list, so no allowed actions
     * are read, canAddObjective is left unchanged and full names are not built.
     */
    public void getAllInehritedObjectivesWebApi() {
        getInheritiedGOOBS = RestClient.getClient().getGoobsForInheritance(parentActivity.getIntent().getExtras().getString("accessToken"), teamId);
        APIHelper.enqueueWithRetry(getInheritiedGOOBS, 3, new Callback<ArrayList<GOOB>>() {
            @Override
            public void onResponse(Call<ArrayList<GOOB>> call, Response<ArrayList<GOOB>> response) {
                if (response.isSuccessful()) {
                    if (response.body().size() != 0) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Inherited Objectives List", null);
                        header_title.setText(teamName.toUpperCase());
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        objectives = response.body();
                        if (swipeRefreshLayout.isRefreshing() && adapter != null)
                            updateAdapter(objectives);
                        else
                            initializeAdapter();
                    } else {
                        header_title.setText(teamName.toUpperCase());
                        addNewObjectiveDemoView.setVisibility(View.VISIBLE);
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
            public void onFailure(Call<ArrayList<GOOB>> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Posts the selected ids with the parent team id. On success it records a tracking event and
     * pops back to the previous screen. On error it only hides the dialog, so the selection and
     * the save item stay as they are.
     */
    public void createInhertiedObjective(int parentTeamId, ArrayList<Integer> objectivesIds) {
        createinheritedObjecitve = RestClient.getClient().createInheritance(parentActivity.getIntent().getExtras().getString("accessToken"), objectivesIds, parentTeamId);
        APIHelper.enqueueWithRetry(createinheritedObjecitve, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Add Inherited Objective", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        getActivity().getSupportFragmentManager().popBackStack();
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
     * Sends one move and hides the progress dialog on every outcome; a tracking event is recorded
     * only on success.
     */
    public void reOrderObjectiveWebApi(ReOrderObjective reOrderObjective) {
        reOrderObjectiveCall = RestClient.getClient().ReOrderObjective(parentActivity.getIntent().getExtras().getString("accessToken"), reOrderObjective);
        APIHelper.enqueueWithRetry(reOrderObjectiveCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Sort Objectives", null);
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
     * The stored activity and window are what most methods here use instead of getActivity(); the
     * view setup in onCreateView is skipped while they are unset.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parentActivity = activity;
        window = activity.getWindow();
    }

    /**
     * Hides the progress dialog, drops the stored list-call references and dismisses the delete
     * snackbar if one exists before the view goes away.
     */
    @Override
    public void onDestroyView() {
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        if (getAllTeamGOOBsCall != null) {
            getAllTeamGOOBsCall = null;
        }
        if (getAllBeneficiaryGOOBsCall != null) {
            getAllBeneficiaryGOOBsCall = null;
        }
        if (objectiveDeletedMessage != null)
            objectiveDeletedMessage.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * Dismisses the delete snackbar, and, only when online, restores the colours if search was
     * open, drops pending posts and pops the back stack 5 ms later if still added.
     */
    public void refreshPreviousScreens(){
        if (objectiveDeletedMessage != null)
            objectiveDeletedMessage.dismiss();
        if (parentActivity != null)
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isOpenAlready)
                    reverseTintSystemBars();
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            getActivity().getSupportFragmentManager().popBackStack();
                            if (isOpenAlready)
                                animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                        }
                    }
                }, 5);
            }
    }
    /**
     * Called by the adapter when a drag ends; the old position, new position and objective id go
     * into a single request.
     */
    @Override
    public void reOrderObjective(int oldPosition, int newPosition, int objectiveId) {
        ReOrderObjective objective = new ReOrderObjective(oldPosition, newPosition, objectiveId);
        reOrderObjectiveWebApi(objective);
    }

    /**
     * Offline, it stops the spinner at once and initializeData then shows the toast. Online, the
     * spinner stays on, so no progress dialog appears and the response goes through updateAdapter
     * when an adapter exists.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline())
            swipeRefreshLayout.setRefreshing(false);
        initializeData();
    }

    /**
     * An empty selection restores the plain title and hides save. Otherwise the title shows the
     * count, for example 3 ids give "3 " plus the plural label, a space and the selected word. The
     * ids are copied into GoobIds for the save item, and the menu is rebuilt to show save.
     */
    @Override
    public void onSelectInheritedObjective(ArrayList<Integer> goobIds) {
        if (goobIds.size() == 0) {
            ((HomeActivity) getActivity()).getToolbar().setTitle(objectivesLabel);
            if (isAdded()) {
                isInheritObjectveToolbarToUpdate = false;
                getActivity().invalidateOptionsMenu();
            }
        } else {
            if (goobIds.size() == 1)
                ((HomeActivity) getActivity()).getToolbar().setTitle(goobIds.size() + " " + objectivesLabel + " " + getString(R.string.selected));
            else
                ((HomeActivity) getActivity()).getToolbar().setTitle(goobIds.size() + " " + objectivesLabel + " " + getString(R.string.selected));
            GoobIds.clear();
            GoobIds.addAll(goobIds);
            if (isAdded()) {
                isInheritObjectveToolbarToUpdate = true;
                getActivity().invalidateOptionsMenu();
            }
        }
    }

}
