/*
 * Shows a swipeable series of check point detail pages in a ViewPager built from the fragment's
 * arguments, and puts an edit and delete overflow menu on the host HomeActivity toolbar. The
 * arguments bundle is the shared state: the pager adapter reads it, the page listener reads
 * "checkPointsList" from it to pick the current check point, and updateParcebleArrayItem writes
 * back into that list. checkAllowedActions turns the current check point's allowed actions into
 * two flags, which drive both the toolbar icon and the popup menu items. Deleting goes through a
 * confirmation dialog, then either a retried REST request followed by back-stack pops, or a direct
 * return to a rebuilt check point list.
 */
package activites;

import adapters.DetailViewPagerAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.DoActionCheckPointModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.NetworkReceiver;

public class CheckPointsDetailsContainerFragment extends Fragment {

    /**
     * The check point on the page now shown. It is replaced on page change, by
     * updateParcebleArrayItem at the current position and by a details response, and its id and
     * owner id go into the delete request.
     */
    CheckPoint checkPoint;
    /**
     * Kept after onCreateView so the page listener, updateParcebleArrayItem and the delete
     * listener can read checkPointsList, the stacker flag and the notification flag later.
     */
    Bundle args;
    View view;
    /**
     * Display labels copied from the arguments and passed on unchanged to the edit and list
     * fragments.
     */
    String headerTitle , checkPointLabel, checkPointsLabel, indicatorLabel, indicatorLabels , tacticLabel , tacticsLabel;

    /**
     * Owner context. onCreateView fills at most one group, beneficiary first, and both ids stay 0
     * when neither is given.
     */
    int beneficiaryID;
    int teamId;
    String teamName;
    String beneficiaryName;
    String beneficiaryOwnerName;
    String  teamOwnerName;
    int beneficiaryOwnerId;
    int teamOwnerId;
    Call<CheckPoint> getCheckPointDetailsCall;

    /**
     * Stays -1 until a position is known. It is compared in updateParcebleArrayItem and passed to
     * the list fragment under the key "User".
     */
    private int currentItemPosition = -1;
    /**
     * Recomputed by checkAllowedActions or set directly by setAllowedAction; they decide whether
     * the toolbar icon and each popup item are shown.
     */
    private boolean canEditKeyResult = false;
    private boolean canDeleteKeyResult = false;
    List<AllowedAction> allowedAction;
    Call<CheckPoint> getGetCheckPointDetailsCall;

    public CheckPointsDetailsContainerFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored. onCreateView reads the arguments without a null check, so a
     * caller must set arguments before the fragment's view is created.
     */
    public static CheckPointsDetailsContainerFragment newInstance(String param1, String param2) {
        return new CheckPointsDetailsContainerFragment();
    }

    /**
     * Set in onAttach and cleared in onDetach; used as the popup and dialog context and as the
     * activity whose back stack is popped.
     */
    Activity parentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Precondition: the arguments hold "CheckPoint" with a non-null allowed-actions list,
        // because checkAllowedActions casts and loops over it without a null check.
        args = getArguments();
        checkPoint = args.getParcelable("CheckPoint");
        // Runs before AddToolBarPart at the end of this method, so the toolbar is built with flags
        // that already match the first check point.
        checkAllowedActions((ArrayList<pojo.AllowedAction>) checkPoint.getAllowedActions());
        View view = inflater.inflate(R.layout.fragment_details_container, container, false);

        final ViewPager pager = (ViewPager) view.findViewById(R.id.detail_view_pager);

        headerTitle = args.getString("headerTitle");
        checkPointLabel = args.getString("checkPointLabel");
        checkPointsLabel = args.getString("checkPointsLabel");

        indicatorLabel = args.getString("indicatorLabel");
        indicatorLabels = args.getString("indicatorsLabel") ;


        tacticLabel = args.getString("tacticLabel");
        tacticsLabel =args.getString("tacticsLabel");

        /** Set Header Text */
        if (headerTitle != null) {
            ((CustomTextView) view.findViewById(R.id.header_title)).setText(headerTitle.toUpperCase());
        } else {
            // Stored as an empty string so EditCheckPoint later passes "" rather than null as the
            // header.
            headerTitle = "";
            ((CustomTextView) view.findViewById(R.id.header_title)).setText("");
        }

        // Page margin comes from a scalable dimension resource, with a light grey drawable painted
        // in the gap between pages.
        if (isAdded()) {
            /** Add page margin */
            pager.setPageMargin(pager.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp));

