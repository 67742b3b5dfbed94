/*
 * Presents a team's tactics in a list so one can be picked to fill the AddUsMeasure passed in the
 * arguments. onCreateView reads labels, team id and owner from the arguments, sets up the toolbar
 * and asks the server for the team's tactics. The response fills the shared tactics list and the
 * inner adapter, first filtered to tactics active right now, with two tabs to switch between that
 * filter and the full list. Tapping a row writes the tactic id and title plus the team owner into
 * the AddUsMeasure, then either pops back to the caller or pushes SelectUtilizationFragment with a
 * bundle of the same values. A floating button opens AddIndicatorViaAddTacticFragment instead, and
 * a create-indicator request, once built, is kept in a field so the lifecycle hooks can cancel it.
 */
package activites.userStories;

import activites.AddIndicatorViaAddTacticFragment;
import activites.HomeActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animations.FloatingActionButtonLinear;

import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import pojo.CheckPoint;
import pojo.GetAllTeamTactics;
import pojo.GetTacticsByCheckPoint;
import pojo.Tactic;
import pojo.databinding.AddUsMeasure;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * Fragment that shows the team's tactics, filtered by current or all, so one can be selected.
 */
public class SelectUsMeasureIndicatorFragment_ extends Fragment {
    public RecyclerView recyclerView;
    TabLayout tabLayoutFilterObjective;
    /**
     * Rebuilt on every tab switch and on every load; it holds either the full tactics list or a
     * filtered copy, never both at once.
     */
    AllTacticsCheckPointAdapter adapter;
    LinearLayout addNewTacticLayout;
    /**
     * Stays null unless the arguments carried a "CheckPoint" parcelable; AddNewIndicatorWebApi and
     * fetchTacticsByCheckPointWebApi read its id, so they need it set.
     */
    CheckPoint checkPoint;

    /**
     * argsToBeSent is created once per view and shared by the floating button and every row click,
     * and it is never cleared, so keys put by one click are still in it at the next.
     */
    Bundle argsReceived, argsToBeSent;

    /**
     * Static, so their values outlive this fragment instance. Both become true when an indicator
     * is created, and isIndicatorAdded is reset to false each time the view is created.
     */
    public static Boolean isIndicatorAdded = false;
    public static Boolean isIndicatorIncremented = false;

    /**
     * Null until AddNewIndicatorWebApi builds it while attached; kept in a field so onDetach,
     * onDestroyView and onDestroy can cancel it.
     */
    Call<ResponseBody> addNewIndicatorCall = null;

    public CustomTextView noTacticLable;
    /**
     * The list from the last non-empty team response. It stays null while offline, on a failed
     * request or on an empty list, which is why the filter tabs stay hidden until it is set.
     */
    ArrayList<Tactic> tactics;

    FloatingActionButtonLinear addNewTactics;

    /**
     * Display words for the entity kinds, taken from the arguments and forwarded unchanged to the
     * next screen and into the dialog and toolbar texts.
     */
    String tacticLabel, tacticsLabel, checkPointLabel, indicatorLabel, indicatorsLabel;
    int tacticId = -1;
    int ownerId = -1;
    int teamId;

