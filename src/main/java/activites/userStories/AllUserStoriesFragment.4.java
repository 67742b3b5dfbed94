package activites.userStories;

import activites.AddEditCategoryFragment;
import activites.AddEditTagFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.journey.AddJournyFragment;
import activites.personas.AddPersonaFragment;
import adapters.customAdapters.AllFeaturesAdapter;
import adapters.customAdapters.AllUserStoriesAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.garnorix.engpro.R;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import pojo.GOOB;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomTextView;
import utils.NetworkReceiver;
import utils.RecycleViewPagination;

public class AllUserStoriesFragment extends Fragment implements AllUserStoriesAdapter.ReOrderKeyResultCallback,
        SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect, AllFeaturesAdapter.ReOrderObjectiveCallback {


    public static boolean isGrouped;
    Bundle argsReceived;

    String headerTitleText;
    private RecyclerView recyclerView;
    public int entityId;
    public static String entityType;

    MenuItem actionsItem, commitItem;
    MenuItem filterItem;
    MenuItem groupByItem;
    private ArrayList<KeyResult> keyResults;
    AllUserStoriesAdapter adapter;
    private int filterNumber;
    Activity parentActivity;
    public boolean isOpenedAlready;
    public SearchView searchView;
    ImageView search_close_btn;
    Handler mHandler;

    private final int GOOB;
    boolean isCommitClicked;
    int pageNumber;
    public static boolean isFromAllKeyResultsScreen;

    String objectiveLabel, personaLable, journeyLable;
    public LinearLayout headerTitleContainer;
    LinearLayout addNewEntityLayout;

    private RecycleViewPagination recycleViewPagination;

    public GOOB goob;
    public CustomTextView header_title;

    boolean isFirstLevel;
    int teamId;

    public boolean canAddPersona;
    public boolean canAddJourney;
    public boolean canAddTag;
    public boolean canAddCategory;


    private void showActionsPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.userstories_actions_menu, popup.getMenu());

        Menu menu = popup.getMenu();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (isAdded())
                ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
        }

        MenuItem menuItem = menu.findItem(com.valrelia.R.id.action_delete);

        MenuItem actionCommit = menu.findItem(R.id.action_commit);
        MenuItem actionCloseAsDone = menu.findItem(R.id.action_close_as_done);
        MenuItem actionCloseAsCancel = menu.findItem(R.id.action_close_as_cancel);

        if (goob != null) {
            if (goob.getGoobValue() != null) {
                // When the goob value is 4 or 5, commit and both close actions are hidden, leaving
                // only select and delete. A null goob or null value leaves every item visible.
                if (goob.getGoobValue() == 4 || goob.getGoobValue() == 5) {
                    actionCloseAsDone.setVisible(false);
                    actionCloseAsCancel.setVisible(false);
                    actionCommit.setVisible(false);
                }
            }
        }


        MenuItem selectItem = menu.findItem(R.id.action_select);
        SpannableString s = new SpannableString(getString(R.string.delete));
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.Red)), 0,
                s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        menuItem.setTitle(s);

        // Compares counts only, so the title reads "Deselect All" whenever the number of selected
        // ids equals the number of rows.
        if (adapter.getSelectedIds().size() != adapter.getItemCount()) {
            selectItem.setTitle("Select All");
        } else {
            selectItem.setTitle("Deselect All");

        }

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {


                    case R.id.action_select:
                        if (adapter != null) {
                            if (adapter.getSelectedIds().size() == adapter.getItemCount()) {
                                adapter.unCheckAll();
                                selectItem.setTitle("Select All");
                            } else {
                                adapter.checkAll();
                                selectItem.setTitle("Deselect All");

                            }
                        }

                        break;


                    case com.valrelia.R.id.action_delete:
                        if (validateIds()) {
                            showDeleteKeyResultsAlert();
                        }
                        break;


                    case R.id.action_commit:
                        if (validateIds()) {
                            multipleCommit();
                        }


                        break;


                    case R.id.action_close_as_done:

                        if (validateIds())
                            doActionMultiple(23);
                        break;


                    case R.id.action_close_as_cancel:
                        if (validateIds())
                            doActionMultiple(24);
                        break;
                }

                return false;
            }
        });

    }

    /**
     * Returns false without a toast when there is no adapter. The toast appears only when an
     * adapter exists and nothing is selected.
     */
    private boolean validateIds() {
        if (adapter != null) {
            if (adapter.getSelectedIds().size() == 0) {
                Toast.makeText(getActivity(), "Please select user story", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Shows the progress dialog before the request and hides it on any response while still
     * attached. A successful response leaves selection mode, restores the back icon and reloads
     * the list.
     */
    private void doActionMultiple(int action) {
        if (isAdded())
            ((HomeActivity) getActivity()).showDialog();

        // The access token is read from the hosting activity's intent extras on every call.
        RestClient.getClient()
                .DoActionMultiple(getActivity().getIntent().getExtras().getString("accessToken"), action, adapter.getSelectedIds())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();

                        if (response.isSuccessful()) {
                            isCommitClicked = false;
                            commitItem.setVisible(false);
                            actionsItem.setVisible(false);
                            commitItem.setIcon(R.drawable.ic_select_card);

                            // Group-by is offered only for the UserStories list.
                            if (entityType.equals("UserStories"))
                                groupByItem.setVisible(true);
                            else
                                groupByItem.setVisible(false);
                            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

                            initializeData(entityType);

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * Replaces the container and adds to the back stack, so back returns to this list. Nothing
     * happens when no rows are selected.
     */
    private void multipleCommit() {
        if (adapter != null) {
            if (adapter.getSelectedIds().size() > 0) {
                ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);

                // Writes into the bundle this fragment received, so these keys stay in
                // argsReceived and reach any later screen opened with it.
                argsReceived.putIntegerArrayList("SELECTED_IDS", adapter.getSelectedIds());
                argsReceived.putIntegerArrayList("SELECTED_VALUES", adapter.getSelectedValues());

                AllProjectSprintsFragment fragment = new AllProjectSprintsFragment();
                fragment.setArguments(argsReceived);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.frameLayoutFragmentContainer, fragment, "AllProjectSprintsFragment")
                        .addToBackStack(null)
                        .commit();

            }
        }
    }


    private void showFilterOptionsPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.user_story_filter_menu, popup.getMenu());

        Menu menu = popup.getMenu();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (isAdded())
                ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
        }


        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_all:
                        // Filter codes follow the menu: 1 is all, 2 is planned and 3 is unplanned.
                        // Choosing all does not restart drag and drop; the other two stop it.
                        filterNumber = 1;
                        filterItem.setIcon(R.drawable.ic_filters);

                        break;
                    case R.id.action_planned:
                        filterNumber = 2;

                        stopDragDrop();

                        filterItem.setIcon(R.drawable.ic_filters_selected);

                        break;


                    case R.id.action_unplanned:

                        stopDragDrop();
                        filterNumber = 3;
                        filterItem.setIcon(R.drawable.ic_filters_selected);
                        break;


                }


                // Runs after any item click, including one matching no case, so the list reloads
                // with the unchanged filter.
                filterUserStories();

                return false;
            }
        });

    }


    // reloads the list of the current entity type after the filter changed
    private void filterUserStories() {
        // Objective lists reset pagination before reloading page 0, so paging restarts from the
        // first page. UserStories refreshes the dashboard and page 0 with an empty search string.
        // Other entity types are not reloaded.
        if (entityType.equals("Objective")) {

            recycleViewPagination.resetState();
            getAllKeyResultsByGoobWebApi(this.goob, entityId, 0);

            getObjectiveDetailsWebApi();

        } else if (entityType.equals("UserStories")) {
            getUserStoriesDashboard(teamId, 1);

            getAllKeyResultsWebApi(0, "");

        }
    }


    private void showMultipleSelectActionsPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.user_story_actions_context_menu, popup.getMenu());

        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (isAdded())
                ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
        }


        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are shown but no click is handled here.
                return false;
            }
        });

    }


    private String generateAddViewTitle(String label) {
        // Upper-casing and then replacing "ADD" turns "add" into "Add". A translated word that
        // does not contain "ADD" stays all upper case.
        return String.format("%s %s %s", getString(R.string.add).toLowerCase().toUpperCase().replace("ADD", "Add"), getString(R.string.New), label);
    }

    /**
     * For known entity types the visibility argument is overridden: Objective is always hidden,
     * and the other types follow their can-add flags. Only an unrecognised or null type keeps the
     * passed visibility. The click listener is replaced on every call.
     */
    private void initAddEntityView(int visibility, String title, String entity) {
        addNewEntityLayout.setVisibility(visibility);
        TextView title_name = addNewEntityLayout.findViewById(R.id.add_entity_lable);
        title_name.setText(title);
        if (entity != null) {

            if (entity.equals("Objective"))
                addNewEntityLayout.setVisibility(View.GONE);
            if (entity.equals("Personas")) {
                if (canAddPersona)
                    addNewEntityLayout.setVisibility(View.VISIBLE);
                else
                    addNewEntityLayout.setVisibility(View.GONE);
            }

            if (entity.equals("Journeys")) {

                if (canAddJourney)
                    addNewEntityLayout.setVisibility(View.VISIBLE);
                else
                    addNewEntityLayout.setVisibility(View.GONE);
            }

            if (entity.equals("tags")) {

                if (canAddTag)
                    addNewEntityLayout.setVisibility(View.VISIBLE);
                else
                    addNewEntityLayout.setVisibility(View.GONE);
            }

            if (entity.equals("category")) {
                if (canAddCategory)
                    addNewEntityLayout.setVisibility(View.VISIBLE);
                else
                    addNewEntityLayout.setVisibility(View.GONE);
            }
        }

        addNewEntityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);

                // Entity names are matched case-sensitively: "tags" and "category" are lower case,
                // while the other names are capitalised. They must match the entityType strings
                // exactly.
                if (entity.equals("Objective")) {
                    openAddObjective();
                } else if (entity.equals("Personas")) {
                    openAddPersona();
                } else if (entity.equals("tags")) {
                    openAddTags();
                } else if (entity.equals("category")) {
                    openAddCategory();
                } else if (entity.equals("Journeys"))
                    openAddJourney();
            }
        });
    }

    private void openAddJourney() {

        // Static, so the value is shared by every instance of this class.
        isFromAllKeyResultsScreen = true;
        // Added to the shared argsReceived bundle, so the flag also reaches the tag, category and
        // persona screens opened later with the same bundle.
        if (isAdded())
            argsReceived.putBoolean("IS_SELECTION_VIEW", true);

        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddJournyFragment(), argsReceived, "AddJourney");

    }

    private void openAddTags() {
        isFromAllKeyResultsScreen = true;
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddEditTagFragment(), argsReceived);

    }

    private void openAddCategory() {
        isFromAllKeyResultsScreen = true;
        ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AddEditCategoryFragment(), argsReceived);
    }


    private void openAddPersona() {
        isFromAllKeyResultsScreen = true;
        AddPersonaFragment fragment = new AddPersonaFragment();
        fragment.setArguments(argsReceived);
        ((HomeActivity) parentActivity).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.frameLayoutFragmentContainer, fragment, "AddPersona")
                .addToBackStack(null)
                .commit();
    }


    private String concatStringWithBy(String userName) {
        return String.format("%s %s", getString(R.string.by), userName);
    }

    /**
     * The order matters. When offline, only the dialog is shown. An open search is collapsed
     * first. Then commit selection is left. A first-level screen is popped. An ungrouped entity
     * type returns to its entity list. Anything else pops.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            return;
        }

        if (isOpenedAlready) {
            if (search_close_btn != null) {
                search_close_btn.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
            }

            searchView.onActionViewCollapsed();

            reverseTintSystemBars();

            // Clears every pending post on this handler first, so repeated back presses do not
            // queue several reveal animations.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (isAdded())
                        animateRevealShow(((HomeActivity) getActivity()).getToolbar(), true);
                }
            }, 5);

        } else {
            if (isCommitClicked)
                showCommit();
            else {

                if (isFirstLevel) {
                    // Unregisters from EventBus before popping. The drill-back branch keeps the
                    // registration because the fragment stays on screen.
                    EventBus.getDefault().unregister(this);
                    if (isAdded())
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
                    filterNumber = 1;
                    getActivity().getSupportFragmentManager().popBackStack();

                } else if (entityType != null && !isGrouped) {

                    filterNumber = 1;

                    // Detaches the old adapter so stale rows are not shown while the entity list
                    // loads.
                    recyclerView.setAdapter(null);

                    if (entityType.equals("Objective")) {
                        getAllTeamObjectivesWebApi();
                        initAddEntityView(View.GONE, generateAddViewTitle(objectiveLabel), entityType);

                    } else if (entityType.equals("Personas")) {
                        getAllPersonas(teamId);
                        initAddEntityView(View.VISIBLE, generateAddViewTitle(personaLable), entityType);


                    } else if (entityType.equals("Journeys")) {
                        getJourneysByTeam(teamId);
                        initAddEntityView(View.VISIBLE, generateAddViewTitle(journeyLable), entityType);


                    } else if (entityType.equals("tags")) {
                        getTeamTagsWebApi();
                        initAddEntityView(View.VISIBLE, generateAddViewTitle(getString(R.string.tag)), entityType);


                    } else if (entityType.equals("category")) {
                        getProjectCategories();
                        initAddEntityView(View.VISIBLE, generateAddViewTitle(getString(R.string.category)), entityType);

                    } else {

                        // Page 0 means nothing is kept, so the list is cleared and fetched again.
                        // Otherwise the existing adapter with its loaded pages is reattached.
                        if (pageNumber == 0) {
                            keyResults = null;
                            getAllKeyResultsWebApi(pageNumber, "");

                        } else {
                            recyclerView.setAdapter(adapter);

                        }

                    }


                    // The dashboard is refreshed for every entity type on this path, not only for
                    // user stories.
                    getUserStoriesDashboard(teamId, 1);

                    header_title.setText(headerTitleText);

                    headerTitleContainer.setVisibility(View.GONE);

                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
                    filterNumber = 1;
                    EventBus.getDefault().unregister(this);
                    getActivity().getSupportFragmentManager().popBackStack();

                }

            }

        }


    }

    private void showEntityInfo(String entity) {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        // A null entity only hides the right toolbar image. The subtitle is cleared for any
        // non-null entity, even one with no details screen.
        if (entity != null) {
            if (entity.equals("Objective"))
                openObjectiveDetails();
            else if (entity.equals("Personas"))
                showPersonaDetails();
            else if (entity.equals("Journeys"))
                showJourneyDetails();

            ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
        }

    }


}
