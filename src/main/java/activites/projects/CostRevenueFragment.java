/*
 * Shows either the revenue or the cost records of one project team, chosen by the "isRevenue"
 * argument, in a RecyclerView backed by AllCostRevenueAdapter. Records come from the static cache
 * TeamDetailsSecondScreenFragment.projectCRMFinantial. If that cache is empty, a loading view
 * stays up and swipe is disabled until a LoadCRMEvent arrives over EventBus, which is registered
 * between onStart and onStop. Swipe-to-refresh starts LoadDataFromCRMService, whose result returns
 * through onCRMdataLoaded; that method merges it into the cache and rebuilds the adapter. A
 * toolbar SearchView filters the adapter, and isOpenedAlready tracks whether search mode, with its
 * tinted bars and circular reveal, is on, which decides whether back collapses search or pops the
 * fragment.
 */
package activites.projects;

import activites.HomeActivity;

import adapters.project.AllCostRevenueAdapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import eventbus.LoadCRMEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pojo.Team;

import services.LoadDataFromCRMService;

import uicomponents.CustomTextView;

import utils.KeyboardUtil;

public class CostRevenueFragment extends Fragment {
    private RecyclerView costRevenueRecycle;
    /**
     * True shows revenue (adapter type 1), false shows cost (type 2); read from the arguments in
     * onCreateView before AddToolbar uses it for the title.
     */
    private boolean isRevenue;
    /**
     * Set by tintSystemBars and cleared by reverseTintSystemBars; onBackButtonPressed reads it to
     * choose between leaving search mode and popping the fragment.
     */
    public boolean isOpenedAlready;

