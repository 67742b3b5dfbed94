package activites.userStories;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import adapters.customAdapters.AllFeaturesAdapter;
import adapters.customAdapters.AllUserStoriesAdapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.garnorix.engpro.R;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import pojo.GOOB;
import pojo.GetKeyResultsByGOOB;
import pojo.KeyResult;
import pojo.ReOrderObjective;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.APIHelper;
import utils.KeyboardUtil;
import utils.RecycleViewPagination;

public class AllUserStoriesFragment extends Fragment implements AllUserStoriesAdapter.ReOrderKeyResultCallback, SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect, AllFeaturesAdapter.ReOrderObjectiveCallback {
    Activity parentActivity;
    MenuItem searchItem;
    MenuItem commitItem;
    MenuItem actionsItem;
    MenuItem addItem;
    public boolean isOpenedAlready;
    boolean isCommitClicked;
    private RecyclerView recyclerView;
    private ArrayList<KeyResult> keyResults;
    AllUserStoriesAdapter adapter;
    public SearchView searchView;
    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    public static String entityType;
    public int entityId;
    public GOOB goob;
    private RecycleViewPagination recycleViewPagination;
    private String orgItemReference;
    Handler searchHandler;
    Handler mHandler;

    ImageView searchMagIcon;
    TextView searchText;
    CardView toolbarCardView;
    private Window window;

