package activites.userStories;
import activites.AddObjectiveFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.LoginActivity;
import adapters.customAdapters.AllFeaturesAdapter;
import adapters.customAdapters.AllUserStoriesAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.garnorix.engpro.R;

import java.io.IOException;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.AllowedAction;
import pojo.GOOB;
import pojo.Login;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomToast;
import utils.AlertDialogUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.RecycleViewPagination;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Lists user stories and can regroup them by objectives, personas, journeys, tags or categories.
 * Because entityType and isFromAllKeyResultsScreen are static, their values outlive this instance
 * and are seen by every other instance.
 */
public class AllUserStoriesFragment extends Fragment implements AllUserStoriesAdapter.ReOrderKeyResultCallback, SwipeRefreshLayout.OnRefreshListener, DeleteDialogFragment.DialogOnOptionsSelect, AllFeaturesAdapter.ReOrderObjectiveCallback {
    public GOOB goob;
    public static String entityType = null;
    public LinearLayout dashboardLayout;
    LinearLayout addNewEntityLayout;
    private RecyclerView recyclerView;
    private GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    CardView toolbarCardView;
    String keyResultLabel, objectivesLabel, personaLable, journeyLable, personasLable, journeysLable;
    FrameLayout stagesDetailContainer;
    ImageView entityInfoImageView;
    static String keyResultsLabel;
    Bundle argsReceived;
    AllUserStoriesAdapter adapter;
    private RecycleViewPagination recycleViewPagination;
    public boolean canAddPersona = false;
    public boolean canAddJourney = false;
    public static boolean isFromAllKeyResultsScreen = false;
    public boolean canAddFeature = false;
    int teamId;

