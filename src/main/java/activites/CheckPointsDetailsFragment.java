/*
 * Shows the details of one checkpoint, chosen by position from the parcelable list passed in the
 * fragment arguments. onCreateView reads that checkpoint and fills the owner and attachment count.
 * When online, it shows a progress dialog and calls getCheckPointDetailsWebApi. That call's
 * success callback refreshes the fields, pushes the fresh checkpoint into the container fragment,
 * resolves labels and then runs AddContentPart. When offline, AddContentPart runs at once on the
 * list copy. AddContentPart binds title, due date, status, indicators, creator and click handlers,
 * then requests signatures, whose callback fills or resets the names and count. The host activity
 * is cast to HomeActivity for navigation, dialogs and labels.
 */
package activites;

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

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.CheckPoint;
import pojo.SignatureUserViewModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;
import utils.ToolBarHelper;

/**
 * Fields are shared between the lifecycle methods and the network callbacks. Views are looked up
 * in onCreateView or AddContentPart, and the callbacks write to them later, so the callbacks
 * depend on those lookups having run first.
 */
public class CheckPointsDetailsFragment extends Fragment {
    Activity parentActivity;
    View view;
    Bundle args;
    CustomTextView checkPointAdditionalFields;
    private CustomTextView checkPointIndicators;
    private CustomTextView checkPointIndicatorsHeader;
    LinearLayout AdditionalFieldsLinearLayout;
    LinearLayout checkPointsIndicatioCountContainer;
    String indicatorLabel, indicatorsLabel;
    String tacticLabel, tacticsLabel, functionLabel, checkPointLabel, checkPointsLabel;

    /**
     * The caller's bundle is copied into a new Bundle before "position" is added, so the caller
     * can reuse its own bundle for the other pages. Position indexes "checkPointsList" in
     * onCreateView; for example, pos 2 selects the third checkpoint of that list.
     */
    public static CheckPointsDetailsFragment newInstance(int pos, Bundle args) {
        CheckPointsDetailsFragment fragment = new CheckPointsDetailsFragment();
        Bundle args_ = new Bundle(args);
        args_.putInt("position", pos);
        fragment.setArguments(args_);
        return fragment;
    }

    /**
     * Starts at -1 and is replaced from the list copy in onCreateView. A successful details
     * response replaces it again before AddContentPart prints it.
     */
    private int indicatorCount = -1;
    CheckPoint checkPoint;

    /**
     * Kept as a field so onDestroyView can cancel the details request when the view goes away.
     */
    Call<CheckPoint> getCheckPointDetailsCall;

