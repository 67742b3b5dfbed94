/*
 * Shows the teams that belong to a beneficiary, to a group passed in as a request model, or to a
 * parent team, loading them from REST endpoints into a RecyclerView with paging, debounced search,
 * pull-to-refresh and a delete that can be rolled back. The arguments decide the source:
 * onCreateView reads labels and ids from them, and onActivityCreated either reuses a list already
 * in the arguments or calls initializeData, which builds the request model or asks for sub-teams.
 * Each response rewrites the shared teams list, the adapter, the cached scores and the canAddTeam
 * permission, which the toolbar add icon, the menu item and the add dialog all read. The search
 * view, the toolbar tint animations and onBackButtonPressed share isOpenedAlready and
 * orgItemReference to decide whether back collapses the search or leaves the screen. Static flags
 * on this class, HomeActivity and AddTeamFragment carry deletions, additions and navigation modes
 * between screens.
 */
package activites;

import activites.beneficiary.BeneficiaryDetailsSecondScreenFragment;
import activites.projects.AddTeamFragment;
import activites.projects.TeamDetailsSecondScreenFragment;

import adapters.AllTeamsAdapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.GetAllProjectByGroup;
import pojo.GetAllTeamModel;
import pojo.GetAllTeamSubTeams;
import pojo.GetOrganizationalDetailsModel;
import pojo.Team;
import pojo.TeamDoAction;
import pojo.TeamScore;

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
import utils.RecycleViewPagination;

/**
 * Implements the swipe-refresh callback so that onRefresh, registered in onCreateView, can reset
 * paging and fetch the list again through initializeData.
 */