    /**
     * Captured in onAttach only when the host is HomeActivity; the reverse colour animation writes
     * the status bar colour through it.
     */
    private Window window;
    Activity parentActivity;
    private Bundle argsRecived;
    public SearchView searchView;
    TextView searchText;
    ImageView search_close_btn, searchMagIcon;
    CardView toolbarCardView;
    View search_plate;
    /**
     * Runs the delayed toolbar-card whitening and reveal tasks; onBackButtonPressed and
     * reverseTintSystemBars drop every pending task on it before scheduling new ones.
     */
    Handler mHandler;
    Handler searchHandler;
    private Team team;
    /**
     * Current search query, with null meaning no filter; both query listeners turn an empty string
     * into null, and the close button acts differently depending on whether this is null.
     */
    private String orgItemReference = null;
    MenuItem searchItem;
    /**
     * Stays null until cached data exists in onActivityCreated or a successful event arrives, so
     * filtering before then has no adapter to act on.
     */
    AllCostRevenueAdapter allCostRevenueAdapter;
    /**
     * These three fields are filled by CostRevenueFragment_ViewBinding during ButterKnife.bind in
     * onCreateView and are null before that call.
     */
    @BindView(R.id.linear_loadingData)
    LinearLayout loadingData;
    @BindView(R.id.swipe_reload_cost_revenue)
    SwipeRefreshLayout swipeCostRevenue;
    @BindView(R.id.tv_no_records)
    CustomTextView noRecords;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_menu, menu);
        searchItem = menu.findItem(R.id.action_search);
        // The item starts hidden and is shown only when cached data exists; onCRMdataLoaded shows
        // it later once a load succeeds.
        searchItem.setVisible(false);
        if (TeamDetailsSecondScreenFragment.projectCRMFinantial != null) {
            if (searchItem != null) {
                searchItem.setVisible(true);
            }
        } else {
            searchItem.setVisible(false);
        }

        // Runs each time the menu is built, so invalidateOptionsMenu in onBackButtonPressed
        // rebuilds the search view and its listeners from scratch.
        setupSearch(searchItem);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound views exist here; with cached data the list is
        // shown at once, otherwise the loading view stays up and swipe stays off until
        // onCRMdataLoaded.
        super.onActivityCreated(savedInstanceState);
        if (TeamDetailsSecondScreenFragment.projectCRMFinantial != null) {
            swipeCostRevenue.setEnabled(true);
            loadingData.setVisibility(View.GONE);
            validateRecords();
            allCostRevenueAdapter = new AllCostRevenueAdapter(isRevenue ? 1 : 2, TeamDetailsSecondScreenFragment.projectCRMFinantial, CostRevenueFragment.this, argsRecived);

        } else {
            loadingData.setVisibility(View.VISIBLE);
            swipeCostRevenue.setEnabled(false);
        }
        // With no cached data this sets a null adapter, leaving the list empty until an event
        // supplies one.
        costRevenueRecycle.setAdapter(allCostRevenueAdapter);

        swipeCostRevenue.setColorSchemeResources(com.daprlabs.cardstack.R.color.colorPrimaryDark, com.valrelia.R.color.colorPrimary, com.daprlabs.cardstack.R.color.colorPrimaryDark);
        swipeCostRevenue.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with the team parcel read from the arguments; the spinner is stopped in
                // onCRMdataLoaded, not here.
                getTeamCostRevenue(team);
            }
        });

    }

    /**
     * Copies the host activity's launch extras, adds the team reference as ProjectId and the list
     * type, and starts the service; nothing is started when the team has no reference.
     */
    private void getTeamCostRevenue(Team team) {
        if (team.getTeamReference() != null) {
            Intent intent = new Intent(getActivity(), LoadDataFromCRMService.class);
            Bundle bundle = getActivity().getIntent().getExtras();
            bundle.putString("ProjectId", team.getTeamReference());
            // 1 = revenue, 2 = cost
            bundle.putInt("type", isRevenue ? 1 : 2);
            intent.putExtras(bundle);
            getActivity().startService(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an already registered subscriber registers again, so the check lets
        // onStart run repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering while stopped means events produced then are not delivered to this
        // fragment's views; onStart registers again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can touch views. It stores the event's data only when nothing
     * is cached yet, and stops the refresh spinner before checking success. A failed load
     * therefore still re-enables swipe but leaves the cache, the list and loading view unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCRMdataLoaded(LoadCRMEvent event) {
        if (TeamDetailsSecondScreenFragment.projectCRMFinantial == null) {
            TeamDetailsSecondScreenFragment.projectCRMFinantial = event.getProjectCRMFinantial();
        }
        swipeCostRevenue.setEnabled(true);
        if (swipeCostRevenue.isRefreshing()) {
            swipeCostRevenue.setRefreshing(false);
        }
        if (event.isDataLoadedFromCRM()) {
            if (searchItem != null) {
                searchItem.setVisible(true);
            }
            // Type 1 replaces only the cached revenue records and count, type 2 only the cost
            // ones, any other type replaces the whole cache; for example, a type 1 event leaves
            // cached cost records intact.
            if (event.getType() == 1) {
                if (TeamDetailsSecondScreenFragment.projectCRMFinantial != null) {
                    TeamDetailsSecondScreenFragment.projectCRMFinantial.setRevenueRecords(event.getProjectCRMFinantial().getRevenueRecords());
                    TeamDetailsSecondScreenFragment.projectCRMFinantial.setRevenueCount(event.getProjectCRMFinantial().getRevenueCount());
                }
            } else if (event.getType() == 2) {
                if (TeamDetailsSecondScreenFragment.projectCRMFinantial != null) {
                    TeamDetailsSecondScreenFragment.projectCRMFinantial.setCostRecords(event.getProjectCRMFinantial().getCostRecords());
                    TeamDetailsSecondScreenFragment.projectCRMFinantial.setCostCount(event.getProjectCRMFinantial().getCostCount());
                }
            } else {
                TeamDetailsSecondScreenFragment.projectCRMFinantial = event.getProjectCRMFinantial();
            }
            // Reads the cache just updated above, so the empty label matches the merged data.
            validateRecords();

            loadingData.setVisibility(View.GONE);
            // The new adapter is built from the event's own object rather than the merged cache
            // object.
            allCostRevenueAdapter = new AllCostRevenueAdapter(isRevenue ? 1 : 2, event.getProjectCRMFinantial(), CostRevenueFragment.this, argsRecived);
            costRevenueRecycle.setAdapter(allCostRevenueAdapter);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeActivity) {
            parentActivity = (HomeActivity) context;
        }
        if (parentActivity != null)
            window = parentActivity.getWindow();
    }

    /**
     * Shows the no-records label when the list matching isRevenue is empty and hides it otherwise;
     * with no cache the label is left as it is.
     */
    private void validateRecords() {
        if (isRevenue) {
            if (TeamDetailsSecondScreenFragment.projectCRMFinantial != null) {
                if (TeamDetailsSecondScreenFragment.projectCRMFinantial.getRevenueRecords().size() == 0) {
                    noRecords.setVisibility(View.VISIBLE);
                } else {
                    noRecords.setVisibility(View.GONE);
                }
            }
        } else {
            if (TeamDetailsSecondScreenFragment.projectCRMFinantial != null) {
                if (TeamDetailsSecondScreenFragment.projectCRMFinantial.getCostRecords().size() == 0) {
                    noRecords.setVisibility(View.VISIBLE);
                } else {
                    noRecords.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before AddToolbar because the toolbar title depends on isRevenue.
        setHasOptionsMenu(true);
        mHandler = new Handler();
        searchHandler = new Handler();
        argsRecived = getArguments();
        if (argsRecived != null) {
            isRevenue = argsRecived.getBoolean("isRevenue");
            team = argsRecived.getParcelable("team");
        }


        AddToolbar();
        View view = inflater.inflate(R.layout.fragment_cost_revenue, container, false);
        // The RecyclerView has no @BindView annotation, so it is found by hand here.
        costRevenueRecycle = view.findViewById(R.id.rc_all_cost_revenue);
        costRevenueRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fills loadingData, swipeCostRevenue and noRecords through the generated binding class.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Reconfigures the shared HomeActivity toolbar for this screen: hides its extra buttons, sets
     * the revenue or cost title and a back arrow, and the casts assume the host is HomeActivity.
     */
    private void AddToolbar() {
        toolbarCardView = getActivity().findViewById(R.id.toolbar_card_view);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        String title = getString(isRevenue ? R.string.revenue : R.string.cost);
        ((HomeActivity) getActivity()).getToolbar().setTitle(title);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAdded guards against a toolbar click arriving after this fragment has left its
                // activity.
                if (isAdded()) {
                    onBackButtonPressed();
                }
            }
        });
        setHasOptionsMenu(true);

    }

    private void setupSearch(MenuItem item) {
        // Reads the action view from the searchItem field, so onCreateOptionsMenu must assign that
        // field first.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchText = (TextView) searchView.findViewById(com.valrelia.R.id.search_src_text);
        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black70));
        // Closes the keyboard only while a query is active; returning false lets the default
        // editor action handling continue.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                System.out.println("setOnEditorActionListener");
                if (orgItemReference != null) {
                    if (isAdded()) {
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                    }
                }
                return false;
            }
        });

        searchMagIcon = (ImageView) searchView.findViewById(com.valrelia.R.id.search_mag_icon);
        searchMagIcon.setVisibility(View.GONE);
        // Integer.MAX_VALUE removes the width cap so the expanded field can span the whole
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        search_plate = searchView.findViewById(com.valrelia.R.id.search_plate);
        LinearLayout.LayoutParams customParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        customParam.setMargins(-9, customParam.topMargin, customParam.rightMargin, customParam.bottomMargin);
        search_plate.setLayoutParams(customParam);
        search_plate.requestLayout();
        search_close_btn = (ImageView) searchView.findViewById(com.valrelia.R.id.search_close_btn);
        // With a query, the first tap only clears it; without one, a focused field leaves search
        // mode through onBackButtonPressed, while an unfocused one pops this fragment, plays the
        // reveal from the left edge and restores the bar colours.
        search_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orgItemReference != null) {
                    orgItemReference = null;
                    searchText.setText(null);
                    search_close_btn.setVisibility(View.GONE);
                } else {
                    if (searchView.hasFocus()) {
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
        // When the menu is rebuilt while a query exists, search mode is reopened and the query
        // resubmitted; passing true makes SearchView call onQueryTextSubmit, which filters the
        // adapter again.
        if (orgItemReference != null) {
            if (!TextUtils.isEmpty(orgItemReference)) {
                searchItem.expandActionView();
                tintSystemBars();
                animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
                searchView.setQuery(orgItemReference, true);
                searchView.setIconified(false);
            }
        }
        // The close button is visible only when a non-empty query is held.
        search_close_btn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(orgItemReference)) {
            search_close_btn.setVisibility(View.VISIBLE);
        }

        if (searchView != null) {
            // Tapping the search icon enters search mode: bars tinted, reveal from the right edge,
            // close button hidden until text is typed.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tintSystemBars();
                    animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
                    searchItem.expandActionView();
                    search_close_btn.setVisibility(View.GONE);
                }
            });
        }
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets SearchView carry out its own close handling after the
                // stored query is cleared.
                orgItemReference = null;
                System.out.println("onClose");
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with no query leaves search mode; with a query held the search view
                // stays open.
                if (!hasFocus) {
                    if (orgItemReference != null) {

                    } else {
                        onBackButtonPressed();
                    }
                }
            }
        });

        // Returning true from both callbacks tells SearchView the listener handled the query, so
        // no default search action is launched.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("onQueryTextSubmit");
                orgItemReference = query;
                if ("".equals(query))
                    orgItemReference = null;
                allCostRevenueAdapter.getFilter().filter(orgItemReference);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                orgItemReference = newText;
                if ("".equals(newText)) {
                    orgItemReference = null;
                }
                // The text can change before any data has loaded, when the adapter is still null.
                if (allCostRevenueAdapter != null) {
                    allCostRevenueAdapter.getFilter().filter(orgItemReference);
                }
                return true;
            }
        });

    }


    /**
     * Enters search mode: sets the flag, recolours the card and search field, locks both drawers
     * closed and greys the back icon, then animates the bars over 500 ms.
     */
    public void tintSystemBars() {

        isOpenedAlready = true;
        if (getResources() != null) {
            toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.colorPrimary));
            search_plate.setBackgroundColor(Color.TRANSPARENT);
            searchText.setHint(getString(R.string.Search));
            searchText.setHintTextColor(Color.parseColor("#B3B3B3"));
            searchText.setTextColor(Color.parseColor("#000000"));
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            // Both drawers are locked closed so swipes during search cannot open them.
            search_close_btn.setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFF757575, PorterDuff.Mode.MULTIPLY);
            int colorFrom = getResources().getColor(com.valrelia.R.color.colorPrimary);
            int mutedColor = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
            int colorTo = getResources().getColor(R.color.BDBDBD);
            int colorToolbarTo = getResources().getColor(com.valrelia.R.color.white);
            // The animator runs a fraction from 0 to 1; each frame blends the status bar from
            // colorPrimary to BDBDBD and the action bar from colorPrimaryDark to white.
            ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float positon = animator.getAnimatedFraction();
                    int blended = blendColors(colorFrom, colorTo, positon);
                    // setStatusBarColor exists only from Lollipop, so older devices animate only
                    // the action bar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (getActivity() != null) {
                            getActivity().getWindow().setStatusBarColor(blended);
                        }
                    }
                    int colorBlendedd = blendColors(mutedColor, colorToolbarTo, positon);
                    Drawable drawable = new ColorDrawable(colorBlendedd);
                    getActionBar().setBackgroundDrawable(drawable);
                }
            });
            colorAnimation.setDuration(500).start();//default it's 300 ms.

            // After the 500 ms animation the card turns white; isAdded skips this if the fragment
            // has left, and onBackButtonPressed cancels it if search closes first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.white));
                    }
                }
            }, 500);
        }
    }

    /**
     * In search mode this hides the close button, rebuilds the menu, collapses the view, reverses
     * the colours and, after clearing pending tasks, schedules a left-edge reveal 5 ms later;
     * otherwise it pops this fragment off the back stack.
     */
    private void onBackButtonPressed() {
        if (isOpenedAlready) {
            if (search_close_btn != null) {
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
            if (isAdded()) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

    }


    /**
     * The circle is centred on the left or right edge at the vertical midpoint; the radius is the
     * larger side, so for a 1080 by 168 toolbar it grows from 0 to 1080 and covers the view.
     */
    private void animateRevealShow(View viewRoot, Boolean isLeft) {
        int cx, cy;
        if (isLeft) {
            cx = (viewRoot.getLeft());
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        } else {
            cx = (viewRoot.getRight());
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        }
        int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
        Animator anim = null;
        // Circular reveal needs Lollipop; on older devices anim stays null and no animation runs.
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
     * Leaves search mode: clears the flag, drops pending tasks so a queued card whitening cannot
     * fire after exit, whitens the back icon, then animates the status bar from BDBDBD to
     * colorPrimaryDark and the action bar from white to colorPrimary over 500 ms.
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

        if (getActivity().getResources() != null && isAdded() && getActivity() != null) {
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
            Drawable drawable = new ColorDrawable(Color.WHITE);
            getActionBar().setBackgroundDrawable(drawable);


            int colorFromm = getResources().getColor(R.color.BDBDBD);
            int mutedColorr = getResources().getColor(com.valrelia.R.color.white);
            int colorTo = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
            int colorToolbarToo = getResources().getColor(com.valrelia.R.color.colorPrimary);

            ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float positon = animator.getAnimatedFraction();
                    int blended = blendColors(colorFromm, colorTo, positon);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Uses the window captured in onAttach rather than looking up the
                        // activity's window on each frame.
                        window.setStatusBarColor(blended);
                    }

                    int colorBlendedd = blendColors(mutedColorr, colorToolbarToo, positon);
                    Drawable drawable = new ColorDrawable(colorBlendedd);
                    getActionBar().setBackgroundDrawable(drawable);

                }

            });
            colorAnimation.setDuration(500).start();//default it's 300 ms.
        }
    }

    // Linear interpolation between two colours; ratio 0 gives color1, 1 gives color2.
    private int blendColors(int color1, int color2, float ratio) {
        // Example: red channels 200 and 100 at ratio 0.25 give 100 * 0.25 + 200 * 0.75 = 175;
        // fractions are truncated and Color.rgb makes the result fully opaque, dropping alpha.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color2) * ratio) + (Color.red(color1) * inverseRatio);
        float g = (Color.green(color2) * ratio) + (Color.green(color1) * inverseRatio);
        float b = (Color.blue(color2) * ratio) + (Color.blue(color1) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Casts the host to HomeActivity, so it only works while the fragment is attached to that
     * activity.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) getActivity()).getSupportActionBar();
    }
}
