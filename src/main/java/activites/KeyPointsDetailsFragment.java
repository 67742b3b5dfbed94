/*
 * Shows the details of one key point: owner, dates, status, completion figures, attachment,
 * measure and field counts, signatures and a comments area. The key point is first taken from a
 * parcelable list in the arguments. When online it is refreshed from the server before the rest of
 * the layout is filled; offline the list copy is used straight away. AddContentPart then fills the
 * remaining views and starts the signatures request. The static isExpanded flag carries the expand
 * or collapse state of the details section across every instance of this fragment.
 */
package activites;

import activites.comments.AddCommentFooterFragment;
import activites.keypoint.KeypointHistoryFragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.KeyPoint;
import pojo.SignatureUserViewModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.ExpandableLayout;

import utils.APIHelper;
import utils.CommonUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;
import utils.ToolBarHelper;

public class KeyPointsDetailsFragment extends Fragment {
    /**
     * Row holding the progress figures; it is shown only when the key point is not a grouping
     * board.
     */
    LinearLayout progressLayoutDetails;

    private ExpandableLayout expandableLayout;
    private ImageView drawerToggleImage;
    ImageView more_img;
    LinearLayout drawerToggleImageRow , keypointAttachemnets;

    private int additionalFieldsCount;
    /**
     * Starts at -1 until onCreateView copies the key point's measure count. The details response
     * overwrites it before AddContentPart formats it into the measures view.
     */
    private int measureCount = -1;

    /**
     * Label texts resolved per label group in the details response. Only measuresLabel is written
     * to a view here, as the measures header.
     */
    String measureLabel,measuresLabel,keyPointLabel,keyResultLabel,keyResultsLabel,keyPointsLabel,objectiveLabel,objectivesLabel;

    CustomTextView  keyPointAlertDate,keypointCustomerSatisfaction, keypointGroupingBoard;

    /**
     * Holds the last non-empty signature list from the server; it is assigned only when the
     * response has at least one entry.
     */
    ArrayList<SignatureUserViewModel> signatureUserViewModels;
    Call<ArrayList<SignatureUserViewModel>> getKeyPointSignatures ;
    Snackbar snackbar;
    /**
     * Kept in a field so onDestroyView can cancel the details request if it is still in flight.
     */
    Call<KeyPoint> getKeyPointDetailsCall;

    CustomTextView closed_by,keyPointSignaturesNames, keyPointSignaturesCount, keyPointMeasures;

    Activity parentActivity;

    /**
     * args is the fragment's own argument bundle. argsToBeSentToSignatures is rebuilt on each
     * valid signatures click.
     */
    Bundle args,argsToBeSentToSignatures;

    /**
     * Static, so one expand state is shared by all instances and survives recreating this
     * fragment. onBackButtonPressed resets it to collapsed.
     */
    public static boolean isExpanded = false;
    /**
     * Starts as the list copy at the argument position. It is replaced by the server copy when the
     * details response carries a user.
     */
    public  KeyPoint keyPoint;
    CustomTextView keyPointAdditionalFields,keyPointMeasuresHeader;
    CustomTextView keyPointActualCompletion,keyPointPlannedCompletion,attachementCount,pending_contribution_value;
    View view;
    LinearLayout  keyPointMeasuresCountContainer , keyPointSignaturesHeader,  closed_by_div, pending_contribution_div;
    LinearLayout AdditionalFieldsLinearLayout;
    ImageView arrowKeyPointSignatures, arrowAdditionalFields;
    /**
     * Bound by ButterKnife.bind in onCreateView, and filled only from the history count in the
     * details response.
     */
    @BindView(R.id.key_point_history_count_value)
    CustomTextView historyCountValue;

