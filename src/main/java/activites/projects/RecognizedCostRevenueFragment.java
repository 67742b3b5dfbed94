/*
 * Shows the recognized cost or revenue entries for one cost/revenue line of a project.
 * onActivityCreated reads the arguments bundle, fills the allocated, recognized and balance
 * totals, pulls the entries from the projectCRMFinantial held statically by
 * TeamDetailsSecondScreenFragment, sorts them and hands them to the adapter, or shows the empty
 * label instead. AddToolbar reconfigures the shared HomeActivity toolbar, and the add menu item
 * opens SelectPeriodsFragment with the same bundle. The search path (setupSearch, tintSystemBars,
 * reverseTintSystemBars, animateRevealShow) animates status bar and toolbar colours, and
 * isOpenedAlready records whether search is open, which decides whether back collapses the search
 * or pops the back stack.
 */
package activites.projects;

import activites.HomeActivity;

import adapters.project.AllRecognizedCostRevenueAdapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import pojo.CostRevenue;
import pojo.ProjectCRMFinantial;
import pojo.RecognizedCostRevenue;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;

public class RecognizedCostRevenueFragment extends Fragment {
    @BindView(R.id.rc_all_recognized_cost_revenue)
    RecyclerView costRevenueRecycle;
    /**
     * Set only when the attached context is a HomeActivity; onAttach uses it to cache the window.
     */
    Activity parentActivity;
    /**
     * Chooses the toolbar title and the adapter view type, 1 for revenue and 2 for cost.
     */
    private boolean isRevenue;
    private CostRevenue costRevenue;
    @BindView(R.id.tv_allocated)
    CustomTextView allocated;
    @BindView(R.id.tv_recognized)
    CustomTextView recognized;
    @BindView(R.id.tv_balanced)
    CustomTextView balance;
    /**
     * Static, so it is shared by every instance; it is reset to null on load, when add is tapped
     * and on back.
     */
    public static RecognizedCostRevenue addedRecoginzed;
    private Bundle argsRecived;
    /**
     * Index of the cost/revenue line, passed to ProjectCRMFinantial.getRecoginizedCostRevenue.
     */
    private int costRevenuePosition;
    private int viewType;
    @BindView(R.id.tv_no_records)
    CustomTextView noRecords;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.recognized_cost_revenue_menu, menu);


        MenuItem addMenuItem = menu.findItem(R.id.action_add);
        // The add item is shown when the bundle flag canAddRecognized is true, or else when the
        // test-mode constant is set; with a null bundle and test mode off it is hidden.
        if (argsRecived != null && argsRecived.getBoolean("canAddRecognized")){
            addMenuItem.setVisible(true);
        }
        else {
            if (ConstantsUtil.IS_RR_RS_TEST_MODE){
                addMenuItem.setVisible(true);
            }
            else {
                addMenuItem.setVisible(false);
            }



        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add a new recognized entry
        if ( item.getItemId() == R.id.action_add){
            // Clears the shared entry before opening SelectPeriodsFragment, which receives the
            // same arguments bundle.
            addedRecoginzed = null;
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new SelectPeriodsFragment(),argsRecived);
        }
        // The add case also returns the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both handlers are created here, so the search and tint code that posts to them depends
        // on this method having run first.
        mHandler = new Handler();
        searchHandler = new Handler();
        argsRecived = getArguments();
        // The layout manager is set before any adapter is attached.
        costRevenueRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (argsRecived != null) {
            isRevenue = argsRecived.getBoolean("isRevenue");
            costRevenue = argsRecived.getParcelable("revenueCostObj");
            allocated.setText(FormatsUtil.getInstance()
                    .getFormatedValue(new BigDecimal(costRevenue.getAllocatedAmount())));
            recognized.setText(FormatsUtil.getInstance()
                    .getFormatedValue(new BigDecimal(costRevenue.getRecognizedAmount())));
            balance.setText(FormatsUtil.getInstance()
                    .getFormatedValue(new BigDecimal(costRevenue.getBalanceAmount())));
            // The key casing must match what the caller stored; Bundle.getInt returns 0 when the
            // key is absent, which selects the first line.
            costRevenuePosition = argsRecived.getInt("costREvenuePosition");
            // Reads the static financial data of TeamDetailsSecondScreenFragment, so that field
            // must already be filled when this fragment starts.
            ArrayList<RecognizedCostRevenue> costRevenueArrayList = ProjectCRMFinantial.getRecoginizedCostRevenue(TeamDetailsSecondScreenFragment.projectCRMFinantial,costRevenuePosition,isRevenue);
            // Sorts by the natural ordering of RecognizedCostRevenue, so that type must be
            // Comparable.
            Collections.sort(costRevenueArrayList);
            addedRecoginzed = null;
            // With an empty list only the no-records label is shown and no adapter is set.
            if (costRevenueArrayList.size() == 0){
                noRecords.setVisibility(View.VISIBLE);
            }
            else {
                noRecords.setVisibility(View.GONE);
                costRevenueRecycle.setAdapter(new AllRecognizedCostRevenueAdapter(costRevenueArrayList,(isRevenue)?1: 2,argsRecived));
            }
        }
        // Runs even without arguments; isRevenue then stays false and the title becomes Recognized
        // Cost.
        AddToolbar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeActivity) {
            parentActivity = (HomeActivity) context;
        }
        if (parentActivity != null) {
            // Cached for reverseTintSystemBars, whose colour animation sets the status bar through
            // this window.
            window = parentActivity.getWindow();
        }
    }

    Handler mHandler;
    private Window window;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.fragment_recognized_cost_revenue,container,false);
        // Fills the @BindView fields through the generated binding class; they stay null until
        // this call.
        ButterKnife.bind(this,root);
        return root;
    }

    /**
     * Hides the right image, the overflow and hierarchy buttons and the centre text on the shared
     * toolbar, sets the title and installs a back icon that runs onBackButtonPressed.
     */
    private void AddToolbar() {
        toolbarCardView =
                (CardView) getActivity().findViewById(R.id.toolbar_card_view);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        String title = (isRevenue)? "Recognized Revenue" : "Recognized Cost";
        ((HomeActivity) getActivity()).getToolbar().setTitle(title);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        (((HomeActivity) getActivity()).getToolbar()).setNavigationIcon(
                ((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        (((HomeActivity) getActivity()).getToolbar()).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sits on the activity's toolbar and can fire after this fragment is
                // removed, hence the isAdded check.
                if (isAdded()) {
                    onBackButtonPressed();
                }
            }
        });
        setHasOptionsMenu(true);
    }

    MenuItem searchItem;
    public SearchView searchView;
    TextView searchText;
    ImageView searchMagIcon;
    Handler searchHandler;
    ImageView search_close_btn;
    CardView toolbarCardView;
    View search_plate;
    private String orgItemReference = null;
    /**
     * Reads the action view from the searchItem field rather than from the parameter, so
     * searchItem must be set before this is called.
     */
    private void setupSearch(MenuItem menu) {
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black70));
        // The keyboard is closed only when a query is stored; returning false lets the default
        // editor action proceed.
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

        searchMagIcon = searchView
                .findViewById(R.id.search_mag_icon);
        // Hides the magnifier icon and lets the search view use the whole toolbar width.
        searchMagIcon.setVisibility(View.GONE);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        search_plate = searchView
                .findViewById(R.id.search_plate);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // A negative left margin of 9 pixels pulls the search plate left inside full-size params.
        layoutParams.setMargins(-9, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        search_plate.setLayoutParams(layoutParams);
        search_plate.requestLayout();
        search_close_btn = searchView
                .findViewById(R.id.search_close_btn);
        // With a stored query the text is cleared and the button hidden; with none, a focused
        // field goes through onBackButtonPressed, otherwise the back stack is popped, the toolbar
        // revealed from the left and the colours reverted.
        search_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Restores an earlier query by expanding the item, applying the search look and
        // resubmitting the text.
        if(orgItemReference!=null&&!TextUtils.isEmpty(orgItemReference)) {
            searchItem.expandActionView();
            tintSystemBars();
            animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
            searchView.setQuery(orgItemReference, true);
            searchView.setIconified(false);

        }
        // The close button is visible only while a query is stored.
        search_close_btn.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(orgItemReference)){
            search_close_btn.setVisibility(View.VISIBLE);

        }
        if (searchView != null) {
            (searchView).setOnSearchClickListener(new View.OnClickListener() {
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

                // Returning false lets SearchView carry out its own close after the stored query
                // is dropped.
                orgItemReference = null;

                System.out.println("onClose");
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with no stored query is handled as a back press.
                if (!hasFocus) {
                    if (orgItemReference != null) {
                        return;
                    }
                    onBackButtonPressed();
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("onQueryTextSubmit");
                // An empty submitted query is stored as null; returning true marks the submit as
                // handled by this listener.
                orgItemReference = query;
                if (TextUtils.isEmpty(query)) {
                    orgItemReference = null;
                }
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Same storage rule as submit, applied on every keystroke.
                orgItemReference = query;
                if (TextUtils.isEmpty(query)) {
                    orgItemReference = null;
                }
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);
                return true;
            }
        });
    }

    /**
     * Set true by tintSystemBars and false by reverseTintSystemBars; onBackButtonPressed branches
     * on it.
     */
    private boolean isOpenedAlready;

    /**
     * Switches the toolbar to the search look: white card, grey icons, both drawers locked closed.
     */
    public void tintSystemBars() {
        isOpenedAlready = true;
        if (getResources() != null) {
            toolbarCardView
                    .setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
            search_plate.setBackgroundColor(Color.TRANSPARENT);
            searchText.setHint(getString(R.string.Search));
            searchText.setHintTextColor(Color.parseColor("#B3B3B3"));
            searchText.setTextColor(Color.parseColor("#000000"));
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            search_close_btn.setColorFilter(0xFF757575,
                    PorterDuff.Mode.MULTIPLY);

            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);


            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(
                    ((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xFF757575,
                    PorterDuff.Mode.MULTIPLY);
            // Over 500 ms the status bar moves from colorPrimary to BDBDBD and the action bar from
            // colorPrimaryDark to white.
            final int fromStatusBar = getResources().getColor(R.color.colorPrimary);
            final int fromToolbar = getResources().getColor(R.color.colorPrimaryDark);
            final int toStatusBar = getResources().getColor(R.color.BDBDBD);
            final int toToolbar = getResources().getColor(R.color.white);
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {


                    float fract = animation.getAnimatedFraction();
                    final int alpha = blendColors(fromStatusBar, toStatusBar, fract);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Update callbacks can arrive after the fragment is detached, so the
                        // activity is checked on each frame.
                        if (getActivity() != null)
                            getActivity().getWindow().setStatusBarColor(alpha);
                    }
                    final int morphedColor = blendColors(fromToolbar, toToolbar, fract);
                    ColorDrawable colorDrawable = new ColorDrawable(
                            morphedColor);
                    getActionBar().setBackgroundDrawable(colorDrawable);
                }
            });
            anim.setDuration(500).start();

            // Turns the card white once the 500 ms animation has finished, if the fragment is
            // still added.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        toolbarCardView
                                .setCardBackgroundColor(getResources().getColor(R.color.white));

                    }
                }
            }, 500);

        }

    }

    /**
     * When search is open this collapses it and restores the normal bars; otherwise it leaves the
     * screen by popping the back stack.
     */
    private void onBackButtonPressed() {
        addedRecoginzed = null;
        if (isOpenedAlready) {
            if (search_close_btn != null) {
                search_close_btn.setVisibility(View.GONE);
                // Invalidating rebuilds the menu, so onCreateOptionsMenu runs again and reapplies
                // the add item visibility.
                getActivity().invalidateOptionsMenu();
            }
            searchView.onActionViewCollapsed();
            reverseTintSystemBars();
            // Drops pending posts, such as the delayed card whitening, before scheduling the
            // reveal 5 ms later.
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

    // Circular reveal starting at the left edge (isReveal) or the right edge of the view
    private void animateRevealShow(View view, Boolean isReveal) {

        // The centre is the left edge when revealing and the right edge otherwise, at mid height;
        // for a toolbar with left 0, top 0, bottom 56 and width 1080 the centre is (0, 28) and the
        // radius 1080.
        int cx;
        int cy;
        if (isReveal) {
            cx = view.getLeft();
            cy = (view.getTop() + view.getBottom()) / 2;
        } else {
            cx = view.getRight();
            cy = (view.getTop() + view.getBottom()) / 2;
        }

        int finalRadius = Math.max(view.getWidth(), view.getHeight());

        Animator anim =
                null;
        // Below Lollipop the animator stays null and the view changes without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        }

        if (anim != null) {

            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }
    }

    /**
     * Reverses tintSystemBars: status bar from BDBDBD to colorPrimaryDark and action bar from
     * white to colorPrimary over 500 ms.
     */
    public void reverseTintSystemBars() {
        isOpenedAlready = false;
        // Clearing the handler cancels the delayed card whitening if search is closed within 500
        // ms of opening.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
        if (getActivity().getResources() != null) {
            if (isAdded() && getActivity() != null) {

                ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(
                        ((HomeActivity) getActivity())
                                .getDrawableCustom(R.drawable.ic_back));
                ((HomeActivity) getActivity()).getToolbar().getNavigationIcon()
                        .setColorFilter(0xFFFFFFFF,
                                PorterDuff.Mode.MULTIPLY);

                final ColorDrawable colorDrawable = new ColorDrawable(
                        0xFFFFFFFF);
                // The action bar is set to white at once, matching the animation's starting
                // colour.
                getActionBar().setBackgroundDrawable(colorDrawable);


                final int fromStatusBar = getResources().getColor(R.color.BDBDBD);
                final int fromToolbar = getResources().getColor(R.color.white);
                final int toStatusBar = getResources().getColor(R.color.colorPrimaryDark);
                final int toToolbar = getResources().getColor(R.color.colorPrimary);
                ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {

                        float fract = animation.getAnimatedFraction();
                        final int alpha = blendColors(fromStatusBar, toStatusBar, fract);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Uses the window cached in onAttach instead of looking up the
                            // activity on each frame.
                            window.setStatusBarColor(alpha);
                        }
                        final int morphedColor = blendColors(fromToolbar, toToolbar, fract);
                        ColorDrawable colorDrawable = new ColorDrawable(
                                morphedColor);
                        getActionBar().setBackgroundDrawable(colorDrawable);
                    }
                });
                anim.setDuration(500).start();

            }
        }
    }

    /**
     * Blends each channel linearly and truncates; for red 200 to 100 at ratio 0.25 the result is
     * 100*0.25 + 200*0.75 = 175. Alpha is dropped and Color.rgb returns an opaque colour.
     */
    private int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio
                + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Throws ClassCastException if the host activity is not a HomeActivity.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) getActivity()).getSupportActionBar();
    }
}
