/*
 * Shows a team's tactics in a list so the user can pick one, then either hands the choice back to
 * the host activity or carries it forward to the next screen. onCreateView reads the arguments and
 * starts fetchTacticsByTeamWebApi through showTactics. The response callback stores the list in
 * the tactics field, and the status filter and the title search both build their adapters from it.
 * A row tap in edit mode with no AddUsMeasure argument calls the onUIUpdateListener host;
 * otherwise it fills a bundle and the AddUsMeasure, then pops back or opens
 * SelectUtilizationFragment. A separate path posts a new indicator for the checkpoint and sets two
 * static flags on success.
 */
package activites.userStories;

import activites.HomeActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import uicomponents.CustomEditText;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * The host activity must be a HomeActivity that implements onUIUpdateListener. Nearly every step
 * casts getActivity() to HomeActivity for its dialog and toolbar, and onAttach rejects a host
 * without the listener.
 */
public class SelectUsMeasureIndicatorFragment extends Fragment {
    /**
     * Static, so the value outlives this instance and is shared by every instance; onCreateView
     * resets it to false and a successful create request sets it to true.
     */
    public static Boolean isIndicatorAdded = false;
    /**
     * Set to true alongside isIndicatorAdded when a create request succeeds; unlike that flag,
     * nothing in this class resets it.
     */
    public static Boolean isIndicatorIncremented = false;
    /**
     * Held in a field so that onDetach, onDestroyView and onDestroy can cancel a create request
     * that is still running.
     */
    Call<ResponseBody> addNewIndicatorCall = null;
    /**
     * Sent as the tactic id in the create request; -1 is its starting value.
     */
    int tacticId = -1;
    /**
     * Sent as the owner id in the create request; -1 is its starting value.
     */
    int ownerId = -1;
    boolean isIndicatorTacticEntered = false;
    boolean isTargetValueEntered = false;
    /**
     * Taken from getArguments() in onCreateView and read again on every row tap, so those
     * arguments must still be attached when rows are clicked.
     */
    Bundle argsReceived;
    /**
     * One bundle is reused for every tap; each tap overwrites the same keys before the bundle is
     * handed on.
     */
    Bundle argsToBeSent;
    public CustomTextView OwnerName;
    String tacticLabel;
    String tacticsLabel;
    String checkPointLabel;
    String indicatorLabel;
    String indicatorsLabel;
    int teamId;
    public int ownerid = 0;
    public String ownerName = null;
    public RecyclerView recyclerView;
    /**
     * Full list from the last non-empty fetch, and null until then. The tab filter and the search
     * build their lists from it, so they need it loaded first.
     */
    ArrayList<Tactic> tactics;
    /**
     * Bound to the host activity in onAttach and called only from the edit-mode row tap.
     */
    onUIUpdateListener selectionlistener;
    public CustomTextView noTacticLable;
    LinearLayout addNewTacticLayout;
    TabLayout tabLayoutFilterObjective;
    AllTacticsCheckPointAdapter adapter;
    FloatingActionButtonLinear addNewTactics;
    /**
     * Edit mode shows the search bar and picks the edit row layout. It also keeps the title's
     * default typeface and, when there is no AddUsMeasure argument, returns the tapped tactic to
     * the host instead of navigating.
     */
    boolean from_edit = false;
    String teamOwnerName;
    int teamOwnerId;
    /**
     * Set only when the arguments carry a CheckPoint. The checkpoint fetch and the create request
     * both read its id, so both need it present.
     */
    CheckPoint checkPoint;
    /**
     * Created in onCreateView on the main thread, so the searches it runs execute on the UI thread
     * that owns the list views.
     */
    Handler handler;
    private CustomEditText searchUser;
    LinearLayout search_view_div;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View fragment = inflater.inflate(R.layout.fragment_add_new_indicator, container, false);
        isIndicatorAdded = false;