            pager.setPageMarginDrawable(R.color.LightGrey);
        }

        /** Set adapter to ViewPager */
        pager.setAdapter(buildAdapter());

        // getInt returns 0 for a missing key, so an absent position opens page 0 through the first
        // branch. Only an explicit -1 reaches the else and leaves currentItemPosition at -1.
        // Example: a position of 4 sets currentItemPosition to 4 and opens page 4.
        if (args.getInt("checkPointPosition") != -1) {

            currentItemPosition = args.getInt("checkPointPosition");
            pager.setCurrentItem(args.getInt("checkPointPosition"));
        }
        else
        pager.setCurrentItem(0);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentItemPosition = position;
                // Reads from the arguments list, not from the adapter, so that list must hold
                // CheckPoint objects in page order. updateParcebleArrayItem keeps it current after
                // edits.
                checkPoint = (CheckPoint) args.getParcelableArrayList("checkPointsList").get(position);
                checkAllowedActions((ArrayList<pojo.AllowedAction>) checkPoint.getAllowedActions());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // A missing id reads as 0, so 0 means absent. When both ids are present the beneficiary
        // group wins and the team fields stay unset.
        if (args.getInt("beneficiaryId") != 0) {
            beneficiaryID = args.getInt("beneficiaryId");
            beneficiaryName = args.getString("beneficiaryName");
            beneficiaryOwnerId = args.getInt("beneficiaryOwnerId");
            beneficiaryOwnerName = args.getString("beneficiaryOwnerName");
        } else if (args.getInt("teamId") != 0) {
            teamId = args.getInt("teamId");
            teamName = args.getString("teamName");
            teamOwnerId = args.getInt("teamOwnerId");
            teamOwnerName = args.getString("teamOwnerName");
        }

        // Static flag raised by the edit screen; it is cleared right after, so the edited toast
        // appears once per edit, and it is cleared even when no view has focus to show it.
        if (EditCheckPointFragment.isCheckPointEdited) {
            if (isAdded()) {
                if (getActivity().getCurrentFocus() != null)
                    CustomSnackBar.showToast(getActivity().getCurrentFocus(), checkPointLabel+getString(R.string._edited));
            }
            EditCheckPointFragment.isCheckPointEdited = false;
        }

        if (isAdded()) {
            // Called last so the toolbar sees flags already set by the first checkAllowedActions
            // call.
            AddToolBarPart();
        }
        return view;
    }

    /**
     * Replaces the stored copy at the position so swiping back shows the new data. Only when that
     * position is on screen are checkPoint and the flags refreshed. Example: an update at position
     * 2 while page 2 is shown refreshes the toolbar icon; while page 5 is shown it only changes
     * the list.
     */
    public void updateParcebleArrayItem(CheckPoint checkPointItem, int position) {
        args.getParcelableArrayList("checkPointsList").set(position, checkPointItem);

        if (position == currentItemPosition) {
            checkPoint = checkPointItem;
            List<AllowedAction> allowedActionList = checkPointItem.getAllowedActions();
            checkAllowedActions((ArrayList<pojo.AllowedAction>) allowedActionList);
        }
    }

    /**
     * Builds a request with the current check point's id and owner id, the given action id and no
     * check point payload, and sends it through editCheckPointV2 via enqueueWithRetry with 3.
     * isStacker makes success pop a second back-stack entry. Each callback branch that runs while
     * attached hides the progress dialog.
     */
    public void deleteCheckPointWebApi(final int AllowedActionId , final boolean isStacker) {

        DoActionCheckPointModel doActionCheckPointModel = new DoActionCheckPointModel();

        doActionCheckPointModel.setId(checkPoint.getId());
        doActionCheckPointModel.setAction(AllowedActionId);
        doActionCheckPointModel.setOwnerId(checkPoint.getOwnerId());
        doActionCheckPointModel.setCheckPoint(null);

        if (isAdded()) {

            // The access token is read from the extras of the intent that launched the host
            // activity.
            final String accessToken = getActivity().getIntent().getExtras().getString("accessToken");

            APIHelper.enqueueWithRetry(RestClient.getClient().editCheckPointV2(accessToken, doActionCheckPointModel), 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // The reply can arrive after the fragment has left its activity; then no UI
                    // work is done.
                    if (!isAdded())
                        return;

                    if (response.isSuccessful()) {

                        if (getActivity().getCurrentFocus() != null)
                            CustomSnackBar.showToast(getActivity().getCurrentFocus(), checkPointLabel+getString(R.string._deleted));

                        // One pop leaves this detail screen; with isStacker a second pop also
                        // leaves the screen beneath it. Nothing is popped when the back stack is
                        // empty.
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {

                            getActivity().getSupportFragmentManager().popBackStack();

                            if (isStacker)
                            getActivity().getSupportFragmentManager().popBackStack();
                        }

                        // Hides the progress dialog and records a "Delete CheckPoint" tracking
                        // event through the activity.
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete CheckPoint", null);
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
    }

    /**
     * The adapter receives the whole arguments bundle and the child fragment manager, so the page
     * fragments are nested inside this fragment.
     */
    private FragmentStatePagerAdapter buildAdapter() {
        return (new DetailViewPagerAdapter(args, getChildFragmentManager()));
    }

    /**
     * Unlocks the drawer, hides the centred title, titles the toolbar with checkPointLabel, shows
     * the overflow icon only when at least one flag is set, and routes the back arrow to
     * onBackButtonPressed.
     */
    private void AddToolBarPart() {

        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);

        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(checkPointLabel);

        if (canEditKeyResult || canDeleteKeyResult)
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        else ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);

        ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.ic_dots_vertical_white_24dp));
        ((HomeActivity) getActivity()).getToolbarRightImageView().setOnClickListener(listener);

        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));

        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Offline, it shows the network dialog and stays on this screen. Online, it pops one entry and
     * clears the overflow icon image so the next screen does not show it; with an empty back stack
     * nothing happens.
     */
    public void onBackButtonPressed() {

        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
            ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPopup(v);
        }
    };

    /**
     * Anchors the popup at the toolbar icon, applies the activity's font to every item and shows
     * each item only when its flag is set. The click handler checks the flags again and shows the
     * not-authorized dialog when one is false.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(parentActivity, v, Gravity.TOP);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.key_results_details_context_menu, popup.getMenu());
        Menu popupMenu = popup.getMenu();
        for (int i = 0; i < popupMenu.size(); i++) {
            MenuItem mi = popupMenu.getItem(i);
            if (isAdded()) {
                ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
            }
        }

        MenuItem editKeyResult = popupMenu.findItem(R.id.edit_key_result_menu);
        MenuItem deleteKeyResult = popupMenu.findItem(R.id.delete_key_result_menu);

        if (canDeleteKeyResult) {
            deleteKeyResult.setVisible(true);
        } else {
            deleteKeyResult.setVisible(false);
        }

        if (canEditKeyResult) {
            editKeyResult.setVisible(true);
        } else {
            editKeyResult.setVisible(false);
        }

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit_key_result_menu:
                        if (canEditKeyResult) {
                            EditCheckPoint();
                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                            }
                        }
                        return true;
                    case R.id.delete_key_result_menu:
                        if (canDeleteKeyResult) {
                            DeleteCheckPoint();
                        } else {
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                            }
                        }
                        return true;
                    default:
                        // Returning false leaves unknown items unhandled by this listener.
                        return false;
                }
            }
        });
    }

    /**
     * Sets the flags without touching the toolbar. The parameter order is delete first, then edit.
     */
    public void setAllowedAction(boolean canDeleteCheckPoint, boolean canEditCheckPoint) {
        canEditKeyResult = canEditCheckPoint;
        canDeleteKeyResult = canDeleteCheckPoint;
    }

    /**
     * Both flags are reset first so a page with fewer actions does not keep the previous page's
     * permissions; duplicate ids change nothing. Example: ids [1, 3] give edit false and delete
     * true, so the icon shows with only the delete item.
     */
    private void checkAllowedActions(ArrayList<AllowedAction> allowedActionList) {

        canEditKeyResult = false;

        canDeleteKeyResult = false;

        // Action id 2 allows editing, 3 allows deleting
        for (AllowedAction allowedAction : allowedActionList) {
            if (allowedAction.getActionID() == 2)
                canEditKeyResult = true;
            if (allowedAction.getActionID() == 3)
                canDeleteKeyResult = true;
        }

        if (canEditKeyResult || canDeleteKeyResult)
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        else ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
    }

    /**
     * Hands the current check point and its labels to EditCheckPointFragment on the back stack
     * under the tag "EditCheckPoint". After an edit, the static edited flag makes onCreateView
     * show a toast.
     */
    public void EditCheckPoint() {

        Bundle bundle = new Bundle();
        bundle.putParcelable("CheckPoint", checkPoint);

        bundle.putString("headerTitle", headerTitle);

        bundle.putString("checkPointLabel", checkPointLabel);

        if (isAdded()) {
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new EditCheckPointFragment(), bundle, "EditCheckPoint");
        }
    }

    /**
     * Loads one check point by id via enqueueWithRetry with 3. A successful reply with a non-null
     * allowed-actions list replaces checkPoint and allowedAction but does not recompute the flags
     * or the toolbar. The progress dialog is hidden on every outcome while attached.
     */
    private void getCheckPointDetailsWebApi(int CheckPointsId) {


        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }

        // getActivity is used here outside the isAdded guard above.
        final Intent intent = getActivity().getIntent();
        final Bundle bundle = intent.getExtras();
        final String accessToken = bundle.getString("accessToken");

        getGetCheckPointDetailsCall = RestClient.getClient().getCheckPointDetails(accessToken, CheckPointsId);

        APIHelper.enqueueWithRetry(getGetCheckPointDetailsCall, 3, new Callback<CheckPoint>() {

            @Override
            public void onResponse(@NonNull Call<CheckPoint> call, Response<CheckPoint> response) {
                if (response.isSuccessful()) {

                    if (response.body().getAllowedActions() != null) {
                        allowedAction = response.body().getAllowedActions();
                        checkPoint = response.body();
                    }

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                } else {

                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CheckPoint> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }

    /**
     * Only connectivity is checked before asking. The dialog's delete button runs
     * deleteCheckPointListener and its cancel button has no listener.
     */
    public void DeleteCheckPoint() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else {

            // The dialog title joins the "delete" prefix string with checkPointLabel.
            AlertDialogUtil.getInstance().showMessage(parentActivity, getString(R.string.delete_space) + checkPointLabel, null, getString(R.string.delete), deleteCheckPointListener, getString(R.string.CANCEL), null);

        }
    }

    DialogInterface.OnClickListener deleteCheckPointListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Three paths: stacker shows the progress dialog and deletes through the API
                    // with two pops; opened from a notification deletes through the API with one
                    // pop; otherwise updateCheckPointList runs, which makes no request itself. A
                    // missing boolean reads as false, and the key "isFromNotificiation" is used as
                    // spelled.
                    if (args.getBoolean(ConstantsUtil.getInstance().ISSTACKER)) {
                        if (isAdded())
                            ((HomeActivity) getActivity()).showDialog();
                        // Passes action id 3, the same id checkAllowedActions reads as the delete
                        // permission.
                        deleteCheckPointWebApi(3, true);
                    } else{

                        if (!args.getBoolean("isFromNotificiation"))
                            updateCheckPointList();
                            else
                            deleteCheckPointWebApi(3, false);
                    }
                }
            };

    /**
     * Does nothing while detached. Otherwise it pops two entries and pushes a fresh
     * AllCheckPointsFragment carrying the saved owner context, the labels and the current
     * position. Team is checked first here, the reverse of onCreateView, but onCreateView fills
     * only one group.
     */
    public void updateCheckPointList() {

        if (parentActivity != null) {

            for (int index = 0; index < 2; index++) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
            }

            Bundle bundle = new Bundle();

            if (teamId != 0) {
                bundle.putInt("teamId", teamId);
                bundle.putString("teamName", teamName);
                bundle.putInt("teamOwnerId", teamOwnerId);
                bundle.putString("teamOwnerName", teamOwnerName);
            } else if (beneficiaryID != 0) {
                bundle.putInt("beneficiaryId", beneficiaryID);
                bundle.putString("beneficiaryName", beneficiaryName);
                bundle.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                bundle.putString("beneficiaryOwnerName", beneficiaryOwnerName);
            }

            // The current page position goes under the key "User", as the list fragment reads it.
            bundle.putInt("User", currentItemPosition);

            bundle.putString("indicatorLabel", indicatorLabel);
            bundle.putString("indicatorsLabel", indicatorLabels);

            bundle.putString("checkPointLabel", checkPointLabel);
            bundle.putString("checkPointsLabel", checkPointsLabel);

            bundle.putString("tacticLabel", tacticLabel);
            bundle.putString("tacticsLabel", tacticsLabel);

            if (isAdded())
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllCheckPointsFragment(), bundle);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the popup, the delete dialog and the back-stack pops have an activity to use.
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops holding the activity; updateCheckPointList checks it for
        // null.
        this.parentActivity = null;
    }

    @Override
    public void onDestroyView() {
        // Hides any progress dialog a pending request opened, so it does not stay on screen once
        // this view is gone.
        if (isAdded()) ((HomeActivity) getActivity()).hideDialog();

        if (getCheckPointDetailsCall != null)
            getCheckPointDetailsCall.cancel();

        super.onDestroyView();
    }
}