    /**
     * check group allowed actions
     *
     * @param allowedActions allowed actions
     */
    private void checkGroupAllowedActions(List<AllowedAction> allowedActions) {
        // Flags are only ever set to true here and never cleared, so an empty list or repeated
        // calls leave earlier permissions in place. Duplicate actions are harmless.
        for (AllowedAction action : allowedActions) {
            // action 26 allows adding personas and journeys
            if (action.getActionID() == 26) {
                canAddPersona = true;
                canAddJourney = true;
            }
            // action 10 allows adding features
            if (action.getActionID() == 10) {
                canAddFeature = true;
            }
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        if (isAdded())
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());

        // The delete dialog asks for the password again. It is re-checked against the server with
        // a password grant before any delete request is sent.
        EditText password = (EditText) dialog.getDialog().findViewById(R.id.password);
        // An empty or badly formed password never reaches the server; only the toast in the else
        // branch is shown.
        if (!TextUtils.isEmpty(password.getText().toString()) &&
                FormatsUtil.isPasswordValid(password.getText().toString())) {
            HomeActivity.isNotificationCall = true;
            if (isAdded())
                ((HomeActivity) getActivity()).showDialog();

            String platformID = "1";
            // The stored user name is sent with the typed password, so the check is for the
            // signed-in account and not for any valid login.
            Call<Login> call = RestClient.getClient().getUserDetails("password", garnoRixSharedPreferencesManager.getUserName(), password.getText().toString(),
                    getResources().getString(R.string.client_id), getResources().getString(R.string.client_secret), LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(), platformID);

            // The callback can run after the fragment is detached, which is why each use of the
            // activity below is guarded by isAdded().
            call.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.isSuccessful()) {
                        // The progress dialog is hidden before the delete starts, so the delete
                        // call handles its own progress display.
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        // Only the ids selected in the adapter at the moment the server replies
                        // are deleted.
                        deleteMultipleUserStories(adapter.getSelectedIds());
                    } else {
                        JSONObject jObjError = null;
                        try {
                            // A body that is not JSON, or that cannot be read, leaves jObjError
                            // null. In that case no toast appears, but the dialog is still hidden
                            // below.
                            jObjError = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (jObjError != null) {
                            try {
                                CustomToast.showToast(Global.getAppContext(), jObjError.getString("error_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    // A network failure shows the incorrect-password message, so the user cannot
                    // tell it apart from a wrong password.
                    CustomToast.showToast(Global.getAppContext(), getString(R.string.error_incorrect_password));
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                }
            });
        } else {
            CustomToast.showToast(Global.getAppContext(),
                    getString(R.string.not_a_valid_password));
        }
    }

    /**
     * Open the add objective screen
     */
    public void openAddObjective() {
        // The static flag is set before navigating so the add-objective screen can see where it
        // was opened from.
        isFromAllKeyResultsScreen = true;
        ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
        if (isAdded())
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddObjectiveFragment(),
                    argsReceived, "AddObjective");
    }

    /**
     * Show delete key result alert
     */
    private void showDeleteKeyResultsAlert() {
        AlertDialogUtil.getInstance().showMessage(getActivity(), getString(R.string.delete_space) + keyResultsLabel,
                String.format(getResources().getString(R.string.delete_confirmation), keyResultsLabel), getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // This is the second confirmation step. Passing this fragment as the
                        // listener routes its positive click to onDialogPositiveClick.
                        DeleteDialogFragment menuDialogFragment = DeleteDialogFragment.newInstance("delete Dialog", AllUserStoriesFragment.this, keyResultLabel);
                        menuDialogFragment.show(fm, "fragment_delete_dialog");
                    }
                }, getString(R.string.CANCEL), null);


    }

    /***
     * Hide toolbar options
     */
    private void HideToolBar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).setFunctionOverflowImageButton(R.drawable.ic_add);
        ((HomeActivity) getActivity()).setFunctionHierarchyImageButton(R.drawable.ic_group_by);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageResource(R.drawable.ic_select_card);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0f);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subtitle is cleared only when no grouping is active. A grouping keeps its
                // "by ..." subtitle when navigating back.
                if (entityType == null)
                    ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
            }
        });

    }

    /**
     * Add items in tool bar
     */
    private void AddToolbar() {
        toolbarCardView = (CardView) getActivity().findViewById(R.id.toolbar_card_view);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(keyResultsLabel);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Show grouping popup
     *
     * @param v view
     */
    private void showGroupingPopup(View v) {

        // The order of these titles must match the item order in userstory_grouping_menu. A menu
        // with more than six items would index past this array.
        final String[] title = {
                keyResultsLabel,
                objectivesLabel,
                personasLable,
                journeysLable,
                getString(R.string.tags),
                getString(R.string.categories)
        };

        PopupMenu popupMenu = new PopupMenu(getActivity(), v, Gravity.END);
        popupMenu.getMenuInflater().inflate(R.menu.userstory_grouping_menu, popupMenu.getMenu());

        Menu menu = popupMenu.getMenu();

        // set menu item titles
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (isAdded()) {
                // Titles are applied only while attached, because getActivity() may be null
                // otherwise.
                item.setTitle(title[i]);
                ((HomeActivity) getActivity()).applyFontToMenuItem(item);
            }
        }

        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The old list is detached first so rows from the previous grouping do not show
                // while the new data loads.
                recyclerView.setAdapter(null);
                FilterUserStoriesFragment filterUserStoriesFragment = new FilterUserStoriesFragment();
                switch (item.getItemId()) {
                    case R.id.action_userstory:
                        goob = null;
                        stagesDetailContainer.setVisibility(View.GONE);
                        entityType = "UserStories";
                        ((HomeActivity) getActivity()).showDialog();
                        addNewEntityLayout.setVisibility(View.GONE);
                        // Pagination is reactivated and reset before the first page is requested,
                        // so loading restarts from offset 0 with an empty search string.
                        recycleViewPagination.activateScrollListener();
                        recycleViewPagination.resetState();
                        getAllKeyResultsWebApi(0, "");
                        getUserStoriesDashboard(teamId, 1);
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(null);
                        // Clearing these arguments keeps a later screen that reads argsReceived
                        // from showing a stale grouping header.
                        argsReceived.putString("sub_headerTitle", null);
                        argsReceived.putString("EntityType", "UserStories");
                        break;
                    case R.id.action_features:
                        dashboardLayout.setVisibility(View.VISIBLE);
                        argsReceived.putString("EntityType", "Objective");
                        entityType = "Objective";
                        addNewEntityLayout.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).showDialog();
                        getAllTeamObjectivesWebApi();
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy(objectivesLabel));
                        break;
                    case R.id.action_persona:
                        goob = null;
                        stagesDetailContainer.setVisibility(View.GONE);
                        addNewEntityLayout.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy("Personas"));
                        ((HomeActivity) getActivity()).showDialog();
                        getAllPersonas(teamId);
                        argsReceived.putString("EntityType", "Personas");
                        entityType = "Personas";
                        // Each grouping except objectives and plain user stories sets up its own
                        // add-entity row, using the entityType assigned just above.
                        initAddEntityView(0, generateAddViewTitle(personaLable) , entityType);
                        break;

                    case R.id.action_journyes:
                        goob = null;
                        stagesDetailContainer.setVisibility(View.GONE);
                        entityInfoImageView.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy("Journeys"));
                        ((HomeActivity) getActivity()).showDialog();
                        getJourneysByTeam(teamId);
                        argsReceived.putString("EntityType", "Journeys");
                        entityType = "Journeys";
                        initAddEntityView(0, generateAddViewTitle(journeyLable), entityType);
                        break;
                    case R.id.action_categories:
                        goob = null;
                        stagesDetailContainer.setVisibility(View.GONE);
                        addNewEntityLayout.setVisibility(View.GONE);
                        entityInfoImageView.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy(getString(R.string.categories)));
                        argsReceived.putString("EntityType", "category");
                        ((HomeActivity) getActivity()).showDialog();
                        getProjectCategories();
                        entityType = "category";
                        initAddEntityView(0, generateAddViewTitle(getString(R.string.category)), entityType);
                        break;
                    case R.id.action_tags:
                        goob = null;
                        stagesDetailContainer.setVisibility(View.GONE);
                        addNewEntityLayout.setVisibility(View.GONE);
                        entityInfoImageView.setVisibility(View.GONE);
                        ((HomeActivity) getActivity()).getToolbar().setSubtitle(concatStringWithBy(getString(R.string.tags)));
                        ((HomeActivity) getActivity()).showDialog();
                        getTeamTagsWebApi();
                        argsReceived.putString("EntityType", "tags");
                        entityType = "tags";
                        initAddEntityView(0, generateAddViewTitle(getString(R.string.tag)), entityType);
                        break;
                }

                // Returning false reports the click as not consumed, even though every known item
                // is handled here.
                return false;
            }
        });

    }
}