        // getArguments() must be non-null here; every value below is read from it without a check.
        argsReceived = this.getArguments();
        argsToBeSent = new Bundle();
        tacticLabel = argsReceived.getString("tacticLabel");
        tacticsLabel = argsReceived.getString("tacticsLabel");
        checkPointLabel = argsReceived.getString("checkPointLabel");
        indicatorLabel = argsReceived.getString("indicatorLabel");
        indicatorsLabel = argsReceived.getString("indicatorsLabel");
        teamId = argsReceived.getInt("teamId");
        from_edit = argsReceived.getBoolean("from_edit");
        teamOwnerName = argsReceived.getString("OwnerName");
        teamOwnerId = argsReceived.getInt("OwnerId");
        // Closes any progress dialog left open by the previous screen before this screen starts
        // its own fetch.
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (argsReceived.getParcelable("CheckPoint") != null) {
            checkPoint = argsReceived.getParcelable("CheckPoint");

        }
        recyclerView = fragment.findViewById(R.id.recycler_view_tactic);
        addNewTacticLayout = fragment.findViewById(R.id.add_new_tactic_demo_view);
        // The empty-list layout starts hidden and is shown only when a filter or search finds no
        // rows.
        addNewTacticLayout.setVisibility(View.GONE);
        noTacticLable = fragment.findViewById(R.id.no_tactics_label_text_view);


