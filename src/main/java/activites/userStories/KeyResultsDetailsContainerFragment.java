/*
 * Shows a swipeable pager of key-result detail pages inside HomeActivity and drives the shared
 * toolbar menu for whichever page is visible. onCreateView reads the arguments bundle, sets the
 * header and starting page, and builds the pager from that same bundle. Each page change reloads
 * keyResult from the bundle's "keyResultsList" and recomputes the edit, delete and move flags
 * through checkAllowedActions; the popup menu reads those flags. Deleting goes through a
 * confirmation alert, then either a password dialog that re-authenticates or a direct call, which
 * posts a sticky ForceReloadEvent and pops the back stack. parentActivity is set on attach and
 * cleared on detach, and many activity calls are guarded by it or by isAdded.
 */
package activites.userStories;

import activites.AllTeamsFragment;
import activites.DeleteDialogFragment;
import activites.EditKeyResultFragment;
import activites.GoobSelectionFragment;
import activites.HomeActivity;
import activites.LoginActivity;

import adapters.DetailViewPagerAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import eventbus.ForceReloadEvent;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.AllowedAction;
import pojo.DoActionKeyResultModel;
import pojo.GOOB;
import pojo.KeyResult;
import pojo.Login;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;

/**
 * Implements DeleteDialogFragment.DialogOnOptionsSelect so the password dialog opened during
 * deletion reports its buttons back to onDialogPositiveClick and onDialogNegativeClick.
 */
public class KeyResultsDetailsContainerFragment extends Fragment implements DeleteDialogFragment.DialogOnOptionsSelect {

    Snackbar snackbar;
    /**
     * Kept for the fragment's lifetime because the page listener, updateParcebleArrayItem and
     * updateKeyResultList all read "keyResultsList" and other keys from it after onCreateView.
     */
    Bundle args;
    int goobId;
    private int teamId;
    String keyResultsLabel;
    String objectiveLabel;
    String objectivesLabel;
    String keyResultLabel;
    String measuresLabel;
    String measureLabel;
    private ArrayList<AllowedAction> allowedActionArrayList;
    private boolean hideDeleteOption;

    KeyResult keyResult;
    Activity parentActivity;
    String headerTitle;
    GOOB objective;

    /**
     * Stays -1 until a position is known: it is set from "keyResultPosition" or from a page
     * selection, so a read-only open keeps -1 until the user swipes. Its value is sent on as
     * "keyResultPosition", "User" and the ForceReloadEvent item position.
     */
    private int currentItemPosition = -1;
    /**
     * These three flags are rewritten together by checkAllowedActions and decide both the popup
     * menu's visible items and whether a click on an item is carried out.
     */
    private boolean canEditKeyResult = false;
    private boolean canDeleteKeyResult = false;
    private boolean canMoveKeyResult = false;
    private boolean canAddKeyresult;
    private GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    /**
     * Holds the call built by getKeyResultDetailsWebApi.
     */
    private Call<KeyResult> getKeyResultDetails;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(getActivity());

        args = getArguments();
        // checkAllowedActions runs before the rest of the setup because it also shows or hides the
        // toolbar's right icon, so the host activity must already be a HomeActivity here.
        keyResult = args.getParcelable("KeyResult");
        checkAllowedActions(keyResult);
        keyResultLabel = args.getString("keyResultLabel");
        keyResultsLabel = args.getString("keyResultsLabel");
        measureLabel = args.getString("measureLabel");
        goobId = args.getInt("objectiveId");
        teamId = args.getInt("teamId");
        measuresLabel = args.getString("measuresLabel");
        objectiveLabel = args.getString("objectiveLabel");
        objectivesLabel = args.getString("objectivesLabel");
        hideDeleteOption = args.getBoolean("hidePopUpDelete");


        // In read-only mode headerTitle is only taken from "sub_headerTitle"; when that key is
        // present it overrides "headerTitle" in either mode.
        if (!args.getBoolean("isReadOnly"))
            headerTitle = args.getString("headerTitle");

        if (args.getString("sub_headerTitle") != null)
            headerTitle = args.getString("sub_headerTitle");

        objective = args.getParcelable("Objective");

        View v = inflater.inflate(R.layout.fragment_details_container, container, false);
        final ViewPager pager = (ViewPager) v.findViewById(R.id.detail_view_pager);