    Bundle argsToBeSentToIndicator;
    Bundle argsToBeSentToSignatures;
    CustomTextView checkPointSignaturesNames, checkPointSignaturesCount, checkpointAttachementCount;
    LinearLayout checkPointSignaturesHeader;
    ArrayList<SignatureUserViewModel> signatureUserViewModels;
    Call<ArrayList<SignatureUserViewModel>> getCheckPointSignatures;
    ImageView arrowAdditionalFields, arrowCheckPointSignatures;
    /**
     * Only one of the two owner pairs is filled in onCreateView; the other keeps 0 and null.
     */
    int teamOwnerId, beneficiaryOwnerId;
    String teamOwnerName, beneficiaryOwnerName;
    LinearLayout checkpointAttachements;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        args = getArguments();
        if (args.getParcelableArrayList("checkPointsList") != null) {
            // The checkpoint is the list element at the stored position; every later step reads
            // this object until a details response may replace it.
            checkPoint = (CheckPoint) args.getParcelableArrayList("checkPointsList")
                    .get(args.getInt("position"));
        }
        // A nonzero beneficiary owner id takes precedence; only when it is 0 are the team owner
        // name and id read instead.
        if (args.getInt("beneficiaryOwnerId") != 0) {
            beneficiaryOwnerName = args.getString("beneficiaryOwnerName");
            beneficiaryOwnerId = args.getInt("beneficiaryOwnerId");
        } else {
            teamOwnerName = args.getString("teamOwnerName");
            teamOwnerId = args.getInt("teamOwnerId");
        }
        // Seeded from the list copy so the offline path, which never fetches details, still has a
        // count to show.
        indicatorCount = checkPoint.getIndicatorCount();
        view = inflater.inflate(R.layout.fragment_check_points_details, container, false);
        checkPointAdditionalFields = view.findViewById(R.id.check_point_additional_field_value);
        checkPointIndicatorsHeader = view.findViewById(R.id.check_point_indicators);
        arrowAdditionalFields = view.findViewById(R.id.image_view_additional_field);
        arrowCheckPointSignatures = view.findViewById(R.id.image_view_check_point_signatures);
        checkpointAttachements = view.findViewById(R.id.linear_layout_checkpoint_attachments);
        checkpointAttachementCount = view.findViewById(R.id.checkpoint_attachments_value);
        // The attachments row opens the attachments screen with this checkpoint's id, title and
        // the type "Check Point". The isAdded guard keeps getActivity from being used after the
        // fragment has left its activity.
        checkpointAttachements.setOnClickListener(view1 -> {
            Bundle bundle = new Bundle();
            bundle.putInt("id", checkPoint.getId());
            bundle.putString("title", checkPoint.getTitle());
            bundle.putString("type", "Check Point");
            if (isAdded())
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAttachmentsFragment(), bundle);
        });
        if (isAdded()) {
            // getLayoutDirection exists only from API 17, so older devices keep the arrows
            // unrotated. In right-to-left layouts, both arrows are turned 180 degrees to point the
            // other way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    arrowAdditionalFields.setRotation(180);
                    arrowCheckPointSignatures.setRotation(180);
                }
            }
        }
        if (checkPoint != null) {
            checkpointAttachementCount.setText(String.valueOf(checkPoint.getAttachmentCount()));
        }
        //check if user is null.
        if (checkPoint.getUser() != null) {
            // A full name is preferred. Otherwise "first last" is shown only when both parts are
            // present; if neither applies, the owner view keeps its layout text.
            if (checkPoint.getUser().getUserFullName() != null) {
                ((CustomTextView) view.findViewById((R.id.check_point_owner_value))).setText(checkPoint.getUser().getUserFullName());
            } else {
                if (checkPoint.getUser().getUserFirstName() != null && checkPoint.getUser().getUserLastName() != null) {
                    ((CustomTextView) view.findViewById((R.id.check_point_owner_value)))
                            .setText(String.format("%s %s", checkPoint.getUser().getUserFirstName(), checkPoint.getUser().getUserLastName()));
                }
            }
        }
        // When online, the dialog shown here is hidden by the details callback on success, error
        // or failure, or by onDestroyView. AddContentPart is deferred until the response. When
        // offline, the content is built from the list copy at once. Its signatures request then
        // does nothing, because getCheckPointSignaturesWebApi also checks connectivity.
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                (((HomeActivity) getActivity())).showDialog();//show progress dialog
                getCheckPointDetailsWebApi(checkPoint.getId());
            }

        } else {
            AddContentPart();
        }
        return view;
    }

    /**
     * Binds the main body of the page from the current checkPoint and indicatorCount. It runs once
     * on the offline path, or from the details callback once the response has been applied. It
     * ends by requesting the signatures, so the signature views are found before the callback
     * writes to them.
     */
    private void AddContentPart() {
        AdditionalFieldsLinearLayout = view.findViewById(R.id.check_point_additional_fields);
        // Tapping the additional fields row opens the list of all additional fields for this
        // checkpoint id, with the type "Check Point".
        AdditionalFieldsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", checkPoint.getId());
                bundle.putString("type", "Check Point");
                if (isAdded())
                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllAdditionalFieldsFragment(), bundle);
            }
        });
        checkPointsIndicatioCountContainer = view.findViewById(R.id.check_point_indicators_count_container);
        ((CustomTextView) view.findViewById(R.id.check_point_title)).
                setText(StringCustomFunctions.getInstance().removeWhiteSpaces(checkPoint.getTitle()));
        ((CustomTextView) view.findViewById(R.id.check_point_due_date_value)).
                setText(FormatsUtil.getInstance().getTextViewFormatDateWithSpace().format(checkPoint.getDueDate()));
        // A status of 1 shows as active; any other value shows as inactive.
        if (checkPoint.getStatus() == 1) {
            ((CustomTextView) view.findViewById(R.id.check_point_status_value)).
                    setText(getString(R.string.active));
        } else ((CustomTextView) view.findViewById(R.id.check_point_status_value)).
                setText(getString(R.string.inactive));

        checkPointIndicators = view.findViewById(R.id.check_point_indicators_value);

        if (isAdded()) {
            // The count is formatted with the configuration locale, so its digits follow that
            // locale's digit style.
            checkPointIndicators.setText(String.format(getActivity().getResources().getConfiguration().locale,
                    "%d", indicatorCount));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getActivity().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    // In right-to-left layouts, a rotated copy of the right arrow is placed at the
                    // left edge of the indicator value.
                    Drawable rightArrow_ = FormatsUtil.getInstance().rotate(180, R.drawable.ic_link_arrow_right);
                    checkPointIndicators.setCompoundDrawablesWithIntrinsicBounds(rightArrow_, null, null, null);
                }
            }
        }
        // The listener is cleared so that tapping the indicator count row does nothing.
        checkPointsIndicatioCountContainer.setOnClickListener(null);

        // The creator line is set only when a creator object exists; otherwise it keeps its layout
        // text.
        if (checkPoint.getCreatedBy() != null) {
            ((CustomTextView) view.findViewById(R.id.check_point_created_by_value))
                    .setText(String.format("%s %s", checkPoint.getCreatedBy().getUserFirstName(),
                            checkPoint.getCreatedBy().getUserLastName()));
        }
        checkPointSignaturesNames = view.findViewById(R.id.check_point_signature_value);
        Typeface AutographFontRegular;
        if (isAdded()) {
            // Signature names are drawn with the fonts/RAGE.TTF asset. The signatures callback
            // swaps this for a light sans-serif face whenever it has no names to show.
            AutographFontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RAGE.TTF");
            checkPointSignaturesNames.setTypeface(AutographFontRegular);
        }
        checkPointSignaturesCount = view.findViewById(R.id.check_point_signature_count_value);
        checkPointSignaturesHeader = view.findViewById(R.id.check_point_signatures);
        checkPointSignaturesHeader.setOnClickListener(signaturesListener);
        // Requested last, after every view the signatures callback writes to has been looked up.
        getCheckPointSignaturesWebApi();
    }

    /**
     * Opening the signatures screen is allowed when any allowed action has id 8 or 9. The loop
     * does not stop early, but the result is the same. Without such an action, HomeActivity shows
     * its not-authorised dialog instead.
     */
    View.OnClickListener signaturesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean addSignature = false;
            for (AllowedAction action : checkPoint.getAllowedActions()) {
                if (action.getActionID() == 8 || action.getActionID() == 9) {
                    addSignature = true;
                }
            }
            if (addSignature) {
                OpenSignaturesFragment();
            } else {
                if (isAdded())
                    ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
            }
        }
    };

    /**
     * Runs only while online and attached. The access token comes from the "accessToken" extra of
     * the activity's launch intent, and the request is handed to APIHelper.enqueueWithRetry with a
     * count of 3.
     */
    private void getCheckPointSignaturesWebApi() {
        if (NetworkReceiver.getInstance().isOnline()) {
            if (isAdded()) {
                getCheckPointSignatures = RestClient.getClient().ShowCheckPointSignatures(
                        getActivity().getIntent().getExtras().getString("accessToken"), checkPoint.getId());
                APIHelper.enqueueWithRetry(getCheckPointSignatures, 3, new Callback<ArrayList<SignatureUserViewModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<SignatureUserViewModel>> call, Response<ArrayList<SignatureUserViewModel>> response) {
                        // The shared progress dialog is hidden as soon as any signatures response
                        // arrives.
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                        if (response.isSuccessful()) {
                            // Names are joined with ", " only for entries whose
                            // getHasLoggedInUserSign is true and whose full name is not null. The
                            // count shows the size of the whole list. For example, three entries
                            // where two are flagged, named A and B, give "A, B" and a count of 3.
                            if (response.body().size() > 0) {
                                signatureUserViewModels = response.body();
                                String signaturesNames = "";
                                for (int i = 0; i < response.body().size(); i++) {
                                    if (response.body().get(i).getHasLoggedInUserSign()
                                            && response.body().get(i).getUserFullName() != null) {
                                        if (!signaturesNames.isEmpty())
                                            signaturesNames = signaturesNames.concat(", ");
                                        signaturesNames = signaturesNames.concat(response.body().get(i).getUserFullName());
                                    }
                                }
                                checkPointSignaturesNames.setText(signaturesNames);


                                checkPointSignaturesCount.setText(String.format("%d", response.body().size()));

                            } else {
                                // An empty list resets the names view to the light font at the
                                // _10sdp size with no text, and sets the count to 0. The HTTP
                                // error and failure branches below apply the same reset.
                                if (isAdded()) {
                                    checkPointSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                                    // getDimension already returns pixels, so the unit is
                                    // COMPLEX_UNIT_PX to keep the size from being scaled a second
                                    // time.
                                    checkPointSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                                    checkPointSignaturesNames.setText(null);
                                    checkPointSignaturesCount.setText(String.format("%d", 0));
                                }
                            }
                        } else {
                            if (isAdded()) {
                                checkPointSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                                checkPointSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                                checkPointSignaturesNames.setText(null);
                                checkPointSignaturesCount.setText(String.format("%d", 0));
                            }
                            if (isAdded())
                                ((HomeActivity) getActivity()).hideDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<SignatureUserViewModel>> call, Throwable t) {
                        if (isAdded()) {
                            checkPointSignaturesNames.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
                            checkPointSignaturesNames.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                            checkPointSignaturesNames.setText(null);
                            checkPointSignaturesCount.setText(String.format("%d", 0));
                        }
                        if (isAdded())
                            ((HomeActivity) getActivity()).hideDialog();
                    }
                });

            }
        }
    }

    /**
     * When offline, HomeActivity shows its network-unavailable dialog and nothing opens. When
     * online, the signatures screen receives both the id and the whole checkpoint parcelable.
     */
    private void OpenSignaturesFragment() {
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (isAdded())
                ((HomeActivity) getActivity()).NetworkUnavailableDialog();
        } else {
            argsToBeSentToSignatures = new Bundle();
            argsToBeSentToSignatures.putInt("id", checkPoint.getId());
            argsToBeSentToSignatures.putParcelable("CheckPoint", checkPoint);
            if (isAdded())
                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new AllSignaturesFragment(), argsToBeSentToSignatures);
        }
    }

    /**
     * Called only from onCreateView while online and attached, so getActivity is non-null when the
     * request is built. The callback below is what eventually builds the page body on the online
     * path.
     */
    private void getCheckPointDetailsWebApi(int id) {
        getCheckPointDetailsCall = RestClient.getClient().getCheckPointDetails(getActivity().getIntent().getExtras().getString("accessToken"), id);
        APIHelper.enqueueWithRetry(getCheckPointDetailsCall, 3, new Callback<CheckPoint>() {
            @Override
            public void onResponse(Call<CheckPoint> call, Response<CheckPoint> response) {
                if (response.isSuccessful()) {
                    // Replaced before AddContentPart runs further down, so the page shows the
                    // server's indicator count rather than the list copy's.
                    indicatorCount = response.body().getIndicatorCount();
                    if (isAdded()) {
                        // The toolbar colour follows whether the team is enabled in the response.
                        if (response.body().isTeamEnabled() == false) {
                            ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), false);
                        } else {
                            ToolBarHelper.setUpToolbarColor((HomeActivity) getActivity(), true);
                        }
                        checkPointAdditionalFields.setText(String.format(
                                getActivity().getResources().getConfiguration().locale,
                                "%d", response.body().getFieldCount()));
                    }
                    // The checkpoint is replaced by the response only when the response carries a
                    // user; otherwise AddContentPart keeps using the list copy. The fresh object
                    // is also written back into the container's list at this page's position.
                    if (response.body().getUser() != null) {
                        checkPoint = response.body();
                        updateParentPermission(checkPoint, args.getInt("position"));
                        checkPoint.setUser(response.body().getUser());

                        if (checkPoint != null) {
                            checkpointAttachementCount.setText(String.valueOf(checkPoint.getAttachmentCount()));
                        }
                        //check if user is null.
                        if (checkPoint.getUser().getUserFullName() != null) {
                            ((CustomTextView) view.findViewById(R.id.check_point_owner_value))
                                    .setText(response.body().getUser().getUserFullName());
                        } else {
                            if (response.body().getUser().getUserFirstName() != null &&
                                    response.body().getUser().getUserLastName() != null) {
                                ((CustomTextView) view.findViewById(R.id.check_point_owner_value))
                                        .setText(String.format("%s %s", response.body().getUser().getUserFirstName(),
                                                response.body().getUser().getUserLastName()));
                            }
                        }
                    }
                    // Labels are resolved through HomeActivity.updateStringResources using the
                    // response's label group id. Right-to-left layouts use the constants whose
                    // names end in Ar. Only indicatorsLabel is written to a view, and on devices
                    // below API 17 the header keeps its layout text.
                    if (isAdded()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // The layout direction here is read from the application context
                            // returned by Global rather than from the activity.
                            if (Global.getAppContext()
                                    .getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticAr);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr);
                                functionLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                                checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPointAr);
                                checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPointsAr);
                                indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr);
                                indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr);
                                checkPointIndicatorsHeader.setText(indicatorsLabel);
                            } else {
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                                functionLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().Function);
                                checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                                checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                                indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                                indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(
                                        response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                                checkPointIndicatorsHeader.setText(indicatorsLabel);
                            }
                        } else {
                            tacticLabel = ((HomeActivity) getActivity()).updateStringResources(
                                    response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                            tacticsLabel = ((HomeActivity) getActivity()).updateStringResources(
                                    response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                            functionLabel = ((HomeActivity) getActivity()).updateStringResources(
                                    response.body().getLabelGroupId(), ConstantsUtil.getInstance().Function);
                            checkPointLabel = ((HomeActivity) getActivity()).updateStringResources(
                                    response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                            checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources(
                                    response.body().getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                            indicatorLabel = ((HomeActivity) getActivity()).updateStringResources(
                                    response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                            indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources(
                                    response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                        }
                    }
                    // parentActivity is set in onAttach and cleared in onDetach, so the page body
                    // is built only while the fragment is still attached.
                    if (parentActivity != null)
                        AddContentPart();
                    // Records a "View CheckPoint" event through the activity's Mixpanel instance.
                    if (isAdded())
                        ((HomeActivity) getActivity()).getMixPanelAPI().track("View CheckPoint", null);
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                } else {
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<CheckPoint> call, Throwable t) {
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();
            }
        });
    }


    /**
     * Looks up the fragment tagged "CheckPointFragment" and, if one exists, casts it to
     * CheckPointsDetailsContainerFragment and replaces its list item at the given position. It
     * returns silently when no fragment has that tag or when this fragment is not added.
     */
    public void updateParentPermission(CheckPoint checkPoint, int position) {
        if (isAdded()) {
            Fragment checkPoint_ = getActivity().getSupportFragmentManager().findFragmentByTag("CheckPointFragment");
            if (checkPoint_ == null)
                return;
            ((CheckPointsDetailsContainerFragment) checkPoint_).updateParcebleArrayItem(checkPoint, position);
        }
    }


    /**
     * Records the host activity so the details callback can tell whether the fragment is still
     * attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    @Override
    public void onDestroyView() {
        // Hides any progress dialog still showing and cancels the stored details call, so a
        // pending request is stopped once the view is being destroyed.
        if (isAdded())
            ((HomeActivity) getActivity()).hideDialog();
        if (getCheckPointDetailsCall != null)
            getCheckPointDetailsCall.cancel();
        super.onDestroyView();
    }
}
