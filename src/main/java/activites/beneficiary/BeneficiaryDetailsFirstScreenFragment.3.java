package activites.beneficiary;

import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.RollUpTypeListFragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import animations.FloatingActionsMenuLinear;
import com.garnorix.engpro.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.Beneficiary;
import retrofit2.Response;

import uicomponents.CircleTransform;
import uicomponents.CustomSnackBar;
import uicomponents.CustomTextView;
import utils.ConstantsUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * First beneficiary details screen: header, profile photo, section counts, toolbar, the floating
 * add menu, and a popup whose edit and delete actions are gated by the beneficiary's allowed
 * actions.
 */
public class BeneficiaryDetailsFirstScreenFragment extends Fragment implements View.OnClickListener ,
        DeleteDialogFragment.DialogOnOptionsSelect  {



    Bundle argsReceived;
    Activity parentActivity;
    View overlayView;
    FloatingActionsMenuLinear fab_linear;
    private CustomTextView headertitle;
    View.OnClickListener listenerFunctionHierarchy;
    Beneficiary beneficiary = null;
    private ArrayList<String> longestStringArrayList;

    String beneficiaryLabel;
    String beneficiaryVPLabel;
    String checkPointLabel;
    String expectationLabel;
    String functionLabel;
    String functionsLabel;
    String keyPointLabel;
    String objectiveLabel;
    String objectiveLabels;
    String tacticLabel;
    String tacticsLabel;

    private Boolean canEditBeneficiary;
    private Boolean canDeleteBeneficiary;
    /**
     * These add-permission flags start as null and are set to true by checkChildAllowedActions.
     */
    public  Boolean canAddBeneficiaryExpectation;
    public  Boolean canAddBeneficiaryObjective;
    public  Boolean canAddBeneficiaryTactic;
    public  Boolean canAddBeneficiaryTeam;
    public  Boolean canAddBeneficiaryKeyPoint;
    public  Boolean canAddBeneficiaryCheckPoint;


    CustomTextView beneficiaryNameTextView ;
    ImageView beneficiaryImageView ;
    CustomTextView beneficiaryPositionTextView ;
    public CustomTextView beneficiaryScore;
    LinearLayout progressBarBackground;
    public CustomTextView lineProgress;
    CustomTextView expectationBadgeCountTextView;
    CustomTextView expectationsCountTextView;
    CustomTextView objectivesCountTextView;
    CustomTextView tacticsCountTextView;
    CustomTextView teamsCountTextView;
    CustomTextView keyPointsCountTextView;
    CustomTextView checkPointsCountTextView;
    CustomTextView beneficiaryCountryTextView ;
    CustomTextView expectationsCountLabelTextView;
    CustomTextView objectivesCountLabelTextView;
    CustomTextView tacticsCountLabelTextView;
    CustomTextView teamsCountLabelTextView;
    CustomTextView keyPointsCountLabelTextView;
    CustomTextView checkPointsCountLabelTextView;

    RelativeLayout teamsRelativeLayout ;
    LinearLayout expectationsLinearLayout ;
    LinearLayout objectivesLinearLayout ;
    RelativeLayout keyPointRelativeLayout ;
    RelativeLayout checkPointRelativeLayout ;
    LinearLayout tacticsLinearLayout ;

    // Enables the "add" permissions granted by the beneficiary's allowed action IDs
    private void checkChildAllowedActions(Response<Beneficiary> response) {
        // response.body() must not be null. Action IDs not listed below are ignored. Flags are
        // only ever set to true here and are never reset, and duplicate IDs are harmless.
        for (AllowedAction action : response.body().getAllowedActions()) {
            switch (action.getActionID()) {
                case 8:
                    canAddBeneficiaryExpectation = true;
                    break;
                case 9:
                    canAddBeneficiaryTactic = true;
                    break;
                case 10:
                    canAddBeneficiaryObjective = true;
                    break;
                case 11:
                    canAddBeneficiaryTeam = true;
                    break;
                case 14:
                    canAddBeneficiaryKeyPoint = true;
                    break;
                case 15:
                    canAddBeneficiaryCheckPoint = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * rootView must be the inflated layout holding all these IDs. beneficiary must not be null.
     */
    public void AddContentPart(View rootView, final Beneficiary beneficiary) {


        if (rootView != null) {
            beneficiaryNameTextView = rootView.findViewById(R.id.name_text_view);
            beneficiaryImageView = rootView.findViewById(R.id.image_view);
            beneficiaryPositionTextView = rootView.findViewById(R.id.position_text_view);

            beneficiaryScore=rootView.findViewById(R.id.score_text_view);
            progressBarBackground= rootView.findViewById(R.id.line_progress_background);
            lineProgress= rootView.findViewById(R.id.lineProgress);

            expectationBadgeCountTextView = rootView.findViewById(R.id.expectations_badge_count_text_view);
            // All count values and count labels use the light sans-serif typeface.
            expectationBadgeCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            expectationsCountTextView = rootView.findViewById(R.id.expectations_count_text_view);
            expectationsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            objectivesCountTextView = rootView.findViewById(R.id.objectives_count_text_view);
            objectivesCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            tacticsCountTextView = rootView.findViewById(R.id.tactics_count_text_view);
            tacticsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            teamsCountTextView = rootView.findViewById(R.id.teams_count_text_view);
            teamsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            keyPointsCountTextView = rootView.findViewById(R.id.key_points_count_text_view);
            keyPointsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            checkPointsCountTextView = rootView.findViewById(R.id.check_points_count_text_view);
            checkPointsCountTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            expectationsCountLabelTextView = rootView.findViewById(R.id.expectations_count_label_text_view);
            expectationsCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            objectivesCountLabelTextView = rootView.findViewById(R.id.objectives_count_label_text_view);
            objectivesCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            tacticsCountLabelTextView = rootView.findViewById(R.id.tactics_count_label_text_view);
            tacticsCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            // The teams label uses the functions_count_label_text_view ID.
            teamsCountLabelTextView = rootView.findViewById(R.id.functions_count_label_text_view);
            teamsCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            keyPointsCountLabelTextView = rootView.findViewById(R.id.key_points_count_label_text_view);
            keyPointsCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            checkPointsCountLabelTextView = rootView.findViewById(R.id.check_points_count_label_text_view);
            checkPointsCountLabelTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            beneficiaryCountryTextView = rootView.findViewById(R.id.country_text_view);




            // Profile, names and header are filled only while attached and online. Offline, a
            // snackbar appears and the previous texts stay.
            if (isAdded()) {
                if (NetworkReceiver.getInstance().isOnline()) {

                    // A null URL leaves the image view untouched. An empty URL shows the avatar
                    // background instead.
                    if (beneficiary.getBeneficiaryProfilePictureUrl() != null) {
                        if (!beneficiary.getBeneficiaryProfilePictureUrl().isEmpty()) {

                            // The background must be a GradientDrawable. It is made transparent so
                            // the round photo shows without a coloured backing.
                            GradientDrawable shape = (GradientDrawable) beneficiaryImageView.getBackground();
                            shape.setColor(Color.TRANSPARENT);


                            // Try the cached image first, then fall back to loading it from the network
                            Picasso.with(getActivity())
                                    .load(beneficiary.getBeneficiaryProfilePictureUrl())
                                    .placeholder(R.drawable.ic_avatar)
                                    .networkPolicy(NetworkPolicy.OFFLINE)
                                    .resize(getActivity().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp), getActivity().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp))
                                    .transform(new CircleTransform())
                                    .into(beneficiaryImageView, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            // The cache-only load failed, so this second load
                                            // drops the offline policy and may use the network.
                                            // The avatar background appears only if this load also
                                            // fails.
                                            Picasso.with(getActivity())
                                                    .load(beneficiary.getBeneficiaryProfilePictureUrl())
                                                    .placeholder(R.drawable.ic_avatar)
                                                    .resize(getActivity().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp), getActivity().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._60sdp))
                                                    .transform(new CircleTransform())
                                                    .into(beneficiaryImageView, new com.squareup.picasso.Callback() {
                                                        @Override
                                                        public void onSuccess() {

                                                        }

                                                        @Override
                                                        public void onError() {
                                                            showAvatarBackground();
                                                        }
                                                    });
                                        }
                                    });


                        } else {
                            showAvatarBackground();
                        }
                    }

                    if (beneficiary.getBeneficaryVPName() != null) {
                        beneficiaryNameTextView.setText(beneficiary.getBeneficaryVPName());
                    } else {
                        beneficiaryNameTextView.setText("");
                    }

                    // The position line depends on whether a VP name exists, not on a position
                    // field. It always shows the VP constant.
                    if (beneficiary.getBeneficaryVPName() != null) {
                        beneficiaryPositionTextView.setText(ConstantsUtil.getInstance().VP);
                    } else {
                        beneficiaryPositionTextView.setText("");
                    }

                    // getVPUser() must not be null. The country line is made visible only when a
                    // country name exists; otherwise its layout visibility stays as it is.
                    if (beneficiary.getVPUser().getCountry() != null && beneficiary.getVPUser().getCountry().getCountryName() != null) {
                        beneficiaryCountryTextView.setText(beneficiary.getVPUser().getCountry().getCountryName());
                        beneficiaryCountryTextView.setVisibility(View.VISIBLE);
                    }


                    if(beneficiary.getBeneficiaryName() != null) {
                        // The action bar title is cleared so only headertitle shows the name. A
                        // null name shows " - ".
                        getActionBar().setTitle(null);
                        headertitle.setText(beneficiary.getBeneficiaryName());
                    }else {
                        getActionBar().setTitle(null);
                        headertitle.setText(" - ");

                    }
                } else {
                    // The snackbar is anchored to the activity's drawer_layout, not to this
                    // fragment's view.
                    CustomSnackBar.showToast(getActivity().findViewById(R.id.drawer_layout), getString(R.string.please_connect_to_the_internet));

                }


            }


        }

        // Click listeners are attached whether or not the device is online.
        teamsRelativeLayout = rootView.findViewById(R.id.teams_relative_layout);
        expectationsLinearLayout = rootView.findViewById(R.id.expectations_linear_layout);
        objectivesLinearLayout = rootView.findViewById(R.id.objectives_linear_layout);
        keyPointRelativeLayout = rootView.findViewById(R.id.key_points_relative_layout);
        checkPointRelativeLayout = rootView.findViewById(R.id.check_point_relative_layout);
        tacticsLinearLayout = rootView.findViewById(R.id.tactics_linear_layout);

        teamsRelativeLayout.setOnClickListener(this);
        expectationsLinearLayout.setOnClickListener(this);
        objectivesLinearLayout.setOnClickListener(this);
        keyPointRelativeLayout.setOnClickListener(this);
        checkPointRelativeLayout.setOnClickListener(this);
        tacticsLinearLayout.setOnClickListener(this);


    }

    /**
     * parentActivity must be a HomeActivity, otherwise the cast throws ClassCastException.
     */
    private ActionBar getActionBar() {
        return ((HomeActivity) parentActivity).getSupportActionBar();
    }

    /**
     * Unlocks the start drawer and keeps the end drawer locked closed. headertitle must already be
     * bound before this runs.
     */
    public void AddToolBarPart(Beneficiary beneficiary) {
        if (parentActivity != null) {
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
            ((HomeActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

            headertitle.setText(beneficiary.getBeneficiaryName());
            ((HomeActivity) getActivity()).getToolbar().setTitle(null);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getToolbarCenterTextView().setText(beneficiaryLabel);
            ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.VISIBLE);
            ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setOnClickListener(listenerFunctionHierarchy);
            ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
            ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
            ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackButtonPressed();
                        }
                    }
            );
        }

    }

    /**
     * The edit and delete items check allowed actions only when tapped. Without permission, the
     * not-authorized dialog is shown, but only while the fragment is attached.
     */
    public void showPopup(View v) {

        if (parentActivity != null) {
            PopupMenu popup = new PopupMenu(parentActivity, v, Gravity.TOP);

            //Inflating the Popup using xml file
            popup.getMenuInflater().inflate(R.menu.beneficiary_details_context_menu, popup.getMenu());
            popup.show();

            // The listener is set after show(), which works because item clicks can only arrive
            // later.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {

                        case R.id.edit_beneficiary:
                            // Once a previous tap has set canEditBeneficiary to true, it stays
                            // true even if the actions list changes.
                            for (AllowedAction action : beneficiary.getAllowedActions()) {
                                // action ID 2: edit beneficiary
                                if (action.getActionID() == 2) {
                                    canEditBeneficiary = true;
                                }
                            }
                            if (canEditBeneficiary) {
                                openEditBeneficiaryView();
                            } else {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                }
                            }
                            return true;
                        case R.id.delete_beneficiary:
                            // As with edit, canDeleteBeneficiary is never reset here once it
                            // becomes true.
                            for (AllowedAction action : beneficiary.getAllowedActions()) {
                                // action ID 3: delete beneficiary
                                if (action.getActionID() == 3) {
                                    canDeleteBeneficiary = true;
                                }
                            }
                            if (canDeleteBeneficiary) {
                                DeleteBeneficiary();

                            } else {
                                if (isAdded()) {
                                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                }
                            }
                            return true;

                        default:
                            return false;
                    }
                }
            });
        }
    }


    private void openEditBeneficiaryView() {

        if (parentActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
            bundle.putString("beneficiaryLabel", beneficiaryLabel);
            bundle.putString("functionsLabel", functionsLabel);
            bundle.putString("objectiveLabel", objectiveLabel);
            bundle.putString("objectivesLabel", objectiveLabels);
            bundle.putString("tacticLabel", tacticLabel);
            bundle.putString("tacticsLabel", tacticsLabel);
            bundle.putString("functionOwnerLabel", beneficiaryVPLabel);

            // argsReceived must not be null. A missing "BeneficiaryPosition" is forwarded as 0.
            bundle.putInt("BeneficiaryPosition", argsReceived.getInt("BeneficiaryPosition"));

            FragmentManager fragmentManager = ((HomeActivity) parentActivity).getSupportFragmentManager();
            Fragment fragment = BeneficiaryDetailsSecondScreenFragment.newInstance();
            // Resets the static rollupModels shared with RollUpTypeListFragment before the edit
            // screen opens.
            RollUpTypeListFragment.rollupModels = null;
            fragment.setArguments(bundle);
            // The replace is added to the back stack, so Back returns here using the pop
            // animations.
            fragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    .replace(R.id.frameLayoutFragmentContainer, fragment, "EditBeneficiary").
                    addToBackStack(null).commit();
        }
    }

    /**
     * Back is blocked entirely while offline. When online, the first Back collapses an expanded
     * menu, and only a later Back refreshes the previous screens.
     */
    public void onBackButtonPressed() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
            return;
        }
        if ((fab_linear != null) && fab_linear.isExpanded()) {
            fab_linear.collapseFunction();
        } else {
            refreshPreviousScreens();
        }
    }

    public void AddFloatingActionButtonOptions( View rootView, ViewGroup container) {
        if (parentActivity != null) {
            // The six singular labels are compared to find the widest one.
            longestStringArrayList = new ArrayList<String>();
            longestStringArrayList.add(checkPointLabel);
            longestStringArrayList.add(keyPointLabel);
            longestStringArrayList.add(functionLabel);
            longestStringArrayList.add(tacticLabel);
            longestStringArrayList.add(objectiveLabel);
            longestStringArrayList.add(expectationLabel);

            // The longest label decides how far the floating menu is shifted, so the widest label
            // still fits on screen.
            String longestString = StringCustomFunctions.getInstance().getLongestString(longestStringArrayList);

            // fab_linear belongs to the activity, not to this fragment's view, so the same menu is
            // shared with other screens.
            fab_linear = (FloatingActionsMenuLinear) parentActivity.findViewById(R.id.fab_linear);

            float translationX;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    // Each character of the longest label adds 5.5 dp of right margin. In
                    // right-to-left layouts the margin is negated. For example, a 10-character
                    // label gives 55 dp, or -55 dp in RTL, which is 110 px or -110 px at density
                    // 2.0.
                    translationX = -longestString.length() * 5.5f;
                } else {
                    translationX = longestString.length() * 5.5f;
                }
            } else {
                translationX = longestString.length() * 5.5f;
            }

            // The cast requires fab_linear to sit directly inside a CoordinatorLayout.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab_linear.getLayoutParams();
            int dps = 0;
            int top_margin_dps = 0;
            // Only the bottom margin is fixed, at 16 dp. Left and top stay at 0.
            int bottom_margin_dps = 16;
            int marginLeft = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getActivity().getResources().getDisplayMetrics()));
            int marginTop = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top_margin_dps, getActivity().getResources().getDisplayMetrics()));
            // The right margin holds the shift derived from the longest label. Here it is
            // converted from dp to pixels for the current display.
            int marginRight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, translationX, getActivity().getResources().getDisplayMetrics()));
            int marginBottom = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom_margin_dps, getActivity().getResources().getDisplayMetrics()));
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            fab_linear.setLayoutParams(params);
            fab_linear.setVisibility(View.VISIBLE);
            // A menu left expanded by an earlier screen is collapsed before this fragment takes it
            // over.
            if (fab_linear.isExpanded()) {
                fab_linear.collapseFunction();
            }
            fab_linear.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenuLinear.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    if (isAdded()) {
                        // The start drawer is closed both when the menu expands and when it
                        // collapses.
                        if (((HomeActivity) getActivity()).drawer.isDrawerOpen(GravityCompat.START)) {
                            ((HomeActivity) getActivity()).drawer.closeDrawer(GravityCompat.START);
                        }
                    }


                    if (overlayView != null) {
                        overlayView.setVisibility(View.VISIBLE);
                        // The overlay fades from 0 to 0.75 alpha over 300 ms. Collapsing hides it
                        // at once, with no fade.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(overlayView, "alpha", 0f, 0.75f);
                        anim.setDuration(300);
                        anim.start();
                        overlayView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Any touch on the overlay is consumed and collapses the menu, so
                                // content behind it gets no touch while the menu is open.
                                fab_linear.collapseFunction();
                                return true;
                            }
                        });
                    }

                }

                @Override
                public void onMenuCollapsed() {
                    if (isAdded()) {
                        if (((HomeActivity) getActivity()).drawer.isDrawerOpen(GravityCompat.START)) {
                            ((HomeActivity) getActivity()).drawer.closeDrawer(GravityCompat.START);
                        }
                    }

                    if (overlayView != null) {
                        overlayView.setVisibility(View.INVISIBLE);
                        // The touch listener is removed on collapse and set again on each expand.
                        overlayView.setOnTouchListener(null);
                    }
                }
            });

        }

    }
}
