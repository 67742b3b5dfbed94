/*
 * Loads the tactics of one checkpoint from a web API, lists them, and opens an AddIndicator screen
 * for the tactic the user taps. onCreateView reads labels, an owner and the CheckPoint from the
 * fragment arguments, starts the fetch, then sets up a tab bar (kept hidden), the list and the
 * host toolbar. When the fetch succeeds, the tactics are stored and the list ends up showing only
 * those with status 1. A separate path, reached through the click listener field, posts a new
 * indicator for the checkpoint, sets two static flags on success and pops the back stack. The host
 * activity must be a HomeActivity, since it is cast to one throughout.
 */
package activites;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animations.FloatingActionButtonLinear;

import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.CheckPoint;
import pojo.GetTacticsByCheckPoint;
import pojo.Tactic;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ThinDividerItemDecoration;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;

public class AddIndicatorFragment extends Fragment {
    private GarnoRixSharedPreferencesManager sharedPreferencesManager;
    public RecyclerView recyclerView;
    ArrayList<Tactic> tactics;
    Bundle argsReceived;
    Bundle argsToBeSent;
    /**
     * Holds the create-indicator request so the lifecycle callbacks can cancel it; it stays null
     * until AddNewIndicatorWebApi builds it.
     */
    Call<ResponseBody> addNewIndicatorCall = null;
    /**
     * tacticId and ownerId start at -1 and are sent unchanged in the createIndicatorV2 request
     * unless something assigns them first.
     */
    int tacticId = -1;
    int ownerId = -1;
    boolean isIndicatorTacticEntered = false;
    boolean isTargetValueEntered = false;
    /**
     * Static, so the value is shared by every instance and outlives this fragment; both flags are
     * set true only after a successful create so other screens can read them after the pop.
     * onCreateView resets isIndicatorAdded, but not isIndicatorIncremented.
     */
    public static Boolean isIndicatorAdded = false;
    public static Boolean isIndicatorIncremented = false;
    CheckPoint checkPoint;
    public int ownerid = 0;
    public String ownerName = null;
    public CustomTextView OwnerName;
    TabLayout tabLayoutFilterObjective;
    AllTacticsCheckPointAdapter adapter;
    FloatingActionButtonLinear addNewTactics;
    private LinearLayout noTactisView;
    String tacticLabel;
    String tacticsLabel;
    String checkPointLabel;
    String indicatorLabel;
    String beneficiaryOwnerName;
    int beneficiaryOwnerId;
    String teamOwnerName;
    int teamOwnerId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_new_indicator, container, false);
        sharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());
        isIndicatorAdded = false;
        argsReceived = getArguments();
        argsToBeSent = new Bundle();
        tacticLabel = argsReceived.getString("tacticLabel");
        tacticsLabel = argsReceived.getString("tacticsLabel");
        checkPointLabel = argsReceived.getString("checkPointLabel");
        indicatorLabel = argsReceived.getString("indicatorLabel");
        // Bundle.getInt returns 0 for a missing key, so 0 means "no owner given". A beneficiary
        // owner takes priority, and at most one of the two name and id pairs is filled.
        if (argsReceived.getInt("beneficiaryOwnerId") != 0) {
            beneficiaryOwnerName = argsReceived.getString("beneficiaryOwnerName");
            beneficiaryOwnerId = argsReceived.getInt("beneficiaryOwnerId");
        } else if(argsReceived.getInt("teamOwnerId") != 0){
            teamOwnerName = argsReceived.getString("teamOwnerName");
            teamOwnerId = argsReceived.getInt("teamOwnerId");
        }
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        // checkPoint must be set before showTactics runs, because the fetch reads its id.
        if (argsReceived.getParcelable("CheckPoint") != null) {
            checkPoint = argsReceived.getParcelable("CheckPoint");
        }
        showTactics();
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_tactic);
        noTactisView = v.findViewById(R.id.add_new_tactic_demo_view);
        if (isAdded()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        tabLayoutFilterObjective = v.findViewById(R.id.tab_layout_filter_tactic);
        tabLayoutFilterObjective.addTab(tabLayoutFilterObjective.newTab().setText(getString(R.string.current)));
        tabLayoutFilterObjective.addTab(tabLayoutFilterObjective.newTab().setText(getString(R.string.all)));
        tabLayoutFilterObjective.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        // Converts 2 dp to pixels; on a screen with density 3.0 the indicator is 6 px tall.
        tabLayoutFilterObjective.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        // Unselected tab text is semi-transparent white and the selected tab text is opaque white.
        tabLayoutFilterObjective.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));
        updateTabSelection(0);
        tabLayoutFilterObjective.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                noTactisView.setVisibility(View.GONE);

                // Tab 0 ("current") shows only tactics with status 1, and tab 1 ("all") rebuilds
                // the adapter with every fetched tactic.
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

        tabLayoutFilterObjective.setVisibility(View.GONE);

        AddToolBar();

        addNewTactics = v.findViewById(R.id.fab_add_new_tactic);
        addNewTactics.setVisibility((View.GONE));
        return v;
    }

    /**
     * Builds a new list of status-1 tactics rather than filtering in place, so the full list in
     * tactics stays intact for the "all" tab. With no matches it shows the empty view and a
     * message but still sets the empty adapter, so no old rows remain.
     */
    private void updateAdapterForCurrentTactics() {
        ArrayList<Tactic> filteredTactics = new ArrayList<>();
        for (Tactic tactic : tactics) {
            if (tactic.getTacticStatus() == 1) {
                filteredTactics.add(tactic);
            }
        }
        if (filteredTactics.size() == 0) {
            noTactisView.setVisibility(View.VISIBLE);
            // The message is built by joining the "No" string, the plural tactic label, the
            // "associated with the current" string and the section string.
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.No_) + tacticsLabel + getString(R.string.associated_with_the_current)+ getString(R.string.section), getString(R.string.ok), null, null, null);

        }
        adapter = new AllTacticsCheckPointAdapter(filteredTactics, getActivity());
        recyclerView.setAdapter(adapter);

    }

    /**
     * Relies on the TabLayout's first child being the LinearLayout strip that holds one view per
     * tab. It clears the selected state on the currently selected tab's view, selects the view at
     * currentTab, and moves the indicator there without animating the offset.
     */
    void updateTabSelection(int currentTab) {
        LinearLayout tabStrip = ((LinearLayout) tabLayoutFilterObjective.getChildAt(0));
        tabStrip.getChildAt(tabLayoutFilterObjective.getSelectedTabPosition()).setSelected(false);
        tabStrip.getChildAt(currentTab).setSelected(true);
        tabLayoutFilterObjective.setScrollPosition(currentTab, 0, true);
    }

    /**
     * When offline, the activity's network dialog is shown and nothing is fetched. When online,
     * the fetch starts only while the fragment is attached.
     */
    private void showTactics() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded()) {
                fetchTacticsByCheckPointWebApi();
            }
        }
    }

    private void fetchTacticsByCheckPointWebApi() {
        ((HomeActivity) getActivity()).showDialog();

        // The access token comes from the hosting activity's intent extras, and the request is
        // scoped to the checkpoint's id.
        Call<GetTacticsByCheckPoint> getTacticsByCheckPointCall = RestClient.getClient().GetTacticsByCheckPoint(getActivity().getIntent().getExtras().getString("accessToken"), checkPoint.getId());
        // The helper is given a retry count of 3 for this request.
        APIHelper.enqueueWithRetry(getTacticsByCheckPointCall, 3, new Callback<GetTacticsByCheckPoint>() {
            @Override
            public void onResponse(Call<GetTacticsByCheckPoint> call, Response<GetTacticsByCheckPoint> response) {
                if (response.isSuccessful()) {
                    // A non-empty list is stored and shown. An empty list only produces a message
                    // naming the checkpoint label. Both successful outcomes then hide the progress
                    // dialog.
                    if (response.body().getTactics().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View CheckPoint List", null);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        tabLayoutFilterObjective.setVisibility(View.GONE);
                        tactics = (ArrayList<Tactic>) response.body().getTactics();
                        if (isAdded()) {
                            // initializeAdapter sets the toolbar and the divider and attaches the
                            // full list; updateAdapterForCurrentTactics then replaces that adapter
                            // at once, so the list first shown holds only status-1 tactics.
                            initializeAdapter();
                            updateAdapterForCurrentTactics();
                        }

                    } else if (isAdded()) {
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
     * Restores the back icon and the "Select <tactic label>" title, and adds a divider decoration
     * to the list on each call before attaching an adapter over every fetched tactic.
     */
    private void initializeAdapter() {
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.select), tacticLabel));
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.addItemDecoration(new ThinDividerItemDecoration(getActivity(), false));

        adapter = new AllTacticsCheckPointAdapter(tactics, getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Declared as an inner class so its view holder can reach the fragment's argument bundles,
     * labels and checkPoint when a row is tapped.
     */
    public class AllTacticsCheckPointAdapter extends RecyclerView.Adapter<AllTacticsCheckPointAdapter.TacticViewHolder> {
        public Context context = null;
        /**
         * The initial empty list is replaced by whatever list the constructor receives.
         */
        public ArrayList<Tactic> tactics = new ArrayList<Tactic>();
        String headerTitle;

        public AllTacticsCheckPointAdapter(ArrayList<Tactic> tactics, Context context) {
            this.tactics = tactics;
            this.context = context;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public TacticViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.select_tactic_single_row, parent, false);
            return new TacticViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final TacticViewHolder viewHolder, int i) {
            Tactic tactic = getItem(i);
            // A null title is shown as empty text. A null or empty description hides its view so
            // the row collapses.
            if (tactic.getTacticTitle() != null) {
                viewHolder.tacticTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticTitle()));
            } else {
                viewHolder.tacticTitle.setText("");
            }
            if (tactic.getTacticDescription() != null && !tactic.getTacticDescription().isEmpty()) {
                viewHolder.tacticDescription.setVisibility(View.VISIBLE);
                viewHolder.tacticDescription.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticDescription()));
            } else {
                viewHolder.tacticDescription.setVisibility(View.GONE);
            }
            // The due-date views are filled only for tactics with status 1.
            if (tactic.getTacticStatus() == 1) {
                viewHolder.tacticDateDay.setVisibility(View.VISIBLE);
                if (tactic.getTacticDueDate() != null) {
                    // The first two characters of the formatted due date are the day, the rest is month and year
                    viewHolder.tacticDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).substring(0, 2));
                    // Takes everything from index 2 to the end; a formatted date of 8 characters
                    // gives characters 0–1 for the day view and 2–7 here. The date is formatted
                    // again for each call.
                    viewHolder.tacticDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).
                            substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).length()));
                } else {
                    viewHolder.tacticDateDay.setText("");
                    viewHolder.tacticDateMonthYear.setText("");

                }
            }

        }

        private Tactic getItem(int position) {
            return tactics.get(position);
        }

        @Override
        public int getItemCount() {
            return tactics.size();

        }

        public class TacticViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            CustomTextView tacticTitle;
            CustomTextView tacticDescription;
            CustomTextView tacticDateDay, tacticDateMonthYear;
            CardView cardView;

            TacticViewHolder(View itemView) {
                super(itemView);
                cardView = (CardView) itemView.findViewById(R.id.card_view);

                tacticTitle = (CustomTextView) itemView.findViewById(R.id.tactic_title);
                tacticDescription = (CustomTextView) itemView.findViewById(R.id.tactic_description);
                tacticDateDay = (CustomTextView) itemView.findViewById(R.id.tactic_date_day);
                tacticDateMonthYear = (CustomTextView) itemView.findViewById(R.id.tactic_date_month_year);
                itemView.setOnClickListener(this);

            }


            @Override
            public void onClick(View view) {
                // The layout position indexes the adapter's own list, which shadows the fragment's
                // tactics. A tap in the filtered list therefore maps to the filtered item.
                Tactic tactic = tactics.get(getLayoutPosition());
                // The checkpoint is forwarded only if the arguments carried one. argsToBeSent is a
                // single bundle that is reused, so every tap overwrites the same keys.
                if (argsReceived.getParcelable("CheckPoint") != null) {
                    argsToBeSent.putParcelable("CheckPoint", checkPoint);
                }


                argsToBeSent.putParcelable("Tactic", tactic);
                argsToBeSent.putString("tacticLabel", tacticLabel);
                argsToBeSent.putString("tacticsLabel", tacticsLabel);
                argsToBeSent.putString("indicatorLabel", indicatorLabel);
                argsToBeSent.putString("checkPointLabel", checkPointLabel);

                // Replaces this screen with AddIndicator on the back stack under the
                // "AddIndicator" tag, so going back returns here.
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddIndicator(), argsToBeSent, "AddIndicator");
                }
            }

        }


    }

    /**
     * Sets up the host toolbar for this screen: the right image is shown with no drawable, the
     * overflow and hierarchy buttons are hidden, and the centered title reads "Select <tactic
     * label>". The back icon routes to onBackButtonPressed.
     */
    public void AddToolBar() {


        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility((View.VISIBLE));
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle((null));
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.select), tacticLabel));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onBackButtonPressed();
                }
            });
        }
    }

    /**
     * Runs addNewIndicator when clicked, but only while the fragment is attached.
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
     * Back navigation is blocked while offline: only the keyboard is closed and the network dialog
     * is shown. Online, it pops only if the back stack has an entry, then clears the back icon and
     * resets the right image to full opacity with no drawable.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {

            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());

                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        } else {

            if (isAdded()) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);

                    ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
                    ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                }
                return;
            }
        }
    }

    private void addNewIndicator() {
        // The toolbar right image's alpha works as the readiness check. At exactly 1f the request
        // goes ahead; any other alpha shows the fill-all-data dialog instead.
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1f) {
            if (!NetworkReceiver.getInstance().isOnline()) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).showDialog();
                }
                AddNewIndicatorWebApi(checkPoint);
            }
        } else {
            if (isAdded()) {
                ((HomeActivity) getActivity()).FillAllDataDialog();
            }
        }
    }

    public void AddNewIndicatorWebApi(final CheckPoint checkPoint) {

        if (isAdded()) {
            // The request is built only while the fragment is attached. It carries a target value
            // of 100, the checkpoint id, tacticId, a false flag and ownerId, with the remaining
            // arguments null.
            addNewIndicatorCall = RestClient.getClient().createIndicatorV2(getActivity().getIntent().getExtras().getString("accessToken"), null, new BigDecimal(100), null, checkPoint.getId(), tacticId, false, ownerId, null, null, null, null, null);

        }

        APIHelper.enqueueWithRetry(addNewIndicatorCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    isIndicatorAdded = true;
                    isIndicatorIncremented = true;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Indicator", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        // After a successful create, the dialog is hidden and the back stack is
                        // popped to return to the previous screen.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }


                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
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
        // Only the create-indicator request is kept and cancelled here. The tactics fetch is not
        // stored, and its callbacks instead check isAdded before touching the activity.
        if (addNewIndicatorCall != null) {
            addNewIndicatorCall.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hides the progress dialog so it does not stay on screen after this view is gone.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (addNewIndicatorCall != null) {
            addNewIndicatorCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same cancel also runs at onDestroy, in case the request was created after the
        // earlier teardown callbacks.
        if (addNewIndicatorCall != null) {
            addNewIndicatorCall.cancel();
        }
    }

}
