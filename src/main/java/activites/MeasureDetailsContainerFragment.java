/*
 * Shows a swipeable pager of measure details inside HomeActivity and runs the toolbar overflow
 * menu for the measure on screen. onCreateView reads the measure, labels, optional key point and
 * the measuresList from the fragment arguments, builds the pager and picks the starting page. Each
 * page change swaps in the selected measure and recomputes the permission flags that gate the
 * menu. Menu choices open the edit or key-point selection screens, confirm and send a delete
 * request, or open a dialog whose positive click sends a new actual value. Network callbacks check
 * isAdded before touching the activity, since they can arrive after the fragment has left it.
 */
package activites;

import adapters.DetailViewPagerAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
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

import eventbus.MoveOrDeleteMeasureEvent;

import java.math.BigDecimal;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pojo.AllowedAction;
import pojo.DoActionMeasureModel;
import pojo.KeyPoint;
import pojo.Measure;
import pojo.MeasureUpdateActualValueModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;

/**
 * Acts as the listener for EnterActualValueDialogFragment, which reports its buttons back through
 * onDialogPositiveClick and onDialogNegativeClick.
 */
public class MeasureDetailsContainerFragment extends Fragment
        implements EnterActualValueDialogFragment.DialogOnOptionsSelect {

    ViewPager pager;
    /**
     * The measure on screen: first the "Measure" argument, then replaced from measuresList on each
     * page selection.
     */
    Measure measure;
    /**
     * Comes from the "KeyPoint" argument, or falls back to the measure's own key point when a
     * headerTitle argument is present.
     */
    private KeyPoint keyPoint;
    /**
     * Set in onAttach and cleared in onDetach; a null value skips toolbar setup, delete requests
     * and list refresh.
     */
    Activity parentActivity;
    String headerTitle, measureLabel, measuresLabel, objectiveLabel, objectivesLabel,
            keyPointLabel, keyPointsLabel, keyResultLabel, keyResultsLabel;
    int teamId;
    Snackbar snackbar;
    /**
     * Kept so later callbacks can re-read measuresList and measurePosition from the same bundle.
     */
    Bundle args;

    /**
     * Reset and recomputed by checkAllowedAction for whichever measure is current; the menu and
     * its handlers read them.
     */
    private boolean canEditMeasure = false, canDeleteMeasure = false, canMoveMeasure = false, canUpdateActual = false;
    BigDecimal measureActual;
    /**
     * Stays -1 until a position is taken from the arguments or a page is selected; it is sent with
     * the move screen and the delete event.
     */
    private int currentItemPosition = -1;


    public MeasureDetailsContainerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold a "Measure" parcelable; checkAllowedAction runs here and touches
        // the toolbar, so the host activity must already be a HomeActivity.
        args = getArguments();
        measure = (Measure) args.getParcelable("Measure");
        checkAllowedAction((ArrayList<AllowedAction>) measure.getAllowedActions());
        headerTitle = args.getString("headerTitle");

        if (args.getParcelable("KeyPoint") != null) {
            keyPoint = (KeyPoint) args.getParcelable("KeyPoint");
        }

        measureLabel = args.getString("measureLabel");
        measuresLabel = args.getString("measuresLabel");
        objectiveLabel = args.getString("objectiveLabel");
        objectivesLabel = args.getString("objectivesLabel");
        keyPointLabel = args.getString("keyPointLabel");
        keyPointsLabel = args.getString("keyPointsLabel");
        keyResultLabel = args.getString("keyResultLabel");
        keyResultsLabel = args.getString("keyResultsLabel");

        /*Inflate the layout for this fragment*/
        View view = inflater.inflate(R.layout.fragment_details_container, container, false);
        pager = (ViewPager) view.findViewById(R.id.detail_view_pager);
        // With a headerTitle argument, the shown header is replaced by the key point's title;
        // without one, the header is blank and headerTitle becomes "" for EditMeasure.
        if (headerTitle != null) {
            if (keyPoint == null) {
                keyPoint = measure.getKeyPoint();
                CustomTextView headerTitleTextView = (CustomTextView) view.findViewById(R.id.header_title);
                headerTitleTextView.setText(keyPoint.getTitle());
                headerTitle = keyPoint.getTitle();
            } else {
                CustomTextView headerTitleTextView = (CustomTextView) view.findViewById(R.id.header_title);
                headerTitleTextView.setText(keyPoint.getTitle());
                headerTitle = keyPoint.getTitle();
            }

        } else {
            headerTitle = "";
            CustomTextView headerTitleTextView = (CustomTextView) view.findViewById(R.id.header_title);
            headerTitleTextView.setText("");
        }
        //Set Up the ViewPager, attaching the adapter.
        if (isAdded()) {
            // Page gap is the _7sdp dimension, painted with the LightGrey colour, and only set
            // while attached so resources are available.
            pager.setPageMargin(pager.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp));
            pager.setPageMarginDrawable(R.color.LightGrey);
        }
        pager.setAdapter(buildAdapter());
        // A missing "measurePosition" key reads as 0, so the pager opens at page 0; only an
        // explicit -1 leaves currentItemPosition at -1. For example, measurePosition 3 opens page
        // 3 and sets currentItemPosition to 3.
        if (args.getInt("measurePosition") != -1) {
            currentItemPosition = args.getInt("measurePosition");
            pager.setCurrentItem(args.getInt("measurePosition"));
        } else {
            pager.setCurrentItem(0);
        }

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItemPosition = position;
                // Reads measuresList from the stored arguments on each selection, so entries
                // replaced by updateParcebleArrayItem are seen; pager positions must line up with
                // list indexes.
                measure = (Measure) args.getParcelableArrayList("measuresList").get(position);
                checkAllowedAction((ArrayList<AllowedAction>) measure.getAllowedActions());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // Attached after the initial setCurrentItem, so the starting page is not reported through
        // onPageSelected.
        pager.setOnPageChangeListener(pageChangeListener);

        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }

        // EditMeasureFragment.isMeasureEdited is a static flag; it is cleared even when no view
        // has focus, so the "edited" snackbar appears at most once per edit.
        if (parentActivity != null) {
            if (EditMeasureFragment.isMeasureEdited) {
                if (isAdded()) {
                    if (getActivity().getCurrentFocus() != null) {
                        snackbar = Snackbar.make(getActivity().getCurrentFocus(), measureLabel + getString(R.string._edited), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
                EditMeasureFragment.isMeasureEdited = false;
            }
            AddToolBarPart();
        }
        return view;
    }

    /**
     * Writes the measure into the shared measuresList; the flags are recomputed only when it
     * replaces the page now on screen.
     */
    public void updateParcebleArrayItem(Measure measure, int position) {

        args.getParcelableArrayList("measuresList").set(position, measure);

        if (position == currentItemPosition) {
            checkAllowedAction((ArrayList<AllowedAction>) measure.getAllowedActions());
        }
    }

    /**
     * Clearing all four flags first keeps a measure with no allowed actions from inheriting the
     * previous page's rights.
     */
    private void checkAllowedAction(ArrayList<AllowedAction> allowedActions) {
        canUpdateActual = false;
        canMoveMeasure = false;
        canEditMeasure = false;
        canDeleteMeasure = false;

        for (AllowedAction allowedAction : allowedActions) {

            // ID 2 turns on both editing and actual-value update, while 21 turns on only the
            // update; for a list of just [21] the overflow icon is hidden, because update alone is
            // not counted below.
            if (allowedAction.getActionID() == 2) {
                canEditMeasure = true;
            }
            if (allowedAction.getActionID() == 3) {
                canDeleteMeasure = true;
            }
            if (allowedAction.getActionID() == 4) {
                canMoveMeasure = true;
            }
            if (allowedAction.getActionID() == 2 ||
                    allowedAction.getActionID() == 21) {
                canUpdateActual = true;
            }
        }

        // The overflow icon shows only when edit, delete or move is allowed.
        if (canEditMeasure || canDeleteMeasure || canMoveMeasure)
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.VISIBLE);
        else
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
    }

    private FragmentStatePagerAdapter buildAdapter() {
        // Hands the whole argument bundle to the adapter, and uses the child fragment manager so
        // the pages live inside this fragment.
        return (new DetailViewPagerAdapter(args, getChildFragmentManager()));
    }

    /**
     * Unlocks the start drawer, sets the title to measureLabel, points the overflow icon at
     * showPopup and the back arrow at onBackButtonPressed; it casts the activity, so it must run
     * while attached.
     */
    public void AddToolBarPart() {
        ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);


        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle(measureLabel);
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
     * isExpanded is reset before the network check, so it is cleared even when going offline
     * blocks the navigation.
     */
    public void onBackButtonPressed() {
        MeasureDetailsFragment.isExpanded = false;
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }

        } else {
            FragmentManager mng = ((HomeActivity) parentActivity).getSupportFragmentManager();
            // Pops only when there is an entry to pop, then clears the overflow icon image so the
            // previous screen does not show it.
            if (mng.getBackStackEntryCount() > 0) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                ((HomeActivity) getActivity()).getToolbarRightImageView().setImageDrawable(null);


            }
        }
    }

    /**
     * Builds the overflow menu fresh on each tap, so it always reflects the flags of the current
     * page.
     */
    public void showPopup(View v) {


        PopupMenu popup = new PopupMenu(parentActivity, v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.measure_details_context_menu, popup.getMenu());

        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (isAdded()) {
                ((HomeActivity) getActivity()).applyFontToMenuItem(mi);
            }
        }
        MenuItem updateActual = menu.findItem(R.id.update_actual);
        MenuItem editMeasure = menu.findItem(R.id.edit_team);
        MenuItem deleteMeasure = menu.findItem(R.id.delete_team);
        MenuItem moveMeasure = menu.findItem(R.id.move_team);

        // The update-actual entry is hidden whenever the menu holds it; the edit, delete and move
        // items are expected to exist in the menu resource.
        if (updateActual != null)
            updateActual.setVisible(false);
        if (canEditMeasure)
            editMeasure.setVisible(true);
        else
            editMeasure.setVisible(false);

        if (canDeleteMeasure)
            deleteMeasure.setVisible(true);
        else
            deleteMeasure.setVisible(false);
        if (canMoveMeasure)
            moveMeasure.setVisible(true);
        else
            moveMeasure.setVisible(false);

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                // Each branch checks its flag again and shows the not-authorized dialog when it is
                // off; handled items return true so the menu consumes the click.
                switch (item.getItemId()) {
                    case R.id.edit_team: {
                        if (canEditMeasure) {
                            EditMeasure();
                        } else if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                        return true;
                    }
                    case R.id.move_team: {
                        if (canMoveMeasure) {

                            // A new local bundle that shadows the args field, so the pager's
                            // arguments stay untouched.
                            Bundle args = new Bundle();
                            args.putInt(ConstantsUtil.getInstance().KEY_MEASURE_ID, measure.getId());
                            // The key point ID comes from the stored key point when there is one,
                            // otherwise from the measure's own key point.
                            args.putInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, keyPoint != null ? keyPoint.getId() : measure.getKeyPoint().getId());
                            args.putString("keyPointsLabel", keyPointsLabel);
                            args.putInt("measurePosition", currentItemPosition);
                            args.putString("keyPointLabel", keyPointLabel);
                            args.putString("measureLabel", measureLabel);
                            args.putString("measuresLabel", measuresLabel);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            Fragment fragment = KeyPointSelectionFragment.newInstance();
                            fragment.setArguments(args);
                            // Replaces the main container and adds to the back stack, so going
                            // back returns to this pager.
                            FragmentTransaction transaction = fm.beginTransaction()
                                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                    .replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null);
                            transaction.commit();
                        } else if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                        return true;
                    }
                    case R.id.delete_team: {
                        if (canDeleteMeasure) {
                            DeleteMeasure();
                        } else if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                        return true;
                    }
                    case R.id.update_actual: {
                        // Actual value can only be entered by hand for measures without a roll-up type
                        if (canUpdateActual && measure.getRollupMeasureType() != 0)
                            canUpdateActual = false;
                        // The flag cleared above stays false until checkAllowedAction runs again
                        // on a page change or list update; a roll-up type of 0 keeps it as
                        // computed.
                        if (canUpdateActual) {

                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            // The dialog gets this fragment as its listener together with the
                            // measure's current actual value.
                            EnterActualValueDialogFragment addActualValueDialogFragment = EnterActualValueDialogFragment.newInstance("delete Dialog",
                                    true, MeasureDetailsContainerFragment.this, measureLabel, measure.getActualValue());
                            addActualValueDialogFragment.show(fm, "fragment_enter_actual_value_dialog");
                        } else if (isAdded()) {
                            ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }


    /**
     * Passes the current page's measure under the lowercase key "measure" plus every label, and
     * pushes the edit screen onto the back stack tagged "EditMeasure".
     */
    public void EditMeasure() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("measure", measure);
        bundle.putString("headerTitle", headerTitle);
        if (keyPoint != null)
            bundle.putParcelable("KeyPoint", keyPoint);
        bundle.putString("measureLabel", measureLabel);
        bundle.putString("measuresLabel", measuresLabel);
        bundle.putString("keyPointLabel", keyPointLabel);
        bundle.putString("keyPointsLabel", keyPointsLabel);
        bundle.putString("objectiveLabel", objectiveLabel);
        bundle.putString("objectivesLabel", objectivesLabel);
        bundle.putString("keyResultLabel", keyResultLabel);
        bundle.putString("keyResultsLabel", keyResultsLabel);
        if (isAdded()) {
            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new EditMeasureFragment(), bundle, "EditMeasure");
        }
    }

    /**
     * Offline shows the network dialog; online asks for confirmation, and only the delete button
     * carries a listener.
     */
    public void DeleteMeasure() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        } else {
            AlertDialogUtil.getInstance().showMessage(parentActivity, getString(R.string.delete_space) + measureLabel, null,
                    getString(R.string.delete), deleteMeasureListener, getString(R.string.CANCEL), null);
        }
    }

    /**
     * Sends the given action for the current measure with a null measure body, retrying up to 3
     * times; nothing is sent when the fragment is not attached.
     */
    public void deleteMeasureWebApi(int actionId) {

        final DoActionMeasureModel doActionMeasureModel = new DoActionMeasureModel();
        doActionMeasureModel.setId(measure.getId());
        doActionMeasureModel.setAction(actionId);
        doActionMeasureModel.setOwnerId(measure.getOwnerId());
        doActionMeasureModel.setMeasure(null);
        if (parentActivity != null) {
            // The access token is read from the host activity's intent extras under "accessToken".
            Call<ResponseBody> call = RestClient.getClient().editMeasureV2(parentActivity.getIntent().getExtras().getString("accessToken"), doActionMeasureModel);
            APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // Posted sticky so a subscriber that registers later, such as the list
                        // after the pop below, still receives the deleted position.
                        EventBus.getDefault().postSticky(new MoveOrDeleteMeasureEvent(currentItemPosition));
                        if (isAdded() && getActivity().getCurrentFocus() != null) {
                            Snackbar snackbar = Snackbar.make(getActivity().getCurrentFocus(), measureLabel + getString(R.string._deleted), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("Delete KeyPoints", null);
                        }
                        // Returns to the previous screen once the delete succeeds; a failed
                        // response only hides the loading dialog.
                        if (isAdded() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    } else if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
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
    }


    /**
     * Pops two back-stack entries, then pushes AllMeasuresFragment with the measure, the key point
     * when present, and the current position under the key "User".
     */
    public void updateMeasureList() {
        if (parentActivity != null) {

            for (int i = 0; i < 2; i++) {
                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();

            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("measure", measure);
            if (keyPoint != null)
                bundle.putParcelable("KeyPoint", keyPoint);

            bundle.putInt("User", currentItemPosition);

            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllMeasuresFragment(), bundle);
            }
        }
    }

    /**
     * Confirming the delete sends action 3 for the current measure.
     */
    DialogInterface.OnClickListener deleteMeasureListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteMeasureWebApi(3);
        }
    };

    /**
     * Shared click handler set on the toolbar's overflow icon by AddToolBarPart.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            showPopup(view);
        }
    };

    /**
     * Keeps the activity for calls that need it outside the fragment's attached checks.
     */
    @Override
    public void onAttach(Activity parentActivity) {
        super.onAttach(parentActivity);
        this.parentActivity = parentActivity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.parentActivity = null;
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // The text is read straight from the dialog's field; the local measureActual shadows the
        // field of the same name.
        EditText etMeasureDailog = (EditText) ((EnterActualValueDialogFragment) dialog).etActualValue;
        BigDecimal measureActual;
        // Empty text sends null as the actual value; "12.5" becomes BigDecimal 12.5, while text
        // BigDecimal cannot parse makes its constructor throw NumberFormatException.
        if (etMeasureDailog.getText().toString().length() != 0) {
            measureActual = new BigDecimal(etMeasureDailog.getText().toString());
        } else {
            measureActual = null;
        }
        updatedActualValue(new MeasureUpdateActualValueModel(measure.getId(), measureActual, null));
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        if (isAdded()) {
            KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
        }
    }


    /**
     * Shows the loading dialog, sends the update with up to 3 retries, and always hides the dialog
     * and keyboard afterwards while still attached.
     */
    private void updatedActualValue(MeasureUpdateActualValueModel measureUpdateActualValueModel) {
        Call<ResponseBody> call = RestClient.getClient().UpdateActualValueMeasure(getActivity().getIntent().getExtras().getString("accessToken"),measureUpdateActualValueModel);
        if (isAdded()) {
            ((HomeActivity) getActivity()).showDialog();
        }
        APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("Update Measure Actual Value", null);
                        ((HomeActivity) getActivity()).hideDialog();
                        KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
                        // Returns to the position originally passed in the arguments, not the page
                        // the user swiped to; for example, opened at 2 and swiped to 4, the pager
                        // goes back to 2. notifyDataSetChanged then asks the adapter to rebuild
                        // its pages.
                        if (args.getInt("measurePosition") != -1) {
                            currentItemPosition = args.getInt("measurePosition");
                            pager.setCurrentItem(args.getInt("measurePosition"));
                            pager.getAdapter().notifyDataSetChanged();
                        } else {
                            pager.setCurrentItem(0);
                            pager.getAdapter().notifyDataSetChanged();
                        }

                    }
                } else if (isAdded()) {
                    // A failed response or a network failure only tears down the dialog and
                    // keyboard; the pager is left as it was.
                    KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    KeyboardUtil.getInstance().closeKeyBoardForced(getActivity());
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }

}
