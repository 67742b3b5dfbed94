/*
 * Binds a list of Beneficiary records into card rows of a RecyclerView. Each row shows a name, an
 * owner name, an owner picture or generated avatar, a colour-coded score circle and count badges,
 * and its labels are looked up per beneficiary label group. During binding, onBindViewHolder
 * resolves the label strings through the hosting HomeActivity and stores them in per-position
 * arrays. The open* methods later copy those strings into the Bundle for the screen they open, so
 * the arrays must be sized by initializeLablesArrays before rows bind. Tapping a whole row checks
 * the beneficiary's allowed actions and, when online, opens the details screen with the full list.
 */
package adapters;

import activites.AllObjectivesFragment;
import activites.AllTacticsFragment;
import activites.AllTeamsFragment;
import activites.HomeActivity;
import activites.beneficiary.AllBeneficiariesFragment;
import activites.beneficiary.BeneficiaryDetailsFirstScreenFragment;
import activites.expectation.AllExpectationsFragment;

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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garnorix.engpro.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.AllowedAction;
import pojo.Beneficiary;

import uicomponents.CircleProgressView;
import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * Adapter-wide state is shared by every view holder: the label arrays, the scroll markers and the
 * read-permission flag live here rather than in each holder, so all holders read and write the
 * same values.
 */
public class AllBeneficiariesAdapter extends RecyclerView.Adapter<AllBeneficiariesAdapter.BeneficiaryViewHolder> {
    /**
     * Must be a HomeActivity at run time, because binding, row taps and the open* methods all cast
     * it to call label lookup, dialogs and fragment navigation.
     */
    public Context context = null;
    /**
     * The constructor stores the caller's list reference itself, so clear and addAll change the
     * caller's list too, and a row tap hands this same list to the details screen.
     */
    public ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
    /**
     * Set by a row tap to the tapped beneficiary, before the permission check runs.
     */
    Beneficiary beneficiary;
    /**
     * The most recently inflated row. BeneficiaryViewHolder's constructor reads its label text
     * views from this field, so it has to be assigned right before each holder is built.
     */
    View view;
    /**
     * Set by a row tap to the tapped layout position; starts at -1 before any tap.
     */
    int position = -1;
    /**
     * Highest position bound so far while the list is not flagged as modified; starting at -1
     * makes position 0 count as new.
     */
    int lastPosition = -1;
    /**
     * Highest position whose score has been animated; rows at or below it get their score set
     * without animation when they are bound again.
     */
    int animatedPosition = -1;
    /**
     * Passed with each name to getSpannableText while binding; a new value takes effect on the
     * next bind of each row.
     */
    public String searchQuery;
    /**
     * Each label array has one slot per adapter position. Binding fills the slots, and the open*
     * methods read them back with the same index.
     */
    private String[] objectiveLabelValue;
    private String[] objectivesLabelValue;
    private String[] expectationLabelValue;
    private String[] expectationsLabelValue;
    private String[] keyResultLabelValue;
    private String[] keyResultsLabelValue;
    private String[] keyPointLabelValue;
    private String[] keyPointsLabelValue;
    private String[] checkPointLabelValue;
    private String[] checkPointsLabelValue;
    private String[] tacticLabelValue;
    private String[] tacticsLabelValue;
    private String[] indicatorLabelValue;
    private String[] indicatorsLabelValue;
    private String[] measureLabelValue;
    private String[] measuresLabelValue;
    private String[] functionLabelValue;
    private String[] functionsLabelValue;
    private String[] functionOwnerLabelValue;
    /**
     * Label group id per position, parsed from a string during binding and passed to the teams
     * screen under the key "id".
     */
    private int labelGroupId[];
    /**
     * Written by checkAllowedAction and read right after it in onClick; it is reset to false on
     * every check.
     */
    private boolean canReadBeneficiary = false;

    /**
     * Keeps references to the list and context exactly as given; the label arrays are not
     * allocated here.
     */
    public AllBeneficiariesAdapter(ArrayList<Beneficiary> beneficiaries, Context context, String searchQuery) {
        this.beneficiaries = beneficiaries;
        this.searchQuery = searchQuery;
        this.context = context;
    }