        if (isAdded()) {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        // The fetch completes in a callback that touches tabLayoutFilterObjective, which is only
        // assigned further down. This relies on the response arriving after onCreateView has
        // returned.
        showTactics();


        tabLayoutFilterObjective = fragment.findViewById(R.id.tab_layout_filter_tactic);
        // Tab 0 filters to current tactics and tab 1 shows all of them; the listener below maps
        // positions to exactly these two cases.
        tabLayoutFilterObjective.addTab(tabLayoutFilterObjective.newTab().setText(getString(R.string.current)));
        tabLayoutFilterObjective.addTab(tabLayoutFilterObjective.newTab().setText(getString(R.string.all)));
        tabLayoutFilterObjective.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        float density = getResources().getDisplayMetrics().density;
        // Converts 2 dp to pixels; for example, a density of 3.0 gives a 6 px indicator.
        tabLayoutFilterObjective.setSelectedTabIndicatorHeight((int) (2 * density));
        tabLayoutFilterObjective.setTabTextColors(Color.parseColor("#76ffffff"), Color.parseColor("#ffffff"));
        // Marks tab 0 as selected before the listener is attached, so this initial selection runs
        // no filter.
        updateTabSelection(0);
        tabLayoutFilterObjective.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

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
        AddToolBar();
        // The tab bar and the add button are hidden, and the fetch callbacks apply the
        // current-only filter themselves.
        tabLayoutFilterObjective.setVisibility(View.GONE);
        addNewTactics = fragment.findViewById(R.id.fab_add_new_tactic);
        addNewTactics.setVisibility(View.GONE);
        handler = new Handler();
        search_view_div = fragment.findViewById(R.id.search_view_div);
        searchUser = fragment.findViewById(R.id.search_view);
        // The search field is offered only in edit mode.
        if (from_edit)
            search_view_div.setVisibility(View.VISIBLE);
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only dismisses the keyboard, since filtering already ran on each
                // text change. Returning true consumes the action so that the default handling is
                // skipped.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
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

                // Non-empty text triggers a search. Clearing the field restores the full list
                // once it has loaded.
                if (!TextUtils.isEmpty(s.toString())) {
                    String searchKey = s.toString();
                    // Dropping any queued search first means that only the latest text is filtered
                    // when several edits arrive before the queue runs.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field's text when the runnable runs, not when it was
                            // queued, so it uses the newest contents.
                            searchResults(s.toString());
                        }
                    }, 0);
                } else {
                    handler.removeCallbacksAndMessages(null);
                    // Without a loaded list there is nothing to restore, and searchResults would
                    // pass a null list to the adapter.
                    if (tactics != null)
                        searchResults("");
                }
            }
        });

        return fragment;
    }

    /**
     * Does a case-insensitive substring match on the title over the full list; for example, the
     * key "sales" matches "Q3 Sales Push". A key with matches shows only those rows, a key with
     * none hides the list and shows the empty layout, and an empty key shows the full list. The
     * search starts from all tactics, not from the current-only subset.
     */
    private void searchResults(String searchKey) {
        ArrayList<Tactic> matchingTactics = new ArrayList<>();
        if (tactics != null && tactics.size() > 0) {
            for (Tactic tactic : tactics) {
                if (tactic.getTacticTitle().toLowerCase().contains(searchKey.toLowerCase())) {
                    matchingTactics.add(tactic);
                }
            }
        }
        // A fresh adapter is built for each matching search, so its positions line up with the
        // filtered rows.
        if (matchingTactics.size() > 0 && searchKey.length() > 0) {
            adapter = new AllTacticsCheckPointAdapter(matchingTactics, getActivity());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            addNewTacticLayout.setVisibility(View.GONE);
        } else if (matchingTactics.size() == 0 && searchKey.length() > 0) {
            recyclerView.setVisibility(View.GONE);
            addNewTacticLayout.setVisibility(View.VISIBLE);
        } else if (searchKey.length() == 0) {
            adapter = new AllTacticsCheckPointAdapter(tactics, getActivity());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            addNewTacticLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Keeps the tactics whose status is 1, the same value onBindViewHolder treats as active;
     * tactics must already be loaded. When none match, it shows the empty layout and an alert, but
     * it still installs an empty adapter so that older rows do not stay on screen.
     */
    private void updateAdapterForCurrentTactics() {
        ArrayList<Tactic> currentTactics = new ArrayList<>();
        for (int i = 0; i < tactics.size(); i++) {
            if (tactics.get(i).getTacticStatus() == 1) {
                currentTactics.add(tactics.get(i));
            }
        }
        if (currentTactics.size() == 0) {
            addNewTacticLayout.setVisibility(View.VISIBLE);
            noTacticLable.setText(getString(R.string.No_) + " " + tacticsLabel);
            AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.No_) + tacticsLabel + getString(R.string.associated_with_the_current) + getString(R.string.section), getString(R.string.ok), null, null, null);
        } else {
            addNewTacticLayout.setVisibility(View.GONE);
        }

        adapter = new AllTacticsCheckPointAdapter(currentTactics, getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Child 0 of a TabLayout is its tab strip, whose children are the tab views. Clearing the old
     * tab before setting the new one keeps exactly one tab marked selected, and setScrollPosition
     * then moves the indicator and the selected text colour to the new tab.
     */
    void updateTabSelection(int tabIndexToSelect) {
        LinearLayout tabStrip = ((LinearLayout) tabLayoutFilterObjective.getChildAt(0));
        tabStrip.getChildAt(tabLayoutFilterObjective.getSelectedTabPosition()).setSelected(false);
        tabStrip.getChildAt(tabIndexToSelect).setSelected(true);
        tabLayoutFilterObjective.setScrollPosition(tabIndexToSelect, 0f, true);
    }

    /**
     * When offline, it shows the network dialog and loads nothing, so tactics stays null. isAdded
     * guards both branches because each branch casts getActivity() to HomeActivity.
     */
    private void showTactics() {
        //check for network
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) (getActivity())).NetworkUnavailableDialog();
            }
        } else {
            if (isAdded()) {
                fetchTacticsByTeamWebApi(teamId);
            }
        }
    }

    /**
     * Follows the same flow as fetchTacticsByTeamWebApi, but it is keyed by the checkpoint id and
     * uses a retry argument of 3, so checkPoint must be set. The access token is read from the
     * host activity's intent extras.
     */
    private void fetchTacticsByCheckPointWebApi() {
        ((HomeActivity) getActivity()).showDialog();
        Call<GetTacticsByCheckPoint> call =
                RestClient.getClient().GetTacticsByCheckPoint(getActivity().getIntent().getExtras().getString("accessToken"), checkPoint.getId());
        APIHelper.enqueueWithRetry(call, 3, new Callback<GetTacticsByCheckPoint>() {
            @Override
            public void onResponse(Call<GetTacticsByCheckPoint> call, Response<GetTacticsByCheckPoint> response) {
                if (response.isSuccessful()) {
                    if (response.body().getTactics().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View CheckPoint List", null);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        tabLayoutFilterObjective.setVisibility(View.GONE);
                        // This cast requires the response list to be an ArrayList; any other List
                        // type throws ClassCastException.
                        tactics = (ArrayList<Tactic>) response.body().getTactics();
                        if (isAdded()) {
                            // initializeAdapter sets the back icon and binds all tactics.
                            // updateAdapterForCurrentTactics then replaces that adapter with the
                            // status-1 subset, so the current filter is what the user sees.
                            initializeAdapter();
                            updateAdapterForCurrentTactics();
                        }
                    } else if (isAdded()) {
                        // Without a checkpoint label, the message ends after the associated text
                        // instead of naming the checkpoint.
                        String noCheckPointsError = (checkPointLabel != null) ? getString(R.string.associated_with_the_current) + checkPointLabel : getString(R.string.associated_with_the_current);
                        AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.No_) + tacticsLabel + noCheckPointsError, getString(R.string.ok), null, null, null);
                    }
                    // The progress dialog is closed on every outcome: a non-empty list, an empty
                    // list, an error status and a failure.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                } else {

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }

            }

            @Override
            public void onFailure(Call<GetTacticsByCheckPoint> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }

        });
    }


    /**
     * Loads the team's tactics with a retry argument of 1, using the access token from the host's
     * intent extras. A non-empty reply stores the list, clears the toolbar's right image and shows
     * the current-only subset. An empty reply only shows an alert and leaves tactics null, while
     * an error status or a transport failure just closes the dialog.
     */
    private void fetchTacticsByTeamWebApi(int teamId) {
        ((HomeActivity) getActivity()).showDialog();
        Call<GetAllTeamTactics> call =
                RestClient.getClient().getTeamTactics(getActivity().getIntent().getExtras().getString("accessToken"), teamId);
        APIHelper.enqueueWithRetry(call, 1, new Callback<GetAllTeamTactics>() {
            @Override
            public void onResponse(Call<GetAllTeamTactics> call, Response<GetAllTeamTactics> response) {
                if (response.isSuccessful()) {
                    if (response.body().getTactics().size() != 0) {
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View CheckPoint List", null);
                            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        tabLayoutFilterObjective.setVisibility(View.GONE);
                        // The list must be an ArrayList for this cast to succeed.
                        tactics = (ArrayList<Tactic>) response.body().getTactics();
                        if (isAdded()) {
                            // The second call replaces the adapter set by the first, which leaves
                            // the status-1 subset on screen.
                            initializeAdapter();
                            updateAdapterForCurrentTactics();
                        }
                    } else if (isAdded()) {
                        String noCheckPointsError = (checkPointLabel != null) ? getString(R.string.associated_with_the_current) + checkPointLabel : getString(R.string.associated_with_the_current);
                        AlertDialogUtil.getInstance().showMessage(getActivity(), null, getString(R.string.No_) + tacticsLabel + noCheckPointsError, getString(R.string.ok), null, null, null);

                    }
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                } else {

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<GetAllTeamTactics> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }

        });
    }

    /**
     * Binds the whole tactics list, which must be non-null, and shows the empty layout when the
     * list has no rows. It also restores the back arrow, which onBackButtonPressed clears.
     */
    private void initializeAdapter() {
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        recyclerView.setVisibility(View.VISIBLE);
        if (tactics.size() != 0) {
            addNewTacticLayout.setVisibility(View.GONE);
        } else {
            addNewTacticLayout.setVisibility(View.VISIBLE);
        }
        adapter = new AllTacticsCheckPointAdapter(tactics, getActivity());
        recyclerView.setAdapter(adapter);
    }


    /**
     * Takes over the host toolbar: it hides the overflow and hierarchy buttons, centres a title
     * made of the select text followed by the tactic label, and routes the back arrow to
     * onBackButtonPressed. It does nothing when the fragment is not added.
     */
    public void AddToolBar() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(String.format("%s %s", getString(R.string.select), argsReceived.getString("tacticLabel")));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity())
                    .getToolbar()
                    .setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackButtonPressed();
                        }
                    });
        }

    }

    /**
     * When offline, it blocks going back and shows the network dialog. When online, it pops only
     * if the back stack has an entry, then closes the keyboard and resets the toolbar's back icon
     * and right image.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) (getActivity())).NetworkUnavailableDialog();
            }
        } else {
            // The toolbar is reset only when there is an entry to pop, so with an empty stack the
            // screen and its toolbar stay as they are.
            if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
                KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(null);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        }

    }

    /**
     * Uses the alpha of the host toolbar's right image as the go-ahead: exactly 1.0 lets the
     * request proceed, and any other value shows the fill-all-data dialog. If it is going ahead
     * while offline, it shows the network dialog instead.
     */
    private void addNewIndicator() {


        // This is an exact float comparison; onBackButtonPressed is one place that sets the alpha
        // to 1.0f.
        if (((HomeActivity) getActivity()).getToolbarRightImageView().getAlpha() == 1.0f) {
            if (NetworkReceiver.getInstance().isOnline()) {
                if (isAdded())
                    ((HomeActivity) getActivity()).showDialog();

                // The progress dialog opened above is closed by the create request's callbacks.
                AddNewIndicatorWebApi(checkPoint);
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).NetworkUnavailableDialog();
                    KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }
            }
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).FillAllDataDialog();
        }
    }

    /**
     * Click handler that starts addNewIndicator while the fragment is attached.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdded())
                addNewIndicator();
        }

    };

    /**
     * Builds a createIndicatorV2 request with a target of 100, the checkpoint id, tacticId and
     * ownerId, and queues it with a retry argument of 3. On success it sets both static flags,
     * logs the event, closes the dialog and pops this screen; an error status or a failure only
     * closes the dialog. checkPoint must be non-null.
     */
    public void AddNewIndicatorWebApi(CheckPoint checkPoint) {
        if (isAdded()) {
            // The call is stored in the field so that the lifecycle methods below can cancel it.
            addNewIndicatorCall =
                    RestClient
                            .getClient()
                            .createIndicatorV2(getActivity().getIntent().getExtras().getString("accessToken"),
                                    null,
                                    new BigDecimal(100),
                                    null,
                                    checkPoint.getId(), tacticId, false, ownerId,
                                    null, null,
                                    null, null, null);
        }
        APIHelper.enqueueWithRetry(addNewIndicatorCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The flags are set before the isAdded check, so a result that arrives after
                    // the fragment detaches is still recorded.
                    isIndicatorAdded = true;
                    isIndicatorIncremented = true;
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Create Indicator", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        // The screen closes only on success; on an error the user stays here with
                        // the dialog closed.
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


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Reached through the super call in the Context overload. The host must implement
     * onUIUpdateListener, or attaching fails with ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            selectionlistener = (onUIUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The pending create call is cancelled at detach, at view teardown and at destroy, whichever
     * of these runs first.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (addNewIndicatorCall != null) {
            addNewIndicatorCall.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the progress dialog so that it does not stay over the next screen.
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        if (addNewIndicatorCall != null)
            addNewIndicatorCall.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addNewIndicatorCall != null) {
            addNewIndicatorCall.cancel();
        }

    }

    /**
     * An inner, non-static class, so rows can read from_edit, argsReceived and the listener of the
     * enclosing fragment. Each instance keeps the list it was given, which may be the full list,
     * the status-1 subset or a search result.
     */
    public class AllTacticsCheckPointAdapter extends RecyclerView.Adapter<AllTacticsCheckPointAdapter.TacticViewHolder> {

        public Context context = null;
        /**
         * Replaced by the constructor's argument; getItemCount needs it to be non-null.
         */
        public ArrayList<Tactic> tactics = new ArrayList<>();
        String headerTitle;

        public AllTacticsCheckPointAdapter(ArrayList<Tactic> tactics, Context context) {
            this.tactics = tactics;
            this.context = context;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }


        /**
         * Each holder is the click target for a whole row and looks up every view once when it is
         * created.
         */
        public class TacticViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView cardView;
            CustomTextView tacticDateDay;
            CustomTextView tacticDateMonthYear;
            CustomTextView tacticTitle;
            CustomTextView tacticDescription;
            LinearLayout tacticParentContainer;
            ImageView tacticSigned;
            CustomTextView tacticParent;
            LinearLayout tacticTagsLinearLayout, tacticAssignerLayout;
            CustomTextView remainingTagsCount;
            View tagContainerFirst;
            View tagContainerSecond;
            View tagContainerThird;
            View tagContainerFourth;
            View tagContainerFifth;
            View tagContainerSixth;
            View tagContainerSeventh;
            View tagsContainerEmptyView;
            CustomTextView tacticTargetValue;
            CustomTextView tacticActualValue;
            TextView tacticScore;
            ImageView tacticActualValueImageView;

            TacticViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.card_view_tactics_all);
                // CardView radius and elevation are given in pixels, so these are 10 px at any
                // screen density.
                cardView.setRadius(10);
                cardView.setCardElevation(10);
                tacticTitle = itemView.findViewById(R.id.tactic_title);
                // Only the non-edit layout gets the light title typeface.
                if (!from_edit)
                    tacticTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                tacticTargetValue = itemView.findViewById(R.id.tactic_target_value);
                tacticTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                tacticActualValue = itemView.findViewById(R.id.tactic_actual_value);
                tacticActualValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                tacticScore = itemView.findViewById(R.id.tactic_score);
                tacticAssignerLayout = itemView.findViewById(R.id.linear_layout_assigner);
                tacticActualValueImageView = itemView.findViewById(R.id.tactic_actual_value_image_view);
                tacticDescription = itemView.findViewById(R.id.tactic_description);
                tacticDescription.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                tacticParentContainer = itemView.findViewById(R.id.indicator_parent_container);
                tacticSigned = itemView.findViewById(R.id.image_view_is_signed);
                tacticParent = itemView.findViewById(R.id.text_view_indicator_parent_name);
                tacticTagsLinearLayout = itemView.findViewById(R.id.linear_layout_tactic_tags);
                remainingTagsCount = itemView.findViewById(R.id.tactic_tags_remaining_count_text_view);
                remainingTagsCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                tagContainerFirst = itemView.findViewById(R.id.view_tag_container_1);
                tagContainerFirst.setVisibility(View.GONE);
                tagContainerSecond = itemView.findViewById(R.id.view_tag_container_2);
                tagContainerSecond.setVisibility(View.GONE);
                tagContainerThird = itemView.findViewById(R.id.view_tag_container_3);
                tagContainerThird.setVisibility(View.GONE);
                tagContainerFourth = itemView.findViewById(R.id.view_tag_container_4);
                tagContainerFourth.setVisibility(View.GONE);
                tagContainerFifth = itemView.findViewById(R.id.view_tag_container_5);
                tagContainerFifth.setVisibility(View.GONE);
                tagContainerSixth = itemView.findViewById(R.id.view_tag_container_6);
                tagContainerSixth.setVisibility(View.GONE);
                tagContainerSeventh = itemView.findViewById(R.id.view_tag_container_7);
                tagContainerSeventh.setVisibility(View.GONE);
                // Slot backgrounds inflated from the same resource share drawable state. mutate
                // gives each view its own state, so recolouring one row's tag does not recolour
                // the tags in other rows.
                for (View tagContainer : new View[]{tagContainerFirst, tagContainerSecond, tagContainerThird, tagContainerFourth, tagContainerFifth, tagContainerSixth, tagContainerSeventh})
                    tagContainer.getBackground().mutate();
                tagsContainerEmptyView = itemView.findViewById(R.id.tags_empty_container);
                tagsContainerEmptyView.setVisibility(View.GONE);
                tacticDateDay = itemView.findViewById(R.id.tactic_date_day);
                tacticDateMonthYear = itemView.findViewById(R.id.tactic_date_month_year);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Reads the adapter's own list, which shadows the fragment's field, so the
                // position maps correctly when the list is a filtered subset.
                final Tactic tactic = tactics.get(getLayoutPosition());
                final AddUsMeasure newTask = argsReceived.getParcelable(ConstantsUtil.getInstance().KEY_ADD_US_TASK);
                // In edit mode with no task to fill, it waits 500 ms, then hands the tactic to the
                // host listener and pops this screen. If no listener was bound, nothing happens.
                if (from_edit && newTask == null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (selectionlistener != null) {
                                selectionlistener.onUIUpdate(tactic);
                                if (isAdded())
                                    getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    }, 500);
                } else {
                    // The checkpoint is forwarded only when it came in, so the next screen sees
                    // the same optional key.
                    if (argsReceived.getParcelable("CheckPoint") != null)
                        argsToBeSent.putParcelable("CheckPoint", checkPoint);
                    argsToBeSent.putParcelable("Tactic", tactic);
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
                    // Copies the tactic's id, title, unit and target value into the task carried
                    // in the arguments.
                    if (tactic != null && newTask != null) {
                        newTask.setResourceId(tactic.getTacticId());
                        newTask.setResource(tactic.getTacticTitle());
                        newTask.setUnit(tactic.getUnit());
                        newTask.setTargetValue(tactic.getTargetValue());
                    }
                    // The owner always comes from the team owner received in the arguments, not
                    // from the tactic.
                    if (null != newTask) {
                        newTask.setOwenerId(teamOwnerId);
                        newTask.setOwner(teamOwnerName);
                    }
                    argsToBeSent.putParcelable(ConstantsUtil.getInstance().KEY_ADD_US_TASK, newTask);
                    // In selection mode this screen just closes; otherwise the bundle built above
                    // opens SelectUtilizationFragment on the back stack.
                    if (argsReceived.getBoolean("IS_SELECTION_VIEW")) {
                        if (isAdded())
                            getActivity().getSupportFragmentManager().popBackStack();

                    } else {
                        if (isAdded())
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new SelectUtilizationFragment(), argsToBeSent);

                    }
                }
            }
        }

        @Override
        public TacticViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // Edit mode uses a different row layout. Both layouts must contain every view id the
            // holder looks up, or building the holder fails on a missing view.
            if (from_edit) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_tactics_single_row_from_edit, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_tactics_single_row_backup_uppals, parent, false);
            }
            return new TacticViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final TacticViewHolder tacticsViewHolder, int position) {

            Tactic tactic = getItem(position);
            if (tactic.getIsSigned()) {
                tacticsViewHolder.tacticSigned.setVisibility(View.VISIBLE);
            } else {
                tacticsViewHolder.tacticSigned.setVisibility(View.GONE);
            }

            // Whether the empty-tags container shows depends on the comment count, not on the tag
            // count.
            if (tactic.getCommentCount() == 0) {
                tacticsViewHolder.tagsContainerEmptyView.setVisibility(View.VISIBLE);
            } else {
                tacticsViewHolder.tagsContainerEmptyView.setVisibility(View.GONE);
            }
            if (null == tactic.getTags() || tactic.getTags().isEmpty()) {
                tacticsViewHolder.tacticTagsLinearLayout.setVisibility(View.GONE);
            } else {
                tacticsViewHolder.tacticTagsLinearLayout.setVisibility(View.VISIBLE);
                // Rows with no comments have room for seven tag slots and other rows for five,
                // with any extra tags shown as a count. For example, 9 tags with no comments fill
                // seven slots and show "+ 2", while 9 tags with comments fill five slots and show
                // "+ 4".
                if (tactic.getCommentCount() == 0) {
                    if (tactic.getTags().size() > 7) {
                        tacticsViewHolder.remainingTagsCount.setVisibility(View.VISIBLE);
                        // Formats with the locale of the resource configuration, so the digits
                        // match the UI language.
                        tacticsViewHolder.remainingTagsCount.setText(String.format(context.getResources().getConfiguration().locale, "+ %d", tactic.getTags().size() - 7));
                        showHideTagView(tactic, tacticsViewHolder, 7);
                    } else {
                        tacticsViewHolder.remainingTagsCount.setVisibility(View.GONE);
                        showHideTagView(tactic, tacticsViewHolder, tactic.getTags().size());
                    }
                } else {
                    if (tactic.getTags().size() > 5) {
                        tacticsViewHolder.remainingTagsCount.setVisibility(View.VISIBLE);
                        tacticsViewHolder.remainingTagsCount.setText(String.format(context.getResources().getConfiguration().locale, "+ %d", tactic.getTags().size() - 5));
                        showHideTagView(tactic, tacticsViewHolder, 5);
                        tacticsViewHolder.tagContainerSixth.setVisibility(View.GONE);
                        tacticsViewHolder.tagContainerSeventh.setVisibility(View.GONE);
                    } else {
                        tacticsViewHolder.remainingTagsCount.setVisibility(View.GONE);
                        showHideTagView(tactic, tacticsViewHolder, tactic.getTags().size());
                    }
                }
            }

            if (tactic.getTacticTitle() != null)
                tacticsViewHolder.tacticTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticTitle()));
            else
                tacticsViewHolder.tacticTitle.setText("");

            // Cascaded tactics show their parent's name; other tactics hide the parent row.
            if (tactic.isCascaded()) {
                tacticsViewHolder.tacticParent.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getCascadeTacticParentName()));
                tacticsViewHolder.tacticParentContainer.setVisibility(View.VISIBLE);
            } else {
                tacticsViewHolder.tacticParent.setText(ConstantsUtil.getInstance().Tactic);
                tacticsViewHolder.tacticParentContainer.setVisibility(View.GONE);
            }

            // The description view is shown only when the processed text is non-null and
            // non-empty.
            if (StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticDescription()) != null && !StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticDescription()).isEmpty()) {
                tacticsViewHolder.tacticDescription.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticDescription.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(tactic.getTacticDescription()));
            } else
                tacticsViewHolder.tacticDescription.setVisibility(View.GONE);

            if (tactic.getTargetValue() != null) {
                // Rebuilding the value from toPlainString drops exponent notation before
                // formatting; for example, 1E+3 becomes 1000 with scale 0.
                BigDecimal wholeNumber = new BigDecimal(tactic.getTargetValue().toPlainString());
                tacticsViewHolder.tacticTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(wholeNumber));
            } else
                tacticsViewHolder.tacticTargetValue.setText("");

            if (tactic.getActualValue() != null) {
                BigDecimal wholeNumber = new BigDecimal(tactic.getActualValue().toPlainString());
                tacticsViewHolder.tacticActualValue.setText(FormatsUtil.getInstance().getFormatedValue(wholeNumber));
                tacticsViewHolder.tacticActualValue.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticActualValueImageView.setVisibility(View.VISIBLE);
            } else {
                tacticsViewHolder.tacticActualValue.setVisibility(View.GONE);
                tacticsViewHolder.tacticActualValueImageView.setVisibility(View.GONE);

            }
            if (tactic.getTacticDueDate() != null) {
                tacticsViewHolder.tacticDateDay.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticDateMonthYear.setVisibility(View.VISIBLE);
                // Splits one formatted date: the first two characters go to the day view and the
                // uppercased remainder goes to the month-year view. The format must produce at
                // least two characters, or substring throws.
                tacticsViewHolder.tacticDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).substring(0, 2));
                tacticsViewHolder.tacticDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).toUpperCase().substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(tactic.getTacticDueDate()).length()));
            } else {
                tacticsViewHolder.tacticDateDay.setText("");
                tacticsViewHolder.tacticDateMonthYear.setText("");
            }

            // Status 1 is the active state. Alpha is reset to 1 here because a recycled holder may
            // have been dimmed while showing an inactive row.
            if (tactic.getTacticStatus() == 1) {
                tacticsViewHolder.cardView.setAlpha(1f);
                tacticsViewHolder.tacticScore.setVisibility(View.VISIBLE);

                // Cleared first so that a recycled holder shows no old score when the value falls
                // outside every band.
                tacticsViewHolder.tacticScore.setText("");
                if (tactic.getTacticScore() != null) {
                    // Score bands: 0–50 red, 51–70 orange, 71–100 green. A score outside 0–100
                    // leaves the text empty and sets no colour.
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
                    // A tactic with no score yet shows the New label in the primary colour.
                    tacticsViewHolder.tacticScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                    tacticsViewHolder.tacticScore.setTextColor(ContextCompat.getColor(context, com.valrelia.R.color.colorPrimary));
                }
                tacticsViewHolder.tacticTitle.setTextColor(context.getResources().getColor(R.color.C242928));
                tacticsViewHolder.tacticDescription.setTextColor(context.getResources().getColor(R.color.C808080));
            } else {
                // Inactive rows are dimmed to 0.6 after a 500 ms delay, show their date views and
                // leave the score blank.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        tacticsViewHolder.cardView.setAlpha(0.6f);
                    }
                }, 500);
                tacticsViewHolder.tacticDateDay.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticDateMonthYear.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticScore.setVisibility(View.VISIBLE);
                tacticsViewHolder.tacticScore.setText("");
            }
        }

        private Tactic getItem(int position) {
            return tactics.get(position);
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own list, which may be a filtered subset of the fragment's
            // list.
            return tactics.size();
        }

        /**
         * Turns slots on for the first "tags" entries and off for the rest. Slots 6 and 7 are shown only when
         * there are no comments. A colour is accepted with or without a leading '#'.
         * Color.parseColor throws IllegalArgumentException on an unparseable value, and each slot
         * background must be a GradientDrawable for the cast to hold.
         */
        private void showHideTagView(Tactic tactic, TacticViewHolder tacticsViewHolder, int tags) {
            // Every slot is hidden first because holders are recycled and may still show a
            // previous row's tags; only the first tags slots are turned back on.
            tacticsViewHolder.tagContainerFirst.setVisibility(View.GONE);
            tacticsViewHolder.tagContainerSecond.setVisibility(View.GONE);
            tacticsViewHolder.tagContainerThird.setVisibility(View.GONE);
            tacticsViewHolder.tagContainerFourth.setVisibility(View.GONE);
            tacticsViewHolder.tagContainerFifth.setVisibility(View.GONE);
            tacticsViewHolder.tagContainerSixth.setVisibility(View.GONE);
            tacticsViewHolder.tagContainerSeventh.setVisibility(View.GONE);
            // Index i maps to slot i+1. Any index above 6 falls through the switch with no effect,
            // though callers pass at most 7.
            for (int i = 0; i < tags; i++) {
                switch (i) {
                    case 0:
                        tacticsViewHolder.tagContainerFirst.setVisibility(View.VISIBLE);
                        // A value such as FF0000 gets a '#' prefixed to become #FF0000 before
                        // parsing.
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
                    case 5:
                        // Slots 6 and 7 stay hidden for rows that have comments, even when asked
                        // to show them.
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

    /**
     * Implemented by the host activity and bound in onAttach; it receives the tapped tactic in
     * edit mode.
     */
    public interface onUIUpdateListener {
        void onUIUpdate(Tactic simpleTask);
    }
}