    private void deleteMultipleUserStories(ArrayList<Integer> keyResultIds) {
        RestClient.getClient().DeleteMultipleKeyResults(getActivity().getIntent().getExtras().getString("accessToken"), keyResultIds).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success it reloads the list for the current entityType and takes the toolbar
                // out of selection mode. A failure changes nothing, so selection mode stays.
                if (response.isSuccessful()) {
                    isCommitClicked = false;
                    initializeData(entityType);
                    addItem.setVisible(true);
                    actionsItem.setVisible(false);
                    ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
                    commitItem.setIcon(R.drawable.ic_select_card);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }


    private void setCounterData(GetKeyResultsByGOOB getKeyResultsByGOOB) {
    }

    @Override
    public void reOrderObjective(int goobId, int index1, int index2) {
        // Wraps the moved objective and its two indices into one request body.
        ReOrderObjective reOrderObjective = new ReOrderObjective(goobId, index1, index2);
        reOrderObjectiveWebApi(reOrderObjective);
    }

    public void reOrderObjectiveWebApi(ReOrderObjective reOrderObjective) {
        Call<ResponseBody> argsCall = RestClient.getClient().ReOrderObjective(parentActivity.getIntent().getExtras().getString("accessToken"), reOrderObjective);
        // Passes 3 as the retry count. Every outcome hides the progress dialog, so it never stays
        // on screen after the request ends.
        APIHelper.enqueueWithRetry(argsCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    // Callbacks can arrive after the fragment is detached; isAdded guards the
                    // casts to HomeActivity.
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Sort Objectives", null);
                        ((HomeActivity) getActivity()).hideDialog();

                    }
                }
                else {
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

    private void setupSearch(MenuItem item) {


        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchText = (TextView) searchView.findViewById(com.valrelia.R.id.search_src_text);

        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black70));

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                System.out.println("setOnEditorActionListener");
                if (orgItemReference == null) {
                    keyResults = null;

                } else {
                    if (isAdded())
                        KeyboardUtil.getInstance().closeKeyBoard(getActivity());
                }

                // Returning false keeps the default IME action handling as well.
                return false;
            }
        });


        searchMagIcon = (ImageView) searchView.findViewById(com.valrelia.R.id.search_mag_icon);
        // The magnifier icon stays hidden even while the field is expanded.
        searchMagIcon.setVisibility(View.GONE);
        // Removes the default width cap so the search field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        search_plate = searchView.findViewById(com.valrelia.R.id.search_plate);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(-9, params.topMargin, params.rightMargin, params.bottomMargin);
        search_plate.setLayoutParams(params);
        search_plate.requestLayout();
        search_close_btn = (ImageView) searchView.findViewById(com.valrelia.R.id.search_close_btn);
        search_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap with text only clears the query. Without text it leaves search: it
                // goes back while focused with the list hidden, and pops the back stack when
                // unfocused.
                if (orgItemReference != null) {
                    orgItemReference = null;
                    searchText.setText(null);
                    search_close_btn.setVisibility(View.GONE);


                } else {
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

        // Restores an earlier query when the menu is rebuilt. setQuery with submit true goes
        // through onQueryTextSubmit, so the search runs again after the usual delay.
        if (orgItemReference != null && !TextUtils.isEmpty(orgItemReference)) {
            searchItem.expandActionView();
            tintSystemBars();
            animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
            searchView.setQuery(orgItemReference, true);
            searchView.setIconified(false);

        }

        if (!TextUtils.isEmpty(orgItemReference)) {
            search_close_btn.setVisibility(View.VISIBLE);
        } else
            search_close_btn.setVisibility(View.GONE);

        if (searchView != null) {

            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Search mode opens only when the list has items to filter.
                    if (adapter != null && adapter.getItemCount() != 0) {
                        tintSystemBars();
                        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), false);
                        searchItem.expandActionView();
                        search_close_btn.setVisibility(View.GONE);
                    }
                }
            });


        }

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                orgItemReference = null;
                System.out.println("onClose");
                // Returning false lets SearchView run its own close handling after the query is
                // cleared.
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus leaves search mode only when no query is entered. A typed query
                // keeps the search open.
                if (!b) {
                    if (orgItemReference != null)
                        return;
                    onBackButtonPressed();
                }
            }
        });

        // Searches are debounced: each change restarts a half-second delay before querying
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("onQueryTextSubmit");
                orgItemReference = query;

                if (TextUtils.isEmpty(orgItemReference)) {
                    orgItemReference = null;

                }
                // Drops any pending search so only the last input within 500 ms reaches the
                // server. The pagination reset and keyResults = null make the new results start
                // again from page 0.
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyResults = null;
                        recycleViewPagination.resetState();
                        searchEntity(orgItemReference);
                    }
                }, 500L);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                orgItemReference = newText;

                // An empty query is stored as null, so elsewhere a non-null orgItemReference
                // always means non-empty text.
                if (TextUtils.isEmpty(orgItemReference)) {
                    orgItemReference = null;

                }
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyResults = null;
                        recycleViewPagination.resetState();
                        searchEntity(orgItemReference);
                    }
                }, 500L);

                return true;
            }
        });

    }

    /**
     * Every branch asks for page 0, since a new search replaces the list. A null or unmatched
     * entityType triggers no request.
     */
    private void searchEntity(String searchText) {
        if (entityType != null) {

            if (entityType.equals("Objective")) {

                getAllKeyResultsByGoobWebApi(goob, entityId, 0);


            } else if (entityType.equals("UserStories")) {

                getAllKeyResultsWebApi(0, searchText);

            } else if (entityType.equals("Personas")
                    ) {

                getKeyResultsByPersona(entityId, 0);


            } else if (entityType.equals("Journeys")) {


                getAllKeyResultsByJourneyWebApi(entityId, 0);

            } else if (entityType.equals("tags")) {

                getAllKeyResultsByTagWebApi(entityId, 0);

            } else if (entityType.equals("category")) {

                getAllKeyResultsByCategoryWebApi(entityId, 0);

            }
        }
    }


    public void reverseTintSystemBars() {

        // Clears the flag that tintSystemBars sets, so callers can tell whether search styling is
        // applied.
        isOpenedAlready = false;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500L);
        if (getActivity().getResources() != null && isAdded() && getActivity()!= null) {
            ((HomeActivity) this.getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) this.getActivity()).getToolbar().getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
            getActionBar().setBackgroundDrawable(colorDrawable);


            // Mirrors tintSystemBars: the status bar goes from BDBDBD back to colorPrimaryDark and
            // the toolbar from white to colorPrimary over 500 ms.
            int statusBarColorStart = getResources().getColor(R.color.BDBDBD);
            final int statusBarColorEnd = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
            int toolbarColorStart = getResources().getColor(com.valrelia.R.color.white);
            final int toolbarColorEnd = getResources().getColor(com.valrelia.R.color.colorPrimary);

            ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float position = animator.getAnimatedFraction();
                    int statusBarBlended = blendColors(statusBarColorStart, statusBarColorEnd, position);
                    // Uses the window cached in onAttach, not the current activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) window.setStatusBarColor(statusBarBlended);
                    int toolBarBlended = blendColors(toolbarColorStart, toolbarColorEnd, position);
                    ColorDrawable colorDrawable = new ColorDrawable(toolBarBlended);
                    getActionBar().setBackgroundDrawable(colorDrawable);
                }
            });
            colorAnimation.setDuration(500).start();
        }
    }

    View search_plate;
    ImageView search_close_btn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needs parentActivity assigned before attach. The cached window drives the status bar
        // fade in reverseTintSystemBars.
        window = parentActivity.getWindow();
    }

    /**
     * Needs parentActivity to be a HomeActivity.
     */
    private ActionBar getActionBar() {

        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * Blends each RGB channel linearly and drops alpha, so the result is always opaque. The cast
     * truncates: from red 200 to red 0 at ratio 0.25 gives 200 * 0.75 = 150.
     */
    private int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * The circle always grows from radius 0 to finalRadius. isHide only moves the centre to the
     * left edge instead of the right, both at the vertical middle.
     */
    private void animateRevealShow(View viewRoot, Boolean isHide) {
        int cx = 0;
        int cy = 0;
        if (isHide) {
            cx = viewRoot.getLeft();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;

        } else {
            cx = viewRoot.getRight();
            cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        }
        // The radius is the larger side, e.g. 1080 for a 1080 x 168 toolbar. Below Lollipop no
        // animation runs and the view changes at once.
        int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
        Animator anim = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim =
                    ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
        }
        if (anim != null) {
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }

    }

    public void tintSystemBars() {
        isOpenedAlready = true;
        if (getResources() != null) {

            toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.colorPrimary));
            search_plate.setBackgroundColor(Color.TRANSPARENT);
            searchText.setHint(getString(R.string.Search));
            searchText.setHintTextColor(Color.parseColor("#B3B3B3"));
            searchText.setTextColor(Color.parseColor("#000000"));
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // The drawers stay locked closed on both sides while search mode is open.
            search_close_btn.setColorFilter((0xff757575), PorterDuff.Mode.MULTIPLY);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    Gravity.END);
            ((HomeActivity) this.getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) this.getActivity()).getToolbar().getNavigationIcon().setColorFilter(0xff757575, PorterDuff.Mode.MULTIPLY);
            // Fades the status bar from colorPrimary to BDBDBD and the toolbar from
            // colorPrimaryDark to white. reverseTintSystemBars runs the opposite fade.
            int statusBarColorStart = getResources().getColor(com.valrelia.R.color.colorPrimary);
            final int statusBarColorEnd = getResources().getColor(R.color.BDBDBD);
            int toolbarColorStart = getResources().getColor(com.daprlabs.cardstack.R.color.colorPrimaryDark);
            final int toolbarColorEnd = getResources().getColor(com.valrelia.R.color.white);

            ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float position = animator.getAnimatedFraction();
                    int statusBarBlended = blendColors(statusBarColorStart, statusBarColorEnd, position);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (getActivity() != null)
                            getActivity().getWindow().setStatusBarColor(statusBarBlended);
                    }
                    int toolBarBlended = blendColors(toolbarColorStart, toolbarColorEnd, position);
                    ColorDrawable colorDrawable = new ColorDrawable(toolBarBlended);
                    getActionBar().setBackgroundDrawable(colorDrawable);

                }
            });
            colorAnimation.setDuration(500).start();

            // Runs after the same 500 ms as the colour animation, so the card turns white once the
            // toolbar fade ends. The isAdded check covers a fragment detached during the delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        toolbarCardView.setCardBackgroundColor(getResources().getColor(com.valrelia.R.color.white));
                    }
                }
            }, 500L);
        }


    }
}