    /**
     * Empties the shared list and rebinds everything; the label arrays keep their old size and
     * contents.
     */
    public void clear() {
        beneficiaries.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the shared list and rebinds all rows. The label arrays are not resized here, so
     * initializeLablesArrays must be called with the new total before positions beyond their
     * length bind.
     */
    public void addAll(ArrayList<Beneficiary> list) {
        beneficiaries.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BeneficiaryViewHolder holder) {
        holder.clearAnimation();
    }

    @NonNull
    @Override
    public BeneficiaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for layout parameters but without attaching, since
        // RecyclerView attaches rows itself. The result is also kept in the view field because the
        // holder constructor reads label views from it.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_beneficaries_single_row, parent, false);
        return new AllBeneficiariesAdapter.BeneficiaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BeneficiaryViewHolder beneficiaryViewHolder, final int i) {
        // Outer try: any exception thrown while binding is swallowed, leaving the row partly
        // filled. The navigation-type step after the try still runs.
        try {
            // A row index beyond every earlier one, while the fragment's modified flag is off,
            // only advances lastPosition and leaves alpha untouched. Any other bind sets alpha
            // from the enabled state. Example: binding rows 0, 1 and 2 moves lastPosition to 2,
            // and scrolling back to row 1 takes the else branch and applies the alpha.
            if(i > lastPosition && !AllBeneficiariesFragment.isBeneficiaryModified) {
                lastPosition = i;
            }else {
                // Enabled beneficiaries get full opacity; disabled ones are drawn at 0.6 so they
                // read as dimmed.
                if (beneficiaries.get(i).isBeneficiaryEnabled()) {
                    beneficiaryViewHolder.itemView.setAlpha(1f);
                } else {
                    beneficiaryViewHolder.itemView.setAlpha(0.6f);
                }
            }

            // When the list is flagged as modified, a recycled holder's old picture is removed
            // first. A row whose new image is skipped or fails then does not show the previous
            // beneficiary's picture.
            if(AllBeneficiariesFragment.isBeneficiaryModified && beneficiaryViewHolder.beneficiaryImageView.getDrawable() != null){
                beneficiaryViewHolder.beneficiaryImageView.setImageDrawable(null);
            }

            // Inner try: a failing lookup, or a label group id that does not parse as an int,
            // skips every remaining label assignment for this row. In that case the array slots
            // keep whatever they held before, or null.
            try {
                // updateStringResources takes the beneficiary's label group id and a key from
                // ConstantsUtil and returns a string. That string is parsed to an int here, and a
                // NumberFormatException lands in the catch below.
                labelGroupId[i] = Integer.parseInt(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().labelGroupId));
                         /*apply labels dynamically*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Layout direction is only read on API 17 and above. Right-to-left layouts use
                    // the Ar-suffixed keys; other layouts and older versions use the plain keys.
                    // Every branch fills the same arrays, the same four label views and the rank
                    // text.
                    if ((Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)) {
                        keyPointLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyPointAr);
                        keyPointsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyPointsAr);
                        checkPointLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().CheckPointAr);
                        checkPointsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().CheckPointsAr);
                        keyResultLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyResultAr);
                        keyResultsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyResultsAr);
                        tacticLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().TacticAr);
                        tacticsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr);
                        measureLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().MeasureAr);
                        measuresLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().MeasuresAr);
                        functionLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr);
                        functionsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr);
                        functionOwnerLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr);
                        expectationLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr);
                        expectationsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr);
                        objectiveLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr);
                        objectivesLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr);
                        indicatorLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr);
                        indicatorsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().IndicatorsAr);
                        // The rank text is the VP label followed by a single space, so a label
                        // "Lead" becomes "Lead ".
                        beneficiaryViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().VPAr), " "));
                        beneficiaryViewHolder.functionsCountLabel.setText(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().FunctionsAr));
                        beneficiaryViewHolder.expectationsCountLabel.setText(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().ExpectationsAr));
                        // Reuses the tactics label just stored at this index, which holds the same
                        // lookup result the other branches fetch directly.
                        beneficiaryViewHolder.tacticsCountLabel.setText(tacticsLabelValue[i]);
                        beneficiaryViewHolder.objectivesCountLabel.setText(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr));
                    } else {
                        // Left-to-right branch: the same assignments as above, using the keys
                        // without the Ar suffix.
                        keyPointLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                        keyPointsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                        checkPointLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                        checkPointsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                        keyResultLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                        keyResultsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                        tacticLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                        tacticsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                        measureLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                        measuresLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                        functionLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Function);
                        functionsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                        functionOwnerLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                        expectationLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                        expectationsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                        objectiveLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                        objectivesLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                        indicatorLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                        indicatorsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                        beneficiaryViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().VP), " "));
                        beneficiaryViewHolder.functionsCountLabel.setText(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(),ConstantsUtil.getInstance().Functions));
                        beneficiaryViewHolder.expectationsCountLabel.setText(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Expectations));
                        beneficiaryViewHolder.tacticsCountLabel.setText(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Tactics));
                        beneficiaryViewHolder.objectivesCountLabel.setText(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                    }
                } else {

                    // getLayoutDirection is not available before API 17, so older devices always
                    // use the plain keys.
                    keyPointLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoint);
                    keyPointsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyPoints);
                    checkPointLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoint);
                    checkPointsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().CheckPoints);
                    keyResultLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyResult);
                    keyResultsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().KeyResults);
                    tacticLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Tactic);
                    tacticsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Tactics);
                    measureLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Measure);
                    measuresLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Measures);
                    functionLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Function);
                    functionsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Functions);
                    functionOwnerLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                    expectationLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Expectation);
                    expectationsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Expectations);
                    objectiveLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective);
                    objectivesLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives);
                    indicatorLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Indicator);
                    indicatorsLabelValue[i] = ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Indicators);
                    beneficiaryViewHolder.textViewRank.setText(String.format("%s%s", ((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().VP), " "));
                    beneficiaryViewHolder.functionsCountLabel.setText(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Functions));
                    beneficiaryViewHolder.expectationsCountLabel.setText(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Expectations));
                    beneficiaryViewHolder.tacticsCountLabel.setText(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().Tactics));
                    beneficiaryViewHolder.objectivesCountLabel.setText(((HomeActivity) context).updateStringResources(beneficiaries.get(i).getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                }
            } catch (Exception ex) {

            }

            // Second inner try: failures while filling names, picture, score and counts are
            // swallowed, so the bind still reaches the navigation step.
            try {
                if (beneficiaries.get(i).getBeneficiaryName() != null) {
                    // The current searchQuery goes along with the name to getSpannableText. A null
                    // name clears the text, so a recycled holder does not keep the previous row's
                    // name.
                    beneficiaryViewHolder.beneficiaryName.setText(StringCustomFunctions.getInstance().getSpannableText(searchQuery, beneficiaries.get(i).getBeneficiaryName()));
                } else {
                    beneficiaryViewHolder.beneficiaryName.setText("");
                }

                if (beneficiaries.get(i).getBeneficaryVPName() != null) {
                    // Formats as a dash, a space and the owner name, so "Sam" becomes "- Sam". A
                    // null owner name clears the field.
                    beneficiaryViewHolder.beneficiaryVPName.setText(String.format("-%s%s", " ", beneficiaries.get(i).getBeneficaryVPName()));
                } else {
                    beneficiaryViewHolder.beneficiaryVPName.setText("");
                }

                if (beneficiaries.get(i).getVPUser() != null) {
                    // A null or empty picture URL shows the generated avatar. When getVPUser() is
                    // null the image view is left untouched, so a recycled view keeps its previous
                    // picture unless the modified flag cleared it above.
                    if (beneficiaries.get(i).getVPUser().getUserProfilePictureUrl() != null && !beneficiaries.get(i).getVPUser().getUserProfilePictureUrl().isEmpty()) {
                        // The first attempt reads only from Picasso's local cache
                        // (NetworkPolicy.OFFLINE), cropped by CircleTransform and resized to a
                        // 45sdp square. Its error callback retries over the network.
                        Picasso.with(context).load(beneficiaries.get(i).getVPUser().getUserProfilePictureUrl())
                                .transform(new CircleTransform())
                                .networkPolicy(NetworkPolicy.OFFLINE)
                                .resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp), context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp))
                                .into(beneficiaryViewHolder.beneficiaryImageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError() {
                                        // The second attempt uses the default network policy with
                                        // the same size and crop; if it also fails, the generated
                                        // avatar is shown. Both callbacks capture this bind's
                                        // index and holder.
                                        Picasso.with(context).load(beneficiaries.get(i).getVPUser().getUserProfilePictureUrl())
                                                .transform(new CircleTransform())
                                                .resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp), context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp))
                                                .into(beneficiaryViewHolder.beneficiaryImageView, new Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        showAvatarBackground(i,beneficiaryViewHolder);
                                                    }
                                                });
                                    }
                                });
                    } else {
                        // No usable picture URL, so the generated avatar is shown at once without
                        // any load.
                        showAvatarBackground(i,beneficiaryViewHolder);
                    }
                }

                // A null score shows an empty light grey circle. Otherwise the bands are 0 to 50
                // red, above 50 up to 70 orange, and above 70 up to 100 green. Anything negative
                // or above 100 falls through to Color.RED. Example: 65 fails the first test,
                // passes the second and turns orange; 120 fails all three and uses Color.RED.
                if (beneficiaries.get(i).getBeneficiaryScore() != null) {
                    if (beneficiaries.get(i).getBeneficiaryScore() >= 0 && beneficiaries.get(i).getBeneficiaryScore() <= 50) {
                        beneficiaryViewHolder.beneficiaryScore.setBarColor(context.getResources().getColor(R.color.Red));
                    } else if (beneficiaries.get(i).getBeneficiaryScore() > 50 && beneficiaries.get(i).getBeneficiaryScore()  <= 70) {
                        beneficiaryViewHolder.beneficiaryScore.setBarColor(context.getResources().getColor(R.color.Orange));
                    } else if (beneficiaries.get(i).getBeneficiaryScore()  > 70 && beneficiaries.get(i).getBeneficiaryScore()  <= 100) {
                        beneficiaryViewHolder.beneficiaryScore.setBarColor(context.getResources().getColor(R.color.Green));
                    } else {
                        beneficiaryViewHolder.beneficiaryScore.setBarColor(Color.RED);
                    }

                    // Only the first bind of a position past animatedPosition animates from 0 up
                    // to the score over 2500 ms. Example: first binding row 3 animates and sets
                    // animatedPosition to 3; binding row 3 again later sets the value directly.
                    if (i > animatedPosition) {
                        beneficiaryViewHolder.beneficiaryScore.setValueAnimated(0, beneficiaries.get(i).getBeneficiaryScore(), 2500);
                        animatedPosition = i;
                    } else {
                        beneficiaryViewHolder.beneficiaryScore.setValue(beneficiaries.get(i).getBeneficiaryScore());
                    }

                } else {
                    beneficiaryViewHolder.beneficiaryScore.setBarColor(context.getResources().getColor(R.color.LightGrey));
                    beneficiaryViewHolder.beneficiaryScore.setValue(0);
                }

                // Counts are formatted with the configuration's locale, so the digits follow that
                // locale's digit symbols.
                beneficiaryViewHolder.beneficiaryExpectationsCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", beneficiaries.get(i).getExpectationCount()));

                // Each listener captures the bind-time index i. That index picks both the
                // beneficiary and the label-array slot handed to the opened screen.
                beneficiaryViewHolder.beneficiaryExpectationsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openExpectations(beneficiaries.get(i), i);
                    }
                });

                // Any non-zero unread count, positive or negative, shows the badge with a 1200 ms
                // BounceIn. Zero hides it with GONE so it takes no space.
                if (beneficiaries.get(i).getUnReadExpectationCount() != 0) {
                    beneficiaryViewHolder.beneficiaryExpectationsBadgeCount.setVisibility(View.VISIBLE);
                    beneficiaryViewHolder.beneficiaryExpectationsBadgeCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", beneficiaries.get(i).getUnReadExpectationCount()));
                    YoYo.with(Techniques.BounceIn)
                            .duration(1200)
                            .playOn(beneficiaryViewHolder.beneficiaryExpectationsBadgeCount);
                } else {
                    beneficiaryViewHolder.beneficiaryExpectationsBadgeCount.setVisibility(View.GONE);
                }
                beneficiaryViewHolder.beneficiaryObjectivesCount.setText(String.format(context.getResources().getConfiguration().locale, "%d",beneficiaries.get(i).getGOOBCount()));
                beneficiaryViewHolder.beneficiaryObjectivesContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openObjectives(beneficiaries.get(i), i);

                    }
                });
                beneficiaryViewHolder.beneficiaryTeamsCount.setText(String.format(context.getResources().getConfiguration().locale, "%d",beneficiaries.get(i).getTeamCount()));
                beneficiaryViewHolder.beneficiaryTeamContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTeams(beneficiaries.get(i), i);
                    }
                });
                beneficiaryViewHolder. beneficiaryTacticsCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", beneficiaries.get(i).getTacticCount()));
                beneficiaryViewHolder.beneficiaryTacticsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTactics(beneficiaries.get(i), i);
                    }
                });

                // Hides the counts row for beneficiaries already marked as navigation type. The
                // step after the outer try marks each bound beneficiary that way, so from a
                // beneficiary's second bind onward this branch hides it.
                if (beneficiaries.get(i).isNavigationType()) {
                    beneficiaryViewHolder.beneficiariesCountsContainer.setVisibility(View.GONE);
                } else {
                    beneficiaryViewHolder.beneficiariesCountsContainer.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {

            }
        } catch (Exception ex) {

        }
        // Runs outside the try blocks on every bind. It sets the beneficiary's navigation flag to
        // true, so the check below always passes and the four count containers stay hidden, as the
        // holder constructor also left them.
        beneficiaries.get(i).setNavigationType(true);
        if (beneficiaries.get(i).isNavigationType()) {
            beneficiaryViewHolder.beneficiaryExpectationsContainer.setVisibility(View.GONE);
            beneficiaryViewHolder.beneficiaryObjectivesContainer.setVisibility(View.GONE);
            beneficiaryViewHolder.beneficiaryTacticsContainer.setVisibility(View.GONE);
            beneficiaryViewHolder.beneficiaryTeamContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's child views, looked up once per holder, and handles taps on the whole card.
     * As an inner class it reads and writes the adapter's fields directly.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        CustomTextView beneficiaryName, beneficiaryVPName;
        ImageView beneficiaryImageView;
        public CircleProgressView beneficiaryScore;
        public CustomTextView beneficiaryExpectationsCount;
        public CustomTextView beneficiaryObjectivesCount;
        public CustomTextView beneficiaryTeamsCount;
        CustomTextView expectationsCountLabel;
        CustomTextView objectivesCountLabel;
        CustomTextView tacticsCountLabel;
        CustomTextView functionsCountLabel;
        public CustomTextView beneficiaryTacticsCount;
        public CustomTextView textViewRank;
        LinearLayout beneficiariesCountsContainer;
        LinearLayout beneficiaryExpectationsContainer;
        LinearLayout beneficiaryObjectivesContainer;
        LinearLayout beneficiaryTeamContainer;
        LinearLayout beneficiaryTacticsContainer;
        public CustomTextView beneficiaryExpectationsBadgeCount;

        /**
         * Finds each child view once. Counts and labels get the light sans-serif face from
         * ConstantsUtil, and the badge gets the regular sans-serif face.
         */
        BeneficiaryViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            beneficiaryName = itemView.findViewById(R.id.text_view_beneficiary_name);
            beneficiaryVPName = itemView.findViewById(R.id.text_view_beneficiary_vp_name);
            beneficiaryImageView = itemView.findViewById(R.id.image_view_beneficiary);
            beneficiaryScore = itemView.findViewById(R.id.text_view_score);
            beneficiaryExpectationsCount = itemView.findViewById(R.id.beneficiary_expectations_count_text_view);
            beneficiaryExpectationsCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,Typeface.NORMAL));
            beneficiaryObjectivesCount = itemView.findViewById(R.id.beneficiary_objectives_count_text_view);
            beneficiaryObjectivesCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,Typeface.NORMAL));
            beneficiaryTacticsCount = itemView.findViewById(R.id.beneficiary_tactics_count_text_view);
            beneficiaryTacticsCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,Typeface.NORMAL));
            beneficiaryTeamsCount = itemView.findViewById(R.id.beneficiary_teams_count_text_view);
            beneficiaryTeamsCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,Typeface.NORMAL));
            // These label views are looked up on the adapter's view field rather than on itemView.
            // They are the same row only because onCreateViewHolder assigns view just before
            // calling this constructor.
            expectationsCountLabel = view.findViewById(R.id.expectations_count_label);
            expectationsCountLabel.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,Typeface.NORMAL));
            objectivesCountLabel = view.findViewById(R.id.objectives_count_label);
            objectivesCountLabel.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,Typeface.NORMAL));
            tacticsCountLabel = view.findViewById(R.id.tactics_count_label);
            tacticsCountLabel.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,Typeface.NORMAL));
            functionsCountLabel = view.findViewById(R.id.functions_count_label);
            functionsCountLabel.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,Typeface.NORMAL));
            textViewRank = view.findViewById(R.id.text_view_rank);
            beneficiariesCountsContainer = itemView.findViewById(R.id.linear_layout_beneficiaries_count);
            beneficiaryExpectationsContainer = itemView.findViewById(R.id.beneficiary_expectations_count_linear_layout);
            beneficiaryObjectivesContainer = itemView.findViewById(R.id.beneficiary_objectives_count__linear_layout);
            beneficiaryTacticsContainer = itemView.findViewById(R.id.beneficiary_tactics_count_linear_layout);
            beneficiaryTeamContainer = itemView.findViewById(R.id.beneficiary_teams_count_linear_layout);
            beneficiaryExpectationsBadgeCount = itemView.findViewById(R.id.expectations_badge_count_text_view);
            beneficiaryExpectationsBadgeCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF,Typeface.NORMAL));
            // The four count containers start hidden, and binding never sets them back to visible.
            beneficiaryExpectationsContainer.setVisibility(View.GONE);
            beneficiaryObjectivesContainer.setVisibility(View.GONE);
            beneficiaryTacticsContainer.setVisibility(View.GONE);
            beneficiaryTeamContainer.setVisibility(View.GONE);
            // A single listener on the whole row routes taps through onClick below.
            itemView.setOnClickListener(this);
        }

        /**
         * Sets the score circle through setValue, not setValueAnimated, to the value getmValueTo
         * returns.
         */
        public void clearAnimation() {
            beneficiaryScore.setValue(beneficiaryScore.getmValueTo());
        }


        /**
         * Scans every allowed action and sets canReadBeneficiary when any of them has action ID
         * 99. There is no early exit, so duplicate entries change nothing, and an empty list
         * leaves the flag false.
         */
        private void checkAllowedAction(Beneficiary beneficiary) {
            canReadBeneficiary = false;
            for (AllowedAction action : beneficiary.getAllowedActions()) {
                if (action.getActionID() == 99) {
                    canReadBeneficiary = true;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The holder may no longer map to a layout position, for example while its row is
            // being removed; a tap then does nothing.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Records the tapped beneficiary and position in the adapter fields, then runs the
            // permission check that writes the shared canReadBeneficiary.
            beneficiary = beneficiaries.get(getLayoutPosition());
            position = getLayoutPosition();
            checkAllowedAction(beneficiary);
            if (canReadBeneficiary) {
                // With permission but no connection the tap does nothing. Without permission, the
                // not-authorized dialog shows whatever the connection state.
                if (NetworkReceiver.getInstance().isOnline()) {
                    Bundle bundle = new Bundle();
                    // Clears HomeActivity's static isFromOrgChart flag before navigating. The
                    // bundle then carries the id, the tapped position and the whole list, so the
                    // details screen receives the entire list as well as the index.
                    HomeActivity.isFromOrgChart=false;
                    bundle.putInt("beneficiaryId", beneficiaries.get(getLayoutPosition()).getBeneficiaryId());
                    bundle.putInt("BeneficiaryPosition", getLayoutPosition());
                    // putParcelableArrayList accepts only Parcelable elements, so Beneficiary must
                    // stay Parcelable for this line to compile.
                    bundle.putParcelableArrayList("beneficiariesList", beneficiaries);
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new BeneficiaryDetailsFirstScreenFragment(), bundle);
                }
            } else {
                ((HomeActivity) context).ActionNotAuthorizedDialog();
            }
        }
    }

    /**
     * Acts only when the owner name is non-null; otherwise the image view is left as it was.
     */
    private void showAvatarBackground(int index, @NonNull BeneficiaryViewHolder beneficiaryViewHolder) {
        if (beneficiaries.get(index).getBeneficaryVPName() != null) {
            beneficiaryViewHolder.beneficiaryImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_avatar));
            // The image view's background must be a GradientDrawable for this cast to succeed. Its
            // fill colour comes from CustomColorGenerator.MATERIAL, keyed on the owner's initials.
            GradientDrawable drawable = (GradientDrawable) beneficiaryViewHolder.beneficiaryImageView.getBackground();
            drawable.setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(beneficiaries.get(index).getBeneficaryVPName())));
        }
    }

    /**
     * Like the other open* methods, it does nothing while offline. It copies the beneficiary's id,
     * name, owner name and owner id, a User value of -1 and the 16 label strings stored at index
     * i. A slot left empty by a failed bind is passed as null. It then opens the expectations
     * list, passing "AllExpectation" as a third argument.
     */
    private void openExpectations(Beneficiary beneficiary, int i) {
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle bundle = new Bundle();
            bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
            bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
            bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
            bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
            bundle.putInt("User", -1);
            bundle.putString("keyResultLabel", keyResultLabelValue[i]);
            bundle.putString("keyResultsLabel", keyResultsLabelValue[i]);
            bundle.putString("tacticLabel", tacticLabelValue[i]);
            bundle.putString("tacticsLabel", tacticsLabelValue[i]);
            bundle.putString("indicatorLabel", indicatorLabelValue[i]);
            bundle.putString("indicatorsLabel", indicatorsLabelValue[i]);
            bundle.putString("measureLabel", measureLabelValue[i]);
            bundle.putString("measuresLabel", measuresLabelValue[i]);
            bundle.putString("keyPointLabel", keyPointLabelValue[i]);
            bundle.putString("keyPointsLabel", keyPointsLabelValue[i]);
            bundle.putString("checkPointLabel", checkPointLabelValue[i]);
            bundle.putString("checkPointsLabel", checkPointsLabelValue[i]);
            bundle.putString("objectiveLabel", objectiveLabelValue[i]);
            bundle.putString("objectivesLabel", objectivesLabelValue[i]);
            bundle.putString("expectationLabel", expectationLabelValue[i]);
            bundle.putString("expectationsLabel", expectationsLabelValue[i]);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllExpectationsFragment(), bundle,"AllExpectation");
        }
    }

    /**
     * Same keys and values as openExpectations, in a slightly different order. It opens the
     * objectives list with the two-argument navigation call.
     */
    private void openObjectives(Beneficiary beneficiary, int i) {
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle bundle = new Bundle();
            bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
            bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
            bundle.putInt("User", -1);
            bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
            bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
            bundle.putString("keyResultLabel", keyResultLabelValue[i]);
            bundle.putString("keyResultsLabel", keyResultsLabelValue[i]);
            bundle.putString("tacticLabel", tacticLabelValue[i]);
            bundle.putString("tacticsLabel", tacticsLabelValue[i]);
            bundle.putString("indicatorLabel", indicatorLabelValue[i]);
            bundle.putString("indicatorsLabel", indicatorsLabelValue[i]);
            bundle.putString("measureLabel", measureLabelValue[i]);
            bundle.putString("measuresLabel", measuresLabelValue[i]);
            bundle.putString("keyPointLabel", keyPointLabelValue[i]);
            bundle.putString("keyPointsLabel", keyPointsLabelValue[i]);
            bundle.putString("checkPointLabel", checkPointLabelValue[i]);
            bundle.putString("checkPointsLabel", checkPointsLabelValue[i]);
            bundle.putString("objectiveLabel", objectiveLabelValue[i]);
            bundle.putString("objectivesLabel", objectivesLabelValue[i]);
            bundle.putString("expectationLabel", expectationLabelValue[i]);
            bundle.putString("expectationsLabel", expectationsLabelValue[i]);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllObjectivesFragment(), bundle);

        }
    }

    /**
     * Builds the same bundle as openObjectives but opens the tactics list instead.
     */
    private void openTactics(Beneficiary beneficiary, int i) {
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle bundle = new Bundle();
            bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
            bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
            bundle.putInt("User", -1);
            bundle.putString("beneficiaryOwnerName", beneficiary.getBeneficaryVPName());
            bundle.putInt("beneficiaryOwnerId", beneficiary.getBeneficiaryVPUser_UserId());
            bundle.putString("keyResultLabel", keyResultLabelValue[i]);
            bundle.putString("keyResultsLabel", keyResultsLabelValue[i]);
            bundle.putString("tacticLabel", tacticLabelValue[i]);
            bundle.putString("tacticsLabel", tacticsLabelValue[i]);
            bundle.putString("indicatorLabel", indicatorLabelValue[i]);
            bundle.putString("indicatorsLabel", indicatorsLabelValue[i]);
            bundle.putString("measureLabel", measureLabelValue[i]);
            bundle.putString("measuresLabel", measuresLabelValue[i]);
            bundle.putString("keyPointLabel", keyPointLabelValue[i]);
            bundle.putString("keyPointsLabel", keyPointsLabelValue[i]);
            bundle.putString("checkPointLabel", checkPointLabelValue[i]);
            bundle.putString("checkPointsLabel", checkPointsLabelValue[i]);
            bundle.putString("objectiveLabel", objectiveLabelValue[i]);
            bundle.putString("objectivesLabel", objectivesLabelValue[i]);
            bundle.putString("expectationLabel", expectationLabelValue[i]);
            bundle.putString("expectationsLabel", expectationsLabelValue[i]);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllTacticsFragment(), bundle);
        }
    }

    /**
     * Differs from the other open* methods: there is no owner name or owner id, but it adds the
     * three function labels and the label group id under the key "id". That makes 19 label strings
     * in total, and "AllProjects" is passed as the third navigation argument.
     */
    private void openTeams(Beneficiary beneficiary, int i) {
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle bundle = new Bundle();
            bundle.putInt("beneficiaryId", beneficiary.getBeneficiaryId());
            bundle.putString("beneficiaryName", beneficiary.getBeneficiaryName());
            bundle.putInt("User", -1);
            bundle.putString("keyResultLabel", keyResultLabelValue[i]);
            bundle.putString("keyResultsLabel", keyResultsLabelValue[i]);
            bundle.putString("tacticLabel", tacticLabelValue[i]);
            bundle.putString("tacticsLabel", tacticsLabelValue[i]);
            bundle.putString("indicatorLabel", indicatorLabelValue[i]);
            bundle.putString("indicatorsLabel", indicatorsLabelValue[i]);
            bundle.putString("measureLabel", measureLabelValue[i]);
            bundle.putString("measuresLabel", measuresLabelValue[i]);
            bundle.putString("keyPointLabel", keyPointLabelValue[i]);
            bundle.putString("keyPointsLabel", keyPointsLabelValue[i]);
            bundle.putString("checkPointLabel", checkPointLabelValue[i]);
            bundle.putString("checkPointsLabel", checkPointsLabelValue[i]);
            bundle.putString("objectiveLabel", objectiveLabelValue[i]);
            bundle.putString("objectivesLabel", objectivesLabelValue[i]);
            bundle.putString("expectationLabel", expectationLabelValue[i]);
            bundle.putString("expectationsLabel", expectationsLabelValue[i]);
            bundle.putString("functionLabel", functionLabelValue[i]);
            bundle.putString("functionsLabel", functionsLabelValue[i]);
            bundle.putString("functionOwnerLabel", functionOwnerLabelValue[i]);
            bundle.putInt("id", labelGroupId[i]);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllTeamsFragment(), bundle,"AllProjects");
        }
    }

    @Override
    public int getItemCount() {
        // The item count follows the shared list; the label arrays are sized separately by
        // initializeLablesArrays.
        return beneficiaries.size();
    }

    /**
     * Cancels any running row animation, then drops the row 200 px and makes it transparent before
     * sliding it back. The first four positions stagger their start by 150 ms each (position 3
     * waits 450 ms) and run 150 ms. Later positions wait 250 ms and run 250 ms. The end alpha is 1
     * or 0.6, matching the alpha that binding gives enabled and disabled rows.
     */
    private void animate(View itemView, int position, boolean isEnabled) {
        itemView.animate().cancel();
        itemView.setTranslationY(200);
        itemView.setAlpha(0.f);
        if (position < 4) {
            if (isEnabled) {
                itemView.animate().alpha(1.f).translationY(0)
                        .setDuration(150).setStartDelay(position * 150);
            } else {
                itemView.animate().alpha(0.6f).translationY(0)
                        .setDuration(150).setStartDelay(position * 150);
            }
        } else {
            if (isEnabled) {
                itemView.animate().alpha(1.f).translationY(0)
                        .setDuration(250).setStartDelay(250);
            } else {
                itemView.animate().alpha(0.6f).translationY(0)
                        .setDuration(250).setStartDelay(250);
            }
        }

    }

    /**
     * Allocates every label array fresh at the given length, discarding labels computed so far.
     * Binding and the open* methods index these arrays directly by adapter position, so the length
     * must cover every position that will bind. Calling it with the list size after each load
     * keeps the arrays in step with the list.
     */
    public void initializeLablesArrays(int length) {
        objectiveLabelValue = new String[length];
        objectivesLabelValue = new String[length];
        expectationLabelValue = new String[length];
        expectationsLabelValue = new String[length];
        keyResultLabelValue = new String[length];
        keyResultsLabelValue = new String[length];
        keyPointLabelValue = new String[length];
        keyPointsLabelValue = new String[length];
        checkPointLabelValue = new String[length];
        checkPointsLabelValue = new String[length];
        indicatorLabelValue = new String[length];
        indicatorsLabelValue = new String[length];
        measureLabelValue = new String[length];
        measuresLabelValue = new String[length];
        functionLabelValue = new String[length];
        functionsLabelValue = new String[length];
        functionOwnerLabelValue = new String[length];
        tacticLabelValue = new String[length];
        tacticsLabelValue = new String[length];
        labelGroupId = new int[length];
    }
}
