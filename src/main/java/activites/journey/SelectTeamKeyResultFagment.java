/*
 * Shows a team's key results for one journey so the user can pick one to assign, filtered by a
 * Current/All tab pair and an objective spinner. The arguments supply the team and journey ids and
 * the display labels. onCreateView starts two requests: one fetches the team's objectives to fill
 * the spinner, and the other fetches the journey's key results across all objectives. Each
 * non-empty key-result response replaces allKeyResult, and the selected tab decides whether the
 * list shows every item or only those whose date range contains now. Choosing a spinner entry
 * refetches key results for that objective, and tapping an active row posts an assignment that
 * closes this screen on a non-null reply.
 */
package activites.journey;

import activites.HomeActivity;

import adapters.FilterByObjectiveAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.GOOBForAddMeasureViewModel;
import pojo.GetKeyResultsByGOOB;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSpinner;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.StringCustomFunctions;

/**
 * Needs HomeActivity as its host, because every request and toolbar call casts getActivity() to it
 * and the access token is read from that activity's launch intent extras.
 */
public class SelectTeamKeyResultFagment extends Fragment {

    /**
     * Requests start only when this is non-null, and that is also the only path to the spinner
     * setup that reads it again for the objectives label.
     */
    private Bundle recivedBundle;
    private int teamId;
    /**
     * Id of the objective last chosen in the spinner; 0 is the id given to the prepended 'All'
     * entry.
     */
    int GoobId;
    /**
     * Plural label from the 'keyResultsLabel' argument, used as the toolbar title.
     */
    String userStories;
    private int journeyId;
    /**
     * Singular label from the 'keyResultLabel' argument, used in the alert for inactive items.
     */
    private String userStoryLable;
    AllKeyResultsKeyPointAdapter adapter;
    RecyclerView recyclerView;
    Spinner filterByObjectiveSpinner;
    /**
     * Master list from the last non-empty key-result response, and both tabs build their adapters
     * from it. The empty-response branch clears it in place through the adapter, because the
     * adapter keeps this same list reference.
     */
    ArrayList<KeyResult> allKeyResult = new ArrayList<KeyResult>();
    TabLayout tabLayoutFilterKeyResult;
    /**
     * Text shown when the visible list is empty. The tab handlers toggle only this view, while
     * noUserStories is the empty-state view that only the key-result response toggles.
     */
    CustomTextView addNewKeyResultLable;
    LinearLayout noUserStories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_team_key_result_fagment, container, false);
        recivedBundle = getArguments();

        noUserStories = rootView.findViewById(R.id.no_key_result_view);
        addNewKeyResultLable = rootView.findViewById(R.id.no_key_result_label_text_view);

        // Tab 0 is the 'current' filter and tab 1 is 'all'. The listener and the response callback
        // both compare against these positions, so reordering the tabs needs matching changes
        // there.
        tabLayoutFilterKeyResult = (TabLayout) rootView.findViewById(R.id.tab_layout_filter_key_result);
        tabLayoutFilterKeyResult.addTab(tabLayoutFilterKeyResult.newTab().setText(getString(R.string.current)));
        tabLayoutFilterKeyResult.addTab(tabLayoutFilterKeyResult.newTab().setText(getString(R.string.all)));
        tabLayoutFilterKeyResult.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        // Indicator height of 2dp converted to pixels, e.g. 2 * 3.0 density = 6 px.
        tabLayoutFilterKeyResult.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        tabLayoutFilterKeyResult.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));
        // Sets only the visual selected state of tab 0 and scrolls the strip to it; the selection
        // listener is not attached yet and is not involved.
        updateTabSelection(0);

        tabLayoutFilterKeyResult.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 re-filters allKeyResult to the items active now, and tab 1 shows the full
                // list. A fresh adapter is built each time, over a new filtered list for tab 0 and
                // over allKeyResult itself for tab 1.
                if (tabLayoutFilterKeyResult.getSelectedTabPosition() == 0) {
                    updateAdapterForCurrentObjectives();
                } else if (tabLayoutFilterKeyResult.getSelectedTabPosition() == 1) {
                    adapter = new AllKeyResultsKeyPointAdapter(allKeyResult, getActivity());
                    recyclerView.setAdapter(adapter);

                    // Only the label is toggled here; noUserStories keeps whatever state the last
                    // response left it in.
                    if (allKeyResult != null) {
                        if (allKeyResult.size() == 0) {
                            addNewKeyResultLable.setVisibility(View.VISIBLE);
                        } else {
                            addNewKeyResultLable.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // Assigned after the tab listener is set, which works because the listener runs only on
        // later tab changes, by which time this view exists.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_key_result);
        if (isAdded()) {
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
        }


        filterByObjectiveSpinner = (Spinner) rootView.findViewById(R.id.filter_by_objective);
        // Drop-down width is 96% of the screen width, e.g. a 1080 px screen gives
        // Math.round(1036.8) = 1037 px. setDropDownWidth needs API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (isAdded()) {
                filterByObjectiveSpinner.setDropDownWidth(Math.round(getActivity().getResources().getDisplayMetrics().widthPixels * 0.96f));
            }
        }

        // Without arguments nothing is loaded, and the toolbar title stays null.
        if (recivedBundle != null) {
            teamId = recivedBundle.getInt("teamId");
            // The journey id arrives under the key 'id'.
            journeyId = recivedBundle.getInt("id");

            userStories = recivedBundle.getString("keyResultsLabel");
            userStoryLable = recivedBundle.getString("keyResultLabel");
            // Both requests run at the same time, and each one shows and hides the host's dialog
            // on its own.
            getGoobsByTeam();
            // A null objective id asks for key results of every objective in the journey, the same
            // request the spinner's 'All' entry sends.
            getAllKeyResultsByGoobWebApi(null, journeyId);

        }

        // Runs after the bundle is read because it sets the toolbar title from userStories.
        AddToolBar();

        return rootView;
    }

    /**
     * Marks the tab view at position as selected and clears the previously selected one. It
     * reaches into the TabLayout's first child, the strip that holds one view per tab, then
     * scrolls to position. Only view state changes, so the TabLayout's selected tab stays as it
     * was and its listener does not fire.
     */
    void updateTabSelection(int position) {
        LinearLayout vg = (LinearLayout) tabLayoutFilterKeyResult.getChildAt(0);
        vg.getChildAt(tabLayoutFilterKeyResult.getSelectedTabPosition()).setSelected(false);
        vg.getChildAt(position).setSelected(true);
        tabLayoutFilterKeyResult.setScrollPosition(position, 0, true);
    }

    /**
     * Builds the objective filter from the list that getGoobsByTeam assembled, whose entry 0 is
     * 'All' with id 0. The adapter is wrapped in CustomSpinner using the same row layout, and
     * choosing an entry triggers a key-result refetch.
     */
    private void setupFilterByObjectiveSpinner(List<GOOBForAddMeasureViewModel> allGoobs) {
        String label = recivedBundle.getString("objectivesLabel");
        final FilterByObjectiveAdapter adapter = new FilterByObjectiveAdapter(label,
                getActivity(), R.layout.filter_key_result_by_objective_row_drop_down_view, R.layout.filter_key_result_by_feature
                , allGoobs);
        filterByObjectiveSpinner.setAdapter(new CustomSpinner(adapter, R.layout.filter_key_result_by_feature, getActivity()));
        // Starts at spinner position 1; the listener below maps spinner positions to adapter rows
        // one lower.
        filterByObjectiveSpinner.setSelection(1);
        // Hides the soft keyboard when the spinner is touched; returning false lets the spinner
        // still handle the touch and open.
        filterByObjectiveSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
                return false;
            }
        });

        filterByObjectiveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The selected item's id picks the request: a real objective id filters by that
                // objective, while 0, the 'All' entry, sends null.
                if (filterByObjectiveSpinner.getSelectedItem() != null) {
                    GoobId = ((GOOBForAddMeasureViewModel) filterByObjectiveSpinner.getSelectedItem()).getId();
                    ((GOOBForAddMeasureViewModel) filterByObjectiveSpinner.getSelectedItem()).getName();
                    if (GoobId != 0) {
                        getAllKeyResultsByGoobWebApi(GoobId, journeyId);
                    } else {
                        getAllKeyResultsByGoobWebApi(null, journeyId);
                    }
                }
                // Keeps the adapter's highlighted row one below the spinner position, with a floor
                // of 0. For example, spinner position 3 selects adapter row 2, and positions 0 and
                // 1 both select row 0.
                if (i != 0) {
                    adapter.setSelection(i - 1);
                } else {
                    adapter.setSelection(i);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Keeps only the items whose start date is before now and whose due date is after now. Both
     * tests are strict, so an item that starts or falls due exactly now is left out; one started
     * yesterday and due tomorrow is kept, and one due yesterday is dropped. The empty label
     * follows the filtered size, not the full list.
     */
    private void updateAdapterForCurrentObjectives() {
        //FilterCurrentKeyResult
        ArrayList<KeyResult> filtered = new ArrayList<KeyResult>();
        if (allKeyResult != null) {
            Date today = new Date();
            for (KeyResult current : allKeyResult) {
                if (today.before(current.getDueDate()) && today.after(current.getStartDate())) {
                    filtered.add(current);
                }
            }
        }
        adapter = new AllKeyResultsKeyPointAdapter(filtered, getActivity());
        recyclerView.setAdapter(adapter);
        if (filtered.size() == 0) {
            addNewKeyResultLable.setVisibility(View.VISIBLE);
        } else {
            addNewKeyResultLable.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the team's objectives for the spinner. A non-empty reply gets an 'All <objectives
     * label>' entry with id 0 prepended, so the spinner's first item means no filter. An empty
     * reply leaves the spinner unset. Every outcome hides the dialog while the fragment is
     * attached.
     */
    private void getGoobsByTeam() {
        ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().getGoobByTeamForMeasure(getActivity().getIntent().getExtras().getString(
                "accessToken"), teamId).enqueue(new Callback<List<GOOBForAddMeasureViewModel>>() {
            @Override
            public void onResponse(Call<List<GOOBForAddMeasureViewModel>> call, Response<List<GOOBForAddMeasureViewModel>> response) {
                if (response.isSuccessful()) {
                    // isAdded() guards the getString and getActivity calls, which need an attached
                    // fragment.
                    if (response.body().size() != 0 && isAdded()) {
                        List<GOOBForAddMeasureViewModel> list = new ArrayList<>();
                        String all = getString(R.string.all) + " " + recivedBundle.getString("objectivesLabel");
                        list.add(new GOOBForAddMeasureViewModel(all, 0));
                        list.addAll(response.body());
                        if (isAdded()) {
                            setupFilterByObjectiveSpinner(list);
                        }
                    }

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Objectives", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<GOOBForAddMeasureViewModel>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }


    /**
     * Loads key results by team and journey. A non-empty reply replaces allKeyResult and shows the
     * full list whatever tab is selected, while an empty reply leaves the current list and adapter
     * in place.
     */
    private void getUserStoriesByTeam() {
        RestClient.getClient().getKeyResultsByTeam(getActivity().getIntent().getExtras().getString(
                "accessToken"), teamId, journeyId).enqueue(new Callback<ArrayList<KeyResult>>() {
            @Override
            public void onResponse(Call<ArrayList<KeyResult>> call, Response<ArrayList<KeyResult>> response) {
                if (response.isSuccessful()) {
                    if (response.body().size() != 0) {
                        allKeyResult = response.body();
                        adapter = new AllKeyResultsKeyPointAdapter(response.body(), getActivity());
                        recyclerView.setAdapter(adapter);
                    }

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Objectives", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<KeyResult>> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }


    /**
     * Loads the journey's key results, filtered by goobId or, when it is null, across all
     * objectives, through APIHelper.enqueueWithRetry with a count of 3. A non-empty reply becomes
     * allKeyResult and is shown through the selected tab's filter, and an empty reply clears the
     * list and shows the empty view.
     */
    public void getAllKeyResultsByGoobWebApi(Integer goobId, int journey) {
        ((HomeActivity) getActivity()).showDialog();
        Call<GetKeyResultsByGOOB> call = RestClient.getClient().GetKeyResultsByGOOBForJourney(getActivity().getIntent().getExtras().getString(
                "accessToken"), goobId, journey);
        APIHelper.enqueueWithRetry(call, 3, new Callback<GetKeyResultsByGOOB>() {
            @Override
            public void onResponse(Call<GetKeyResultsByGOOB> call, Response<GetKeyResultsByGOOB> response) {
                // When the fragment has been detached, the reply is dropped before any view or
                // dialog is touched.
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();
                // A non-successful response only hides the dialog, and the list keeps its last
                // content.
                if (response.isSuccessful()) {
                    if ((response.body()).getKeyResults().size() != 0) {
                        // Copied into a fresh list, so allKeyResult does not share a reference
                        // with the response body.
                        ArrayList<KeyResult> newKeyResultList = new ArrayList<KeyResult>();
                        newKeyResultList.addAll(response.body().getKeyResults());
                        allKeyResult = newKeyResultList;
                        if (tabLayoutFilterKeyResult.getSelectedTabPosition() == 0) {
                            updateAdapterForCurrentObjectives();
                        } else {
                            if (tabLayoutFilterKeyResult.getSelectedTabPosition() == 1) {
                                adapter = new AllKeyResultsKeyPointAdapter(allKeyResult, getActivity());
                                recyclerView.setAdapter(adapter);
                            }
                        }
                        noUserStories.setVisibility(View.GONE);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyResults", null);

                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                        }

                    } else {
                        // This adapter wraps allKeyResult itself, so clearAll empties that shared
                        // list. After an empty reply, both tabs show nothing until a later
                        // non-empty reply arrives.
                        adapter = new AllKeyResultsKeyPointAdapter(allKeyResult, getActivity());
                        recyclerView.setAdapter(adapter);
                        adapter.clearAll();
                        noUserStories.setVisibility(View.VISIBLE);
                        // The text is the localized 'No_' string followed by a fixed 'User
                        // Stories' suffix, not by the userStories label.
                        addNewKeyResultLable.setText(getString(R.string.No_) + "User Stories");
                    }
                }
            }

            @Override
            public void onFailure(Call<GetKeyResultsByGOOB> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Renders key results into select_key_result_single_row rows and starts an assignment when an
     * active row is tapped. It holds the given list by reference, not a copy, so changes such as
     * clearAll affect allKeyResult whenever that is the list passed in. As an inner class, it
     * reads the fragment's journeyId and userStoryLable directly.
     */
    public class AllKeyResultsKeyPointAdapter extends RecyclerView.Adapter<AllKeyResultsKeyPointAdapter.KeyResultViewHolder> {

        public Context context = null;
        public ArrayList<KeyResult> getKeyResultsByKeyPoints = new ArrayList<KeyResult>();
        /**
         * Fallback objective text for rows that have no goob name. Only the three-argument
         * constructor sets it, so with the two-argument constructor the fallback is null.
         */
        String objectiveName;
        String headerTitle;

        public AllKeyResultsKeyPointAdapter(ArrayList<KeyResult> keyresults, Context context) {
            this.getKeyResultsByKeyPoints = keyresults;
            this.context = context;
        }

        public AllKeyResultsKeyPointAdapter(ArrayList<KeyResult> keyResultList, String objective, Context context) {
            this.getKeyResultsByKeyPoints = keyResultList;
            this.context = context;
            this.objectiveName = objective;
        }


        /**
         * Empties the wrapped list in place and redraws; a null list is left alone.
         */
        public void clearAll() {
            if (getKeyResultsByKeyPoints != null) {
                getKeyResultsByKeyPoints.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }


        public class KeyResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            CardView cardView;
            CustomTextView keyResultTitle;
            CustomTextView keyResultResultValue;
            CustomTextView keyResultGoobName;
            RelativeLayout keyResultView;


            KeyResultViewHolder(View view) {
                super(view);
                this.cardView = (CardView) view.findViewById(R.id.card_view);
                this.keyResultTitle = (CustomTextView) view.findViewById(R.id.key_result_title);
                this.keyResultResultValue = (CustomTextView) view.findViewById(R.id.key_result_result_value_count);
                this.keyResultGoobName = (CustomTextView) view.findViewById(R.id.objective_name);
                this.keyResultView = view.findViewById(R.id.relative_key_result_view);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {


                // getLayoutPosition indexes the list as it is currently laid out. Only items with
                // status 1 go to generalAssign, with the fixed values 11 and 5 as journeyElementId
                // and assignToId.
                KeyResult getKeyResult = getKeyResultsByKeyPoints.get(getLayoutPosition());

                // if it is active, we assign else we show alert.
                if (getKeyResult.getStatus() == 1) {
                    generalAssign(journeyId, 11, getKeyResult.getId(), 5);
                } else {
                    showUnauthrizedAssign();
                }
            }

        }

        /**
         * The message is the fixed prefix followed by the singular label from the arguments.
         * context is cast, so it must be the HomeActivity.
         */
        private void showUnauthrizedAssign() {
            AlertDialogUtil.getInstance().showMessage((HomeActivity) context,
                    null, "You can't assign inactive " + userStoryLable, context.getString(R.string.ok), null, null, null);
        }


        private KeyResult getItem(int position) {
            return getKeyResultsByKeyPoints.get(position);
        }


        @Override
        public KeyResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.select_key_result_single_row, viewGroup, false);
            return new KeyResultViewHolder(view);

        }

        /**
         * Every view is set on both branches because holders are reused; writing an empty string
         * for a null title or value stops the previous row's text from lingering.
         */
        @Override
        public void onBindViewHolder(KeyResultViewHolder holder, int position) {
            if (holder != null) {
                KeyResult keyResult = getItem(position);

                if (keyResult.getTitle() != null) {
                    holder.keyResultTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getTitle()));
                } else {
                    holder.keyResultTitle.setText("");
                }

                if (keyResult.getValue() != null) {
                    // Rebuilt from its plain string form, so the formatter gets a BigDecimal with
                    // no exponent, e.g. 1E+3 becomes 1000.
                    BigDecimal value = new BigDecimal((keyResult.getValue()).toPlainString());
                    holder.keyResultResultValue.setText(String.format("%s%s", getString(R.string.result_value_),
                            FormatsUtil.getInstance().getFormatedValue(value)));
                } else {
                    holder.keyResultResultValue.setText("");
                }

                // Falls back to objectiveName when the item has no goob name.
                if (keyResult.getGoobName() != null) {
                    holder.keyResultGoobName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getGoobName()));
                } else {
                    holder.keyResultGoobName.setText(objectiveName);
                }


                // Rows with status 1 get a white background and all others get the inactive
                // colour, which matches the assign rule in onClick.
                if (keyResult.getStatus() == 1) {
                    holder.keyResultView.setBackgroundColor(Color.WHITE);
                } else {
                    holder.keyResultView.setBackgroundColor(ContextCompat.getColor(context, R.color.inactive_cell));
                }

            }
        }

        /**
         * A null list counts as empty.
         */
        @Override
        public int getItemCount() {
            if (getKeyResultsByKeyPoints != null) {
                return getKeyResultsByKeyPoints.size();
            } else {
                return 0;
            }

        }


    }

    /**
     * Posts the assignment with the access token and a trailing value of 1. A successful reply
     * with a body pops this fragment off the back stack and returns to the previous screen, while
     * a reply with a null body leaves the user here. Any other outcome only hides the dialog, and
     * a reply that arrives after the fragment is detached is ignored.
     */
    private void generalAssign(int journeyId, int journeyElementId, int elementId, int assignToId) {
        ((HomeActivity) getActivity()).showDialog();
        RestClient.getClient().generalAssignment(getActivity().getIntent().getExtras().getString(
                "accessToken"), journeyId, journeyElementId, elementId, assignToId, 1).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) {
                    return;
                }
                ((HomeActivity) getActivity()).hideDialog();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View Objectives", null);
                        ((HomeActivity) getActivity()).hideDialog();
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

    /**
     * Sets up the host toolbar for this screen: the left drawer is unlocked, the right drawer is
     * locked closed, extra buttons are hidden, and the title comes from userStories. A back arrow
     * pops this fragment. It does nothing when the fragment is detached.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(userStories);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);

            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at click time because the listener stays on the shared host
                    // toolbar until something replaces it.
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
        }
    }
}