        if (!args.getBoolean("isReadOnly")) {
            if (headerTitle != null)
                ((CustomTextView) v.findViewById(R.id.header_title)).setText(headerTitle.toUpperCase());
            else {
                headerTitle = "";
                ((CustomTextView) v.findViewById(R.id.header_title)).setText(headerTitle);
            }
        }


        if (isAdded()) {
            // The gap between pages uses an sdp dimension resource and is only applied while
            // attached, since it reads resources through the pager's context.
            pager.setPageMargin(pager.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp));
            pager.setPageMarginDrawable(R.color.LightGrey);
        }
        // The adapter must be set before setCurrentItem, otherwise there are no pages to select.
        pager.setAdapter(buildAdapter());

        if (!args.getBoolean("isReadOnly")) {

            // getInt returns 0 for a missing key, so an absent "keyResultPosition" opens page 0
            // and sets currentItemPosition to 0; only an explicit -1 leaves it at -1. For example,
            // a value of 2 opens the third page with currentItemPosition 2.
            if (args.getInt("keyResultPosition") != -1) {
                currentItemPosition = args.getInt("keyResultPosition");
                pager.setCurrentItem(args.getInt("keyResultPosition"));
            } else {
                pager.setCurrentItem(0);
            }
        } else {
            pager.setCurrentItem(0);
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentItemPosition = position;
                // Swapping keyResult to the visible page's item makes Edit, Delete and Move act on
                // that page rather than the one first opened.
                keyResult = args.<KeyResult>getParcelableArrayList("keyResultsList").get(currentItemPosition);

                checkAllowedActions(keyResult);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();

        // The static flag set by the edit screen is shown as a snackbar once and then cleared, so
        // coming back to this screen again does not repeat the message. The snackbar needs a
        // focused view as anchor; without one the message is skipped but the flag is still
        // cleared.
        if (EditKeyResultFragment.isKeyResultEdited) {
            if (isAdded())
                if (getActivity().getCurrentFocus() != null) {
                    snackbar = Snackbar.make(getActivity().getCurrentFocus(),
                            keyResultLabel + getString(R.string._edited), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            EditKeyResultFragment.isKeyResultEdited = false;
        }


        // parentActivity is non-null only between onAttach and onDetach, so the toolbar is set up
        // and the loading dialog shown only while attached.
        if (parentActivity != null) {
            AddToolBarPart();
            ((HomeActivity) getActivity()).showDialog();
        }

        return v;
    }

    /**
     * All three flags are reset first so a page with fewer rights does not inherit them from the
     * page shown before. For example, actions [2, 8] give edit and move; actions [8] alone hide
     * the right icon below, so moving cannot be reached from the toolbar.
     */
    private void checkAllowedActions(KeyResult keyResult) {
        canMoveKeyResult = false;
        canDeleteKeyResult = false;
        canEditKeyResult = false;

        // Action ids: 2 = edit, 3 = delete, 8 = move
        for (AllowedAction allowedAction : keyResult.getAllowedActions()) {
            if (allowedAction.getActionID() == 2)
                canEditKeyResult = true;
            if (allowedAction.getActionID() == 3)
                canDeleteKeyResult = true;
            if (allowedAction.getActionID() == 8)
                canMoveKeyResult = true;
        }

        if (!canEditKeyResult && !canDeleteKeyResult)
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        else
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
    }

    /**
     * Using the child fragment manager nests the page fragments inside this fragment; all pages
     * are built from the same args bundle.
     */
    private FragmentStatePagerAdapter buildAdapter() {
        return (new DetailViewPagerAdapter(args, getChildFragmentManager()));
    }

    /**
     * Reconfigures the toolbar owned by HomeActivity, which other screens also change, so every
     * part this screen relies on is set again here: drawer unlocked, center text hidden and the
     * title set to the key-result label.
     */
    public void AddToolBarPart() {
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(keyResultLabel);

        // Editable mode swaps in the vertical-dots icon and wires it to showPopup; read-only mode
        // hides the right icon whatever the rights are.
        if (!args.getBoolean("isReadOnly")) {
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp));
            ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1f);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);


            if (!canEditKeyResult && !canDeleteKeyResult)
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            else
                ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);

        } else {
            ((HomeActivity) getActivity()).getToolbar().setTitle(keyResultLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        }

        // Read-only screens get a close icon and editable ones a back arrow, but both run
        // onBackButtonPressed.
        if (args.getBoolean("isReadOnly"))
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon
                    (((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_close));
        else
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon
                    (((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));


        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackButtonPressed();
                    }
                });

        if (args.getBoolean("isFromNotificiation"))
            ((HomeActivity) getActivity()).getToolbar().setTitle(keyResultLabel);

    }

    /**
     * Needs an attached fragment because it uses parentActivity. It only pops the back stack while
     * online; offline it shows the network dialog and stays. Clearing the right icon's drawable
     * stops the next screen showing this screen's dots icon.
     */
    public void onBackButtonPressed() {
        if (NetworkReceiver.getInstance().isOnline()) {

            if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
            }
        } else if (isAdded())
            ((HomeActivity) getActivity()).NetworkUnavailableDialog();
    }

    /**
     * Builds the menu from a shared context-menu resource whose item ids are reused for key-result
     * actions, shows each item only when its flag allows it, and rechecks the flag on click before
     * acting.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(parentActivity, v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.team_details_context_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (isAdded())
                ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
        }

        // Delete is hidden when the right is missing or when the opener passed "hidePopUpDelete"
        // as true.
        if (!canDeleteKeyResult || hideDeleteOption)
            menu.findItem(R.id.delete_team).setVisible(false);
        else
            menu.findItem(R.id.delete_team).setVisible(true);

        if (!canEditKeyResult)
            menu.findItem(R.id.edit_team).setVisible(false);
        else
            menu.findItem(R.id.edit_team).setVisible(true);

        if (!canMoveKeyResult)
            menu.findItem(R.id.move_team).setVisible(false);
        else
            menu.findItem(R.id.move_team).setVisible(true);

        popup.show();
        // The click listener can be attached after show because clicks only arrive once the menu
        // is on screen.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int itemId = item.getItemId();
                if (itemId == R.id.edit_team) {
                    if (canEditKeyResult)
                        EditKeyResult();
                    else if (isAdded())
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                    return true;

                } else if (itemId == R.id.delete_team) {
                    if (canDeleteKeyResult)
                        DeleteKeyResult();
                    else if (isAdded())
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();

                    return true;


                } else if (itemId == R.id.move_team) {


                    if (canMoveKeyResult) {

                        // This local bundle shadows the args field, so the selection screen gets
                        // only the keys put here and not the whole incoming bundle.
                        Bundle args = new Bundle();
                        args.putBoolean("isFromBeneficiaryFragment", true);
                        args.putString("fragmentType", "AddBeneficiary");

                        // Beneficiary ownership is preferred over team ownership; with no
                        // objective the team id from this screen's arguments is used. When the
                        // objective has neither id the not-authorized dialog is shown and no owner
                        // id is put in the bundle.
                        if (objective != null) {
                            if (objective.getGOOBBeneficiaryBeneficiaryId() != null)
                                args.putInt("beneficiaryId", objective.getGOOBBeneficiaryBeneficiaryId());
                            else if (objective.getGOOBTeamTeamId() != null)
                                args.putInt("teamId", objective.getGOOBTeamTeamId());
                            else {
                                if (isAdded())
                                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();

                            }
                        } else
                            args.putInt("teamId", teamId);

                        args.putInt("objectiveId", goobId);
                        args.putInt("KeyResultId", keyResult.getId());
                        args.putString("objectiveLabel", objectiveLabel);
                        args.putString("objectivesLabel", objectivesLabel);
                        args.putString("keyResultLabel", keyResultLabel);
                        args.putString("keyResultsLabel", keyResultsLabel);
                        args.putParcelable("KeyResult", keyResult);
                        args.putInt("keyResultPosition", currentItemPosition);
                        FragmentManager defaultFM = getActivity().getSupportFragmentManager();
                        FragmentTransaction trans = defaultFM.beginTransaction().setCustomAnimations(R.anim.enter,
                                R.anim.exit,
                                R.anim.pop_enter,
                                R.anim.pop_exit);
                        Fragment goobSelectionFragment = GoobSelectionFragment.newInstance();
                        goobSelectionFragment.setArguments(args);
                        // add, not replace, keeps this fragment under the selection screen, and
                        // the back-stack entry lets Back return here.
                        trans.add(R.id.frameLayoutFragmentContainer, goobSelectionFragment)
                                .addToBackStack(null)
                                .commit();
                    } else if (isAdded())
                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();


                    return true;

                } else {
                    return false;
                }
            }

        });

    }

    /**
     * Opens the edit screen for the visible key result. The objective name falls back to the
     * nested GOOB's name when the key result has none, and stays null if both are missing.
     */
    public void EditKeyResult() {

        Bundle args = new Bundle();
        args.putParcelable("KeyResult", keyResult);

        args.putInt(ConstantsUtil.getInstance().KEY_GOOB_ID, keyResult.getGOOBGOOBId());
        String goobName = keyResult.getGoobName();
        if ((goobName == null) && (keyResult.getGOOB() != null))
            goobName = keyResult.getGOOB().getGOOBName();
        args.putString(ConstantsUtil.getInstance().KEY_GOOB_NAME, goobName);

        args.putInt("teamId", teamId);
        args.putString("headerTitle", headerTitle);
        args.putString("keyResultLabel", keyResultLabel);
        args.putString("keyResultsLabel", keyResultsLabel);
        args.putString("objectiveLabel", objectiveLabel);

        if (isAdded())
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new EditKeyResultFragment(), args, "EditKeyResult");
    }

    /**
     * Checks the connection before asking for confirmation; only the Delete button has a listener,
     * so Cancel just closes the alert.
     */
    public void DeleteKeyResult() {
        if (NetworkReceiver.getInstance().isOnline()) {
            AlertDialogUtil.getInstance().showMessage(parentActivity, getString(R.string.delete_space) + keyResultLabel, null,
                    getString(R.string.delete), deleteKeyResultListener, getString(R.string.CANCEL), null);
        } else {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        }
    }

    /**
     * Normally asks for the user's password through DeleteDialogFragment, which answers through
     * this fragment's dialog callbacks; when opened from a notification it deletes at once with
     * action 3.
     */
    DialogInterface.OnClickListener deleteKeyResultListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (!args.getBoolean("isFromNotificiation")) {
                        FragmentManager defaultFM = getActivity().getSupportFragmentManager();
                        DeleteDialogFragment deleteDialogFragment = DeleteDialogFragment.newInstance("delete Dialog", KeyResultsDetailsContainerFragment.this, keyResultLabel);
                        deleteDialogFragment.show(defaultFM, "fragment_delete_dialog");
                    } else
                        deleteKeyResultWebApi(3);
                }
            };


    /**
     * Sends the visible item's id and owner with the given action through
     * APIHelper.enqueueWithRetry with a count of 3, using the "accessToken" extra of the host
     * activity's intent. If the fragment is detached nothing is sent and no dialog is hidden.
     */
    public void deleteKeyResultWebApi(int action) {

        DoActionKeyResultModel model = new DoActionKeyResultModel();
        model.setId(keyResult.getId());
        model.setOwnerId(keyResult.getOwnerId());

        model.setAction(action);

        model.setAction(action);
        if (parentActivity != null)
            APIHelper.enqueueWithRetry(RestClient.getClient().editKeyResultV2(
                    parentActivity.getIntent().getExtras().getString("accessToken"), model), 3,
                    new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // On success the team list is flagged as modified and the event is
                            // posted sticky, so a screen that registers with the bus later still
                            // receives the deleted position; each use of the activity is guarded
                            // because the reply can arrive after detach.
                            if (response.isSuccessful()) {
                                AllTeamsFragment.isTeamModified = true;
                                ForceReloadEvent event = new ForceReloadEvent();
                                event.actionType = ForceReloadEvent.ActionType.DELETE;
                                event.setItemPosition(currentItemPosition);
                                EventBus.getDefault().postSticky(event);
                                if (isAdded() && getActivity().getCurrentFocus() != null) {
                                    Snackbar.make(getActivity().getCurrentFocus(),
                                            keyResultLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT).show();
                                }
                                if (isAdded())
                                    ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete KeyResults", null);

                                if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                                    getActivity().getSupportFragmentManager().popBackStack();

                                if (isAdded())
                                    ((HomeActivity) getActivity()).hideDialog();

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

    /**
     * Click handler for the toolbar's right icon, set in AddToolBarPart for editable mode.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) { // Provide the listener
            showPopup(v); // Display the popup menu
        }
    };

    /**
     * Replaces the item at position in the shared list by removing it and inserting the new one at
     * the same index, so the list size and page order stay the same. keyResult is then reloaded
     * from the visible page, and rights are recomputed only when the changed item is the one on
     * screen; for example, updating position 1 while page 1 is visible refreshes the menu flags.
     */
    public void updateParcebleArrayItem(KeyResult keyResult, int position) {
        args.<KeyResult>getParcelableArrayList("keyResultsList").remove(position);
        args.<KeyResult>getParcelableArrayList("keyResultsList").add(position, keyResult);
        this.keyResult = args.<KeyResult>getParcelableArrayList("keyResultsList").get(currentItemPosition);
        if (position == currentItemPosition)
            checkAllowedActions(keyResult);
    }

    /**
     * Pops one back-stack entry and opens the all-user-stories screen with the current key result,
     * objective, labels and position. A beneficiary id of 0 counts as absent, so a non-zero team
     * id is used instead; with both zero neither key is passed.
     */
    public void updateKeyResultList() {
        if (parentActivity != null) {
            for (int i = 0; i < 1; i++) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
            }

            Bundle args = new Bundle();
            args.putParcelable("KeyResult", keyResult);
            args.putParcelable("Objective", objective);
            args.putInt("User", currentItemPosition);
            if (this.args.getInt("beneficiaryId") != 0)
                args.putInt("beneficiaryId", this.args.getInt("beneficiaryId"));
            else if (this.args.getInt("teamId") != 0)
                args.putInt("teamId", this.args.getInt("teamId"));

            args.putString("keyResultLabel", keyResultLabel);
            args.putString("keyResultsLabel", keyResultsLabel);
            args.putString("measureLabel", measureLabel);
            args.putString("measuresLabel", measuresLabel);
            args.putString("objectiveLabel", objectiveLabel);
            args.putString("objectivesLabel", objectivesLabel);
            if (isAdded())
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllUserStoriesFragment(), args, "AllUserStories");
        }
    }

    /**
     * Fetches one key result and keeps its allowed actions only when the body and its list are
     * both present; the loading dialog is hidden on success, error and failure alike.
     */
    public void getKeyResultDetailsWebApi(int keyResultId) {

        getKeyResultDetails = RestClient.getClient().getKeyResultDetails(getActivity().getIntent().getExtras()
                .getString("accessToken"), keyResultId);
        APIHelper.enqueueWithRetry(getKeyResultDetails, 3, new Callback<KeyResult>() {
            @Override
            public void onResponse(Call<KeyResult> call, Response<KeyResult> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getAllowedActions() != null)
                            allowedActionArrayList = (ArrayList<AllowedAction>) response.body().getAllowedActions();
                    }

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<KeyResult> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as a field so callbacks can check whether the fragment is still attached.
        parentActivity = activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later callbacks see the fragment as detached and skip work that needs the
        // activity.
        parentActivity = null;
    }


    /**
     * Runs when the password dialog is confirmed. The password must be non-empty and pass
     * FormatsUtil.isPasswordValid; then a password-grant login with the stored user name, app
     * client credentials and device token checks it, and only a successful login triggers
     * deleteKeyResultWebApi with action 3.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

        if (isAdded())
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        EditText editTextPassword = (EditText) dialog.getDialog().findViewById(R.id.password);

        if (!TextUtils.isEmpty(editTextPassword.getText().toString()) && FormatsUtil.isPasswordValid(editTextPassword.getText().toString())) {
            // Set before the login call, while the loading dialog is shown, and left set whatever
            // the result.
            HomeActivity.isNotificationCall = true;

            if (isAdded())
                ((HomeActivity) getActivity()).showDialog();

            RestClient.getClient().
                    getUserDetails("password",
                            garnoRixSharedPreferencesManager.getUserName(),
                            editTextPassword.getText().toString(),
                            getResources().getString(R.string.client_id),
                            getResources().getString(R.string.client_secret),
                            LoginActivity.garnoRixSharedPreferencesManager.getDeviceToken(),
                            "1"
                    ).enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.isSuccessful()) {

                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();

                        deleteKeyResultWebApi(3);
                    } else {
                        // Error bodies are parsed in two steps: an unreadable or non-JSON body
                        // leaves jObjError null so no toast appears, and a body without
                        // "error_description" is caught by the second try.
                        JSONObject jObjError = null;
                        try {
                            jObjError = new JSONObject(response.errorBody().string());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (jObjError != null)
                                CustomToast.showToast(Global.getAppContext(), jObjError.getString("error_description"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    // A transport failure is reported with the incorrect-password message, the
                    // same text the user would see for a rejected password.
                    CustomToast.showToast(Global.getAppContext(), Global.getAppContext().getString(R.string.error_incorrect_password));
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            });
        } else
            CustomToast.showToast(Global.getAppContext(), getString(R.string.not_a_valid_password));

    }

    /**
     * Cancelling the password dialog takes no action here, so nothing is deleted.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }
}