    /**
     * Bound by ButterKnife to the history button. It opens the history screen on the back stack,
     * passing the key point id under the shared key-point id key and the team id under "teamId".
     */
    @OnClick(R.id.key_point_history_view_btn)
    public void openKeypointHistory(){
        Bundle args = new Bundle();
        args.putInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID,keyPoint.getId());
        args.putInt("teamId",keyPoint.getTeamTeamId());
        ((HomeActivity) getActivity()). ReplaceFragmentWithBundleOnBackStack(new KeypointHistoryFragment(),args);
    }
    View keypointMetureDivder;
    /**
     * Copies the caller's bundle, then adds the list index under "position". onCreateView uses
     * that index to pick the key point out of "keyPointsList". Example: position 2 selects the
     * third entry of the list.
     */
    public static KeyPointsDetailsFragment newInstance(int position, Bundle bundle) {
        KeyPointsDetailsFragment fragmentFirst = new KeyPointsDetailsFragment();
        Bundle args = new Bundle(bundle);
        args.putInt("position", position);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold "keyPointsList" with an entry at "position". The next lines read
        // keyPoint's counts without a null check.
        args = getArguments();
        if (args.getParcelableArrayList("keyPointsList") != null) {
            keyPoint = (KeyPoint) args.getParcelableArrayList("keyPointsList").get(args.getInt("position"));
        }
        measureCount = keyPoint.getMeasureCount();
        additionalFieldsCount = keyPoint.getFieldCount();
        view = inflater.inflate(R.layout.fragment_key_points_details, container, false);
        // Binding must come after inflation so historyCountValue and the history button click
        // resolve against this layout.
        ButterKnife.bind(this,view);

        more_img = (ImageView) view.findViewById(R.id.more_img);
        expandableLayout = view.findViewById(R.id.expandable_layout);
        progressLayoutDetails = (LinearLayout) view.findViewById(R.id.linear_progress_layout);
        keypointAttachemnets = (LinearLayout) view.findViewById(R.id.linear_layout_keypoint_attachments);
        keyPointMeasuresHeader = (CustomTextView) view.findViewById(R.id.key_point_measures);
        keyPointAlertDate = (CustomTextView) view.findViewById(R.id.key_point_alert_date_value);
        keypointGroupingBoard = (CustomTextView) view.findViewById(R.id.key_point_group_board_value);
        keyPointPlannedCompletion = (CustomTextView) view.findViewById(R.id.key_point_planned_comp_value);
        keyPointActualCompletion = (CustomTextView) view.findViewById(R.id.key_point_actual_comp_value);
        keypointCustomerSatisfaction = (CustomTextView) view.findViewById(R.id.key_point_customer_satisfaction_value);
        attachementCount = (CustomTextView) view.findViewById(R.id.keypoint_attachments_value);
        keypointMetureDivder = view.findViewById(R.id.key_point_measure_divider);
        pending_contribution_div = (LinearLayout) view.findViewById(R.id.pending_contribution_div);
        pending_contribution_value = (CustomTextView) view.findViewById(R.id.pending_contribution_value);
        // Opens the attachments list for this key point, passing its id, title and the type text
        // "Key Point". The isAdded guard skips navigation once the fragment has left its activity.
        keypointAttachemnets.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putInt("id", keyPoint.getId());
            args.putString("title", keyPoint.getTitle());
            args.putString("type", "Key Point");
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAttachmentsFragment(), args);
            }
        });
        drawerToggleImage = (ImageView)view.findViewById(R.id.iv_drawer_arrow);
        // The drawer toggle arrow is hidden; the whole row handles expanding
        drawerToggleImage.setVisibility(View.GONE);
        // The arrow icon still tracks the shared isExpanded flag, even though the arrow itself is
        // hidden, so it shows the right icon if it is made visible again.
        if (isExpanded) {
            drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
        } else {
            drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
        }
        drawerToggleImageRow = (LinearLayout)view.findViewById(R.id.drawerToggleImageRow);
        closed_by_div = (LinearLayout) view.findViewById(R.id.closed_by_div);
        closed_by = (CustomTextView) view.findViewById(R.id.closed_by);
        // Flips the expandable section and keeps isExpanded and the arrow icon in step with it. It
        // does not rotate more_img, unlike the row listener below.
        drawerToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableLayout.isExpanded()) {
                    isExpanded = false;
                    expandableLayout.collapse();
                    drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
              }
                else
                {
                    isExpanded = true;
                    expandableLayout.expand();
                    drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
                }
            }
        });
        // The owner name uses the full name when present. Otherwise it uses "first last", and only
        // when both parts are non-null; if neither holds, the view keeps its layout text.
        if(keyPoint.getUser() != null) {
            if (keyPoint.getUser().getUserFullName() != null) {
                CustomTextView keyPointOwner = (CustomTextView) view.findViewById(R.id.key_point_owner_value);
                keyPointOwner.setText(keyPoint.getUser().getUserFullName());
            } else if (keyPoint.getUser().getUserFirstName() != null && keyPoint.getUser().getUserLastName() != null) {
                CustomTextView keyPointOwner = (CustomTextView) view.findViewById(R.id.key_point_owner_value);
                keyPointOwner.setText(String.format("%s %s", keyPoint.getUser().getUserFirstName(), keyPoint.getUser().getUserLastName()));
            }
        }
        if (keyPoint!= null) {
            attachementCount.setText(String.valueOf(keyPoint.getAttachmentCount()));
            keypointGroupingBoard.setText(keyPoint.isGroupingBoard() ? getString(R.string.yes_) : getString(R.string.No_));
            // A grouping board hides the progress row; every other key point shows it.
            if (!keyPoint.isGroupingBoard()) {
                progressLayoutDetails.setVisibility(View.VISIBLE);
            } else {
                progressLayoutDetails.setVisibility(View.GONE);
            }
        }
        // Only state 2 shows the pending contribution, as the value followed by "%"; any other
        // state hides the row. Example: a pending contribution of 40 shows "40%".
        if(keyPoint.getState() == 2) {
            pending_contribution_div.setVisibility(View.VISIBLE);
            pending_contribution_value.setText(keyPoint.getPendingContribution()+"%");
        }else{
            pending_contribution_div.setVisibility(View.GONE);
        }
        // Online, the progress dialog is shown and AddContentPart waits for the details response.
        // Offline, it runs at once on the list copy. If the request fails or returns an
        // unsuccessful status, AddContentPart is not called and only the dialog is hidden.
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).showDialog();
            }
            getKeyPointDetailsWebApi(keyPoint.getId());
        } else {
                AddContentPart();
        }
        // Row-wide toggle. Besides the section state, it rotates more_img to 270 degrees when
        // expanded and back to 90 when collapsed.
        drawerToggleImageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableLayout.isExpanded()) {
                    isExpanded = false;
                    expandableLayout.collapse();
                    drawerToggleImage.setImageResource(R.drawable.ic_expand_links);
                    more_img.setRotation(90);
                }
                else
                {
                    isExpanded = true;
                    expandableLayout.expand();
                    drawerToggleImage.setImageResource(R.drawable.ic_collapse_links);
                    more_img.setRotation(270);
                }
            }
        });
        // Comments go into child fragment containers. The list always gets the key point and the
        // read-only flag. The add-comment footer is added only when "isReadOnly" is false or
        // absent, since getBoolean defaults to false.
        if (isAdded()) {
            AllCommentsFragment allCommentsFrag = new AllCommentsFragment();
            Bundle commentsListArgs = new Bundle();
            commentsListArgs.putParcelable("Object", keyPoint);
            commentsListArgs.putBoolean("isReadOnly", args.getBoolean("isReadOnly"));
            allCommentsFrag.setArguments(commentsListArgs);
            getChildFragmentManager().beginTransaction().replace(R.id.frameLayoutCommentListContainer, allCommentsFrag).commit();
            if (!args.getBoolean("isReadOnly")) {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_add_comment_container, new AddCommentFooterFragment()).commit();
            }
        }
        return view;
    }

    /**
     * Resets the shared expand flag so the next details screen opens collapsed.
     */
    public void onBackButtonPressed() {
       isExpanded = false;
    }

    /**
     * Pushes a refreshed key point back into the container fragment's list at the same position,
     * so the container's copy matches the server. It does nothing when the fragment is detached or
     * no fragment is tagged "KeyPointContainer".
     */
    public void updateParentPermission(KeyPoint keyPoint, int position) {
        if (isAdded()) {
            // The fragment found under this tag is cast to KeyPointsDetailsContainerFragment
            // without a type check.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("KeyPointContainer");
            if (fragment != null) {
                KeyPointsDetailsContainerFragment f = (KeyPointsDetailsContainerFragment) fragment;
                f.updateParcebleArrayItem(keyPoint, position);
            }
        }
    }

    /**
     * Requests the key point by id with the access token from the hosting activity's intent
     * extras. The call is handed to APIHelper.enqueueWithRetry with 3. A successful body
     * re-colours the toolbar, refreshes the views and labels, then runs AddContentPart and hides
     * the dialog.
     */
    public void getKeyPointDetailsWebApi(int keyPointId) {
       getKeyPointDetailsCall =  RestClient.getClient().getKeyPointDetails(getActivity().getIntent().getExtras().getString("accessToken"), keyPointId);
        APIHelper.enqueueWithRetry(getKeyPointDetailsCall,3,new Callback<KeyPoint>() {
            @Override
            public void onResponse(Call<KeyPoint> call, Response<KeyPoint> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body() != null) {
                        if (isAdded()) {
                            // The toolbar colour is chosen by the team-enabled flag of the server
                            // copy.
                            if (!response.body().isTeamEnabled()) {
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), false);
                            } else {
                                ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), true);
                            }
                        }
                    }
                    // The local keyPoint is replaced only when the response carries a user.
                    // Without one, the views below keep showing the list copy, while the measure
                    // and field counts still come from the response.
                    if (response.body().getUser() != null) {
                        keyPoint = response.body();
                        keyPoint.setUser(response.body().getUser());
                        // Writes the fresh copy back to the container list at this fragment's
                        // position.
                        updateParentPermission(keyPoint, args.getInt("position"));
                        if (response.body().getUser().getUserFullName() != null) {
                            CustomTextView keyPointOwner = (CustomTextView) view.findViewById(R.id.key_point_owner_value);
                            keyPointOwner.setText(response.body().getUser().getUserFullName());
                        } else if (response.body().getUser().getUserFirstName() != null && response.body().getUser().getUserLastName() != null) {
                            CustomTextView keyPointOwner = (CustomTextView) view.findViewById(R.id.key_point_owner_value);
                            keyPointOwner.setText(String.format("%s %s", response.body().getUser().getUserFirstName(), response.body().getUser().getUserLastName()));
                        }
                    }
                    if (keyPoint!=null) {
                        attachementCount.setText(String.valueOf(keyPoint.getAttachmentCount()));
                        historyCountValue.setText(String.valueOf(keyPoint.getHistoryCount()));
                        // A null percentage shows "-". Otherwise the value is followed by "%".
                        // Example: actual completion 75 shows "75%", and a null planned completion
                        // shows "-".
                        if(keyPoint.getKeyPointCustomerSatisfaction()!= null){
                            keypointCustomerSatisfaction.setText( keyPoint.getKeyPointCustomerSatisfaction() + "%");
                        } else {
                            keypointCustomerSatisfaction.setText("-");
                        }
                        if (keyPoint.getKeyPointActualCompletion() != null) {
                            keyPointActualCompletion.setText(String.format("%s%s",String.valueOf(keyPoint.getKeyPointActualCompletion()),"%"));

                        }else
                        {
                            keyPointActualCompletion.setText(String.format("%s","-"));

                        }
                        if (keyPoint.getKeyPointPlannedCompletion() != null) {
                            keyPointPlannedCompletion.setText(String.format("%s%s",String.valueOf(keyPoint.getKeyPointPlannedCompletion()),"%"));
                        }else
                        {
                            keyPointPlannedCompletion.setText(String.format("%s","-"));

                        }
                        // A closed-by name is shown only when non-empty, cut by
                        // CommonUtil.toSubStr to a length of 20. Otherwise the row is hidden and
                        // its text cleared.
                        if (keyPoint!= null && keyPoint.getClosedBy() != null && keyPoint.getClosedBy().length() > 0) {
                            closed_by_div.setVisibility(View.VISIBLE);
                            closed_by.setText(CommonUtil.toSubStr(keyPoint.getClosedBy(),20));
                        }else{
                            closed_by_div.setVisibility(View.GONE);
                            closed_by.setText("");
                        }
                    }
                    // Counts are taken from the response even when keyPoint was not replaced, and
                    // AddContentPart then formats them.
                    measureCount = response.body().getMeasureCount();
                    additionalFieldsCount = response.body().getFieldCount();
                    // Labels come from the activity, keyed by the response's label group id.
                    // Right-to-left layouts on API 17 and up use the constants ending in Ar; older
                    // APIs have no layout direction and always use the plain constants. An
                    // exception here is caught so the content still gets filled below.
                    try {
                        if (isAdded()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // The direction is read from the application context here, but
                                // from the activity's configuration in AddContentPart.
                                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                    measureLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasureAr);
                                    measuresLabel= ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().MeasuresAr);
                                    keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultAr);
                                    keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResultsAr);
                                    objectiveLabel=  ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr);
                                    objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr);
                                    keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointAr);
                                    keyPointsLabel= ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPointsAr);
                                    keyPointMeasuresHeader.setText(measuresLabel);
                                } else {
                                    measureLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().Measure);
                                    measuresLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures);
                                    keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult);
                                    keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults);
                                    objectiveLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective);
                                    objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                                    keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint);
                                    keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints);
                                    keyPointMeasuresHeader.setText(measuresLabel);
                                }
                            } else {
                                measureLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measure);
                                measuresLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Measures);
                                keyResultLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResult);
                                keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyResults);
                                objectiveLabel=  ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjective);
                                objectivesLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                                keyPointLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoint);
                                keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().KeyPoints);
                                keyPointMeasuresHeader.setText(measuresLabel);
                            }
                        }
                    }catch (Exception e){
                        if(isAdded()) {
                            ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyPoint", null);
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                    // Must follow the count and keyPoint updates above, since it formats
                    // measureCount and additionalFieldsCount and reads keyPoint.
                    AddContentPart();
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View KeyPoint", null);
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                } else {
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).hideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<KeyPoint> call, Throwable t) {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).hideDialog();
                }
            }
        });
    }
    /**
     * Fills the remaining views from keyPoint and wires the additional-fields and signatures
     * clicks, then starts the signatures request. It runs once per view, either offline from
     * onCreateView or after a successful details response. It needs view to be inflated and
     * keyPoint to be set.
     */
    private void AddContentPart() {

        AdditionalFieldsLinearLayout = (LinearLayout) view.findViewById(R.id.key_point_additional_fields);
        // Opens the full list of additional fields for this key point, passing its id and the type
        // text "Key Point".
        AdditionalFieldsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putInt("id", keyPoint.getId());
                args.putString("type", "Key Point");
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAdditionalFieldsFragment(), args);
                }
            }
        });

        arrowKeyPointSignatures = (ImageView) view.findViewById(R.id.image_view_key_point_signatures);
        arrowAdditionalFields = (ImageView) view.findViewById(R.id.image_view_additional_field);
        CustomTextView keyPointTitle = (CustomTextView) view.findViewById(R.id.key_point_title);
        keyPointTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyPoint.getTitle()));
        CustomTextView keyPointDueDate = (CustomTextView) view.findViewById(R.id.key_point_due_date_value);
        // The due date is formatted without a null check, while a missing start date falls back to
        // the "none" string.
        keyPointDueDate.setText(FormatsUtil.getInstance().getTextViewFormatDateWithSpace().format(keyPoint.getDueDate()));
        if (keyPoint.getStartDate() != null) {
            CustomTextView keyPointStartDate = (CustomTextView) view.findViewById(R.id.key_point_start_date_value);
            keyPointStartDate.setText(FormatsUtil.getInstance().getTextViewFormatDateWithSpace().format(keyPoint.getStartDate()));
        } else {
            CustomTextView keyPointStartDate = (CustomTextView) view.findViewById(R.id.key_point_start_date_value);
            keyPointStartDate.setText(getString(R.string.none));
        }
        if (isAdded()) {
            if (keyPoint != null) {
                // The null check is on the alert date, but the text shows the obtained alert date
                // formatted with the same date format; without an alert date it shows "none".
                if (keyPoint.getAlertDate() != null) {
                    String AlertFormattedDate = FormatsUtil.getInstance().getTextViewFormatDateWithSpace().format(keyPoint.getObtainedAlertDate());
                    keyPointAlertDate.setText(AlertFormattedDate);
                } else {
                    keyPointAlertDate.setText(getString(R.string.none));
                }
            }
        }
        /**Status*/
        if (keyPoint.getStatus() == 1 ) {
            // Status 1 shows "active"; any other value shows "inactive". The view is written only
            // while the fragment is attached, because getString needs an attached fragment.
            if (isAdded()) {
                CustomTextView keypointStatus = (CustomTextView) view.findViewById(R.id.key_point_status_value);
                keypointStatus.setText(getString(R.string.active));
            }
        } else {
            if (isAdded()) {
                CustomTextView keypointStatus = (CustomTextView) view.findViewById(R.id.key_point_status_value);
                keypointStatus.setText(getString(R.string.inactive));
            }
        }
        keyPointMeasures = (CustomTextView) view.findViewById(R.id.key_point_measures_value);
        keyPointAdditionalFields = (CustomTextView) view.findViewById(R.id.key_point_additional_field_value);
        keyPointMeasuresCountContainer = (LinearLayout) view.findViewById(R.id.key_point_measures_count_container);

        if( keyPoint!= null) {
            // Grouping boards hide the measures count row and its divider, matching the progress
            // row hidden in onCreateView.
            if (keyPoint.isGroupingBoard()) {
                keyPointMeasuresCountContainer.setVisibility(View.GONE);
                keypointMetureDivder.setVisibility(View.GONE);
            }
            else {
                keyPointMeasuresCountContainer.setVisibility(View.VISIBLE);
                keypointMetureDivder.setVisibility(View.VISIBLE);
            }
        }

        if(isAdded()) {
            // Counts are formatted with the activity's locale, so the digits follow that locale.
            // Offline, measureCount is the list copy's value.
            keyPointMeasures.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", measureCount));
            keyPointAdditionalFields.setText(String.format(getActivity().getResources().getConfiguration().locale, "%d", additionalFieldsCount));
            // In right-to-left layouts the measures arrow drawable and both header arrows are
            // turned 180 degrees so they point the other way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    Drawable drawable = FormatsUtil.getInstance().rotate(180, R.drawable.ic_link_arrow_right);
                    keyPointMeasures.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    arrowKeyPointSignatures.setRotation(180);
                    arrowAdditionalFields.setRotation(180);
                }
            }
        }
        // Clears any click handler, so tapping the measures row does nothing here.
        keyPointMeasuresCountContainer.setOnClickListener(null);
        // Created-by always uses "first last"; a null part prints as "null" in the format.
        if (keyPoint.getCreatedBy() != null) {
            CustomTextView keyPointCreatedBy = (CustomTextView) view.findViewById(R.id.key_point_created_by_value);
            keyPointCreatedBy.setText(String.format("%s %s", keyPoint.getCreatedBy().getUserFirstName(), keyPoint.getCreatedBy().getUserLastName()));

        }
        keyPointSignaturesNames =  (CustomTextView) view.findViewById(R.id.key_point_signature_value);
        if (isAdded()) {
            // The signature names use a font from the app's assets. Empty or failed signature
            // loads switch it back to a light sans serif.
            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RAGE.TTF");
            keyPointSignaturesNames.setTypeface(typeFace);
        }
        keyPointSignaturesCount = (CustomTextView) view.findViewById(R.id.key_point_signature_count_value);
        keyPointSignaturesHeader = (LinearLayout) view.findViewById(R.id.key_point_signatures);
      // Tapping the signatures header goes through the allowed-action check in signaturesListener.
      keyPointSignaturesHeader.setOnClickListener(signaturesListener);
        // Runs last, after the signature views it fills have been looked up.
        getKeyPointSignaturesWebApi();
    }

    /**
     * Loads the signatures of the current key point with the same access token and the same retry
     * helper with 3. It does nothing offline or when detached. Every outcome hides the dialog.
     * Empty lists, unsuccessful statuses and failures all reset the names view to light text at
     * the 10sdp size and show a count of 0.
     */
    private void getKeyPointSignaturesWebApi() {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                getKeyPointSignatures = RestClient.getClient().ShowKeyPointSignatures(getActivity().getIntent().getExtras().getString("accessToken"), keyPoint.getId());
                APIHelper.enqueueWithRetry(getKeyPointSignatures, 3, new Callback<ArrayList<SignatureUserViewModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<SignatureUserViewModel>> call, Response<ArrayList<SignatureUserViewModel>> response) {
                      if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                        if (response.isSuccessful()) {
                            // A successful response is read without a null check on its body.
                            if (response.body().size() > 0) {
                                signatureUserViewModels = response.body();
                                String names = "";
                                // Only entries flagged as signed by the logged-in user add their
                                // full name, joined with no separator. The count shows every
                                // entry. Example: three signatures, one by the current user, show
                                // that user's name and "3".
                                for (int i = 0; i < response.body().size(); i++) {
                                    if (response.body().get(i).getHasLoggedInUserSign()) {
                                        names = names.concat(response.body().get(i).getUserFullName());
                                    }
                                }
                                keyPointSignaturesNames.setText(names);
                                keyPointSignaturesCount.setText(String.format("%d", response.body().size()));
                            } else {
                                if (isAdded()) {
                                    keyPointSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                                    keyPointSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                                    keyPointSignaturesNames.setText(null);
                                    keyPointSignaturesCount.setText(String.format("%d", 0));
                                }
                            }
                        } else {
                            if (isAdded()) {
                                keyPointSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                                keyPointSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                                keyPointSignaturesNames.setText(null);
                                keyPointSignaturesCount.setText(String.format("%d", 0));
                            }
                            if (isAdded()) {
                                ((HomeActivity) getActivity()).hideDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<SignatureUserViewModel>> call, Throwable t) {
                        if(isAdded()) {
                            keyPointSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                            keyPointSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                            keyPointSignaturesNames.setText(null);
                            keyPointSignaturesCount.setText(String.format("%d", 0));
                        }
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).hideDialog();
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the signatures screen only when the key point's allowed actions include an action id
     * of 8 or 9. Otherwise the activity shows its not-authorized dialog. The whole list is
     * scanned, so the position of the match does not matter.
     */
    View.OnClickListener signaturesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isValidAction = false;
            for (AllowedAction allowedAction: keyPoint.getAllowedActions()) {
                if (allowedAction.getActionID() == 8 || allowedAction.getActionID() == 9) {
                    isValidAction = true;
                }
            }
            if (isValidAction) {
                OpenSignaturesFragment();
            } else {
                if (isAdded()) {
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                }
            }
        }
    };

    /**
     * Offline, it shows the network-unavailable dialog and does not navigate. Online, it passes
     * the id and the whole key point as a parcelable to the signatures screen on the back stack.
     */
    private void OpenSignaturesFragment() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
            }
        }
        else {
            argsToBeSentToSignatures = new Bundle();
            argsToBeSentToSignatures.putInt("id",keyPoint.getId());
            argsToBeSentToSignatures.putParcelable("KeyPoint",keyPoint);
            if (isAdded()) {
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllSignaturesFragment(), argsToBeSentToSignatures);
            }
        }
    }

    /**
     * Hides any progress dialog still shown for this screen, then cancels the details request if
     * it is still in flight, before the view hierarchy is released.
     */
    @Override
    public void onDestroyView() {
        if (isAdded()) {
            ((HomeActivity) getActivity()).hideDialog();
        }
        if (getKeyPointDetailsCall != null) {
            getKeyPointDetailsCall.cancel();
        }
        super.onDestroyView();
    }
}
