/*
 * Backs a RecyclerView of "my space" rows, each a MySpaceModel whose type code selects a
 * beneficiary (2), team (3) or other row. Every row uses the same layout and
 * BeneficiaryOrTeamViewHolder. Binding fills the title, owner and parent names, an avatar loaded
 * with Picasso, a colour-coded score ring and a rank caption. On each bind it also resolves a set
 * of singular and plural labels into per-position arrays, with different keys when the layout is
 * right-to-left. Row and icon clicks check connectivity, then ask the hosting HomeActivity to put
 * a details, team, organization or parents fragment on the back stack.
 */
package adapters;

import activites.AllFunctionParentsFragment;
import activites.HomeActivity;
import activites.OrganizationFragment;
import activites.beneficiary.AllBeneficiariesFragment;
import activites.beneficiary.BeneficiaryDetailsFirstScreenFragment;
import activites.expectation.AllExpectationsFragment;
import activites.projects.TeamDetailsFirstScreenFragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.MySpaceModel;

import uicomponents.CircleProgressView;
import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

public class MySpaceFunctionsAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and accepted by onCreateViewHolder.
     * getItemViewType returns 1 only when a model's mySpaceType is 1. Every other type code maps
     * to 2.
     */
    private static final int VIEW_TYPE_ORGANIZATION = 1, VIEW_TYPE_BENEFICIARY_OR_TEAM = 2;
    /**
     * Type codes compared against MySpaceModel.getMySpaceType() to choose labels, rank text and
     * click targets. BENEFICIARY has the same value as VIEW_TYPE_BENEFICIARY_OR_TEAM, but the two
     * are used for different decisions.
     */
    private final int BENEFICIARY = 2;
    private final int TEAM = 3;
    /**
     * Each label array is indexed by adapter position and sized to the list by
     * initializeLablesArrays. Entries are written only when that position is bound, so an unbound
     * position holds null. The singular and plural pairs are filled together in onBindViewHolder.
     */
    private String checkPointLabelValue[];
    private String indicatorLabelValue[];
    private String keyResultLabelValue[];
    private String functionLabelValue[];
    private String tacticLabelValue[];
    private String functionOwnerLabelValue[];
    private String measureLabelValue[];
    private String expectationLabelValue[];
    private String objectiveLabelValue[];
    private String keyPointLabelValue[];
    private String checkPointsLabelValue[];
    private String indicatorsLabelValue[];
    private String measuresLabelValue[];
    private String expectationsLabelValue[];
    private String keyResultsLabelValue[];
    private String functionsLabelValue[];
    private String tacticsLabelValue[];
    private String objectivesLabelValue[];
    private String keyPointsLabelValue[];
    /**
     * Stays null until the first view holder is constructed, because only the holder constructors
     * assign it. Binding and every click handler cast it to HomeActivity, so the RecyclerView's
     * context must be a HomeActivity or those casts throw ClassCastException.
     */
    private Context mContext = null;
    /**
     * After construction this is the caller's own list, not a copy, so clear() and addAll() also
     * change the list the caller passed in.
     */
    private ArrayList<MySpaceModel> mySpaceModels = new ArrayList<>();
    /**
     * Both start at -1 so position 0 counts as not yet seen. lastPosition records the highest
     * position that has played the slide-in animation. animatedPosition records the highest whose
     * score ring has animated. Scrolling back to lower positions therefore binds them without
     * replaying either effect.
     */
    private int position = -1, lastPosition = -1, animatedPosition = -1;
    /**
     * Holds the most recently inflated row view. It is written both in onCreateViewHolder and in
     * the BeneficiaryOrTeamViewHolder constructor.
     */
    View view;
    /**
     * Shared field pointing at the holder bound last. Each call to onBindViewHolder overwrites it,
     * so anything that runs later, such as an image callback, must use a local copy instead.
     */
    private BeneficiaryOrTeamViewHolder beneficiaryOrTeamViewHolder;

    /**
     * Sizes the label arrays to the initial list, so a list of 5 models gives arrays of length 5.
     * A null list fails at the size() call.
     */
    public MySpaceFunctionsAdapter(ArrayList<MySpaceModel> mySpaceModels) {
        this.mySpaceModels = mySpaceModels;
        initializeLablesArrays(mySpaceModels.size());
    }

    /**
     * Empties the shared list and tells the RecyclerView to redraw. The label arrays keep their
     * old length until addAll re-creates them.
     */
    public void clear() {
        this.mySpaceModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing models, then rebuilds every label array at the new total size.
     * For example, 3 existing models plus 4 new ones give arrays of length 7. Labels already
     * resolved are discarded and refilled only as positions are bound again.
     */
    public void addAll(ArrayList<MySpaceModel> postModels) {
        mySpaceModels.addAll(postModels);
        initializeLablesArrays(mySpaceModels.size());
        notifyDataSetChanged();
    }

    /**
     * Allocates fresh arrays of the given length for each label pair and for
     * functionOwnerLabelValue. A size of 0 gives empty arrays, so any later write by position
     * would throw ArrayIndexOutOfBoundsException until the arrays are resized.
     */
    private void initializeLablesArrays(int size) {
        objectiveLabelValue = new String[size];
        objectivesLabelValue = new String[size];
        expectationLabelValue = new String[size];
        expectationsLabelValue = new String[size];
        keyResultLabelValue = new String[size];
        keyResultsLabelValue = new String[size];
        keyPointLabelValue = new String[size];
        keyPointsLabelValue = new String[size];
        checkPointLabelValue = new String[size];
        checkPointsLabelValue = new String[size];
        indicatorLabelValue = new String[size];
        indicatorsLabelValue = new String[size];
        measureLabelValue = new String[size];
        measuresLabelValue = new String[size];
        functionLabelValue = new String[size];
        functionsLabelValue = new String[size];
        functionOwnerLabelValue = new String[size];
        tacticLabelValue = new String[size];
        tacticsLabelValue = new String[size];
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * When a row leaves the window, its score ring is set to the value getmValueTo returns before
     * the framework's own handling runs.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof OrganizationViewHolder) {
            ((OrganizationViewHolder) holder).clearAnimation();
        } else if (holder instanceof BeneficiaryOrTeamViewHolder) {
            ((BeneficiaryOrTeamViewHolder) holder).clearAnimation();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * When offline, shows the activity's network dialog and opens nothing. Otherwise it sets two
     * static HomeActivity flags and opens BeneficiaryDetailsFirstScreenFragment with the id under
     * "beneficiaryId".
     */
    private void addBeneficiaryDetailsFragment(int id, String name) {
        if (!NetworkReceiver.getInstance().isOnline())
            ((HomeActivity) this.mContext).NetworkUnavailableDialog();
        else {
            // Static flags on HomeActivity are read elsewhere. Because they stay set after this
            // fragment is opened, they affect later screens until something resets them.
            HomeActivity.isFromOrgChart = true;
            HomeActivity.isFromSearchOrganization = true;
            Bundle bundle = new Bundle();
            bundle.putInt("beneficiaryId", id);
            BeneficiaryDetailsFirstScreenFragment beneficiaryDetailsFragment = new BeneficiaryDetailsFirstScreenFragment();
            ((HomeActivity) this.mContext).ReplaceFragmentWithBundleOnBackStack(beneficiaryDetailsFragment, bundle);
        }
    }

    /**
     * Team counterpart of addBeneficiaryDetailsFragment. It sets only isFromOrgChart, not
     * isFromSearchOrganization. When online, it opens TeamDetailsFirstScreenFragment.
     */
    private void addTeamDetailsFragment(int id, String name) {
        if (!NetworkReceiver.getInstance().isOnline())
            ((HomeActivity) this.mContext).NetworkUnavailableDialog();
        else {
            HomeActivity.isFromOrgChart = true;
            Bundle bundle = new Bundle();
            // The same id goes under both "IdTeam" and "teamId", so either key can be read by the
            // receiving fragment. The name is passed as "teamName".
            bundle.putInt("IdTeam", id);
            bundle.putInt("teamId", id);
            bundle.putString("teamName", name);
            TeamDetailsFirstScreenFragment teamDetailsFragment = new TeamDetailsFirstScreenFragment();
            ((HomeActivity) this.mContext).ReplaceFragmentWithBundleOnBackStack(teamDetailsFragment, bundle);
        }

    }

    /**
     * Opens OrganizationFragment with a null bundle when online, or shows the network dialog when
     * offline. It is called from OrganizationViewHolder's click handler.
     */
    private void addOrganizationFragment() {
        if (!NetworkReceiver.getInstance().isOnline())
            ((HomeActivity) this.mContext).NetworkUnavailableDialog();
        else {
            OrganizationFragment organizationFragment = new OrganizationFragment();
            ((HomeActivity) this.mContext).ReplaceFragmentWithBundleOnBackStack(organizationFragment, null);
        }

    }

    /**
     * Both view types, and a type code of 3, inflate the same all_my_space_functions_single_row
     * layout and return a BeneficiaryOrTeamViewHolder. The holder constructor also stores the
     * parent's context in mContext. Any other type code throws IllegalStateException.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ORGANIZATION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_my_space_functions_single_row, parent, false);
                return new BeneficiaryOrTeamViewHolder(view, parent.getContext());
            case VIEW_TYPE_BENEFICIARY_OR_TEAM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_my_space_functions_single_row, parent, false);
                return new BeneficiaryOrTeamViewHolder(view, parent.getContext());
            case TEAM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_my_space_functions_single_row, parent, false);
                return new BeneficiaryOrTeamViewHolder(view, parent.getContext());
            default:
                throw new IllegalStateException("unknown viewType");
        }
    }

    /**
     * Returns 1 for models whose mySpaceType is 1 and 2 for everything else, including beneficiary
     * (2), team (3) and -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (mySpaceModels.get(position).getMySpaceType() == VIEW_TYPE_ORGANIZATION) {
            return VIEW_TYPE_ORGANIZATION;
        } else {
            return VIEW_TYPE_BENEFICIARY_OR_TEAM;
        }
    }

    /**
     * Both view types share one binding path. In order, it resolves labels into the arrays for
     * this position, runs the entry animation, sets the texts, loads or falls back for the avatar,
     * colours and fills the score ring, and sets the rank caption.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MySpaceModel mySpaceModel = getItemAt(position);

        final int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_TYPE_BENEFICIARY_OR_TEAM:
            case VIEW_TYPE_ORGANIZATION:
                if (beneficiaryOrTeamViewHolder != null)
                    beneficiaryOrTeamViewHolder = null;
                // The cast holds because onCreateViewHolder only ever creates
                // BeneficiaryOrTeamViewHolder.
                beneficiaryOrTeamViewHolder = (BeneficiaryOrTeamViewHolder) holder;
                // The hierarchy icon is hidden on every bind, but a click listener is still
                // attached. The listener uses the position captured at bind time, not the holder's
                // current position.
                beneficiaryOrTeamViewHolder.hirearchyImageView.setVisibility(View.GONE);
                beneficiaryOrTeamViewHolder.hirearchyImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Type 2 passes the model id under "beneficaryId" (spelled as the
                        // receiving fragment reads it). Type 3 passes it under "teamId", and any
                        // other type under "organizationId". All three open
                        // AllFunctionParentsFragment.
                        if (mySpaceModels.get(position).getMySpaceType() == BENEFICIARY) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("beneficaryId", mySpaceModels.get(position).getId());
                            AllFunctionParentsFragment allFunctionParentsFragment = new AllFunctionParentsFragment();
                            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(allFunctionParentsFragment, bundle);
                        } else if (mySpaceModels.get(position).getMySpaceType() == TEAM) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("teamId", mySpaceModels.get(position).getId());
                            AllFunctionParentsFragment allFunctionParentsFragment = new AllFunctionParentsFragment();
                            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(allFunctionParentsFragment, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("organizationId", mySpaceModels.get(position).getId());
                            AllFunctionParentsFragment allFunctionParentsFragment = new AllFunctionParentsFragment();
                            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(allFunctionParentsFragment, bundle);
                        }
                    }
                });
                // Beneficiary rows resolve their objective labels from the BeneficiaryObjective
                // keys. All other rows, below, use the TeamObjective keys. The remaining label
                // keys are the same in both branches.
                if (mySpaceModels.get(position).getMySpaceType() == BENEFICIARY) {
                    // Java binds each else to the nearest if. On API 17 or later, the
                    // right-to-left layout direction of the application context selects the
                    // Ar-suffixed keys and the left-to-right direction selects the plain keys. The
                    // outer else covers older APIs, which always get the plain keys.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)

                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {


                            keyPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPointAr);
                            keyPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPointsAr);
                            checkPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPointAr);
                            checkPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPointsAr);
                            keyResultLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResultAr);
                            keyResultsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr);
                            tacticLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TacticAr);
                            tacticsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr);
                            measureLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().MeasureAr);
                            measuresLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().MeasuresAr);
                            functionLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                            functionsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr);
                            functionOwnerLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr);
                            expectationLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr);
                            expectationsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr);
                            // Only the objective pair differs from the team branch. Here it uses
                            // BeneficiaryObjectiveAr and BeneficiaryObjectivesAr.
                            objectiveLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr);
                            objectivesLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr);
                            indicatorLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr);
                            indicatorsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr);
                        } else {

                            keyPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                            keyPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                            checkPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                            checkPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                            keyResultLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                            keyResultsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                            tacticLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                            tacticsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                            measureLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                            measuresLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                            functionLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Function);
                            functionsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                            functionOwnerLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                            expectationLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                            expectationsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                            objectiveLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                            objectivesLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                            indicatorLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                            indicatorsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                        }
                    else {

                        keyPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                        keyPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                        checkPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                        checkPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                        keyResultLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                        keyResultsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                        tacticLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                        tacticsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                        measureLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                        measuresLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                        functionLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Function);
                        functionsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                        functionOwnerLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                        expectationLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                        expectationsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                        objectiveLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                        objectivesLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                        indicatorLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                        indicatorsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                    }
                } else {
                    // Applies to type 3, to -1 and to any other non-beneficiary code. The
                    // API-level and layout-direction choice follows the same nested-if pattern as
                    // the beneficiary branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)

                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {


                            keyPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPointAr);
                            keyPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPointsAr);
                            checkPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPointAr);
                            checkPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPointsAr);
                            keyResultLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResultAr);
                            keyResultsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr);
                            tacticLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TacticAr);
                            tacticsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr);
                            measureLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().MeasureAr);
                            measuresLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().MeasuresAr);
                            functionLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                            functionsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr);
                            functionOwnerLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr);
                            expectationLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr);
                            expectationsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr);
                            // The team branch's right-to-left objective labels come from
                            // TeamObjectiveAr and TeamObjectivesAr.
                            objectiveLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectiveAr);
                            objectivesLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectivesAr);
                            indicatorLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr);
                            indicatorsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr);
                        } else {

                            keyPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                            keyPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                            checkPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                            checkPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                            keyResultLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                            keyResultsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                            tacticLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                            tacticsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                            measureLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                            measuresLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                            functionLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Function);
                            functionsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                            functionOwnerLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                            expectationLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                            expectationsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                            objectiveLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                            objectivesLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);
                            indicatorLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                            indicatorsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                        }
                    else {

                        keyPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                        keyPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                        checkPointLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                        checkPointsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                        keyResultLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                        keyResultsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                        tacticLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                        tacticsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                        measureLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                        measuresLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                        functionLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Function);
                        functionsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                        functionOwnerLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                        expectationLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                        expectationsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                        objectiveLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective);
                        objectivesLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives);
                        indicatorLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                        indicatorsLabelValue[position] = ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                    }
                }
                // A position animates only the first time it goes past the previous maximum.
                // Binding 0, 1, 2 animates each, but rebinding 1 after scrolling back does not.
                if (position > lastPosition) {
                    animate(beneficiaryOrTeamViewHolder.itemView);
                    lastPosition = position;
                }

                // A non-empty full name is shown with a "- " prefix, so "Ops Lead" becomes "- Ops
                // Lead". Null or empty clears the text, so a recycled row does not keep the
                // previous model's name.
                if (mySpaceModel.getFullName() != null && !mySpaceModel.getFullName().isEmpty())
                    beneficiaryOrTeamViewHolder.ownerName.setText("-" + ((" ") + mySpaceModel.getFullName()));
                else
                    beneficiaryOrTeamViewHolder.ownerName.setText(null);
                // The parent name gets a single leading space. Null or empty clears the field for
                // the same recycling reason.
                if (mySpaceModel.getParentName() != null && !mySpaceModel.getParentName().isEmpty())
                    beneficiaryOrTeamViewHolder.parentFunctionName.setText(((" ") + mySpaceModel.getParentName()));
                else
                    beneficiaryOrTeamViewHolder.parentFunctionName.setText(null);
                if (mySpaceModel.getTitle() != null && !mySpaceModel.getTitle().isEmpty())
                    beneficiaryOrTeamViewHolder.itemName.setText(mySpaceModel.getTitle());
                else
                    beneficiaryOrTeamViewHolder.itemName.setText(null);
                // Final local copy of this row's holder. The asynchronous Picasso callbacks use it
                // so they still reach this row's views after later binds overwrite the shared
                // field.
                final BeneficiaryOrTeamViewHolder rowHolder = beneficiaryOrTeamViewHolder;
                // Cancels any Picasso load still aimed at this recycled image view, then clears
                // the image. Without this, a late image from the item previously shown in this
                // view could appear on the new item.
                Picasso.with(mContext).cancelRequest(rowHolder.ownerImageView);
                rowHolder.ownerImageView.setImageDrawable(null);
                // Because each else binds to the nearest if, an empty URL falls back to the
                // coloured avatar, while a null URL leaves the image cleared and sets no
                // background colour. A non-empty URL loads through CircleTransform, resized to
                // _45sdp in both dimensions.
                if (mySpaceModel.getUserProfilePictureUrl() != null)
                    if (!mySpaceModel.getUserProfilePictureUrl().isEmpty())
                        Picasso
                                .with(mContext)
                                .load(mySpaceModel.getUserProfilePictureUrl())
                                .transform(new CircleTransform())
                                .resize(mContext.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp), mContext.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp))
                                .into(beneficiaryOrTeamViewHolder.ownerImageView, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        // retry once before falling back to the coloured avatar
                                        Picasso
                                                .with(mContext)
                                                .load(mySpaceModel.getUserProfilePictureUrl())
                                                .transform(new CircleTransform())
                                                .resize(mContext.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp), mContext.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp))
                                                .into(rowHolder.ownerImageView, new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {

                                                    }

                                                    @Override
                                                    public void onError() {
                                                        // Runs only after the second load attempt fails. The
                                                        // background is then coloured from the owner's full
                                                        // name.
                                                        showAvatarBackground(rowHolder, mySpaceModel);
                                                    }
                                                });
                                    }
                                });
                    else
                        showAvatarBackground(beneficiaryOrTeamViewHolder, mySpaceModel);

                // Bar colour comes from the score's intValue(), with the checks tried in order.
                // For example, 0 to 60 gives R.color.Red, so 60 is red because the first check
                // matches first. 61 to 80 gives Orange, and above 80 gives Green. A negative score
                // matches none of these and gets Color.RED, while a null score gets LightGrey.
                if (mySpaceModel.getScore() != null) {

                    if (mySpaceModel.getScore().intValue() >= 0 && mySpaceModel.getScore().intValue() <= 60) {
                        beneficiaryOrTeamViewHolder.score.setBarColor(mContext.getResources().getColor(R.color.Red));
                    } else if (mySpaceModel.getScore().intValue() >= 60 && mySpaceModel.getScore().intValue() <= 80) {
                        beneficiaryOrTeamViewHolder.score.setBarColor(mContext.getResources().getColor(R.color.Orange));
                    } else if (mySpaceModel.getScore().intValue() > 80) {
                        beneficiaryOrTeamViewHolder.score.setBarColor(mContext.getResources().getColor(R.color.Green));
                    } else
                        beneficiaryOrTeamViewHolder.score.setBarColor(Color.RED);

                } else
                    beneficiaryOrTeamViewHolder.score.setBarColor(mContext.getResources().getColor(R.color.LightGrey));


                // The first time a position beyond animatedPosition is bound with a score, the
                // ring receives setValueAnimated with 0, the score and 2500. Later binds set the
                // value directly. A null score always shows 0.
                if (mySpaceModel.getScore() != null) {
                    if (position > animatedPosition) {
                        beneficiaryOrTeamViewHolder.score.setValueAnimated(0, mySpaceModel.getScore().intValue(), 2500);
                        animatedPosition = position;
                    } else
                        beneficiaryOrTeamViewHolder.score.setValue(mySpaceModel.getScore().intValue());
                } else
                    beneficiaryOrTeamViewHolder.score.setValue(0);

                // A type code of -1 clears the rank caption. Otherwise, type 2 uses the VP key,
                // type 3 uses FunctionOwner, and any other code uses President. Ar-suffixed
                // variants apply on API 17 or later in right-to-left layout. A trailing space is
                // appended, so a resolved "X" shows as "X ".
                if (mySpaceModel.getMySpaceType() != -1) {
                    if (mySpaceModels.get(position).getMySpaceType() == BENEFICIARY) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() != View.LAYOUT_DIRECTION_RTL)
                                beneficiaryOrTeamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().VP), " "));
                            else
                                beneficiaryOrTeamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().VPAr), " "));
                        } else
                            beneficiaryOrTeamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().VP), " "));
                    } else if (mySpaceModels.get(position).getMySpaceType() == TEAM) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() != View.LAYOUT_DIRECTION_RTL)
                                beneficiaryOrTeamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner), " "));
                            else
                                beneficiaryOrTeamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr), " "));
                        } else
                            beneficiaryOrTeamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner), " "));
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() != View.LAYOUT_DIRECTION_RTL)
                                beneficiaryOrTeamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().President), " "));
                            else
                                beneficiaryOrTeamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().PresidentAr), " "));
                        } else
                            beneficiaryOrTeamViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) mContext).updateStringResources(mySpaceModels.get(position).getLabelGroupId(), ConstantsUtil.getInstance().President), " "));
                    }
                } else
                    beneficiaryOrTeamViewHolder.textViewRank.setText("");

                break;
        }
    }

    /**
     * Opens AllBeneficiariesFragment with "User" set to -1. Unlike the other navigation helpers,
     * it does nothing at all when offline.
     */
    private void addBeneficiariesView() {
        if (NetworkReceiver.getInstance().isOnline()) {
            AllBeneficiariesFragment allBeneficiariesFragment = new AllBeneficiariesFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("User", -1);
            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(allBeneficiariesFragment, bundle);
        }
    }

    /**
     * Passes the organization id and name, "User" = -1, and each singular and plural label to
     * AllExpectationsFragment. When offline it does nothing.
     */
    private void addExpectationsView(int orgId, String orgName) {
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle bundle = new Bundle();
            bundle.putInt("organizationId", orgId);

            bundle.putString("organizationName", orgName);
            bundle.putInt("User", -1);
            // Every label is read from index 0, the first row. Those entries are non-null only
            // after position 0 has been bound since the arrays were last allocated.
            bundle.putString("keyResultLabel", keyResultLabelValue[0]); // singular (keyResult)
            bundle.putString("keyResultsLabel", keyResultsLabelValue[0]); // plural (keyResults)
            bundle.putString("tacticLabel", tacticLabelValue[0]); // singular (tactic)
            bundle.putString("tacticsLabel", tacticsLabelValue[0]); // plural (tactics)

            bundle.putString("indicatorLabel", indicatorLabelValue[0]); // singular (indicator)
            bundle.putString("indicatorsLabel", indicatorsLabelValue[0]); // plural (indicators)
            bundle.putString("measureLabel", measureLabelValue[0]); // singular (measure)
            bundle.putString("measuresLabel", measuresLabelValue[0]); // plural (measures)
            bundle.putString("keyPointLabel", keyPointLabelValue[0]); // singular (keyPoint)
            bundle.putString("keyPointsLabel", keyPointsLabelValue[0]); // plural (keyPoints)
            bundle.putString("checkPointLabel", checkPointLabelValue[0]); // singular (checkPoint)
            bundle.putString("checkPointsLabel", checkPointsLabelValue[0]); // plural (checkPoints)
            bundle.putString("objectiveLabel", objectiveLabelValue[0]); // singular (objective)
            bundle.putString("objectivesLabel", objectivesLabelValue[0]); // plural (objectives)

            bundle.putString("expectationLabel", expectationLabelValue[0]); // singular (expectation)
            bundle.putString("expectationsLabel", expectationsLabelValue[0]); // plural (expectations)

            AllExpectationsFragment allExpectationsFragment = new AllExpectationsFragment();
            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(allExpectationsFragment, bundle);
        }
    }

    /**
     * Colours the avatar's background with CustomColorGenerator.MATERIAL applied to the initials
     * of the full name. The image view's background must be a GradientDrawable, or the cast
     * throws. A null full name leaves the background unchanged.
     */
    private void showAvatarBackground(RecyclerView.ViewHolder Holder, MySpaceModel mySpaceModel) {
        if (mySpaceModel.getFullName() != null) {

            if (Holder instanceof OrganizationViewHolder)
                ((GradientDrawable) ((OrganizationViewHolder) Holder).ownerImageView.getBackground()).setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(mySpaceModel.getFullName())));
            else if (Holder instanceof BeneficiaryOrTeamViewHolder)
                ((GradientDrawable) ((BeneficiaryOrTeamViewHolder) Holder).ownerImageView.getBackground()).setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(mySpaceModel.getFullName())));
        }
    }


    /**
     * The count comes straight from the shared list, so it changes as soon as clear or addAll
     * modify that list.
     */
    @Override
    public int getItemCount() {
        return mySpaceModels.size();
    }

    /**
     * Bounds are not checked here. An out-of-range position throws IndexOutOfBoundsException from
     * the list.
     */
    private MySpaceModel getItemAt(int position) {
        return mySpaceModels.get(position);
    }

    /**
     * Cancels any running animation on the row so that restarts do not stack. It places the row
     * 500 pixels lower and fully transparent. After a 250 ms delay, it slides the row back up and
     * fades it in over 350 ms.
     */
    private void animate(View itemView) {
        itemView.animate().cancel();
        itemView.setTranslationY(500);
        itemView.setAlpha(0);
        itemView.animate().alpha(1).translationY(0).setDuration(350).setStartDelay(250);
    }


    /**
     * Holder for a layout with card, owner, score and three count sections. Clicking the whole row
     * opens OrganizationFragment through addOrganizationFragment.
     */
    private class OrganizationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        CustomTextView itemName;
        CustomTextView ownerName;
        TextView ownerPosition;
        ImageView ownerImageView;
        CircleProgressView score;
        TextView expectationsCount;
        TextView coreValuesCount;
        TextView beneficiariesCount;
        TextView expectationsCountLabel;
        TextView coreValuesCountLabel;
        TextView beneficiariesCountLabel;
        LinearLayout expectationsContainer;
        LinearLayout coreValuesContainer;
        LinearLayout beneficiariesContainer;

        private OrganizationViewHolder(View view, Context context) {
            super(view);
            // Like the other holder, it writes the adapter's mContext, so the most recently
            // constructed holder's context is the one the adapter uses.
            mContext = context;
            cardView = view.findViewById(R.id.card_view);
            itemName = view.findViewById(R.id.item_name);
            ownerName = view.findViewById(R.id.owner_name);
            ownerPosition = (TextView) view.findViewById(R.id.owner_position);
            ownerImageView = view.findViewById(R.id.owner_image_view);
            score = view.findViewById(R.id.score);
            expectationsCount = view.findViewById(R.id.expectations_count_text_view);
            coreValuesCount = view.findViewById(R.id.core_values_count_text_view);
            beneficiariesCount = view.findViewById(R.id.beneficiaries_count_text_view);
            expectationsCountLabel = (TextView) view.findViewById(R.id.expectations_label);
            coreValuesCountLabel = (TextView) view.findViewById(R.id.core_values_label);
            beneficiariesCountLabel = (TextView) view.findViewById(R.id.beneficiaries_label);

            // The three caption labels use the light sans-serif family named by ConstantsUtil,
            // with normal style.
            expectationsCountLabel.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            coreValuesCountLabel.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            beneficiariesCountLabel.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            expectationsContainer = (LinearLayout) view.findViewById(R.id.expectations_container);
            coreValuesContainer = (LinearLayout) view.findViewById(R.id.core_values_container);
            beneficiariesContainer = (LinearLayout) view.findViewById(R.id.beneficiaries_container);
            view.setOnClickListener(this);
        }

        /**
         * Sets the score ring to the value getmValueTo returns. It is called from
         * onViewDetachedFromWindow.
         */
        private void clearAnimation() {
            score.setValue(score.getmValueTo());
        }

        @Override
        public void onClick(View view) {
            addOrganizationFragment();
        }
    }

    /**
     * The only holder onCreateViewHolder builds. It looks up title, owner name, avatar, hierarchy
     * icon, score ring, rank and parent-name views, and handles clicks on the whole row.
     */
    private class BeneficiaryOrTeamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView itemName, ownerName;
        ImageView ownerImageView, hirearchyImageView;
        CircleProgressView score;
        CustomTextView textViewRank, parentFunctionName;

        private BeneficiaryOrTeamViewHolder(View view, Context context) {
            super(view);
            // Also updates the adapter's view field and mContext. Every newly created row
            // therefore replaces both.
            MySpaceFunctionsAdapter.this.view = view;
            mContext = context;
            itemName = view.findViewById(R.id.text_view_item_name);
            ownerName = view.findViewById(R.id.text_view_name);
            ownerImageView = view.findViewById(R.id.image_view);
            hirearchyImageView = view.findViewById(R.id.my_space_hirearchy_image_view);
            score = view.findViewById(R.id.text_view_score);
            textViewRank = view.findViewById(R.id.text_view_rank);
            parentFunctionName = view.findViewById(R.id.text_view_parent_name);
            view.setOnClickListener(this);
        }

        private void clearAnimation() {
            score.setValue(score.getmValueTo());
        }

        @Override
        public void onClick(View view) {
            // Reads the model at the holder's current layout position at click time, not the
            // position it was bound with. Type 2 opens beneficiary details, type 3 opens team
            // details with the full name as team name, and anything else opens the organization
            // screen.
            MySpaceModel mySpaceModel = mySpaceModels.get(getLayoutPosition());
            if (mySpaceModel.getMySpaceType() == BENEFICIARY)
                addBeneficiaryDetailsFragment(mySpaceModel.getId(), mySpaceModel.getFullName());
            else if (mySpaceModel.getMySpaceType() == TEAM)
                addTeamDetailsFragment(mySpaceModel.getId(), mySpaceModel.getFullName());
            else {
                // Repeats the steps of addOrganizationFragment inline. When offline it shows the
                // network dialog; otherwise it opens OrganizationFragment with no bundle.
                if (!NetworkReceiver.getInstance().isOnline())
                    ((HomeActivity) mContext).NetworkUnavailableDialog();
                else {
                    OrganizationFragment organizationFragment = new OrganizationFragment();
                    ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(organizationFragment, null);
                }

            }
        }
    }
}
