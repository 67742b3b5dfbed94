package activites.beneficiary;
import activites.AddTacticFragment;
import activites.AllTeamsFragment;
import activites.CascadeIndicatorSelectionFragment;
import activites.DeleteDialogFragment;
import activites.HomeActivity;
import activites.OrganizationItemSelectionFragment;
import activites.RollUpTypeListFragment;
import activites.projects.AddTeamFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import animations.FloatingActionButtonLinear;
import animations.FloatingActionsMenuLinear;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garnorix.engpro.R;
import pojo.Beneficiary;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.Global;

/**
 * Beneficiary detail screen. It loads one beneficiary, resolves its label texts for the current
 * layout direction, builds the add-function and add-tactic option dialogs, and then either shows
 * counts and score or forwards navigation-type beneficiaries to AllTeamsFragment.
 */
public class BeneficiaryDetailsFirstScreenFragment extends Fragment implements
        View.OnClickListener, DeleteDialogFragment.DialogOnOptionsSelect {
    FloatingActionButtonLinear objectiveView, expectationView,
            tacticView, teamView, keyPointView, checkPointView;
    CustomTextView tacticsCountTextView, objectivesCountTextView, teamsCountTextView,
            expectationsCountTextView, keyPointsCountTextView, expectationBadgeCountTextView, checkPointsCountTextView;
    CustomTextView tacticsCountLabelTextView, objectivesCountLabelTextView, teamsCountLabelTextView,
            expectationsCountLabelTextView, keyPointsCountLabelTextView, checkPointsCountLabelTextView;
    View view;
    ViewGroup parent;
    CharSequence[] addFunctionOptions;
    AlertDialog.Builder addFunctionOptionsDialog;
    CharSequence[] addTacticOptions;
    AlertDialog.Builder addTacticOptionsDialog;
    String beneficiaryVPLabel, objectiveLabel, objectiveLabels, functionLabel, functionsLabel, measureLabel, measuresLabel, beneficiaryLabel,
            expectationsLabel, keyPointsLabel, functionOwnerLabel, expectationLabel, keyResultLabel, keyResultsLabel, tacticLabel, tacticsLabel, indicatorLabel, indicatorsLabel, journeyLable, journeysLable, personaLable, personasLable, keyPointLabel, checkPointLabel, checkPointsLabel;
    /**
     * The call is kept in a field, so the in-flight request can be reached outside this method.
     */
    Call<Beneficiary> getBeneficiaryDetailsCall;
    /**
     * Read when a tactic option is tapped, not when the dialog is built, so a later change still
     * applies to an already built dialog.
     */
    public Boolean canAddBeneficiaryTactic;
    Beneficiary beneficiary = null;
    Bundle argsReceived;
    LinearLayout progressBarBackground;
    public CustomTextView lineProgress;
    public CustomTextView beneficiaryScore;
    /**
     * Parsed from the label group text in getBeneficiaryDetailsWebApi. It is passed on as "id" to
     * AddTeamFragment and AllTeamsFragment.
     */
    int labelGroupId;
    CustomTextView beneficiaryPositionTextView;
    FloatingActionsMenuLinear fab_linear;
    /**
     * Time of the last accepted tap on the add-function dialog, in elapsedRealtime milliseconds.
     * It starts at 0, so the first tap is accepted once the device has been up for more than a
     * second.
     */
    private long mLastClickTime;

    /**
     * Fetches the beneficiary and fills the whole screen from the response. Everything that
     * depends on labels or counts runs inside onResponse, so nothing here has data before the call
     * returns.
     */
    public void getBeneficiaryDetailsWebApi(final int beneficiaryId) {
        // The access token comes from the hosting activity's intent extras, not from this
        // fragment's arguments.
        getBeneficiaryDetailsCall = RestClient.getClient().getBeneficiaryDetails(getActivity().getIntent().getExtras().getString("accessToken"), beneficiaryId);
        // 3 is passed to the retry helper as its retry argument. The callback below runs once,
        // with the final outcome.
        APIHelper.enqueueWithRetry(getBeneficiaryDetailsCall, 3, new Callback<Beneficiary>() {
            @Override
            public void onResponse(Call<Beneficiary> call, Response<Beneficiary> response) {
                // Only a successful response updates the screen. Any other response just hides the
                // progress dialog.
                if (response.isSuccessful()) {
                    // The response can arrive after the fragment is detached, when getActivity()
                    // would return null. Every activity access is therefore guarded by isAdded().
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                    // Replaces the field. The delayed runnables below read this field when they
                    // run, not when they are posted.
                    beneficiary = response.body();
                    // The VP display name and picture URL are set only when both names are
                    // non-null. Example: first "A", last "B" gives "A B".
                    if (beneficiary.getVPUser().getUserFirstName() != null &&
                            beneficiary.getVPUser().getUserLastName() != null) {
                        beneficiary.setBeneficaryVPName(beneficiary.getVPUser().getUserFirstName() + " " + beneficiary.getVPUser().getUserLastName());
                        beneficiary.setBeneficiaryProfilePictureUrl(beneficiary.getVPUser().getUserProfilePictureUrl());
                    }
                    // Runs before the content, labels and dialogs are built.
                    checkChildAllowedActions(response);
                    // Runs before the labels are resolved, so it sees the label fields from any
                    // earlier load.
                    AddContentPart(view, beneficiary);
                    if (isAdded()) {
                        // The resolved label group text must be a decimal integer, or
                        // Integer.parseInt throws NumberFormatException and the rest of this
                        // response is skipped.
                        labelGroupId = Integer.parseInt(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().labelGroupId));
                        // Configuration.getLayoutDirection exists only from API 17
                        // (JELLY_BEAN_MR1). Older devices take the left-to-right keys below.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // The direction is read from the application context's configuration
                            // here, but from the activity's configuration when the dialogs are
                            // built.
                            int layoutDirection = Global.getAppContext().getResources().getConfiguration().getLayoutDirection();
                            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                                // The RTL branch uses the ...Ar keys. All three branches must
                                // assign the same set of label fields and views, because the
                                // dialogs and bundles below read them whichever branch ran.
                                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().BeneficiaryAr);
                                keyResultLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResultAr);
                                keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResultsAr);
                                journeyLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().JourneyAr);
                                journeysLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().JourneysAr);
                                personaLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().PersonaAr);
                                personasLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().PersonasAr);
                                measureLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().MeasureAr);
                                measuresLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().MeasuresAr);
                                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ObjectiveAr);
                                objectiveLabels = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ObjectivesAr);
                                expectationLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ExpectationAr);
                                expectationsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ExpectationsAr);
                                functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionOwnerAr);
                                beneficiaryVPLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VPAr);
                                functionLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionAr);
                                functionsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionsAr);
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().TacticAr);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().TacticsAr);
                                indicatorLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().IndicatorAr);
                                indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().IndicatorsAr);
                                checkPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPointAr);
                                checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPointsAr);
                                keyPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPointAr);
                                keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPointsAr);
                                beneficiaryPositionTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VPAr));
                                objectiveView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ObjectiveAr));
                                tacticView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().TacticAr));
                                expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ExpectationAr));
                                keyPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPointAr));
                                checkPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPointAr));
                                teamView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionAr));
                                // The spaces around the tactics and objectives labels are part of
                                // the shown text. Keep them the same in all three branches.
                                tacticsCountLabelTextView.setText(String.format("    %s    ", ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().TacticsAr)));
                                expectationsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ExpectationsAr));
                                objectivesCountLabelTextView.setText( String.format(" %s ", ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().ObjectivesAr)));
                                teamsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionsAr));
                                keyPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPointsAr));
                                checkPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPointsAr));
                            }

                            else {
                                // Left-to-right keys, the same assignments as the pre-API-17
                                // branch below.
                                functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionOwner);
                                beneficiaryVPLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VP);
                                journeyLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Journey);
                                journeysLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Journeys);
                                personaLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Persona);
                                personasLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Personas);
                                keyResultLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResult);
                                keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResults);
                                measureLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Measure);
                                measuresLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Measures);
                                expectationLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectation);
                                expectationsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectations);
                                objectiveLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objective);
                                objectiveLabels = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objectives);
                                beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Beneficiary);
                                functionLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Function);
                                functionsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Functions);
                                tacticLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactic);
                                tacticsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactics);
                                indicatorLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Indicator);
                                indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Indicators);
                                checkPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoint);
                                checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoints);
                                keyPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoint);
                                keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoints);
                                beneficiaryPositionTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VP));
                                objectiveView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objective));
                                tacticView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactic));
                                expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectation));
                                keyPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoint));
                                checkPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoint));
                                teamView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Function));
                                tacticsCountLabelTextView.setText(String.format("    %s    ", ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactics)));
                                expectationsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectations));
                                objectivesCountLabelTextView.setText( String.format(" %s ", ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objectives)));
                                teamsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Functions));
                                keyPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoints));
                                checkPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoints));
                            }
                        } else {

                            // Below API 17 the direction cannot be read, so the left-to-right keys
                            // are used.
                            functionOwnerLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().FunctionOwner);
                            beneficiaryVPLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VP);
                            journeyLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Journey);
                            journeysLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Journeys);
                            personaLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Persona);
                            personasLable = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Personas);
                            keyResultLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResult);
                            keyResultsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyResults);
                            measureLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Measure);
                            measuresLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Measures);
                            expectationLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectation);
                            expectationsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectations);
                            objectiveLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objective);
                            objectiveLabels = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objectives);
                            beneficiaryLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Beneficiary);
                            functionLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Function);
                            functionsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Functions);
                            tacticLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactic);
                            tacticsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactics);
                            indicatorLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Indicator);
                            indicatorsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Indicators);
                            checkPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoint);
                            checkPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoints);
                            keyPointLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoint);
                            keyPointsLabel = ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoints);
                            beneficiaryPositionTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().VP));
                            objectiveView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Objective));
                            tacticView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactic));
                            expectationView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectation));
                            keyPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoint));
                            checkPointView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoint));
                            teamView.setTitle(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Function));
                            tacticsCountLabelTextView.setText(String.format("    %s    ", ((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Tactics)));
                            expectationsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Expectations));
                            objectivesCountLabelTextView.setText( String.format(" %s ", ((HomeActivity) getActivity()).updateStringResources(beneficiary.getLabelGroupId(), ConstantsUtil.getInstance().Objectives)));
                            teamsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().Functions));
                            keyPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().KeyPoints));
                            checkPointsCountLabelTextView.setText(((HomeActivity) getActivity()).updateStringResources( beneficiary.getLabelGroupId(),ConstantsUtil.getInstance().CheckPoints));
                        }
                    ((HomeActivity) getActivity()).getMixPanelAPI().track("View Beneficiary", null);
                    // The option texts embed functionLabel, so they must be built after the labels
                    // above are resolved.
                    if (isAdded()) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            int layoutDirection = getActivity().getResources().getConfiguration().getLayoutDirection();
                            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {

                                // In RTL the label sits between two string parts. Example: prefix,
                                // label, suffix gives "p1 label p2". Left-to-right uses a single
                                // prefix followed by the label.
                                addFunctionOptions = new CharSequence[]{
                                        String.format("%s %s %s", getString(R.string.create_new_function_1), functionLabel, getString(R.string.create_new_function_2)),
                                        String.format("%s %s %s", getString(R.string.link_to_existing_function_1), functionLabel, getString(R.string.link_to_existing_function_2))
                                };

                            } else {
                                addFunctionOptions = new CharSequence[]{String.format("%s %s", getString(R.string.create_new_function), functionLabel), String.format("%s %s", getString(R.string.link_to_existing_function), functionLabel)};
                            }
                        } else {
                            addFunctionOptions = new CharSequence[]{String.format("%s %s", getString(R.string.create_new_function), functionLabel), String.format("%s %s", getString(R.string.link_to_existing_function), functionLabel)};

                        }
                        // The builder is only stored here. Showing it happens outside this method.
                        addFunctionOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                        addFunctionOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), functionLabel));
                        // Item indices follow the order of addFunctionOptions: 0 creates a new
                        // function, 1 links an existing one. Reordering the array changes which
                        // branch runs.
                        addFunctionOptionsDialog.setItems(addFunctionOptions, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Ignore repeated taps within one second
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return;
                                }
                                // Only accepted taps update the time. Example: taps at 5000, 5600
                                // and 6100 ms are accepted, ignored and accepted, since 6100 -
                                // 5000 = 1100 is not below 1000.
                                mLastClickTime = SystemClock.elapsedRealtime();
                                if (which == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ItemType", "isSearchForLinkFunction");
                                    // The key here is spelled "beneficaryId", while
                                    // AddTeamFragment receives "beneficiaryId". Each receiver must
                                    // read its own spelling.
                                    bundle.putInt("beneficaryId", beneficiaryId);
                                    bundle.putString("functionLabel", functionLabel);
                                    ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new OrganizationItemSelectionFragment(), bundle);
                                } else {
                                    // The menu is toggled closed before navigating, and the
                                    // fragment replacement is posted 500 ms later on this thread's
                                    // Handler.
                                    if (fab_linear != null){
                                        fab_linear.toggle();}
                                    // This static flag is set before the delayed navigation, so it
                                    // is already true when AddTeamFragment starts.
                                    HomeActivity.isTeamAddedFromFAB = true;
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // Set Arguments to pass to AddTeamFragment
                                            Bundle bundle = new Bundle();
                                            // These values are read when the runnable runs, 500 ms
                                            // after the tap, from whatever beneficiary the field
                                            // holds then.
                                            bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                                            bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
                                            bundle.putString("functionLabel", functionLabel);
                                            bundle.putString("functionsLabel", functionsLabel);
                                            bundle.putString("functionOwnerLabel",functionOwnerLabel);
                                            bundle.putInt("id", labelGroupId);
                                            // The roll-up models are static and shared between
                                            // screens. They are cleared here so AddTeamFragment
                                            // starts without a previous selection.
                                            RollUpTypeListFragment.rollupModels = null;
                                            Fragment fragment = AddTeamFragment.newInstance();
                                            fragment.setArguments(bundle);
                                            // Added to the back stack under tag "AddTeam", so back
                                            // returns to this screen.
                                            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.frameLayoutFragmentContainer, fragment, "AddTeam").addToBackStack(null).commit();
                                        }
                                    }, 500L);

                                }
                            }
                        });
                    }

                    // Tactic
                    if (isAdded())
                        addTacticOptions = new CharSequence[]{getString(R.string.create), String.format(getString(R.string.cascade_from), indicatorLabel)};
                    // Select Add Tactic Source
                    addTacticOptionsDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                    // The title reuses the add_function prefix with the tactic label.
                    addTacticOptionsDialog.setTitle(String.format("%s %s", getString(R.string.add_function), tacticLabel));
                    // Index 0 creates a tactic. Any other index cascades from an indicator.
                    addTacticOptionsDialog.setItems(addTacticOptions, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // Permission is checked at tap time. Without it, only the
                                // not-authorized dialog is shown and no navigation happens.
                                if (canAddBeneficiaryTactic) {
                                    if (fab_linear != null){
                                        fab_linear.toggle();}
                                    // Set before the delayed navigation, as in the function flow.
                                    HomeActivity.isTacticAddedFromFAB = true;
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // Set Arguments to pass to AddTacticFragment
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                                            bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
                                            // The owner name was set above only when both VP names
                                            // were non-null. Otherwise this passes whatever the
                                            // model already held.
                                            bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
                                            bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
                                            bundle.putString("tacticLabel", tacticLabel);
                                            bundle.putString("tacticsLabel",tacticsLabel);
                                            // Checked again because the fragment may detach during
                                            // the 500 ms delay.
                                            if (isAdded())
                                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithTag(new AddTacticFragment(), bundle, "AddTactic");
                                        }
                                    }, 500L);
                                } else {
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                    }
                                }

                            } else {
                                if (canAddBeneficiaryTactic) {
                                    if (fab_linear != null){
                                        fab_linear.toggle();}
                                    HomeActivity.isTacticAddedFromFAB = true;
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // Set Arguments to pass to CascadeIndicatorSelectionFragment
                                            Bundle bundle = new Bundle();
                                            // Bundle.getInt returns 0 for a missing key. A parent
                                            // is therefore passed only when this fragment was
                                            // opened with a nonzero "beneficiaryId". The value
                                            // passed is the method's beneficiaryId, not the
                                            // argument.
                                            if (argsReceived.getInt("beneficiaryId") != 0) {
                                                bundle.putInt("parentId", beneficiaryId);
                                                bundle.putInt("parentType", 1);
                                            }
                                            // The labels are passed even without a parent.
                                            bundle.putString("tacticLabel", tacticLabel);
                                            bundle.putString("indicatorLabel", indicatorLabel);
                                            // Checked again because the fragment may detach during
                                            // the 500 ms delay.
                                            if (isAdded())
                                                ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStack(new CascadeIndicatorSelectionFragment(), bundle);
                                        }
                                    }, 500L);
                                } else {
                                    if (isAdded()) {
                                        ((HomeActivity) getActivity()).ActionNotAuthorizedDialog();
                                    }
                                }
                            }
                        }
                    });
                    // A navigation-type beneficiary never shows this screen's counts. It goes
                    // straight to AllTeamsFragment without animation, under the tag "AllProjects".
                    if (beneficiary.isNavigationType()) {
                        // The static flag is set in both branches, so it always reflects the last
                        // loaded beneficiary.
                        HomeActivity.isNavigationBeneficiary = true;
                        Bundle bundle = new Bundle();
                        bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
                        bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
                        bundle.putInt("User", -1);
                        bundle.putString("functionLabel", functionLabel);
                        bundle.putString("functionsLabel", functionsLabel);
                        bundle.putString("functionOwnerLabel", functionOwnerLabel);
                        bundle.putInt("id", labelGroupId);
                        if (isAdded()) {
                            ((HomeActivity) getActivity()).ReplaceFragmentWithBundleOnBackStackWithoutAnimation(new AllTeamsFragment(), bundle, "AllProjects");

                        }
                    } else {
                        HomeActivity.isNavigationBeneficiary = false;
                        // The root view is made visible and fully opaque only on this path.
                        view.setVisibility(View.VISIBLE);
                        view.setAlpha(1f);
                        // The toolbar and floating action options are added only for
                        // non-navigation beneficiaries, after the labels exist.
                        AddToolBarPart(beneficiary);
                        AddFloatingActionButtonOptions(view, parent);
                        if (isAdded()) {
                            // Animate the counts and show the unread expectations badge
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(expectationsCountTextView);
                            // Counts are formatted with the activity's locale, so digits follow
                            // that locale's conventions. A trailing space follows each count.
                            // Example: 7 gives "7 ".
                            expectationsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getExpectationCount()));
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(objectivesCountTextView);
                            objectivesCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getGOOBCount()));
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(teamsCountTextView);
                            teamsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getTeamCount()));
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(tacticsCountTextView);
                            tacticsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getTacticCount()));
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(keyPointsCountTextView);
                            keyPointsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getKeyPointCount()));
                            YoYo.with(Techniques.DropOut)
                                    .duration(1500)
                                    .playOn(checkPointsCountTextView);
                            checkPointsCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d ", beneficiary.getCheckPointCount()));
                            // The badge is shown for any nonzero unread count. GONE, not
                            // INVISIBLE, so it takes no layout space when hidden.
                            if (beneficiary.getUnReadExpectationCount() != 0) {
                                expectationBadgeCountTextView.setVisibility(View.VISIBLE);
                                expectationBadgeCountTextView.setText(String.format(getActivity().getResources().getConfiguration().locale,"%d", beneficiary.getUnReadExpectationCount()));
                                YoYo.with(Techniques.BounceIn)
                                        .duration(1200)
                                        .playOn(expectationBadgeCountTextView);
                            } else {
                                expectationBadgeCountTextView.setVisibility(View.GONE);
                            }
                            // A null score means no score yet: the bars turn grey and the text
                            // reads "New". Both backgrounds must be GradientDrawable, or the casts
                            // throw ClassCastException.
                            if (beneficiary.getBeneficiaryScore() == null) {
                                GradientDrawable drawable = (GradientDrawable) progressBarBackground.getBackground();
                                GradientDrawable drawable2 = (GradientDrawable) lineProgress.getBackground();
                                drawable2.setColor(getActivity().getResources().getColor(R.color.LightGrey));
                                drawable.setColor(getActivity().getResources().getColor(R.color.LightGrey));
                                beneficiaryScore.setTextColor(Color.parseColor("#616161"));
                                beneficiaryScore.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                                beneficiaryScore.setText(R.string.New);
                            } else
                                animateCount(beneficiary.getBeneficiaryScore());
                        }
                    }
                    }
                } else {
                    // On an unsuccessful response the beneficiary field keeps its previous value
                    // and no error is shown.
                    if (isAdded())
                        ((HomeActivity) getActivity()).hideDialog();

                }
            }

            @Override
            public void onFailure(Call<Beneficiary> call, Throwable t) {
                // A failure only hides the dialog. Nothing on the screen is updated.
                if (isAdded())
                    ((HomeActivity) getActivity()).hideDialog();

            }


        });
    }
}