public class AllTeamsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    AllTeamsAdapter adapter;
    CharSequence[] addFunctionOptions;
    AlertDialog.Builder addFunctionOptionsDialog;
    LinearLayout addNewTeamsDemoView;
    Bundle args;
    String beneficiaryLabel;
    String beneficiaryName;
    String beneficiaryVPLabel;
    /**
     * Kept alongside getAllTeamModelCall so onDetach, onDestroyView and onDestroy can cancel
     * whichever request is still in flight.
     */
    Call<GetAllTeamSubTeams> getAllTeamSubTeamsCall;
    int labelGroupId;
    LinearLayoutManager llm;
    ProgressBar loadMoreItems;
    Handler mHandler;
    /**
     * Paged request for the group-based paths. It stays null on the sub-team path, which keeps the
     * search menu item hidden and makes the pagination listener and text-change search send
     * nothing.
     */
    GetAllProjectByGroup model;
    String objectiveLabel;
    String objectivesLabel;
    private CustomTextView headertitle;
    /**
     * Shared list behind the adapter. A null value means the next page-0 response starts a new
     * list and a new adapter, while a non-null value makes later pages append to it. Deletion and
     * restore edit it in place.
     */
    private ArrayList<Team> teams;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    CardView toolbarCardView;
    private TextView noFunctionsLabelTextView;
    private TextView addTextView;
    String functionOwnerLabel;
    String teamName;
    int beneficiaryId;
    /**
     * Current search text, with an empty query turned into null. While it is non-null the page-0
     * progress dialog is skipped and losing focus does not collapse the search view.
     */
    private String orgItemReference = null;
    ImageView search_close_btn;
    String teamLabel;
    String teamsLabel;
    String tacticLabel;
    String tacticsLabel;
    public SearchView searchView;
    Activity parentActivity;
    Call<GetAllTeamModel> getAllTeamModelCall;
    private Window window;
    /**
     * True from tintSystemBars until reverseTintSystemBars; onBackButtonPressed reads it to
     * collapse an open search rather than leave the screen.
     */
    public boolean isOpenedAlready = false;
    Handler searchHandler;
    ImageView searchMagIcon;
    View search_plate;
    TextView searchText;
    /**
     * Page length sent with each paged request. A response with fewer teams than this marks the
     * last page, so 7 teams back on page 2 stops further loads.
     */
    private final int PAGE_SIZE = 10;
    MenuItem addItem;
    ImageButton ibTeamDetails;
    int teamId;
    public boolean isTeamDeleted = false;
    public boolean canAddTeam = false;
    /**
     * Index of the team to remove, copied from the "User" argument together with isTeamDeleted. A
     * value of -1 means no deletion is pending, and restoreTeam returns early for any negative
     * value.
     */
    public int teamDeletedPosition = -1;
    private ArrayList<AllowedAction> parentTeamAllowedActions;
    private ArrayList<AllowedAction> parentBeneficiaryAllowedActions;
    /**
     * Held between deleteTeam and the server reply so deleteTeamWebApi can send its id and
     * restoreTeam can put it back at teamDeletedPosition.
     */
    private Team deletedTeam;
    Snackbar snackbar;
    /**
     * Pagination helper built with the page size and starting page 0. It tracks the loading and
     * last-page state that the requests set and that resetState clears.
     */
    RecycleViewPagination recycleViewPagination = new RecycleViewPagination(PAGE_SIZE, 0);
    /**
     * Last score list from getTeamsScores. It is applied again after every page response, because
     * each page brings new Team objects without scores.
     */
    ArrayList<TeamScore> teamScores;
    int teamParentId;
    /**
     * Static, so it is shared across instances of this fragment. It is true while a delete or
     * restore is being applied and for 300 ms after. When it is set, onActivityCreated refetches
     * instead of reusing the stored list.
     */
    public static boolean isTeamModified;

    // Acts only while the toolbar's right image shows the add icon
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (((HomeActivity) getActivity()).getToolbarRightImageView().getDrawable().getConstantState()
                    .equals(getResources().getDrawable(R.drawable.ic_add).getConstantState())) {
                // Without the add permission the host activity shows its not-authorized dialog
                // instead, and only while the fragment is still attached.
                if (canAddTeam) {
                    addFunctionOptionsDialog.show();
                } else if (isAdded()) {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the add and search items. The search item stays hidden while no request model
     * exists, which on the sub-team path is always, yet setupSearch still wires the listeners on
     * it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.all_teams_menu, menu);
        addItem = menu.findItem(R.id.action_add);
        searchItem = menu.findItem(R.id.action_search);
        if (model == null) {
            if (searchItem != null) {
                searchItem.setVisible(false);
            }
        }
        setupSearch(searchItem);

    }

    /**
     * Applies the same permission check as the toolbar listener to the menu add item. Returning
     * the superclass result lets other handlers see the selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_add:
                if (canAddTeam)
                    addFunctionOptionsDialog.show();
                else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);

    }


    MenuItem searchItem;

    /**
     * Wires the action view of the search item: styling of the text field and plate, the close
     * button, restoring a previous query, and the focus, close and query listeners that feed
     * searchCustomer through a 500 ms debounce.
     */
    private void setupSearch(MenuItem searchItem) {

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchText = (android.widget.TextView) searchView.findViewById(com.valrelia.R.id.search_src_text);
        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black70));
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                System.out.println("setOnEditorActionListener");

                // Without a query this clears teams; with one it only closes the keyboard.
                // Returning false leaves the editor action to the default handling.
                if (orgItemReference == null) {
                    teams = null;
                } else {
                    if (isAdded())
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });
        searchMagIcon = (ImageView) searchView.findViewById(com.valrelia.R.id.search_mag_icon);
        searchMagIcon.setVisibility(View.GONE);
        // Removes SearchView's default width cap so the expanded field can span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        search_plate = searchView.findViewById(com.valrelia.R.id.search_plate);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(-9, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

        search_plate.setLayoutParams(layoutParams);
        search_plate.requestLayout();


        search_close_btn = (ImageView) searchView.findViewById(com.valrelia.R.id.search_close_btn);
        search_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The close button has two roles. With a query it clears the text and hides
                // itself. Without one it leaves search mode, either through onBackButtonPressed
                // when focused over a hidden list, or by popping the back stack, replaying the
                // reveal from the left and reversing the tint.
                if (orgItemReference != null) {

                    //Remove query

                    orgItemReference = null;
                    searchText.setText(null);

                    //Hide close icon
                    search_close_btn.setVisibility(View.GONE);


                } else {//Close the searchview in the close icon of toolbar case
                    if (searchView.hasFocus()) {
                        if (recyclerView.getVisibility() == View.GONE) {
                            onBackButtonPressed();
                        }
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

        // When the menu is rebuilt with a query still set, for example after
        // invalidateOptionsMenu, the search is reopened and tinted. setQuery with submit true then
        // runs onQueryTextSubmit, which schedules a fresh search.
        if (orgItemReference != null) {
            if (!TextUtils.isEmpty(orgItemReference)) {
                searchItem.expandActionView();
                tintSystemBars();
                animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
                searchView.setQuery(orgItemReference, true);
                searchView.setIconified(false);
            }
        }

        // Hidden by default and shown only for a non-empty query, so a rebuilt menu without text
        // shows no close button.
        search_close_btn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(orgItemReference)) {
            search_close_btn.setVisibility(View.VISIBLE);
        }

        if (searchView != null) {
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Search only opens when the adapter holds at least one team; with an empty or
                    // missing list a tap on the icon does nothing here.
                    if (adapter != null && adapter.getItemCount() != 0) {
                        tintSystemBars();
                        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
                        searchItem.expandActionView();
                        search_close_btn.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Clears the stored query on close; returning false lets SearchView carry out its own
        // close.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                orgItemReference = null;
                System.out.println("onClose");
                return false;
            }
        });

        // Losing focus with no query collapses search mode via onBackButtonPressed; with a query
        // the field keeps its state.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (!b) {
                    if (orgItemReference != null) {
                        return;
                    }
                    onBackButtonPressed();
                }
            }
        });


        // Both submit and text change restart from page 0: teams is cleared, pagination reset and
        // the model given the new search. removeCallbacksAndMessages drops any search still
        // waiting, so only the last input within 500 ms is sent; typing "a" then "ab" 200 ms later
        // yields one request, for "ab".
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("onQueryTextSubmit");
                orgItemReference = query;

                if ("".equals(orgItemReference)) {
                    orgItemReference = null;
                }

                teams = null;
                recycleViewPagination.resetState();
                model.setPageNum(0);
                model.setPageSize(PAGE_SIZE);

                model.setSearch(orgItemReference);
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchCustomer(model);
                    }
                }, 500);

                return true;
            }


            @Override
            public boolean onQueryTextChange(String newText) {
                orgItemReference = newText;
                if ("".equals(orgItemReference))
                    orgItemReference= null;

                teams = null;
                recycleViewPagination.resetState();
                // On the sub-team path model is null, so a text change clears teams and resets
                // paging but sends no request.
                if(model!=null) {
                    model.setPageNum(0);
                    model.setPageSize(PAGE_SIZE);

                    model.setSearch(orgItemReference);
                    searchHandler.removeCallbacksAndMessages(null);
                    searchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchCustomer(model);
                        }
                    }, 500);
                }
                return true;
            }
        });
    }


    /**
     * Runs the debounced search. On the beneficiary path the passed model already carries the
     * query. Otherwise the GroupModel from the arguments is set to page 0 with the current query
     * and requested. For a group type other than 1 the details button is hidden; for type 1 the
     * group id becomes beneficiaryId for later navigation.
     */
    private void searchCustomer(GetAllProjectByGroup model) {

        if (args.getInt("beneficiaryId") != 0) {

            getAllBeneficiaryTeamsWebAdi(model);
        } else {
            if (args.getParcelable("GroupModel") != null) {
                GetAllProjectByGroup getProjectByGroup = args.getParcelable("GroupModel");
                getProjectByGroup.setPageSize(PAGE_SIZE);
                getProjectByGroup.setPageNum(0);
                getProjectByGroup.setSearch(orgItemReference);
                getAllBeneficiaryTeamsWebAdi(getProjectByGroup);
                if (getProjectByGroup.getGroupType() != 1) {
                    ibTeamDetails.setVisibility(View.GONE);
                } else {
                    beneficiaryId = getProjectByGroup.getGroupId();
                }
            }
        }
    }

    /**
     * Circular reveal of the given view, starting at the vertical middle of its left edge when
     * direction is true or of its right edge when false. The final radius is the larger side, so a
     * toolbar at left 0, right 1080, top 0, bottom 168 grows from (1080, 84) to radius 1080. Below
     * Lollipop no animator is made and nothing runs.
     */
    private void animateRevealShow(View rootView, Boolean direction) {
        int positionX, positionY;


        if (direction) {
            positionX = rootView.getLeft();
            positionY = (rootView.getTop() + rootView.getBottom()) / 2;
        } else {
            positionX = rootView.getRight();
            positionY = (rootView.getTop() + rootView.getBottom()) / 2;
        }

        int finalRadius = Math.max(rootView.getWidth(), rootView.getHeight());
        Animator anim = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(rootView, positionX, positionY, 0, finalRadius);
        }
        if (anim != null) {
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }
    }

    public void tintSystemBars() {

        // Set before the resource check, so search mode counts as open even if the method returns
        // early.
        isOpenedAlready = true;
        if (getResources() == null) {
            return;
        }

        toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.colorPrimary));
        search_plate.setBackgroundColor(0);
        searchText.setHint(getString(R.string.Search));
        searchText.setHintTextColor(Color.parseColor("#B3B3B3"));
        searchText.setTextColor(Color.parseColor("#000000"));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Locks both drawers closed so edge swipes cannot open them while the search is shown.
        search_close_btn.setColorFilter(-9079435, PorterDuff.Mode.MULTIPLY);
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(-9079435, PorterDuff.Mode.MULTIPLY);


        final int statusBarColor = getResources().getColor(com.valrelia.R.color.colorPrimary);
        final int toolbarColor = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);

        final int statusBarToColor = getResources().getColor(R.color.BDBDBD);
        final int toolbarToColor = getResources().getColor(com.valrelia.R.color.white);

        // Runs a 0 to 1 fraction for 500 ms. Each frame blends the status bar from the
        // colorPrimary resource toward the BDBDBD resource and the toolbar from colorPrimaryDark
        // toward white. The status bar write is skipped once the fragment has no activity.
        final ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                final float mPosition = animator.getAnimatedFraction();
                final int startStatusBar = statusBarColor;
                final int endStatusBar = statusBarToColor;
                final int status = blendColors(startStatusBar, endStatusBar, mPosition);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
                    getActivity().getWindow().setStatusBarColor(status);
                }

                final int startToolbar = toolbarColor;
                final int endToolbar = toolbarToColor;
                final int toolbar = blendColors(startToolbar, endToolbar, mPosition);

                final ColorDrawable toolbarColorDrawable = new ColorDrawable(toolbar);
                ((HomeActivity) getActivity()).getToolbar().setBackgroundDrawable(toolbarColorDrawable);
            }
        });
        colorAnimation.setDuration(500).start();
        // Turns the toolbar card white after the same 500 ms as the color animation, and only if
        // the fragment is still attached. reverseTintSystemBars cancels this if it runs first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.white));
                }
            }
        }, 500);
    }

    /**
     * Linear per-channel interpolation: ratio 0 gives from and ratio 1 gives to. Alpha is dropped
     * because Color.rgb returns an opaque color, and fractions are truncated. For a red channel
     * going from 200 to 100 at ratio 0.25, 100 × 0.25 + 200 × 0.75 = 175.
     */
    private int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;
        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Undoes tintSystemBars. It clears the open flag, cancels pending mHandler work such as the
     * delayed card recolor, and restores the navigation icon and toolbar background. It then
     * animates for 500 ms from the search colors back to colorPrimaryDark on the status bar and
     * colorPrimary on the toolbar.
     */
    public void reverseTintSystemBars() {

        isOpenedAlready = false;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

        if (getActivity().getResources() == null || !isAdded() || getActivity() == null) {
            return;
        }
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);

        final ColorDrawable toolbarColorDrawable = new ColorDrawable(-1);
        ((HomeActivity) getActivity()).getToolbar().setBackgroundDrawable(toolbarColorDrawable);


        final int statusBarColor = getResources().getColor(R.color.BDBDBD);
        final int toolbarColor = getResources().getColor(com.valrelia.R.color.white);

        final int statusBarToColor = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
        final int toolbarToColor = getResources().getColor(com.valrelia.R.color.colorPrimary);

        final ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                final float mPosition = animator.getAnimatedFraction();
                final int startStatusBar = statusBarColor;
                final int endStatusBar = statusBarToColor;
                final int status = blendColors(startStatusBar, endStatusBar, mPosition);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Writes to the window captured in onAttach instead of asking getActivity for
                    // it on each frame.
                    window.setStatusBarColor(status);
                }

                final int startToolbar = toolbarColor;
                final int endToolbar = toolbarToColor;
                final int toolbar = blendColors(startToolbar, endToolbar, mPosition);

                final ColorDrawable toolbarColorDrawable = new ColorDrawable(toolbar);
                ((HomeActivity) getActivity()).getToolbar().setBackgroundDrawable(toolbarColorDrawable);
            }
        });
        colorAnimation.setDuration(500).start();
    }

    /**
     * The androidx base onAttach(Context) forwards to onAttach(Activity) for an activity host, so
     * parentActivity is already set when the window is captured here for reverseTintSystemBars.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        window = getActivity().getWindow();
    }

    /**
     * Builds the view and reads the arguments in one of three modes: a non-zero beneficiaryId, a
     * non-zero teamId, or neither. Each mode fills the label fields that the add, edit and link
     * screens receive. The two handlers are created here, before any search or tint code can post
     * to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        mHandler = new Handler();
        searchHandler = new Handler();
        View rootView = inflater.inflate(R.layout.fragment_all_teams, container, false);
        headertitle = (CustomTextView) rootView.findViewById(R.id.header_title);
        headertitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF, Typeface.NORMAL));

        args = getArguments();

        if (args.getInt("beneficiaryId") != 0) {
            beneficiaryId = args.getInt("beneficiaryId");
            beneficiaryName = args.getString("beneficiaryName");
            beneficiaryLabel = args.getString("beneficiaryLabel");
            teamsLabel = args.getString("functionsLabel");
            teamLabel = args.getString("functionLabel");
            labelGroupId = args.getInt("id");
            objectiveLabel = args.getString("objectiveLabel");
            objectivesLabel = args.getString("objectivesLabel");
            tacticLabel = args.getString("tacticLabel");
            tacticsLabel = args.getString("tacticsLabel");
            beneficiaryVPLabel = args.getString("VPLabel");
            functionOwnerLabel = args.getString("functionOwnerLabel");
            headertitle.setText(beneficiaryName);
        } else {
            // teamParentId and teamId both take the teamId argument; teamParentId goes to the edit
            // screen under the team-parent key.
            if (args.getInt("teamId") != 0) {
                teamParentId = args.getInt("teamId");
                teamId = args.getInt("teamId");
                teamName = args.getString("teamName");
                teamsLabel = args.getString("functionsLabel");
                teamLabel = args.getString("functionLabel");
                objectiveLabel = args.getString("objectiveLabel");
                objectivesLabel = args.getString("objectivesLabel");
                tacticLabel = args.getString("tacticLabel");
                tacticsLabel = args.getString("tacticsLabel");
                labelGroupId = args.getInt("id");
                functionOwnerLabel = args.getString("functionOwnerLabel");
                headertitle.setText(teamName);
            } else {
                beneficiaryLabel = args.getString("beneficiaryLabel");
                teamsLabel = args.getString("functionsLabel");
                teamLabel = args.getString("functionLabel");
                labelGroupId = args.getInt("id");
                objectiveLabel = args.getString("objectiveLabel");
                objectivesLabel = args.getString("objectivesLabel");
                tacticLabel = args.getString("tacticLabel");
                tacticsLabel = args.getString("tacticsLabel");
                beneficiaryVPLabel = args.getString("VPLabel");
                functionOwnerLabel = args.getString("functionOwnerLabel");
                beneficiaryName = args.getString("beneficiaryName");
                headertitle.setText(beneficiaryName);
            }
        }

        // A team list passed in the arguments is reused by onActivityCreated, which then skips the
        // first fetch unless isTeamModified is set.
        if (args.getParcelable("Teams") != null)
            teams = args.getParcelable("Teams");

        addNewTeamsDemoView = (LinearLayout) rootView.findViewById(R.id.add_new_beneficiary_demo_view);
        CustomTextView noTeamsCustomTextView = (CustomTextView) rootView.findViewById(R.id.no_teams_label_text_view);
        // The empty-state text joins the "No" string and the plural label with no separator, while
        // the add hint puts a space between its parts.
        noTeamsCustomTextView.setText(String.format("%s%s", getString(R.string.No_), teamsLabel));

        CustomTextView addTeamLabel = (CustomTextView) rootView.findViewById(R.id.add_team_label);
        addTeamLabel.setText(String.format("%s %s", getString(R.string.to_add), teamLabel));

        ibTeamDetails = (ImageButton) rootView.findViewById(R.id.ib_beneficiary_or_team_detail);
        loadMoreItems = (ProgressBar) rootView.findViewById(R.id.progressbarLoadMore);

        ibTeamDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAdded()) {
                    openEditTeamView();
                }
            }
        });
        // The list views and the add dialog are only built while an activity is attached;
        // otherwise recyclerView, swipeRefreshLayout and addFunctionOptionsDialog stay null.
        if (parentActivity != null) {
            AddToolbar();

            // Consumes the static flag set by the add screen once, so the added message is not
            // shown again when the view is rebuilt.
            if (AddTeamFragment.isTeamAdded) {
                CustomSnackBar.showToast(rootView, teamLabel + getString(R.string._added));
                AddTeamFragment.isTeamAdded = false;
            }
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_teams);

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_team);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorNavigationDrawerHeader,
                    com.valrelia.R.color.colorPrimary,
                    com.daprlabs.cardstack.R.color.colorPrimaryDark);


            llm = new LinearLayoutManager(parentActivity);
            // "User" carries the position of a team to delete, -1 when none
            if (args.getInt("User") != -1) {
                teamDeletedPosition = args.getInt("User");
                // Writing -1 back into the arguments stops a rebuilt view from deleting the same
                // team twice. The list then scrolls to the row before the deleted one, so position
                // 5 scrolls to 4.
                args.putInt("User", -1);
                isTeamDeleted = true;
                llm.scrollToPosition(teamDeletedPosition - 1);
            }
            recyclerView.setLayoutManager(llm);

            if (isAdded()) {
                // Right-to-left layouts place the label between two strings for each option.
                // Left-to-right and pre-JELLY_BEAN_MR1 layouts put the label after one string,
                // such as the create string, a space and the singular label. The two options keep
                // the same order in every layout, and the dialog handler depends on that order.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    int layoutDirection = getActivity().getResources().getConfiguration().getLayoutDirection();

                    if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        addFunctionOptions = new CharSequence[]{String.format("%s %s %s",
                                getString(R.string.create_new_function_1),
                                teamLabel,
                                getString(R.string.create_new_function_2)),
                                String.format("%s %s %s",
                                        getString(R.string.link_to_existing_function_1),
                                        teamLabel,
                                        getString(R.string.link_to_existing_function_2))
                        };
                    } else {
                        addFunctionOptions = new CharSequence[]{String.format("%s %s",
                                getString(R.string.create_new_function),
                                teamLabel),
                                String.format("%s %s",
                                        getString(R.string.link_to_existing_function),
                                        teamLabel)
                        };
                    }
                } else {
                    addFunctionOptions = new CharSequence[]{String.format("%s %s",
                            getString(R.string.create_new_function),
                            teamLabel),
                            String.format("%s %s",
                                    getString(R.string.link_to_existing_function),
                                    teamLabel)
                    };
                }

                // The builder is kept rather than a built dialog, so each show call from the
                // toolbar listener or the menu creates a fresh dialog from these items.
                addFunctionOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                addFunctionOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), teamLabel));


                addFunctionOptionsDialog.setItems(addFunctionOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 1 is the link option. It opens the organization item selector in
                        // link mode with the beneficiary id or the team id. Index 0 opens the add
                        // screen.
                        if (which == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("ItemType", "isSearchForLinkFunction");


                            if (args.getInt("beneficiaryId") != 0) {
                                bundle.putInt("beneficaryId", beneficiaryId);

                            } else {
                                bundle.putInt("teamId", teamId);
                            }

                            bundle.putString("functionLabel", teamLabel);
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new OrganizationItemSelectionFragment(), bundle);
                        } else {
                            openAddTeamView();
                        }
                    }
                });
            }
        }

        // Requested on every view creation, whichever list is shown.
        getOrganizationDetailsWebApi();
        return rootView;
    }


    /**
     * Opens the details screen of the owner of this list. With a beneficiary argument or a request
     * model it edits the beneficiary, taking the id from the model when one exists; otherwise it
     * edits the parent team. Both branches clear the static roll-up list of RollUpTypeListFragment
     * first and add the transaction to the back stack so back returns here.
     */
    private void openEditTeamView() {
        if (parentActivity == null) {
            return;
        }


        if (args.getInt("beneficiaryId") != 0 || model != null) {
            Bundle bundle = new Bundle();
            if (model != null) {
                beneficiaryId = model.getGroupId();
            }
            bundle.putInt("beneficiaryId", beneficiaryId);
            bundle.putString("beneficiaryLabel", beneficiaryLabel);
            bundle.putString("functionsLabel", teamsLabel);
            bundle.putString("objectiveLabel", objectiveLabel);
            bundle.putString("objectivesLabel", objectivesLabel);
            bundle.putString("tacticLabel", tacticLabel);
            bundle.putString("tacticsLabel", tacticsLabel);
            bundle.putString("functionOwnerLabel", beneficiaryVPLabel);
            bundle.putInt("BeneficiaryPosition", args.getInt("BeneficiaryPosition"));

            FragmentManager fragmentManager = ((HomeActivity) parentActivity).getSupportFragmentManager();
            Fragment addBeneficiaryFragment = BeneficiaryDetailsSecondScreenFragment.newInstance();

            RollUpTypeListFragment.rollupModels = null;
            addBeneficiaryFragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit,
                            R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, addBeneficiaryFragment, "EditBeneficiary")
                    .addToBackStack(null)
                    .commit();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("team", teamId);
            bundle.putString("beneficiaryLabel", beneficiaryLabel);
            bundle.putString("functionsLabel", teamsLabel);
            bundle.putString("functionLabel", teamName);
            bundle.putString("functionOwnerLabel", functionOwnerLabel);
            bundle.putString("objectiveLabel", objectiveLabel);
            bundle.putString("objectivesLabel", objectivesLabel);
            bundle.putString("tacticLabel", tacticLabel);
            bundle.putString("tacticsLabel", tacticsLabel);
            bundle.putInt(ConstantsUtil.getInstance().KEY_TEAM_PARENT_ID,teamParentId);
            if (args.getInt("teamId") != 0) {
                bundle.putInt("teamId", args.getInt("teamId"));
                bundle.putInt("teamName", args.getInt("teamName"));
            } else {
                bundle.putInt("beneficiaryId", args.getInt("beneficaryId"));
                bundle.putInt("beneficiaryName", args.getInt("beneficiaryName"));
            }

            bundle.putInt("teamPosition", args.getInt("teamPosition"));

            FragmentManager fragmentManager = ((HomeActivity) parentActivity).getSupportFragmentManager();
            Fragment addTeamFragment = TeamDetailsSecondScreenFragment.newInstance();

            RollUpTypeListFragment.rollupModels = null;
            addTeamFragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit,
                            R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, addTeamFragment, "EditTeam")
                    .addToBackStack(null)
                    .commit();

        }

    }

    /**
     * Prepares the activity toolbar for this list. It hides the right image and the function
     * buttons, sets the plural label as title, installs the toolbar again as action bar and routes
     * the navigation icon to onBackButtonPressed. It also looks up the toolbar card that the tint
     * methods recolor.
     */
    private void AddToolbar() {

        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        toolbarCardView = (CardView) getActivity().findViewById(R.id.toolbar_card_view);
        ((HomeActivity) getActivity()).getToolbar().setTitle(teamsLabel);
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Clears teams first, so a rebuilt view of this fragment fetches the list again. Offline, it
     * shows the network dialog and stays. With search open it hides the close button, rebuilds the
     * menu, collapses the search, reverses the tint and replays the reveal from the left 5 ms
     * later. Otherwise it pops the back stack once, or twice when
     * HomeActivity.isNavigationFunction is set outside the beneficiary-from-search case.
     */
    public void onBackButtonPressed() {
        teams = null;
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }
        if (isOpenedAlready) {
            if (  null != search_close_btn) {
                search_close_btn.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
            }
            searchView.onActionViewCollapsed();
            reverseTintSystemBars();
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                    }
                }
            }, 5);
        } else {

            if (parentActivity != null) {
                if (beneficiaryId != 0 && HomeActivity.isFromSearchOrganization) {
                    if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                        ((HomeActivity) getActivity()).hideDialog();

                    }

                } else {
                    if (HomeActivity.isNavigationFunction) {
                        if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else {
                        if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                            ((HomeActivity) getActivity()).hideDialog();

                        }
                    }
                }
            }
        }
    }

    /**
     * Decides between reusing and fetching. With no list it fetches. A stored list with no pending
     * modification is shown as it is, with scores marked loaded. A stored list after a
     * modification is refetched and the org chart flagged for update; the modification flag is
     * cleared here only off the team path. initializeData has already set model for the group
     * paths when the checks below run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        if (teams == null) {
            initializeData();
        } else if (teams != null && !isTeamModified) {
            if (teams.size() == 0) {
                addNewTeamsDemoView.setVisibility(View.VISIBLE);
            } else {
                addNewTeamsDemoView.setVisibility(View.GONE);
            }
            initializeAdapter(teams, true);
        } else if (teams != null && isTeamModified) {
            if (args.getInt("teamId") == 0) {
                isTeamModified = false;
            }
            HomeActivity.isOrgChartUpdated = true;
            initializeData();
        }
        // For group type 1 the scroll listener of the pagination helper is disabled; every group
        // path sends the standard page size.
        if (model != null) {
            if (model.getGroupType() == 1)
                recycleViewPagination.disableScrollListener();
            model.setPageSize(PAGE_SIZE);
        }
        recycleViewPagination.attachPagination(recyclerView, PAGE_SIZE, new RecycleViewPagination.PaginationListener() {
            @Override
            public void onLoad(int page) {


                // Page 0 restarts the list, and later pages show the bottom progress bar and
                // append. With no model, as on the sub-team path, load requests are ignored.
                if (model != null) {
                    if (page == 0) {
                        teams = null;
                        model.setPageNum(0);
                        getAllBeneficiaryTeamsWebAdi(model);
                    } else {
                        loadMoreItems.setVisibility(View.VISIBLE);

                        model.setPageNum(page);

                        getAllBeneficiaryTeamsWebAdi(model);
                    }
                }
            }

        });

    }

    /**
     * Opens the add screen with the beneficiary when one is known, either from the arguments or
     * from a type-1 group model; otherwise it uses the parent team. With neither, the bundle stays
     * empty.
     */
    private void openAddTeamView() {
        Bundle bundle = new Bundle();

        if (args.getInt("beneficiaryId") != 0 || beneficiaryId != 0) {
            bundle.putInt("beneficiaryId", beneficiaryId);
            bundle.putString("beneficiaryName", beneficiaryName);
            bundle.putString("functionLabel", teamLabel);
            bundle.putString("functionOwnerLabel", functionOwnerLabel);
            bundle.putInt("id", labelGroupId);
        } else if (args.getInt("teamId") != 0) {
            bundle.putInt("teamId", teamId);
            bundle.putString("teamName", teamName);
            bundle.putString("functionLabel", teamLabel);
            bundle.putString("functionOwnerLabel", functionOwnerLabel);
            bundle.putInt("id", labelGroupId);
        }
        RollUpTypeListFragment.rollupModels = null;

        Fragment addBeneficiaryFragment = AddTeamFragment.newInstance();

        addBeneficiaryFragment.setArguments(bundle);

        ((HomeActivity) parentActivity).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit,
                        R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, addBeneficiaryFragment, "AddTeam")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Sets teams to null, then picks the source from the arguments. A beneficiary id builds a new
     * type-1 model, a GroupModel argument is used directly, and a team id requests sub-teams with
     * no model. Offline it only shows a toast and leaves teams null.
     */
    private void initializeData() {

        teams = null;
        if (NetworkReceiver.getInstance().isOnline()) {
            if (args.getInt("beneficiaryId") != 0) {
                GetAllProjectByGroup getProjectByGroup = new GetAllProjectByGroup();
                getProjectByGroup.setGroupId(beneficiaryId);
                getProjectByGroup.setGroupType(1);
                getProjectByGroup.setPageSize(PAGE_SIZE);
                getProjectByGroup.setPageNum(0);
                model = getProjectByGroup;

                getAllBeneficiaryTeamsWebAdi(getProjectByGroup);
            } else if (args.getParcelable("GroupModel") != null) {
                model = args.getParcelable("GroupModel");
                model.setPageSize(PAGE_SIZE);
                model.setPageNum(0);
                getAllBeneficiaryTeamsWebAdi(model);
                if (model.getGroupType() != 1) {
                    ibTeamDetails.setVisibility(View.GONE);
                } else {
                    beneficiaryId = model.getGroupId();
                }
            } else if (args.getInt("teamId") != 0) {
                teamId = args.getInt("teamId");
                getAllTeamSubTeamsWebApi();

            }

            // Scores are requested only for type-1 models and in parallel with the page request.
            // If they arrive first they are cached in teamScores, and the page response applies
            // them.
            if (model != null && model.getGroupType() == 1) {
                getTeamsScores(model.getGroupId());
            }
        } else {
            if (isAdded()) {
                CustomToast.showToast(getActivity(), getString(R.string.please_connect_to_the_internet));
            }
        }
    }

    /**
     * Replaces the adapter each time it is called. The score flag is set only for type-1 models,
     * from isScoreLoaded. A pending deletion is carried out once the adapter exists. Arriving
     * through a shortcut link scrolls to the end and clears that static flag.
     */
    private void initializeAdapter(ArrayList<Team> teams, boolean isScoreLoaded) {
        adapter = new AllTeamsAdapter(this, teams, parentActivity, beneficiaryId, teamId, beneficiaryName, teamName);

        recyclerView.setAdapter(adapter);
        if (model != null && model.getGroupType() == 1) {
            if (!isScoreLoaded) {
                adapter.isScoreLoaded = false;
            } else {
                adapter.isScoreLoaded = true;
            }
        }
        if (isTeamDeleted && parentActivity != null)
            deleteTeam();
        if (HomeActivity.isFromCreateShortCutlink) {
            recyclerView.scrollToPosition(teams.size());
            HomeActivity.isFromCreateShortCutlink = false;
        }

    }

    /**
     * Keeps the adapter and swaps its contents, for refreshes where an adapter already exists,
     * then stops the refresh spinner.
     */
    private void updateAdapter(ArrayList<Team> teamsALL) {
        adapter.clear();
        adapter.addAll(teamsALL);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void saveDeletedTeam(Team team) {
        deletedTeam = team;
    }


    /**
     * Sends a team action for deletedTeam, retried up to three times through APIHelper, and
     * returns early when detached. On success it flags the org chart for update, reinserts the
     * team when the action is 13, and shows either the list or the empty-state view depending on
     * the size of teams. A failed or unsuccessful reply reinserts the team for every action except
     * 13.
     */
    public void deleteTeamWebApi(final int actionId) {
        TeamDoAction teamDoAction = new TeamDoAction();
        teamDoAction.setTeamId(deletedTeam.getTeamId());
        teamDoAction.setTeamAction(actionId);
        teamDoAction.setTeam(null);
        if (parentActivity == null)
            return;
        Call<ResponseBody> call = RestClient.getClient().editTeam(parentActivity.getIntent().getExtras().getString("accessToken"), teamDoAction);

        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    HomeActivity.isOrgChartUpdated = true;
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Edit Team", null);

                    if (actionId == 13) {
                        restoreTeam();
                    }

                    if (teams.isEmpty()) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        addNewTeamsDemoView.setVisibility(View.VISIBLE);
                    } else if (teams.size() > 0) {
                        if (addNewTeamsDemoView.getVisibility() == View.VISIBLE) {
                            addNewTeamsDemoView.setVisibility(View.GONE);
                        }
                        if (swipeRefreshLayout.getVisibility() == View.GONE) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (actionId != 13) {
                        restoreTeam();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (actionId != 13) {
                    restoreTeam();
                }
            }
        });
    }

    /**
     * Removes the team with a delay. The team at teamDeletedPosition is saved and a short snackbar
     * is shown. 100 ms after the snackbar appears, the row is taken out, the adapter notified and
     * action 3 sent. For position 2 in a list of 5, four teams remain and rows from 2 onward are
     * rebound. isTeamModified is true from the start until 300 ms after the removal.
     */
    private void deleteTeam() {
        isTeamModified = true;

        synchronized (teams) {
            saveDeletedTeam(teams.get(teamDeletedPosition));
        }


        snackbar = Snackbar
                .make(recyclerView, teamLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);

        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
            }

            @Override
            public void onShown(Snackbar snackbar) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        teams.remove(teamDeletedPosition);
                        adapter.notifyItemRemoved(teamDeletedPosition);
                        adapter.notifyItemRangeChanged(teamDeletedPosition, adapter.getItemCount());
                        deleteTeamWebApi(3);
                        isTeamDeleted = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isTeamModified = false;
                            }
                        }, 300);
                    }
                }, 100);
            }
        });
        snackbar.show();
    }

    /**
     * Reinserts deletedTeam at teamDeletedPosition and notifies the adapter. Position 0 triggers a
     * full data-set refresh; other positions trigger a range change from that row to the end.
     * isTeamModified stays true until 300 ms after the insertion.
     */
    private void restoreTeam() {
        isTeamModified = true;
        synchronized (teams) {
            if (teamDeletedPosition < 0) {
                return;
            } else {
                // A position past the end is appended instead, because add(index) would throw. For
                // example, with 4 teams and position 6 the team lands at index 4, and the position
                // is then moved to the adapter's last item before notifying.
                if (teamDeletedPosition >= teams.size() && teamDeletedPosition != 0) {
                    teams.add(deletedTeam);

                    recyclerView.getLayoutManager().scrollToPosition(teamDeletedPosition);
                    teamDeletedPosition = adapter.getItemCount() - 1;
                } else {
                    if (teamDeletedPosition == 0)
                        recyclerView.getLayoutManager().scrollToPosition(teamDeletedPosition);
                    teams.add(teamDeletedPosition, deletedTeam);
                }
            }

            adapter.notifyItemInserted(teamDeletedPosition);
            if (teamDeletedPosition != 0) {
                adapter.notifyItemRangeChanged(teamDeletedPosition, adapter.getItemCount());
            } else {
                adapter.notifyDataSetChanged();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isTeamModified = false;
                }
            }, 300);
        }
    }

    /**
     * Requests one page for the given model. Page 0 clears teams and shows the progress dialog
     * unless a pull-to-refresh or a search is running. The call is kept for cancellation. A
     * successful reply hides the dialogs, records the allowed actions, starts a new list and
     * adapter or appends to the existing one, and applies the cached scores. Every reply clears
     * the loading flag and stops the spinner.
     */
    public void getAllBeneficiaryTeamsWebAdi(GetAllProjectByGroup model) {
        recycleViewPagination.setLoading(true);
        if (model.getPageNum() == 0) {
            if (isAdded())
                if (!swipeRefreshLayout.isRefreshing() && orgItemReference == null) {
                    ((HomeActivity) getActivity()).showDialog();
                }
            teams = null;
        }
        Call<GetAllTeamModel> call = RestClient.getClient().getTeamsByGroup(
                parentActivity.getIntent().getExtras().getString("accessToken")
                , model);
        getAllTeamModelCall = call;
        APIHelper.enqueueWithRetry(call, 3, new Callback<GetAllTeamModel>() {
            @Override
            public void onResponse(Call<GetAllTeamModel> call, Response<GetAllTeamModel> response) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                if (loadMoreItems.getVisibility() == View.VISIBLE) {
                    loadMoreItems.setVisibility(View.GONE);
                }

                recycleViewPagination.setLoading(false);

                if (response.isSuccessful()) {
                    parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                    CheckForAllowedActionsGetAllTeamModel(response);

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Teams List", null);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    CheckForAllowedActionsGetAllTeamModel(response);
                    // After a page-0 request teams is null here, so the first page builds a new
                    // adapter with scores not yet loaded; later pages append and only notify.
                    if (teams == null) {
                        teams = (ArrayList<Team>) response.body().getTeams();
                        processTeams(teams);
                        initializeAdapter(teams, false);
                    } else {
                        teams.addAll(response.body().getTeams());
                        processTeams(teams);
                        adapter.notifyDataSetChanged();
                    }
                    // teamScores is still null if the score request has not answered; nothing is
                    // applied then, and the score reply applies them later.
                    attachScoresToTeams(teamScores);
                    // With PAGE_SIZE 10, a page of 10 keeps loading open and a page of 7 marks the
                    // last page.
                    if (response.body().getTeams().size() < PAGE_SIZE) {
                        recycleViewPagination.setLastPage(true);
                    }

                    if (teams.size() > 0) {
                        addNewTeamsDemoView.setVisibility(View.GONE);
                    } else {
                        addNewTeamsDemoView.setVisibility(View.VISIBLE);
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }


                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetAllTeamModel> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
                loadMoreItems.setVisibility(View.GONE);
                recycleViewPagination.setLoading(false);

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Fetches scores for one group with a single enqueue and no retry. The body is cached in
     * teamScores for later pages; a failure leaves the scores as they were.
     */
    private void getTeamsScores(Integer groupId) {
        Call<ArrayList<TeamScore>> call = RestClient.getClient().GetTeamSecores(parentActivity.getIntent().getExtras().getString("accessToken"), groupId);
        call.enqueue(new Callback<ArrayList<TeamScore>>() {
            @Override
            public void onResponse(Call<ArrayList<TeamScore>> call, Response<ArrayList<TeamScore>> response) {
                teamScores = response.body();
                attachScoresToTeams(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<TeamScore>> call, Throwable t) {

            }
        });
    }

    /**
     * Matches each score to teams by team id in a scores × teams scan, so 10 scores against 30
     * teams makes 300 comparisons. With no teams yet nothing is copied, but when an adapter exists
     * it is still notified and its score flag set.
     */
    private void attachScoresToTeams(ArrayList<TeamScore> body) {
        if (teams != null && body != null) {
            for (int i = 0; i < body.size(); i++) {
                for (int j = 0; j < teams.size(); j++) {
                    if (body.get(i).getTeamId() == teams.get(j).getTeamId()) {
                        teams.get(j).setTeamScore(body.get(i).getTeamScore());
                    }
                }
            }
        }
        if (body != null && adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.isScoreLoaded = true;
        }
    }

    /**
     * Copies the lead user's picture URL and "first last" name onto each team so the adapter can
     * read them from Team; teams without a user keep their values.
     */
    private void processTeams(ArrayList<Team> teamList) {
        for (Team team : teamList) {
            if (team.getUser() != null) {
                team.setTeamProfilePictureUrl(team.getUser().getUserProfilePictureUrl());
                team.setTeamLeadName(team.getUser().getUserFirstName()
                        + " " + team.getUser().getUserLastName());
            }
        }

    }

    /**
     * Unpaged variant that fetches all teams of beneficiaryId. A non-empty reply replaces teams
     * and sets the toolbar add icon; during a refresh it swaps the adapter contents, otherwise it
     * builds a new adapter. An empty reply shows the empty-state view. The lead-name copy from
     * processTeams is repeated inline.
     */
    public void getAllBeneficiaryTeamsWebAdi() {
        Call<GetAllTeamModel> call = RestClient.getClient().getTeamsModel(
                parentActivity.getIntent().getExtras().getString("accessToken")
                , beneficiaryId);
        getAllTeamModelCall = call;
        APIHelper.enqueueWithRetry(call, 3, new Callback<GetAllTeamModel>() {
            @Override
            public void onResponse(Call<GetAllTeamModel> call, Response<GetAllTeamModel> response) {
                if (response.isSuccessful()) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                    if (response.body().getTeams().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Teams List", null);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        teams = (ArrayList<Team>) response.body().getTeams();
                        for (Team team : teams) {
                            if (team.getUser() != null) {
                                team.setTeamProfilePictureUrl(team.getUser().getUserProfilePictureUrl());
                                team.setTeamLeadName(team.getUser().getUserFirstName()
                                        + " " + team.getUser().getUserLastName());
                            }
                        }
                        CheckForAllowedActionsGetAllTeamModel(response);
                        // During a pull-to-refresh with an existing adapter the contents are
                        // swapped in place; otherwise a new adapter is built with scores marked
                        // loaded.
                        if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                            updateAdapter(teams);
                        } else {
                            initializeAdapter(teams, true);
                        }
                    } else {
                        parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                        CheckForAllowedActionsGetAllTeamModel(response);
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        addNewTeamsDemoView.setVisibility(View.VISIBLE);
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }


                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetAllTeamModel> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * An allowed action with id 11 sets canAddTeam and shows the menu add item while attached.
     * This method only sets the flag to true; if it is still false after the loop, the item is
     * hidden. It uses addItem from onCreateOptionsMenu.
     */
    private void CheckForAllowedActionsGetAllTeamModel(Response<GetAllTeamModel> response) {
        parentBeneficiaryAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();

        for (AllowedAction allowedAction : parentBeneficiaryAllowedActions) {
            // 11: add-team action
            if (allowedAction.getActionID() == 11) {
                canAddTeam = true;
                if (isAdded()) {
                    addItem.setVisible(true);
                }
            }
        }

        if (canAddTeam == false) {
            if (isAdded()) {
                addItem.setVisible(false);
            }
        }
    }

    /**
     * Applies the same permission check as CheckForAllowedActionsGetAllTeamModel to the sub-team
     * response and stores its actions in parentTeamAllowedActions.
     */
    private void CheckForAllowedActionsGetAllTeamSubTeams(Response<GetAllTeamSubTeams> response) {
        parentTeamAllowedActions = (ArrayList<AllowedAction>) response.body().getAllowedActions();

        for (AllowedAction allowedAction : parentTeamAllowedActions) {
            // 11: add-team action
            if (allowedAction.getActionID() == 11) {
                canAddTeam = true;
                if (isAdded()) {
                    addItem.setVisible(true);
                }
            }
        }

        if (canAddTeam == false) {
            if (isAdded()) {
                addItem.setVisible(false);
            }


        }
    }

    /**
     * Sub-team path. It shows the progress dialog, requests the children of teamId with up to
     * three retries and keeps the call for cancellation. A non-empty reply fills teams and the
     * adapter like the unpaged beneficiary request; an empty one shows the empty-state view. Every
     * reply hides the dialog and stops the spinner.
     */
    public void getAllTeamSubTeamsWebApi() {
        if (isAdded())
            ((HomeActivity) getActivity()).showDialog();
        Call<GetAllTeamSubTeams> call = RestClient.getClient().getTeamSubTeams(
                parentActivity.getIntent().getExtras().getString("accessToken"),
                teamId);
        getAllTeamSubTeamsCall = call;
        APIHelper.enqueueWithRetry(call, 3, new Callback<GetAllTeamSubTeams>() {
            @Override
            public void onResponse(Call<GetAllTeamSubTeams> call, Response<GetAllTeamSubTeams> response) {
                if (response.isSuccessful()) {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (response.body().getTeams().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_add));
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View Teams List", null);
                        }
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        teams = (ArrayList<Team>) response.body().getTeams();
                        for (Team team : teams) {
                            if (team.getUser() != null) {
                                team.setTeamProfilePictureUrl(team.getUser().getUserProfilePictureUrl());
                                team.setTeamLeadName(team.getUser().getUserFirstName()
                                        + " " + team.getUser().getUserLastName());
                            }
                        }
                        CheckForAllowedActionsGetAllTeamSubTeams(response);
                        if (swipeRefreshLayout.isRefreshing() && adapter != null) {
                            updateAdapter(teams);
                        } else {
                            initializeAdapter(teams, true);
                        }
                    } else {
                        CheckForAllowedActionsGetAllTeamSubTeams(response);
                        if (isAdded())
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        addNewTeamsDemoView.setVisibility(View.VISIBLE);
                    }
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetAllTeamSubTeams> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Keeps the host activity for navigation, REST tokens and the adapter. openEditTeamView and
     * deleteTeamWebApi return early once onDetach has cleared it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    /**
     * Drops the activity reference and cancels both stored requests.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
        if (getAllTeamModelCall != null) {
            getAllTeamModelCall.cancel();
        }
        if (getAllTeamSubTeamsCall != null) {
            getAllTeamSubTeamsCall.cancel();
        }
    }

    /**
     * Hides the activity's progress dialog and cancels the stored requests when the view is
     * destroyed; onDestroy cancels them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        if (null != getAllTeamModelCall) {
            getAllTeamModelCall.cancel();
        }

        if (getAllTeamSubTeamsCall != null) {
            getAllTeamSubTeamsCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != getAllTeamModelCall) {
            getAllTeamModelCall.cancel();
        }

        if (getAllTeamSubTeamsCall != null) {
            getAllTeamSubTeamsCall.cancel();
        }
    }

    /**
     * Resets pagination and reloads through initializeData. Offline, the spinner is stopped right
     * away and initializeData shows its toast. When an adapter and a model exist, type-1 lists are
     * redrawn with scores marked not loaded until getTeamsScores replies, and other lists with
     * scores marked loaded.
     */
    @Override
    public void onRefresh() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        recycleViewPagination.resetState();
        initializeData();
        if (adapter != null) {
            if (model != null) {
                if (model.getGroupType() == 1) {
                    adapter.isScoreLoaded = false;
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.isScoreLoaded = true;
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Reads the organization details with the access token from the activity intent and stores the
     * integration flag in the static ConstantsUtil.IsEMP. A failed reply, or one without a body or
     * organization, leaves the flag unchanged.
     */
    public void getOrganizationDetailsWebApi() {
        Call<GetOrganizationalDetailsModel> call = RestClient.getClient().getOrganizationalDetails(getActivity().getIntent().getExtras().getString("accessToken"));
        APIHelper.enqueueWithRetry(call, 3, new Callback<GetOrganizationalDetailsModel>() {
            @Override
            public void onResponse(Call<GetOrganizationalDetailsModel> call, Response<GetOrganizationalDetailsModel> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getOrganization() != null) {
                    ConstantsUtil.IsEMP = response.body().getOrganization().isEPMIntegrated();
                }
            }

            @Override
            public void onFailure(Call<GetOrganizationalDetailsModel> call, Throwable t) {

            }
        });
    }
}