    boolean isIndicatorTacticEntered = false;
    boolean isTargetValueEntered = false;
    public int ownerid = 0;
    public String ownerName = null;
    public CustomTextView OwnerName;
    int beneficiaryOwnerId, teamOwnerId;
    String beneficiaryOwnerName, teamOwnerName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_indicator, container, false);

        // Cleared on each new view so the flag reflects only indicators created after this screen
        // was opened.
        isIndicatorAdded = false;

        /* Get Arguments From Last Fragment */
        argsReceived = getArguments();
        // getArguments() must not be null here, since every following line reads from it without a
        // check.
        argsToBeSent = new Bundle();

        tacticLabel = argsReceived.getString("tacticLabel");
        tacticsLabel = argsReceived.getString("tacticsLabel");
        checkPointLabel = argsReceived.getString("checkPointLabel");
        indicatorLabel = argsReceived.getString("indicatorLabel");
        indicatorsLabel = argsReceived.getString("indicatorsLabel");

        // Bundle.getInt returns 0 when a key is missing, so a caller that omits "teamId" or
        // "OwnerId" gets 0 rather than an error.
        teamId = argsReceived.getInt("teamId");
        teamOwnerName = argsReceived.getString("OwnerName");
        teamOwnerId = argsReceived.getInt("OwnerId");

        // Every HomeActivity call is guarded by isAdded(), because getActivity() returns null once
        // the fragment is detached and the cast would then fail.
        if(isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        // Read only when present, so checkPoint keeps its null default otherwise.
        if (argsReceived.getParcelable("CheckPoint") != null) {
            checkPoint = argsReceived.getParcelable("CheckPoint");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_tactic);
        addNewTacticLayout = (LinearLayout) view.findViewById(R.id.add_new_tactic_demo_view);
        noTacticLable = (CustomTextView) view.findViewById(R.id.no_tactics_label_text_view);

        // The layout manager must be set before any adapter is attached in the response callback,
        // or the RecyclerView lays out nothing.
        if (isAdded()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        // The request is started before the tab layout is looked up below. Its callback uses
        // tabLayoutFilterObjective, so it relies on the response arriving after onCreateView has
        // assigned that field.
        showTactics();

        tabLayoutFilterObjective = view.findViewById(R.id.tab_layout_filter_tactic);
        // Tab 0 is "current" and tab 1 is "all"; the listener below maps these positions to
        // updateAdapterForCurrentTactics and initializeAdapter.
        tabLayoutFilterObjective.addTab(tabLayoutFilterObjective.newTab().setText(getString(R.string.current)));
        tabLayoutFilterObjective.addTab(tabLayoutFilterObjective.newTab().setText(getString(R.string.all)));
        tabLayoutFilterObjective.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        // The indicator height is given in dp and converted to pixels: with a density of 3.0, 2 dp
        // becomes 6 px.
        tabLayoutFilterObjective.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        // Unselected tab text is a translucent white and the selected tab text is opaque white.
        tabLayoutFilterObjective.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));
        // Marks tab 0 as selected so its look matches the current-only list that the response
        // callback shows first.
        updateTabSelection(0);

        tabLayoutFilterObjective.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the position from the layout instead of the tab argument; both give the
                // newly selected tab here.
                if (tabLayoutFilterObjective.getSelectedTabPosition() == 0) {
                    updateAdapterForCurrentTactics();
                } else if (tabLayoutFilterObjective.getSelectedTabPosition() == 1) {
                    initializeAdapter();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Hidden until a non-empty response arrives, so neither tab handler can run while tactics
        // is still null.
        tabLayoutFilterObjective.setVisibility(View.GONE);

        AddToolBar();

        addNewTactics = (FloatingActionButtonLinear) view.findViewById(R.id.fab_add_new_tactic);

        // Opens the add-indicator-via-tactic screen with the owner, label and team values; it
        // replaces this fragment on the back stack under the tag "AddTacticVia".
        addNewTactics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forwards the checkpoint only when the caller supplied one, keeping the
                // "CheckPoint" key absent otherwise.
                if (argsReceived.getParcelable("CheckPoint") != null) {
                    argsToBeSent.putParcelable("CheckPoint", checkPoint);
                }
                if (isAdded()) {
                    argsToBeSent.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                    argsToBeSent.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                    argsToBeSent.putString("teamOwnerName", teamOwnerName);
                    argsToBeSent.putInt("teamOwnerId", teamOwnerId);
                    argsToBeSent.putString("tacticLabel", tacticLabel);
                    argsToBeSent.putInt("teamId", teamId);
                    // "isFromDetailsView" is always true from this screen.
                    argsToBeSent.putBoolean("isFromDetailsView", true);
                    argsToBeSent.putString("indicatorLabel", indicatorLabel);

                    AddIndicatorViaAddTacticFragment addNewTacticFragmentFromTeamTab = new AddIndicatorViaAddTacticFragment();
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(addNewTacticFragmentFromTeamTab, argsToBeSent, "AddTacticVia");

                }

            }
        });

        return view;
    }

    /**
     * Keeps only tactics whose start date is strictly before now and whose due date is strictly
     * after now, then shows them. A tactic missing either date, already past its due date or not
     * yet started is left out.
     */
    private void updateAdapterForCurrentTactics() {

        ArrayList<Tactic> activeTactics = new ArrayList<>();

        // Creates a new Date for each comparison, so "now" moves slightly during the loop.
        for (int i = 0; i < tactics.size(); i++) {
            Tactic tactic = tactics.get(i);

            // currently active tactic.
            if (tactic.getTacticDueDate() != null && tactic.getTacticStartDate() != null
                    && new Date().before(tactic.getTacticDueDate()) && new Date().after(tactic.getTacticStartDate())) {
                activeTactics.add(tactic);
            }
        }

        // An empty filtered list shows the empty-state layout, sets its label such as "No "
        // followed by the plural label, and also opens a dialog; a non-empty list hides that
        // layout.
        if (activeTactics.size() == 0) {
            addNewTacticLayout.setVisibility(View.VISIBLE);

            noTacticLable.setText(getString(R.string.No_) + " " + tacticsLabel);
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.No_) + tacticsLabel + getString(R.string.associated_with_the_current) + getString(R.string.section), getString(R.string.ok), null, null, null);

        } else {
            addNewTacticLayout.setVisibility(View.GONE);
        }

        // The adapter is set even when the list is empty, so rows left from the full list are
        // removed.
        adapter = new AllTacticsCheckPointAdapter(activeTactics, getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Selects a tab by hand through its views: child 0 of the TabLayout is taken as the strip that
     * holds one view per tab.
     */
    void updateTabSelection(int currentSelectedIndex) {
        // The cast assumes the TabLayout's first child is a LinearLayout; a different child type
        // would throw ClassCastException.
        LinearLayout viewGroup = (LinearLayout) tabLayoutFilterObjective.getChildAt(0);
        View tab = viewGroup.getChildAt(tabLayoutFilterObjective.getSelectedTabPosition());
        // The previously selected tab view is cleared first so that only one tab view is in the
        // selected state at a time.
        tab.setSelected(false);

        View selectedTab = viewGroup.getChildAt(currentSelectedIndex);
        selectedTab.setSelected(true);
        // Moves the indicator to the chosen tab without an offset, so it lines up with the
        // selected view.
        tabLayoutFilterObjective.setScrollPosition(currentSelectedIndex, 0f, true);
    }

    /**
     * Offline, it shows the network dialog and makes no request, so tactics stays null and the
     * tabs stay hidden.
     */
    private void showTactics() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded()) {
                fetchTacticsByTeamWebApi(teamId);
            }
        }
    }


    /**
     * Follows the same flow as fetchTacticsByTeamWebApi but asks for the tactics of checkPoint, so
     * checkPoint must not be null. Here the empty-list dialog is shown without an isAdded() check.
     */
    private void fetchTacticsByCheckPointWebApi() {

        ((HomeActivity) getActivity()).showDialog();
        // The access token comes from the hosting activity's intent extras under "accessToken",
        // and 3 is passed to APIHelper as the retry count.
        APIHelper.enqueueWithRetry(RestClient.getClient().GetTacticsByCheckPoint(getActivity().getIntent().getExtras().getString("accessToken"), checkPoint.getId().intValue()), 3,new Callback<GetTacticsByCheckPoint>() {
            @Override
            public void onResponse(Call<GetTacticsByCheckPoint> call, Response<GetTacticsByCheckPoint> response) {

                if (response.isSuccessful()) {
                    if (response.body().getTactics().size() != 0) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View CheckPoint List", null);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                        }

                        recyclerView.setVisibility(View.VISIBLE);
                        tabLayoutFilterObjective.setVisibility(View.VISIBLE);
                        // The cast needs the response's list to be an ArrayList at runtime; it is
                        // stored before the adapters are built from it.
                        tactics = (ArrayList<Tactic>) response.body().getTactics();

                        if (isAdded()) {
                            initializeAdapter();
                            updateAdapterForCurrentTactics();
                        }
                    } else {

                        AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.No_) + tacticsLabel + getString(R.string.associated_with_the_current) + checkPointLabel, getString(R.string.ok), null, null, null);
                    }

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTacticsByCheckPoint> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Loads all tactics of the given team and shows them with the current-only filter. Every
     * outcome, whether success, empty list, server error or failure, hides the progress dialog
     * opened at the start.
     */
    private void fetchTacticsByTeamWebApi(int teamId) {

        ((HomeActivity) getActivity()).showDialog();
        // The access token comes from the hosting activity's intent extras under "accessToken",
        // and 3 is passed to APIHelper as the retry count.
        APIHelper.enqueueWithRetry(RestClient.getClient().getTeamTactics(getActivity().getIntent().getExtras().getString("accessToken"), teamId), 3,new Callback<GetAllTeamTactics>() {
            @Override
            public void onResponse(Call<GetAllTeamTactics> call, Response<GetAllTeamTactics> response) {

                if (response.isSuccessful()) {
                    // The response body is assumed to be non-null when the call succeeds; only the
                    // list size decides which branch runs.
                    if (response.body().getTactics().size() != 0) {

                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View CheckPoint List", null);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                        }

                        // Shown only now, so the tab handlers can rely on tactics being set.
                        recyclerView.setVisibility(View.VISIBLE);
                        tabLayoutFilterObjective.setVisibility(View.VISIBLE);
                        tactics = (ArrayList<Tactic>) response.body().getTactics();

                        // initializeAdapter first sets the back icon and attaches the full list,
                        // and updateAdapterForCurrentTactics then replaces the adapter. The screen
                        // therefore opens on the current-only list, which matches tab 0.
                        if (isAdded()) {
                            initializeAdapter();
                            updateAdapterForCurrentTactics();
                        }
                    } else {

                        // An empty list leaves tactics and the adapter as they were and only
                        // informs the user.
                        if (isAdded()) {
                            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.No_) + tacticsLabel + getString(R.string.associated_with_the_current) + checkPointLabel, getString(R.string.ok), null, null, null);
                        }
                    }

                    // Runs after both branches, so the dialog opened in this method is hidden
                    // whether or not the list was empty.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {

                    // A non-success status just hides the dialog; no message is shown and the list
                    // keeps its previous state.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetAllTeamTactics> call, Throwable t) {
                // Called on network errors and, in Retrofit, on cancellation too; the isAdded()
                // check keeps a late callback from touching a detached fragment.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Shows every tactic with no filter, which is the "all" tab; it also sets the back icon again.
     */
    private void initializeAdapter() {
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter keeps a reference to the same list rather than a copy, so changes to tactics
        // show up in it.
        adapter = new AllTacticsCheckPointAdapter(tactics, getActivity());
        recyclerView.setAdapter(adapter);
    }

    public void AddToolBar() {
        // Prepares the shared toolbar for this screen. The centre text reads the select word plus
        // the tactic label: with "Select" and "Tactic" it becomes "Select Tactic". The back arrow
        // is wired to onBackButtonPressed.
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.select), argsReceived.getString("tacticLabel")));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Offline, it closes the keyboard and shows the network dialog without leaving the screen.
     * Online, it pops the back stack only if there is an entry, then resets the toolbar icon and
     * the right image to full opacity with no drawable.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }

        } else {
            if (isAdded()) {

                // With an empty back stack nothing happens, so the toolbar keeps this screen's
                // settings.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }

            }

        }
    }

    /**
     * Runs addNewIndicator only while attached, since that method casts getActivity() at once.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded()) {
                addNewIndicator();
            }
        }
    };

    /**
     * The right toolbar image's alpha acts as the gate: only at exactly 1.0f, the value
     * onBackButtonPressed restores, does it go on to the network check and the create request. Any
     * other alpha shows the fill-all-data dialog instead.
     */
    private void addNewIndicator() {
        /* Add the indicator, then go back to the previous view on success */
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                AddNewIndicatorWebApi(checkPoint);

            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            }

        } else {

            if (isAdded()) {
                ((HomeActivity) getActivity()).FillAllDataDialog();
            }
        }
    }


    /**
     * Builds and sends the create-indicator request for the given checkpoint, whose id must be
     * non-null. On success it sets both static flags, records the "Create Indicator" event through
     * the activity's tracking call, hides the dialog and pops back.
     */
    public void AddNewIndicatorWebApi(CheckPoint checkPoint) {

        if (isAdded()) {
            // The call is built only while attached because the token is read through
            // getActivity().
            addNewIndicatorCall = RestClient.getClient().createIndicatorV2(getActivity().getIntent().getExtras().getString("accessToken"), null, new BigDecimal(100),
                    null, checkPoint.getId(), tacticId, false, ownerId, null, null, null, null, null);
        }

        // The request is stored in addNewIndicatorCall before it is sent, so the lifecycle hooks
        // can cancel it.
        APIHelper.enqueueWithRetry(addNewIndicatorCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The static flags are set before the isAdded() check, so they record the success
                // even if the fragment was detached meanwhile.
                if (response.isSuccessful()) {
                    isIndicatorAdded = true;
                    isIndicatorIncremented = true;

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Indicator", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        // Popping returns to the previous screen only after the dialog is hidden.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Retrofit allows cancel() more than once, so onDetach, onDestroyView and onDestroy can
        // each call it on the same request.
        if (addNewIndicatorCall != null) {
            addNewIndicatorCall.cancel();
        }
    }

    /**
     * Inner, not static, so its view holders can read the fragment's arguments and labels when a
     * row is tapped. Its own tactics field hides the fragment's field of the same name inside the
     * adapter.
     */
    public class AllTacticsCheckPointAdapter extends RecyclerView.Adapter<AllTacticsCheckPointAdapter.TacticViewHolder> {

        public Context context = null;
        public ArrayList<Tactic> tactics = new ArrayList<>();
        String headerTitle;

        public AllTacticsCheckPointAdapter(ArrayList<Tactic> tactics, Context context) {
            // Stores the list it is given; for the current tab that is the filtered copy, for the
            // all tab the fragment's own list.
            this.tactics = tactics;
            this.context = context;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public TacticViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Rows are inflated from all_tactics_single_row without attaching them, as
            // RecyclerView requires.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_tactics_single_row, viewGroup, false);
            return new TacticViewHolder(view);


        }

        /**
         * Fills a recycled row from one tactic. Each view is set on every branch, shown or hidden,
         * so nothing left over from the row's previous tactic remains visible.
         */
        @Override
        public void onBindViewHolder(final TacticViewHolder tacticsViewHolder, int position) {
            final Tactic tactic = getItem(position);

            // The signed icon depends only on the tactic's signed flag.
            if (tactic.getIsSigned()) {
                tacticsViewHolder.tacticSigned.setVisibility(View.VISIBLE);
            } else {
                tacticsViewHolder.tacticSigned.setVisibility(View.GONE);
            }

            // Tactics without comments show the tags-empty view and get room for seven tag slots;
            // those with comments get five.
            if (tactic.getCommentCount() == 0) {
                tacticsViewHolder.tagsContainerEmptyView.setVisibility(View.VISIBLE);
            } else {
                tacticsViewHolder.tagsContainerEmptyView.setVisibility(View.GONE);
            }

            // Tags that are null or empty hide the whole tag row, so showHideTagView is not called
            // for them.
            if (tactic.getTags() != null && !tactic.getTags().isEmpty()) {

                tacticsViewHolder.tacticTagsLinearLayout.setVisibility(View.VISIBLE);

                if (tactic.getCommentCount() == 0) {
                    // With no comments up to seven tags are drawn. With 10 tags, slots one to
                    // seven are filled and the overflow text reads "+ 3".
                    if (tactic.getTags().size() > 7) {
                        tacticsViewHolder.remainingTagsCount.setVisibility(View.VISIBLE);
                        // The count is formatted with the device locale, so its digits follow that
                        // locale.
                        tacticsViewHolder.remainingTagsCount.setText(String.format(context.getResources().getConfiguration().locale, "+ %d", tactic.getTags().size() - 7));
                        showHideTagView(tactic, tacticsViewHolder, 7);
                    } else {
                        tacticsViewHolder.remainingTagsCount.setVisibility(View.GONE);
                        showHideTagView(tactic, tacticsViewHolder, tactic.getTags().size());
                    }


                } else {

                    // With comments, at most five tags fit. With 10 tags, five are drawn and the
                    // overflow text reads "+ 5"; with 6 tags it reads "+ 1".
                    if (tactic.getTags().size() > 5) {
                        tacticsViewHolder.remainingTagsCount.setVisibility(View.VISIBLE);
                        tacticsViewHolder.remainingTagsCount.setText(String.format(context.getResources().getConfiguration().locale, "+ %d", tactic.getTags().size() - 5));
                        showHideTagView(tactic, tacticsViewHolder, 5);

                        // Held views are recycled, so slots six and seven are also hidden
                        // explicitly here.
                        tacticsViewHolder.tagContainerSixth.setVisibility(View.GONE);
                        tacticsViewHolder.tagContainerSeventh.setVisibility(View.GONE);
                    } else {
                        tacticsViewHolder.remainingTagsCount.setVisibility(View.GONE);
                        showHideTagView(tactic, tacticsViewHolder, tactic.getTags().size());
                    }

                }
            } else {
                tacticsViewHolder.tacticTagsLinearLayout.setVisibility(View.GONE);
            }


            // A null title is shown as an empty string rather than leaving the recycled row's old
            // text.
            if (tactic.getTacticTitle() != null) {
                tacticsViewHolder.tacticTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticTitle()));
            } else {
                tacticsViewHolder.tacticTitle.setText("");
            }


            // Only cascaded tactics show the parent name; for others the text is set to the Tactic
            // constant and the container is hidden.
            if (tactic.isCascaded()) {
                tacticsViewHolder.tacticParent.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getCascadeTacticParentName()));
                tacticsViewHolder.tacticParentContainer.setVisibility(View.VISIBLE);
            } else {
                tacticsViewHolder.tacticParent.setText(ConstantsUtil.getInstance().Tactic);
                tacticsViewHolder.tacticParentContainer.setVisibility(View.GONE);
            }

            // The cleaned description is computed three times; the row shows it only when it is
            // non-null and non-empty.
            if (StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticDescription()) != null &&
                    !StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticDescription()).isEmpty()) {
                tacticsViewHolder.tacticDescription.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticDescription.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticDescription()));
            } else {
                tacticsViewHolder.tacticDescription.setVisibility(View.GONE);
            }


            if (tactic.getTargetValue() != null) {
                // Rebuilding from the plain string drops any exponent form: a value stored as 1E+3
                // becomes 1000 with scale 0 before it is formatted.
                BigDecimal targetValue = new BigDecimal(tactic.getTargetValue().toPlainString());
                tacticsViewHolder.tacticTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(targetValue));
            } else {
                tacticsViewHolder.tacticTargetValue.setText("");
            }

            // The actual value and its icon are shown or hidden together.
            if (tactic.getActualValue() != null) {
                BigDecimal actualValue = new BigDecimal(tactic.getActualValue().toPlainString());
                tacticsViewHolder.tacticActualValue.setText(FormatsUtil.getInstance().getFormatedValue(actualValue));
                tacticsViewHolder.tacticActualValue.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticActualValueImageView.setVisibility(View.VISIBLE);

            } else {
                tacticsViewHolder.tacticActualValue.setVisibility(View.GONE);
                tacticsViewHolder.tacticActualValueImageView.setVisibility(View.GONE);
            }

            // The formatted due date is split in two: the first two characters go to the day view,
            // the rest, in upper case, to the month-year view. This needs a format whose text
            // starts with a two-character day and is at least two characters long.
            if (tactic.getTacticDueDate() != null) {
                tacticsViewHolder.tacticDateDay.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticDateMonthYear.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).substring(0, 2));
                tacticsViewHolder.tacticDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).toUpperCase().substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).length()));
            } else {
                tacticsViewHolder.tacticDateDay.setText("");
                tacticsViewHolder.tacticDateMonthYear.setText("");
            }

            // Status 1 rows are drawn at full opacity with a coloured score. The bands are 0–50
            // red, 51–70 orange and 71–100 green. A score outside 0–100 leaves the text empty and
            // sets no colour. A null score shows "New".
            tacticsViewHolder.tacticScore.setText("");
            if (tactic.getTacticStatus() == 1) {

                // Resets full opacity because a recycled holder may have been faded to 0.6 by an
                // earlier non-status-1 tactic.
                tacticsViewHolder.cardView.setAlpha(1);

                tacticsViewHolder.tacticScore.setVisibility(View.VISIBLE);

                if (tactic.getTacticScore() != null) {
                    if (tactic.getTacticScore() >= 0 && tactic.getTacticScore() <= 50) {
                        tacticsViewHolder.tacticScore.setText(String.format("%d%%", tactic.getTacticScore()));
                        tacticsViewHolder.tacticScore.setTextColor(context.getResources().getColor(R.color.Red));
                    } else if (tactic.getTacticScore() >= 51 && tactic.getTacticScore() <= 70) {
                        tacticsViewHolder.tacticScore.setText(String.format("%d%%", tactic.getTacticScore()));
                        tacticsViewHolder.tacticScore.setTextColor(context.getResources().getColor(R.color.Orange));
                    } else if (tactic.getTacticScore() >= 71 && tactic.getTacticScore() <= 100) {
                        tacticsViewHolder.tacticScore.setText(String.format("%d%%", tactic.getTacticScore()));
                        tacticsViewHolder.tacticScore.setTextColor(context.getResources().getColor(R.color.Green));
                    }
                } else {
                    tacticsViewHolder.tacticScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                    tacticsViewHolder.tacticScore.setTextColor(ContextCompat.getColor(context, com.valrelia.R.color.colorPrimary));

                }

                tacticsViewHolder.tacticTitle.setTextColor(context.getResources().getColor(R.color.C242928));
                tacticsViewHolder.tacticDescription.setTextColor(context.getResources().getColor(R.color.C808080));

                // The casts require the title and the signed icon to sit directly inside a
                // RelativeLayout.
                RelativeLayout.LayoutParams paramsForTitle = (RelativeLayout.LayoutParams) tacticsViewHolder.tacticTitle.getLayoutParams();
                RelativeLayout.LayoutParams paramsForIsSigned = (RelativeLayout.LayoutParams) tacticsViewHolder.tacticSigned.getLayoutParams();

                // A signed tactic places the icon before the date and aligned with the title's
                // end; an unsigned one places the title itself before the date.
                if (tactic.getIsSigned()) {
                    paramsForIsSigned.addRule(RelativeLayout.LEFT_OF, R.id.tactic_date_day);
                    // START_OF and ALIGN_END exist only from API 17, so they are added next to
                    // LEFT_OF and ALIGN_RIGHT on newer devices only.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        paramsForIsSigned.addRule(RelativeLayout.START_OF, R.id.tactic_date_day);
                    paramsForIsSigned.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tactic_title);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        paramsForIsSigned.addRule(RelativeLayout.ALIGN_END, R.id.tactic_title);
                } else {
                    paramsForTitle.addRule(RelativeLayout.LEFT_OF, R.id.tactic_date_day);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        paramsForTitle.addRule(RelativeLayout.START_OF, R.id.tactic_date_day);
                }

                // Setting the params again makes the view apply the added rules.
                tacticsViewHolder.tacticTitle.setLayoutParams(paramsForTitle);
                tacticsViewHolder.tacticSigned.setLayoutParams(paramsForIsSigned);
            } else {
                // Rows of any other status fade to 0.6 opacity after 500 ms, posted to the looper
                // of the thread that binds, which for RecyclerView is the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tacticsViewHolder.cardView.setAlpha(0.6f);
                    }
                }, 500);


                // The score view is shown here but still holds the empty text set before the
                // status check.
                tacticsViewHolder.tacticDateDay.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticDateMonthYear.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticScore.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Indexes the adapter's own list, which may be the filtered one.
         */
        private Tactic getItem(int position) {
            return tactics.get(position);
        }

        @Override
        public int getItemCount() {
            return tactics.size();
        }

        /**
         * Holds one row's views and handles taps on the whole row.
         */
        public class TacticViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CustomTextView tacticTitle, tacticTargetValue, tacticActualValue;
            TextView tacticScore;
            LinearLayout tacticAssignerLayout;
            ImageView tacticActualValueImageView, tacticSigned;
            CustomTextView tacticDescription, tacticParent, tacticDateDay, tacticDateMonthYear;
            CustomTextView remainingTagsCount;

            LinearLayout tacticParentContainer, tacticTagsLinearLayout;

            View tagContainerFirst, tagContainerSecond, tagContainerThird,
                    tagContainerFourth, tagContainerFifth, tagContainerSixth,
                    tagContainerSeventh, tagsContainerEmptyView;

            CardView cardView;

            /**
             * Looks up every view once per holder; binding later only changes their content and
             * visibility.
             */
            TacticViewHolder(View view) {
                super(view);
                cardView = (CardView) view.findViewById(R.id.card_view_tactics_all);
                tacticTitle = (CustomTextView) view.findViewById(R.id.tactic_title);
                // Title, values, description and overflow count use a light sans-serif face; the
                // score and dates keep the layout's face.
                tacticTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                tacticTargetValue = (CustomTextView) view.findViewById(R.id.tactic_target_value);
                tacticTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                tacticActualValue = (CustomTextView) view.findViewById(R.id.tactic_actual_value);
                tacticActualValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                tacticScore = (TextView) view.findViewById(R.id.tactic_score);
                tacticAssignerLayout = (LinearLayout) view.findViewById(R.id.linear_layout_assigner);
                tacticActualValueImageView = (ImageView) view.findViewById(R.id.tactic_actual_value_image_view);
                tacticDescription = (CustomTextView) view.findViewById(R.id.tactic_description);
                tacticDescription.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                tacticParentContainer = (LinearLayout) view.findViewById(R.id.indicator_parent_container);
                tacticSigned = (ImageView) view.findViewById(R.id.image_view_is_signed);
                tacticParent = (CustomTextView) view.findViewById(R.id.text_view_indicator_parent_name);
                tacticTagsLinearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_tactic_tags);
                remainingTagsCount = (CustomTextView) view.findViewById(R.id.tactic_tags_remaining_count_text_view);
                remainingTagsCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

                tagContainerFirst = view.findViewById(R.id.view_tag_container_1);
                // All seven tag slots start hidden and are shown one by one in showHideTagView.
                tagContainerFirst.setVisibility(View.GONE);

                tagContainerSecond = view.findViewById(R.id.view_tag_container_2);
                tagContainerSecond.setVisibility(View.GONE);

                tagContainerThird = view.findViewById(R.id.view_tag_container_3);
                tagContainerThird.setVisibility(View.GONE);

                tagContainerFourth = view.findViewById(R.id.view_tag_container_4);
                tagContainerFourth.setVisibility(View.GONE);

                tagContainerFifth = view.findViewById(R.id.view_tag_container_5);
                tagContainerFifth.setVisibility(View.GONE);

                tagContainerSixth = view.findViewById(R.id.view_tag_container_6);
                tagContainerSixth.setVisibility(View.GONE);

                tagContainerSeventh = view.findViewById(R.id.view_tag_container_7);
                tagContainerSeventh.setVisibility(View.GONE);
                // mutate() gives each slot its own background drawable, so the colour set in
                // showHideTagView changes only that slot and not other views that share the same
                // drawable resource.
                for (View tagContainer : new View[]{tagContainerFirst, tagContainerSecond, tagContainerThird, tagContainerFourth, tagContainerFifth, tagContainerSixth, tagContainerSeventh})
                    tagContainer.getBackground().mutate();

                tagsContainerEmptyView = view.findViewById(R.id.tags_empty_container);
                tagsContainerEmptyView.setVisibility(View.GONE);

                tacticDateDay = (CustomTextView) view.findViewById(R.id.tactic_date_day);
                tacticDateMonthYear = (CustomTextView) view.findViewById(R.id.tactic_date_month_year);
                // The holder itself listens for taps on the whole row.
                view.setOnClickListener(this);
            }

            /**
             * Passes the tapped tactic on. The checkpoint, ids, owner and labels go into the
             * shared argsToBeSent bundle, and the AddUsMeasure from the arguments is given the
             * tactic's id and title and the team owner.
             */
            @Override
            public void onClick(View v) {
                // getLayoutPosition indexes the adapter's list, so on the current tab it picks
                // from the filtered tactics, not the fragment's full list.
                Tactic tactic = tactics.get(getLayoutPosition());

                if (argsReceived.getParcelable("CheckPoint") != null) {
                    argsToBeSent.putParcelable("CheckPoint", checkPoint);
                }

                argsToBeSent.putParcelable("Tactic", tactic);
                // Both ids are passed through from the received arguments; a missing key yields 0.
                argsToBeSent.putInt("KeyResultId", argsReceived.getInt("KeyResultId"));
                argsToBeSent.putInt(ConstantsUtil.getInstance().KEY_MEASURE_ID, argsReceived.getInt(ConstantsUtil.getInstance().KEY_MEASURE_ID));
                argsToBeSent.putString("OwnerName", teamOwnerName);
                argsToBeSent.putInt("OwnerId", teamOwnerId);
                argsToBeSent.putString("tacticLabel", tacticLabel);
                argsToBeSent.putString("tacticsLabel", tacticsLabel);
                argsToBeSent.putString("indicatorLabel", indicatorLabel);
                argsToBeSent.putString("indicatorsLabel", indicatorsLabel);
                argsToBeSent.putInt("teamId", teamId);
                argsToBeSent.putString("checkPointLabel", checkPointLabel);

                // The arguments must carry an AddUsMeasure under this key, because it is used
                // without a null check.
                AddUsMeasure addUsMeasure = argsReceived.getParcelable(ConstantsUtil.getInstance().KEY_ADD_US_TASK);

                addUsMeasure.setResourceId(tactic.getTacticId());
                addUsMeasure.setResource(tactic.getTacticTitle());
                addUsMeasure.setOwenerId(teamOwnerId);
                addUsMeasure.setOwner(teamOwnerName);

                argsToBeSent.putParcelable(ConstantsUtil.getInstance().KEY_ADD_US_TASK, addUsMeasure);
                // In selection mode the tap just returns to the previous screen; otherwise it
                // moves on to SelectUtilizationFragment with the filled bundle.
                if (argsReceived.getBoolean("IS_SELECTION_VIEW")) {

                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new SelectUtilizationFragment(), argsToBeSent);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The progress dialog is hidden when the view goes away, so it is not left showing if a
        // request was still running.
        super.onDestroyView();

        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // Cancelled here as well as in onDetach and onDestroy, so the request is stopped at the
        // first of these hooks that runs.
        if (addNewIndicatorCall != null) {
            addNewIndicatorCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (addNewIndicatorCall != null) {
            addNewIndicatorCall.cancel();
        }
    }

    /**
     * Shows the first size tag slots and paints each one with its tag's colour. size must not
     * exceed the tag count or 7, because slots map one-to-one to tags by index. Slots 5 and 6 (the
     * sixth and seventh tags) appear only when the tactic has no comments. Slots at or beyond size
     * are hidden.
     */
    private void showHideTagView(Tactic tactic, AllTacticsCheckPointAdapter.TacticViewHolder tacticsViewHolder, int size) {

        // Starting from all slots hidden means only the first size slots end up visible, whatever
        // the recycled row showed before.
        tacticsViewHolder.tagContainerFirst.setVisibility(View.GONE);
        tacticsViewHolder.tagContainerSecond.setVisibility(View.GONE);
        tacticsViewHolder.tagContainerThird.setVisibility(View.GONE);
        tacticsViewHolder.tagContainerFourth.setVisibility(View.GONE);
        tacticsViewHolder.tagContainerFifth.setVisibility(View.GONE);
        tacticsViewHolder.tagContainerSixth.setVisibility(View.GONE);
        tacticsViewHolder.tagContainerSeventh.setVisibility(View.GONE);

        // Each index i maps to slot i + 1 through the switch, and the tag at index i gives that
        // slot's colour.
        for (int i = 0; i < size; i++) {

            switch (i) {
                case 0:
                    tacticsViewHolder.tagContainerFirst.setVisibility(View.VISIBLE);
                    // Colours are accepted with or without a leading '#': "FF0000" is prefixed to
                    // "#FF0000", while "#00FF00" is used as given. Color.parseColor throws
                    // IllegalArgumentException for text it cannot read.
                    if (tactic.getTags().get(i).getColor().contains("#")) {
                        ((GradientDrawable) tacticsViewHolder.tagContainerFirst.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));

                    } else {
                        ((GradientDrawable) tacticsViewHolder.tagContainerFirst.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));

                    }
                    break;
                case 1:
                    tacticsViewHolder.tagContainerSecond.setVisibility(View.VISIBLE);
                    if (tactic.getTags().get(i).getColor().contains("#")) {
                        ((GradientDrawable) tacticsViewHolder.tagContainerSecond.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));

                    } else {
                        ((GradientDrawable) tacticsViewHolder.tagContainerSecond.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));

                    }
                    break;
                case 2:
                    tacticsViewHolder.tagContainerThird.setVisibility(View.VISIBLE);
                    if (tactic.getTags().get(i).getColor().contains("#")) {
                        ((GradientDrawable) tacticsViewHolder.tagContainerThird.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));

                    } else {
                        ((GradientDrawable) tacticsViewHolder.tagContainerThird.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));

                    }
                    break;
                case 3:
                    tacticsViewHolder.tagContainerFourth.setVisibility(View.VISIBLE);
                    if (tactic.getTags().get(i).getColor().contains("#")) {
                        ((GradientDrawable) tacticsViewHolder.tagContainerFourth.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));

                    } else {
                        ((GradientDrawable) tacticsViewHolder.tagContainerFourth.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));

                    }
                    break;
                case 4:
                    tacticsViewHolder.tagContainerFifth.setVisibility(View.VISIBLE);
                    if (tactic.getTags().get(i).getColor().contains("#")) {
                        ((GradientDrawable) tacticsViewHolder.tagContainerFifth.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));

                    } else {
                        ((GradientDrawable) tacticsViewHolder.tagContainerFifth.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));

                    }
                    break;

                // Sixth and seventh slots are used only without comments, matching the seven-tag
                // limit chosen in onBindViewHolder.
                case 5:
                    if (tactic.getCommentCount() == 0) {
                        tacticsViewHolder.tagContainerSixth.setVisibility(View.VISIBLE);
                        if (tactic.getTags().get(i).getColor().contains("#")) {
                            ((GradientDrawable) tacticsViewHolder.tagContainerSixth.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));

                        } else {
                            ((GradientDrawable) tacticsViewHolder.tagContainerSixth.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));

                        }
                    } else {
                        tacticsViewHolder.tagContainerSixth.setVisibility(View.GONE);
                    }

                    break;
                case 6:

                    if (tactic.getCommentCount() == 0) {
                        tacticsViewHolder.tagContainerSeventh.setVisibility(View.VISIBLE);
                        if (tactic.getTags().get(i).getColor().contains("#")) {
                            ((GradientDrawable) tacticsViewHolder.tagContainerSeventh.getBackground()).setColor(Color.parseColor(tactic.getTags().get(i).getColor()));

                        } else {
                            ((GradientDrawable) tacticsViewHolder.tagContainerSeventh.getBackground()).setColor(Color.parseColor("#" + tactic.getTags().get(i).getColor()));

                        }
                    } else {
                        tacticsViewHolder.tagContainerSeventh.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
