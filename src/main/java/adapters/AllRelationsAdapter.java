/*
 * Feeds a RecyclerView with a list of RelationViewModel rows and draws each row with one of five
 * card layouts chosen from the row's entity type; beneficiaries and teams share one layout.
 * onBindViewHolder fills each card with a type label picked by layout direction, names, counts,
 * descriptions and a coloured score ring, and for beneficiary and team rows it also loads an owner
 * picture through Picasso. Tapping a card recomputes the shared canDelete flag from that row's
 * allowed actions and opens a dialog. View Details fetches the entity through RestClient and opens
 * its detail fragment in HomeActivity, and Remove Relation deletes the relation on the server
 * before dropping the row. The adapter's context is supplied by the view holder constructors and
 * is cast to HomeActivity throughout.
 */
package adapters;

import activites.CheckPointsDetailsContainerFragment;
import activites.HomeActivity;
import activites.IndicatorDetailsContainerFragment;
import activites.KeyPointsDetailsContainerFragment;
import activites.MeasureDetailsContainerFragment;
import activites.ObjectiveDetailContainerFragment;
import activites.TacticsDetailContainerFragment;
import activites.beneficiary.AllBeneficiariesFragment;
import activites.beneficiary.BeneficiaryDetailsFirstScreenFragment;
import activites.expectation.AllExpectationsFragment;
import activites.expectation.ExpectationDetailsContainerFragment;
import activites.projects.TeamDetailsFirstScreenFragment;
import activites.userStories.KeyResultsDetailsContainerFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.Beneficiary;
import pojo.CheckPoint;
import pojo.Expectation;
import pojo.GOOB;
import pojo.Indicator;
import pojo.KeyPoint;
import pojo.KeyResult;
import pojo.Measure;
import pojo.RelationViewModel;
import pojo.Tactic;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CircleProgressView;
import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * The int view type constants are also the TYPE codes handed to showOptionDialog, whose switch
 * uses the literal values 1 to 5. Changing a constant's value would therefore change which detail
 * request a tapped card triggers, not only which layout it gets.
 */
public class AllRelationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //region "Constants"
    private static final int VIEW_TYPE_BENEFICIARY_OR_TEAM = 1;
    private static final int VIEW_TYPE_EXPECTATION = 2;
    private static final int VIEW_TYPE_OBJECTIVE = 3;
    private static final int VIEW_TYPE_TACTIC = 4;
    private static final int VIEW_TYPE_KEY_RESULT = 5;
    /**
     * A new builder is created on every showOptionDialog call, so this field only refers to the
     * builder of the most recently opened dialog.
     */
    AlertDialog.Builder detailsRelationOptionsDialog;
    /**
     * Holds the most recently inflated row view. onCreateViewHolder assigns it, and the
     * expectation and tactic holder constructors assign it again with the same view.
     */
    View view;
    /**
     * Shared by every row rather than stored per item. Each click resets it in checkAllowedActions
     * from the clicked row, and showOptionDialog then reads it to decide whether the dialog gets a
     * second item.
     */
    boolean canDelete = false;
    //endregion

    //region "Views"
    private Context mContext = null;
    //endregion

    //region "Properties"
    //region "Labels"
    String objectiveLabel;
    /**
     * These singular and plural labels come straight from the constructor and are copied into the
     * argument bundles of the detail fragments. Row binding does not use them; card type labels
     * come from ConstantsUtil instead.
     */
    String objectivesLabel;
    String tacticLabel;
    String tacticsLabel;
    String expectationLabel;
    String expectationsLabel;
    String functionLabel;
    String functionsLabel;
    String beneficiaryLabel;
    String beneficiariesLabel;
    String keyResultLabel;
    String keyResultsLabel;
    String keyPointLabel;
    String keyPointsLabel;
    String checkPointLabel;
    String checkPointsLabel;
    String indicatorLabel;
    String indicatorsLabel;
    String measureLabel;
    String measuresLabel;
    //endregion

    private ArrayList<RelationViewModel> relationViewModels = new ArrayList<>();
    private int position = -1;
    /**
     * The highest adapter position whose row has already played the slide-in animation. It only
     * ever grows, so rows scrolled back into view appear without sliding again, and the starting
     * value of -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Plays the same role for the score rings as lastPosition does for the slide-in. Only a
     * position beyond it animates its value up from 0; later binds of earlier positions set the
     * value directly.
     */
    private int animatedPosition = -1;

    //region "Different View Holders"
    private AllRelationsBeneficiaryOrTeamViewHolder beneficiaryOrTeamViewHolder;
    /**
     * These fields, together with beneficiaryOrTeamViewHolder, hold the holder most recently bound
     * for each type and are overwritten on every bind. The image-load callbacks use the holder and
     * item captured when the load was started.
     */
    private AllRelationsExpectationViewHolder allRelationsExpectationViewHolder;
    private AllRelationsObjectiveViewHolder allRelationsObjectiveViewHolder;
    private AllRelationsTacticViewHolder allRelationsTacticViewHolder;
    private AllRelationsKeyResultsViewHolder allRelationsKeyResultsViewHolder;
    //endregion

    //endregion

    //region "Calls"
    Call<GOOB> getObjectiveDetails;
    /**
     * Each field keeps the most recent request of its kind, and the matching get...WebApi method
     * overwrites it before handing the request to APIHelper.
     */
    Call<Expectation> getExpectationDetails;
    Call<Tactic> getTacticDetails;
    Call<KeyResult> getKeyResultDetailsCall;
    Call<CheckPoint> getCheckPointDetailsCall;
    Call<Indicator> getIndicatorDetailsCall;
    Call<KeyPoint> getKeyPointDetailsCall;
    Call<Measure> getMeasureDetailsCall;
    Call<Team> getTeamDetails;
    Call<Beneficiary> getBeneficiaryDetailsCall;
    //endregion

    //region "Constructors"
    public AllRelationsAdapter(String objectiveLabel, String objectivesLabel, String tacticLabel, String tacticsLabel, String expectationLabel, String expectationsLabel, String beneficiaryLabel, String beneficiariesLabel, String functionLabel, String functionsLabel,
                               String keyResultLabel, String keyResultsLabel, String keyPointLabel, String keyPointsLabel, String checkPointLabel, String checkPointsLabel,
                               String indicatorLabel, String indicatorsLabel, String measureLabel, String measuresLabel, ArrayList<RelationViewModel> relationViewModels) {
        // The twenty labels are stored exactly as given, nulls included. The detail methods later
        // copy them into bundles under keys spelled the same as these fields.
        this.objectiveLabel = objectiveLabel;
        this.objectivesLabel = objectivesLabel;
        this.tacticLabel = tacticLabel;
        this.tacticsLabel = tacticsLabel;
        this.expectationLabel = expectationLabel;
        this.expectationsLabel = expectationsLabel;
        this.functionLabel = functionLabel;
        this.functionsLabel = functionsLabel;
        this.beneficiaryLabel = beneficiaryLabel;
        this.beneficiariesLabel = beneficiariesLabel;
        this.keyResultLabel = keyResultLabel;
        this.keyResultsLabel = keyResultsLabel;
        this.keyPointLabel = keyPointLabel;
        this.keyPointsLabel = keyPointsLabel;
        this.checkPointLabel = checkPointLabel;
        this.checkPointsLabel = checkPointsLabel;
        this.indicatorLabel = indicatorLabel;
        this.indicatorsLabel = indicatorsLabel;
        this.measureLabel = measureLabel;
        this.measuresLabel = measuresLabel;

        // The caller's list object itself is kept, not a copy, so clear and addAll below also
        // change the list the caller holds.
        this.relationViewModels = relationViewModels;
    }
    //endregion

    public void clear() {
        // Empties the shared list and redraws every row. lastPosition and animatedPosition keep
        // their values, so rows refilled at positions already passed neither slide in nor animate
        // their scores again.
        relationViewModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<RelationViewModel> userExpectations) {
        // Appends the given rows after the current ones and redraws all rows rather than notifying
        // a range. A null argument throws from ArrayList.addAll.
        relationViewModels.addAll(userExpectations);
        notifyDataSetChanged();
    }

    //region "Life Cycle"
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only defers to the base class; no per-RecyclerView setup happens here.
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only defers to the base class. No slide animation, score animation or Picasso load is
        // cancelled when a row leaves the window.
        super.onViewDetachedFromWindow(holder);
    }
    //endregion

    //region "Item Type"
    @Override
    public int getItemViewType(int position) {
        // Maps the row's entity type to a layout: 9 and 10 share the beneficiary-or-team layout, 5
        // gives key result, 0 expectation, 1 objective and 2 tactic. For example, entity type 10
        // returns 1 and entity type 1 returns 3.
        if (relationViewModels.get(position).getEntityType() == 9 || relationViewModels.get(position).getEntityType() == 10) {
            return VIEW_TYPE_BENEFICIARY_OR_TEAM;
        } else if (relationViewModels.get(position).getEntityType() == 5) {
            return VIEW_TYPE_KEY_RESULT;
        } else if (relationViewModels.get(position).getEntityType() == 0) {
            return VIEW_TYPE_EXPECTATION;
        } else if (relationViewModels.get(position).getEntityType() == 1) {
            return VIEW_TYPE_OBJECTIVE;
        } else if (relationViewModels.get(position).getEntityType() == 2) {
            return VIEW_TYPE_TACTIC;
        }
        // Any other entity type, such as 3 or 7, falls through to the tactic layout, so an
        // unexpected type is still drawn, as a tactic card.
        return VIEW_TYPE_TACTIC;
    }
    //endregion

    //region "View Holders"
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own row layout with attachToRoot false, because RecyclerView
        // attaches the row itself. The parent's context is passed on so the holder constructor can
        // set the adapter's mContext.
        switch (viewType) {
            case VIEW_TYPE_BENEFICIARY_OR_TEAM:
            // The default label shares the beneficiary-or-team branch. getItemViewType only
            // returns 1 to 5, so in practice this branch is reached only for view type 1.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_relations_functions_single_row, parent, false);
                return new AllRelationsBeneficiaryOrTeamViewHolder(view, parent.getContext());
            case VIEW_TYPE_EXPECTATION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_relations_expectations_single_row, parent, false);
                return new AllRelationsExpectationViewHolder(view, parent.getContext());
            case VIEW_TYPE_OBJECTIVE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_relations_objectives_single_row, parent, false);
                return new AllRelationsObjectiveViewHolder(view, parent.getContext());
            case VIEW_TYPE_TACTIC:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_relations_tactics_single_row, parent, false);
                return new AllRelationsTacticViewHolder(view, parent.getContext());
            case VIEW_TYPE_KEY_RESULT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_relations_key_results_single_row, parent, false);
                return new AllRelationsKeyResultsViewHolder(view, parent.getContext());
        }
    }
    //endregion

    //region "View Binding"
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast in each case below holds because RecyclerView binds a holder that was created
        // for the same view type getItemViewType reports for this position.
        int viewType = getItemViewType(position);
        RelationViewModel relationViewModel = getItemAt(position);
        switch (viewType) {
            case VIEW_TYPE_BENEFICIARY_OR_TEAM:
            default:
                if (beneficiaryOrTeamViewHolder != null) {
                    beneficiaryOrTeamViewHolder = null;
                }
                beneficiaryOrTeamViewHolder = (AllRelationsBeneficiaryOrTeamViewHolder) holder;
                // The slide-in runs only for rows beyond the furthest position animated so far.
                // For example, binding 0, 1 and 2 animates each of them, but rebinding 1 while
                // scrolling back leaves it in place because 1 is not above lastPosition 2.
                if (position > this.lastPosition) {
                    animate(beneficiaryOrTeamViewHolder.itemView);
                    this.lastPosition = position;
                }
                // Layout direction is only available from API 17 (JELLY_BEAN_MR1), so older
                // devices always get the non-Ar constants. The direction is read from
                // Global.getContext(), while the text comes from
                // HomeActivity.updateStringResources using the row's label group id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        // Entity type 9 gets beneficiary and VP wording. The only other type
                        // routed to this layout, 10, gets function and function-owner wording.
                        if (relationViewModel.getEntityType() == 9) {
                            beneficiaryOrTeamViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryAr));
                            // The owner line is built only when both first and last name are
                            // non-null: the label, " - ", the first name, a space and the last
                            // name. Otherwise the view is cleared so a recycled row does not keep
                            // the previous owner. getVpUser() must not return null at this point.
                            if (relationViewModel.getGenericEntities().getVpUser().getUserFirstName() != null && relationViewModel.getGenericEntities().getVpUser().getUserLastName() != null) {
                                beneficiaryOrTeamViewHolder.ownerName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().VPAr) + " - " + relationViewModel.getGenericEntities().getVpUser().getUserFirstName() + " " + relationViewModel.getGenericEntities().getVpUser().getUserLastName());
                            } else {
                                beneficiaryOrTeamViewHolder.ownerName.setText(null);
                            }
                        } else {
                            beneficiaryOrTeamViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr));
                            if (relationViewModel.getGenericEntities().getVpUser().getUserFirstName() != null && relationViewModel.getGenericEntities().getVpUser().getUserLastName() != null) {
                                beneficiaryOrTeamViewHolder.ownerName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr) + " - " + relationViewModel.getGenericEntities().getVpUser().getUserFirstName() + " " + relationViewModel.getGenericEntities().getVpUser().getUserLastName());
                            } else {
                                beneficiaryOrTeamViewHolder.ownerName.setText(null);
                            }
                        }
                    } else {
                        // Same choices as the right-to-left branch, using the constants without
                        // the Ar suffix.
                        if (relationViewModel.getEntityType() == 9) {
                            beneficiaryOrTeamViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary));
                            if (relationViewModel.getGenericEntities().getVpUser().getUserFirstName() != null && relationViewModel.getGenericEntities().getVpUser().getUserLastName() != null) {
                                beneficiaryOrTeamViewHolder.ownerName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().VP) + " - " + relationViewModel.getGenericEntities().getVpUser().getUserFirstName() + " " + relationViewModel.getGenericEntities().getVpUser().getUserLastName());
                            } else {
                                beneficiaryOrTeamViewHolder.ownerName.setText(null);
                            }
                        } else {
                            beneficiaryOrTeamViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().Function));
                            if (relationViewModel.getGenericEntities().getVpUser().getUserFirstName() != null && relationViewModel.getGenericEntities().getVpUser().getUserLastName() != null) {
                                beneficiaryOrTeamViewHolder.ownerName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner) + " - " + relationViewModel.getGenericEntities().getVpUser().getUserFirstName() + " " + relationViewModel.getGenericEntities().getVpUser().getUserLastName());
                            } else {
                                beneficiaryOrTeamViewHolder.ownerName.setText(null);
                            }
                        }
                    }
                } else {
                    // Below API 17 there is no layout direction to check, so the wording is the
                    // same as in the left-to-right branch.
                    if (relationViewModel.getEntityType() == 9) {
                        beneficiaryOrTeamViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().Beneficiary));
                        if (relationViewModel.getGenericEntities().getVpUser().getUserFirstName() != null && relationViewModel.getGenericEntities().getVpUser().getUserLastName() != null) {
                            beneficiaryOrTeamViewHolder.ownerName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().VP) + " - " + relationViewModel.getGenericEntities().getVpUser().getUserFirstName() + " " + relationViewModel.getGenericEntities().getVpUser().getUserLastName());
                        } else {
                            beneficiaryOrTeamViewHolder.ownerName.setText(null);
                        }
                    } else {
                        beneficiaryOrTeamViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().Function));
                        if (relationViewModel.getGenericEntities().getVpUser().getUserFirstName() != null && relationViewModel.getGenericEntities().getVpUser().getUserLastName() != null) {
                            beneficiaryOrTeamViewHolder.ownerName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner) + " - " + relationViewModel.getGenericEntities().getVpUser().getUserFirstName() + " " + relationViewModel.getGenericEntities().getVpUser().getUserLastName());
                        } else {
                            beneficiaryOrTeamViewHolder.ownerName.setText(null);
                        }
                    }
                }

                // A non-empty parent name is shown with one leading space; for example, a parent
                // named Ops is displayed as " Ops". A null or empty parent name clears the view.
                if (relationViewModel.getGenericEntities().getParentName() != null && !relationViewModel.getGenericEntities().getParentName().isEmpty()) {
                    beneficiaryOrTeamViewHolder.parentFunctionName.setText(String.format("%s%s", " ", relationViewModel.getGenericEntities().getParentName()));
                } else {
                    beneficiaryOrTeamViewHolder.parentFunctionName.setText(null);
                }

                // Null and empty names both clear the title, so a recycled row never shows the
                // previous row's name.
                if (relationViewModel.getGenericEntities().getName() != null && !relationViewModel.getGenericEntities().getName().isEmpty()) {
                    beneficiaryOrTeamViewHolder.itemName.setText(relationViewModel.getGenericEntities().getName());
                } else {
                    beneficiaryOrTeamViewHolder.itemName.setText(null);
                }

                // A null URL leaves the image view untouched, so it keeps whatever picture or
                // background it already had. An empty URL goes straight to the coloured avatar
                // without any Picasso request.
                if (relationViewModel.getGenericEntities().getUserProfilePictureUrl() != null) {
                    if (!relationViewModel.getGenericEntities().getUserProfilePictureUrl().isEmpty()) {
                        final AllRelationsBeneficiaryOrTeamViewHolder boundHolder = beneficiaryOrTeamViewHolder;
                        final RelationViewModel boundViewModel = relationViewModel;
                        // Try the offline cache first, then the network, then fall back to a colored avatar
                        Picasso.with(mContext).load(relationViewModel.getGenericEntities().getUserProfilePictureUrl()).transform(new CircleTransform()).networkPolicy(NetworkPolicy.OFFLINE).resize(mContext.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp), mContext.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp)).into(beneficiaryOrTeamViewHolder.ownerImageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // On a cache miss the same URL is requested again without the
                                // offline policy, with the same transform and size, drawn into the
                                // holder captured when the bind started.
                                Picasso.with(mContext).load(boundViewModel.getGenericEntities().getUserProfilePictureUrl()).transform(new CircleTransform()).resize(mContext.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp), mContext.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp)).into(boundHolder.ownerImageView, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        // The coloured avatar appears only when the network
                                        // attempt also fails. Success in either attempt leaves the
                                        // loaded picture in place.
                                        showAvatarBackground(boundHolder, boundViewModel);
                                    }
                                });
                            }
                        });
                    } else {
                        // The row read here by position is the same one held in relationViewModel,
                        // so the avatar colour comes from this row's name.
                        showAvatarBackground(beneficiaryOrTeamViewHolder, relationViewModels.get(position));
                    }
                }

                // Score bands: 0 to 50 uses the Red resource, 51 to 70 Orange, 71 to 100 Green,
                // and anything negative or above 100 falls back to Color.RED. A null score uses
                // LightGrey. For example, 70 is orange and 71 is green.
                if (relationViewModel.getGenericEntities().getScore() != null) {
                    if (relationViewModel.getGenericEntities().getScore() >= 0 && relationViewModel.getGenericEntities().getScore() <= 50) {
                        beneficiaryOrTeamViewHolder.score.setBarColor(mContext.getResources().getColor(R.color.Red));
                    } else if (relationViewModel.getGenericEntities().getScore() > 50 && relationViewModel.getGenericEntities().getScore() <= 70) {
                        beneficiaryOrTeamViewHolder.score.setBarColor(mContext.getResources().getColor(R.color.Orange));
                    } else if (relationViewModel.getGenericEntities().getScore() > 70 && relationViewModel.getGenericEntities().getScore() <= 100) {
                        beneficiaryOrTeamViewHolder.score.setBarColor(mContext.getResources().getColor(R.color.Green));
                    } else {
                        beneficiaryOrTeamViewHolder.score.setBarColor(Color.RED);
                    }
                } else {
                    beneficiaryOrTeamViewHolder.score.setBarColor(mContext.getResources().getColor(R.color.LightGrey));
                }

                // The first bind of a position beyond animatedPosition animates the ring from 0 up
                // to the score over 2500 ms; later binds set it directly. A null score resets the
                // ring to 0 so a recycled row does not show an old value.
                if (relationViewModel.getGenericEntities().getScore() != null) {
                    if (position > animatedPosition) {
                        beneficiaryOrTeamViewHolder.score.setValueAnimated(0, relationViewModel.getGenericEntities().getScore(), 2500L);
                        animatedPosition = position;
                    } else {
                        beneficiaryOrTeamViewHolder.score.setValue(relationViewModel.getGenericEntities().getScore());
                    }
                } else {
                    beneficiaryOrTeamViewHolder.score.setValue(0);
                }

                break;
            case VIEW_TYPE_KEY_RESULT:
                // The key result, expectation, objective and tactic cards run the same slide-in
                // check on holder.itemView before casting the holder.
                if (position > this.lastPosition) {
                    animate(holder.itemView);
                    this.lastPosition = position;
                }
                if (allRelationsKeyResultsViewHolder != null) {
                    allRelationsKeyResultsViewHolder = null;
                }
                allRelationsKeyResultsViewHolder = (AllRelationsKeyResultsViewHolder) holder;
                // The type label follows the same rule as the other cards: KeyResultAr only on API
                // 17 and above with a right-to-left layout, KeyResult otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        allRelationsKeyResultsViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().KeyResultAr));
                    } else {
                        allRelationsKeyResultsViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().KeyResult));
                    }
                } else {
                    allRelationsKeyResultsViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().KeyResult));
                }

                // The name is set even when null, which clears the title. The description view is
                // hidden with GONE, taking no space, when the text is null or empty, and made
                // visible again otherwise, since a recycled row may have hidden it.
                allRelationsKeyResultsViewHolder.objectiveTitleTextView.setText(relationViewModel.getGenericEntities().getName());
                if (relationViewModel.getGenericEntities().getDescription() != null && !relationViewModel.getGenericEntities().getDescription().isEmpty()) {
                    allRelationsKeyResultsViewHolder.objectiveDescriptionTextView.setVisibility(View.VISIBLE);
                    allRelationsKeyResultsViewHolder.objectiveDescriptionTextView.setText(relationViewModel.getGenericEntities().getDescription());
                } else {
                    allRelationsKeyResultsViewHolder.objectiveDescriptionTextView.setVisibility(View.GONE);
                }

                allRelationsKeyResultsViewHolder.objectiveParentNameTextView.setText(relationViewModel.getGenericEntities().getParentName());
                // The tags counter on key result cards is always 0. The comment count is formatted
                // with %d from the row.
                allRelationsKeyResultsViewHolder.objectiveTagsCountTextView.setText(String.format("%d", 0));
                allRelationsKeyResultsViewHolder.objectiveCommentCountTextView.setText(String.format("%d", relationViewModel.getGenericEntities().getCommentCount()));

                // When present, the value is shown with %s in the view the objective card uses for
                // its key result count; a null value clears it.
                if (relationViewModel.getGenericEntities().getValue() != null) {
                    allRelationsKeyResultsViewHolder.objectiveKeyResultCountTextView.setText(String.format("%s", relationViewModel.getGenericEntities().getValue()));
                } else {
                    allRelationsKeyResultsViewHolder.objectiveKeyResultCountTextView.setText(null);
                }

                // The ring's colour and value come from animateScore, which shares
                // animatedPosition with the beneficiary-or-team rows.
                animateScore(allRelationsKeyResultsViewHolder.scoreProgressView, relationViewModel.getGenericEntities().getScore(), position);

                break;
            case VIEW_TYPE_EXPECTATION:
                if (position > this.lastPosition) {
                    animate(holder.itemView);
                    this.lastPosition = position;
                }
                if (allRelationsExpectationViewHolder != null) {
                    allRelationsExpectationViewHolder = null;
                }
                allRelationsExpectationViewHolder = (AllRelationsExpectationViewHolder) holder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        allRelationsExpectationViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr));

                    } else {
                        allRelationsExpectationViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().Expectation));
                    }
                } else {
                    allRelationsExpectationViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().Expectation));
                }

                // The expectation card shows name, comment count, an optional description, parent
                // name and tag count. Unlike the objective and tactic cards, it has no score ring.
                allRelationsExpectationViewHolder.expectationTitleTextView.setText(relationViewModel.getGenericEntities().getName());
                allRelationsExpectationViewHolder.objectiveCommentCountTextView.setText(String.format("%d", relationViewModel.getGenericEntities().getCommentCount()));
                if (relationViewModel.getGenericEntities().getDescription() != null && !relationViewModel.getGenericEntities().getDescription().isEmpty()) {
                    allRelationsExpectationViewHolder.expectationDescriptionTextView.setVisibility(View.VISIBLE);
                    allRelationsExpectationViewHolder.expectationDescriptionTextView.setText(relationViewModel.getGenericEntities().getDescription());
                } else {
                    allRelationsExpectationViewHolder.expectationDescriptionTextView.setVisibility(View.GONE);
                }

                allRelationsExpectationViewHolder.expectationParentNameTextView.setText(relationViewModel.getGenericEntities().getParentName());
                allRelationsExpectationViewHolder.expectationTagsCountTextView.setText(String.format("%d", relationViewModel.getGenericEntities().getTagCount()));
                // Priority ids 1, 2 and 3 set high, medium or low text and tint the priority icon
                // with a fixed ARGB colour. Any other id leaves the text and tint the holder
                // already had.
                if (relationViewModel.getGenericEntities().getPriorityId() == 1) {
                    allRelationsExpectationViewHolder.expectationPriorityTextView.setText(mContext.getString(R.string.high));
                    allRelationsExpectationViewHolder.expectationPriorityImageView.setColorFilter(Color.parseColor("#FFE53935"));
                } else if (relationViewModel.getGenericEntities().getPriorityId() == 2) {
                    allRelationsExpectationViewHolder.expectationPriorityTextView.setText(mContext.getResources().getString(R.string.medium));
                    allRelationsExpectationViewHolder.expectationPriorityImageView.setColorFilter(Color.parseColor("#FFFF8F00"));
                } else if (relationViewModel.getGenericEntities().getPriorityId() == 3) {
                    allRelationsExpectationViewHolder.expectationPriorityTextView.setText(mContext.getResources().getString(R.string.low));
                    allRelationsExpectationViewHolder.expectationPriorityImageView.setColorFilter(Color.parseColor("#FF689F38"));
                }
                break;
            case VIEW_TYPE_OBJECTIVE:
                if (position > this.lastPosition) {
                    animate(holder.itemView);
                    this.lastPosition = position;
                }
                if (allRelationsObjectiveViewHolder != null) {
                    allRelationsObjectiveViewHolder = null;
                }
                allRelationsObjectiveViewHolder = (AllRelationsObjectiveViewHolder) holder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        allRelationsObjectiveViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectiveAr));
                    } else {
                        allRelationsObjectiveViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective));
                    }
                } else {
                    allRelationsObjectiveViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective));
                }

                // The objective card follows the key result layout, but its tags counter and key
                // result counter come from the row instead of fixed values.
                allRelationsObjectiveViewHolder.objectiveTitleTextView.setText(relationViewModel.getGenericEntities().getName());
                if (relationViewModel.getGenericEntities().getDescription() != null && !relationViewModel.getGenericEntities().getDescription().isEmpty()) {
                    allRelationsObjectiveViewHolder.objectiveDescriptionTextView.setVisibility(View.VISIBLE);
                    allRelationsObjectiveViewHolder.objectiveDescriptionTextView.setText(relationViewModel.getGenericEntities().getDescription());
                } else {
                    allRelationsObjectiveViewHolder.objectiveDescriptionTextView.setVisibility(View.GONE);
                }

                allRelationsObjectiveViewHolder.objectiveParentNameTextView.setText(relationViewModel.getGenericEntities().getParentName());
                // The tag, key result and comment counts go through %d, which accepts an Integer.
                // A null count would print the text null instead of a number.
                allRelationsObjectiveViewHolder.objectiveTagsCountTextView.setText(String.format("%d", relationViewModel.getGenericEntities().getTagCount()));
                allRelationsObjectiveViewHolder.objectiveKeyResultCountTextView.setText(String.format("%d", relationViewModel.getGenericEntities().getKeyResultCount()));
                allRelationsObjectiveViewHolder.objectiveCommentCountTextView.setText(String.format("%d", relationViewModel.getGenericEntities().getCommentCount()));

                animateScore(allRelationsObjectiveViewHolder.scoreProgressView, relationViewModel.getGenericEntities().getScore(), position);
                break;
            case VIEW_TYPE_TACTIC:
                if (position > this.lastPosition) {
                    animate(holder.itemView);
                    this.lastPosition = position;
                }
                if (allRelationsTacticViewHolder != null) {
                    allRelationsTacticViewHolder = null;
                }
                allRelationsTacticViewHolder = (AllRelationsTacticViewHolder) holder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        allRelationsTacticViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().TacticAr));
                    } else {
                        allRelationsTacticViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().Tactic));
                    }
                } else {
                    allRelationsTacticViewHolder.typeName.setText(((HomeActivity) mContext).updateStringResources(relationViewModel.getGenericEntities().getLabelGroupId(), ConstantsUtil.getInstance().Tactic));
                }

                // The tactic card has no score ring; it shows a due date instead.
                allRelationsTacticViewHolder.tacticTitleTextView.setText(relationViewModel.getGenericEntities().getName());
                if (relationViewModel.getGenericEntities().getDescription() != null && !relationViewModel.getGenericEntities().getDescription().isEmpty()) {
                    allRelationsTacticViewHolder.tacticDescriptionTextView.setVisibility(View.VISIBLE);
                    allRelationsTacticViewHolder.tacticDescriptionTextView.setText(relationViewModel.getGenericEntities().getDescription());
                } else {
                    allRelationsTacticViewHolder.tacticDescriptionTextView.setVisibility(View.GONE);
                }

                allRelationsTacticViewHolder.tacticParentNameTextView.setText(relationViewModel.getGenericEntities().getParentName());
                allRelationsTacticViewHolder.tacticTagsCountTextView.setText(String.format("%d", relationViewModel.getGenericEntities().getTagCount()));
                // A null key result count falls back to "0", so the tactic counter is never empty.
                if (relationViewModel.getGenericEntities().getKeyResultCount() != null) {
                    allRelationsTacticViewHolder.tacticKeyResultCountTextView.setText(String.format("%s", relationViewModel.getGenericEntities().getKeyResultCount()));
                } else {
                    allRelationsTacticViewHolder.tacticKeyResultCountTextView.setText(String.format("%d", 0));
                }
                allRelationsTacticViewHolder.tacticCommentCountTextView.setText(String.format("%d", relationViewModel.getGenericEntities().getCommentCount()));

                // The due date is formatted with FormatsUtil's month-year format. The first two
                // characters go to the day view, and the rest, upper-cased, go to the month-year
                // view; this requires the formatted text to be at least two characters long.
                // Without a due date both views are emptied but keep their current visibility.
                if (relationViewModel.getGenericEntities().getDueDate() != null) {
                    allRelationsTacticViewHolder.tacticDateDay.setVisibility(View.VISIBLE);
                    allRelationsTacticViewHolder.tacticDateMonthYear.setVisibility(View.VISIBLE);
                    allRelationsTacticViewHolder.tacticDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(relationViewModel.getGenericEntities().getDueDate()).substring(0, 2));
                    // substring(2, length) keeps everything after the first two characters, where
                    // length is taken from a fresh format of the same date.
                    allRelationsTacticViewHolder.tacticDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(relationViewModel.getGenericEntities().getDueDate()).toUpperCase().substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(relationViewModel.getGenericEntities().getDueDate()).length()));
                } else {
                    allRelationsTacticViewHolder.tacticDateDay.setText("");
                    allRelationsTacticViewHolder.tacticDateMonthYear.setText("");
                }

                break;
        }
    }
    //endregion

    //region "Add Beneficiary"
    private void addBeneficiariesView() {
        // Does nothing while offline. When online, it opens AllBeneficiariesFragment on the back
        // stack with User set to -1.
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle bundle = new Bundle();
            bundle.putInt("User", -1);
            AllBeneficiariesFragment allBeneficiariesFragment = new AllBeneficiariesFragment();
            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(allBeneficiariesFragment, bundle);
        }
    }
    //endregion

    //region "Add Expectations"
    private void addExpectationsView(int organizationId, String organizationName) {
        // When online, it opens AllExpectationsFragment on the back stack with the organization id
        // and name and User set to -1. Offline, nothing happens.
        if (NetworkReceiver.getInstance().isOnline()) {
            Bundle bundle = new Bundle();
            bundle.putInt("organizationId", organizationId);
            bundle.putString("organizationName", organizationName);
            bundle.putInt("User", -1);
            AllExpectationsFragment allExpectationsFragment = new AllExpectationsFragment();
            ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(allExpectationsFragment, bundle);
        }
    }
    //endregion

    //region "Count"
    @Override
    public int getItemCount() {
        // Counts the shared list, so the count follows clear, addAll and deleteItemFromList.
        return relationViewModels.size();
    }
    //endregion

    //region "Objects Retriever"
    private RelationViewModel getItemAt(int position) {
        // There is no bounds check; a position outside the list throws from ArrayList.get.
        return relationViewModels.get(position);
    }
    //endregion

    //region "RecyclerView Animation"
    private void animate(View view) {
        // Cancelling first stops any slide still running on a recycled view. The row then jumps
        // 500 px down and becomes fully transparent, and animates back to its place and full
        // opacity over 350 ms after a 250 ms delay. The animator starts on its own, so no start()
        // call is needed.
        view.animate().cancel();
        view.setTranslationY(500);
        view.setAlpha(0);
        view.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(350L)
                .setStartDelay(250);
    }
    //endregion

    //region "Get Details"
    //region "Tactic"
    public void getTacticDetailsWebApi(int id) {
        // Fetches one tactic by id, using the access token from HomeActivity's launch intent
        // extras; those extras must exist. The request goes to APIHelper.enqueueWithRetry with a
        // count of 3. mContext must be a HomeActivity, because this method and its callbacks cast
        // it.
        getTacticDetails = RestClient.getClient().getTacticDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), id);
        APIHelper.enqueueWithRetry(getTacticDetails, 3, new Callback<Tactic>() {
            @Override
            public void onResponse(Call<Tactic> call, Response<Tactic> response) {
                // On success with a body, the tactic goes into the bundle both on its own and as a
                // one-item tacticsList, and opens in TacticsDetailContainerFragment under the tag
                // TacticContainer. Every outcome ends in hideDialog: a missing body, an error
                // status or a failure.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Tactic", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        // The user's full name is set on the response object as first name, a
                        // space and last name; a null part prints as null through %s.
                        if (response.body().getUser() != null) {
                            response.body().getUser().setUserFullName(String.format("%s %s", response.body().getUser().getUserFirstName(), response.body().getUser().getUserLastName()));
                        }
                        // A non-null beneficiary id goes under beneficiaryId; otherwise the team
                        // id goes under teamId. The fragment therefore receives exactly one of the
                        // two keys.
                        if (response.body().getTacticBeneficiaryBeneficiaryId() != null) {
                            bundle.putInt("beneficiaryId", response.body().getTacticBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getTacticTeamTeamId());
                        }

                        ArrayList<Tactic> tacticArrayList = new ArrayList<>();
                        tacticArrayList.add(response.body());
                        bundle.putParcelableArrayList("tacticsList", tacticArrayList);
                        bundle.putString("ItemType", "Tactic");
                        bundle.putString("tacticLabel", tacticLabel);
                        bundle.putString("tacticsLabel", tacticsLabel);
                        bundle.putString("indicatorLabel", indicatorLabel);
                        TacticsDetailContainerFragment tacticsDetailContainerFragment = new TacticsDetailContainerFragment();
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(tacticsDetailContainerFragment, bundle, "TacticContainer");
                    }
                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Tactic> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
    //endregion

    //region "Objective"
    public void getObjectiveDetailsWebApi(int id) {
        // Follows the tactic lookup for an objective (GOOB). The body goes under GOOB and as a
        // one-item objectivesList together with the objective and key result labels, and opens in
        // ObjectiveDetailContainerFragment without a tag.
        getObjectiveDetails = RestClient.getClient().getGOOBDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), id);
        APIHelper.enqueueWithRetry(getObjectiveDetails, 3, new Callback<GOOB>() {
            @Override
            public void onResponse(Call<GOOB> call, Response<GOOB> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("GOOB", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        bundle.putString("objectiveLabel", objectiveLabel);
                        bundle.putString("objectivesLabel", objectivesLabel);
                        bundle.putString("keyResultLabel", keyResultLabel);
                        bundle.putString("keyResultsLabel", keyResultsLabel);
                        if (response.body().getUser() != null) {
                            response.body().getUser().setUserFullName(String.format("%s %s", response.body().getUser().getUserFirstName(), response.body().getUser().getUserLastName()));
                        }
                        // As in the tactic lookup, a null check on the beneficiary id decides
                        // between beneficiaryId and teamId.
                        if (response.body().getGOOBBeneficiaryBeneficiaryId() != null) {
                            bundle.putInt("beneficiaryId", response.body().getGOOBBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getGOOBTeamTeamId());
                        }

                        ArrayList<GOOB> gooValuesDTOS = new ArrayList<>();
                        gooValuesDTOS.add(response.body());
                        bundle.putParcelableArrayList("objectivesList", gooValuesDTOS);
                        bundle.putString("ItemType", "Objective");
                        bundle.putString("objectiveLabel", objectiveLabel);
                        bundle.putString("objectivesLabel", objectivesLabel);
                        bundle.putString("keyResultLabel", keyResultLabel);
                        bundle.putString("keyResultsLabel", keyResultsLabel);
                        ObjectiveDetailContainerFragment objectiveDetailContainerFragment = new ObjectiveDetailContainerFragment();
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(objectiveDetailContainerFragment, bundle);
                    }
                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<GOOB> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
    //endregion

    //region "Expectation"
    public void getExpectationDetailsWebApi(int id) {
        // Expectation lookup: the body goes under Expectation and as a one-item expectationsList,
        // and only the singular expectation label is passed before
        // ExpectationDetailsContainerFragment opens.
        getExpectationDetails = RestClient.getClient().getExpectationDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), id);
        APIHelper.enqueueWithRetry(getExpectationDetails, 3, new Callback<Expectation>() {
            @Override
            public void onResponse(Call<Expectation> call, Response<Expectation> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Expectation", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        if (response.body().getUser() != null) {
                            response.body().getUser().setUserFullName(String.format("%s %s", response.body().getUser().getUserFirstName(), response.body().getUser().getUserLastName()));
                        }
                        // Here the beneficiary id is compared with 0 rather than null. A non-zero
                        // id goes under beneficiaryId, and 0 falls back to teamId.
                        if (response.body().getExpectationBeneficiaryBeneficiaryId() != 0) {
                            bundle.putInt("beneficiaryId", response.body().getExpectationBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getExpectationTeamTeamId());
                        }

                        ArrayList<Expectation> expectationArrayList = new ArrayList<>();
                        expectationArrayList.add(response.body());
                        bundle.putParcelableArrayList("expectationsList", expectationArrayList);
                        bundle.putString("ItemType", "Expectation");
                        bundle.putString("expectationLabel", expectationLabel);
                        ExpectationDetailsContainerFragment expectationDetailsContainerFragment = new ExpectationDetailsContainerFragment();
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(expectationDetailsContainerFragment, bundle);
                    }
                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Expectation> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
    //endregion

    //region "CheckPoint"
    public void getCheckPointDetailsWebApi(int id) {
        // Check point lookup: the body goes under CheckPoint and as a one-item checkPointsList
        // with the indicator, check point and tactic labels. ISSTACKER is set to false before
        // CheckPointsDetailsContainerFragment opens.
        getCheckPointDetailsCall = RestClient.getClient().getCheckPointDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), id);
        APIHelper.enqueueWithRetry(getCheckPointDetailsCall, 3, new Callback<CheckPoint>() {
            @Override
            public void onResponse(Call<CheckPoint> call, Response<CheckPoint> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("CheckPoint", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        bundle.putString("indicatorLabel", indicatorLabel);
                        bundle.putString("indicatorsLabel", indicatorsLabel);
                        bundle.putString("checkPointLabel", checkPointLabel);
                        bundle.putString("checkPointsLabel", checkPointsLabel);

                        // A beneficiary id of 0 means the check point is handed on with its team
                        // id instead.
                        if (response.body().getBeneficiaryBeneficiaryId() != 0) {
                            bundle.putInt("beneficiaryId", response.body().getBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getTeamTeamId());
                        }
                        ArrayList<CheckPoint> checkPointDTOS = new ArrayList<>();
                        checkPointDTOS.add(response.body());
                        bundle.putParcelableArrayList("checkPointsList", checkPointDTOS);
                        bundle.putString("ItemType", "CheckPoint");
                        bundle.putString("indicatorLabel", indicatorLabel);
                        bundle.putString("indicatorsLabel", indicatorsLabel);
                        bundle.putString("checkPointLabel", checkPointLabel);
                        bundle.putString("checkPointsLabel", checkPointsLabel);
                        bundle.putString("tacticLabel", tacticLabel);
                        bundle.putString("tacticsLabel", tacticsLabel);
                        bundle.putBoolean(ConstantsUtil.getInstance().ISSTACKER, false);
                        CheckPointsDetailsContainerFragment checkPointsDetailsContainerFragment = new CheckPointsDetailsContainerFragment();
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(checkPointsDetailsContainerFragment, bundle);
                    }
                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<CheckPoint> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
    //endregion

    //region "KeyPoint"
    public void getKeyPointDetailsWebApi(int id) {
        // Key point lookup: the body goes under KeyPoint and as a one-item keyPointsList with the
        // key point, measure, objective and key result labels. It opens in
        // KeyPointsDetailsContainerFragment under the tag KeyPointContainer, with ISSTACKER false.
        getKeyPointDetailsCall = RestClient.getClient().getKeyPointDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), id);
        APIHelper.enqueueWithRetry(getKeyPointDetailsCall, 3, new Callback<KeyPoint>() {
            @Override
            public void onResponse(Call<KeyPoint> call, Response<KeyPoint> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("KeyPoint", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        // Besides the owning id, the owner id is stored, and the owner's first and
                        // last name joined by a space when a user is attached. The keys are
                        // prefixed with beneficiary or team to match the branch taken.
                        if (response.body().getBeneficiaryBeneficiaryId() != 0) {
                            bundle.putInt("beneficiaryId", response.body().getBeneficiaryBeneficiaryId());
                            bundle.putInt("beneficiaryOwnerId", response.body().getOwnerId());
                            if (response.body().getUser() != null) {
                                bundle.putString("beneficiaryOwnerName", response.body().getUser().getUserFirstName() + " " + response.body().getUser().getUserLastName());
                            }
                        } else {
                            bundle.putInt("teamId", response.body().getTeamTeamId());
                            bundle.putInt("teamOwnerId", response.body().getOwnerId());
                            if (response.body().getUser() != null) {
                                bundle.putString("teamOwnerName", response.body().getUser().getUserFirstName() + " " + response.body().getUser().getUserLastName());
                            }
                        }
                        bundle.putString("keyPointLabel", keyPointLabel);
                        bundle.putString("keyPointsLabel", keyPointsLabel);
                        bundle.putString("measureLabel", measureLabel);
                        bundle.putString("measuresLabel", measuresLabel);
                        bundle.putString("objectiveLabel", objectiveLabel);
                        bundle.putString("objectivesLabel", objectivesLabel);
                        bundle.putString("keyResultLabel", keyResultLabel);
                        bundle.putString("keyResultsLabel", keyResultsLabel);
                        ArrayList<KeyPoint> keyPointDTOS = new ArrayList<>();
                        keyPointDTOS.add(response.body());
                        bundle.putParcelableArrayList("keyPointsList", keyPointDTOS);
                        bundle.putString("ItemType", "KeyPoint");
                        bundle.putBoolean(ConstantsUtil.getInstance().ISSTACKER, false);
                        KeyPointsDetailsContainerFragment keyPointsDetailsContainerFragment = new KeyPointsDetailsContainerFragment();
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(keyPointsDetailsContainerFragment, bundle, "KeyPointContainer");
                    }
                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<KeyPoint> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
    //endregion

    //region "Measure"
    public void getMeasureDetailsWebApi(int id) {
        // Measure lookup: the body goes under Measure and as a one-item measuresList, and opens in
        // MeasureDetailsContainerFragment under the tag MeasuresContainer.
        getMeasureDetailsCall = RestClient.getClient().getMeasureDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), id);
        APIHelper.enqueueWithRetry(getMeasureDetailsCall, 3, new Callback<Measure>() {
            @Override
            public void onResponse(Call<Measure> call, Response<Measure> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Measure", response.body());
                        // The measure's own key point is also bundled under KeyPoint. This flow
                        // sets neither beneficiaryId nor teamId.
                        bundle.putParcelable("KeyPoint", response.body().getKeyPoint());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        ArrayList<Measure> measureDTOS = new ArrayList<>();
                        measureDTOS.add(response.body());
                        bundle.putParcelableArrayList("measuresList", measureDTOS);
                        bundle.putString("ItemType", "Measure");
                        bundle.putString("measureLabel", measureLabel);
                        bundle.putString("measuresLabel", measuresLabel);
                        bundle.putString("keyPointLabel", keyPointLabel);
                        bundle.putString("keyPointsLabel", keyPointsLabel);
                        bundle.putString("objectiveLabel", objectiveLabel);
                        bundle.putString("objectivesLabel", objectivesLabel);
                        bundle.putString("keyResultLabel", keyResultLabel);
                        bundle.putString("keyResultsLabel", keyResultsLabel);
                        MeasureDetailsContainerFragment measureDetailsContainerFragment = new MeasureDetailsContainerFragment();
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(measureDetailsContainerFragment, bundle, "MeasuresContainer");
                    }
                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Measure> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
    //endregion

    //region "Indicator"
    public void getIndicatorDetailsWebApi(int id) {
        // Indicator lookup: the body goes under Indicator and as a one-item indicatorsList with
        // the indicator, check point, tactic and function labels. No owner id is bundled.
        getIndicatorDetailsCall = RestClient.getClient().getIndicatorDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), id);
        APIHelper.enqueueWithRetry(getIndicatorDetailsCall, 3, new Callback<Indicator>() {
            @Override
            public void onResponse(Call<Indicator> call, Response<Indicator> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Indicator", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        ArrayList<Indicator> indicatorDTOS = new ArrayList<>();
                        indicatorDTOS.add(response.body());
                        bundle.putParcelableArrayList("indicatorsList", indicatorDTOS);
                        bundle.putString("ItemType", "Indicator");
                        bundle.putString("indicatorLabel", indicatorLabel);
                        bundle.putString("indicatorsLabel", indicatorsLabel);
                        bundle.putString("checkPointLabel", checkPointLabel);
                        bundle.putString("tacticLabel", tacticLabel);
                        bundle.putString("functionLabel", functionLabel);
                        bundle.putString("tacticsLabel", tacticsLabel);
                        IndicatorDetailsContainerFragment indicatorDetailsContainerFragment = new IndicatorDetailsContainerFragment();
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(indicatorDetailsContainerFragment, bundle);
                    }
                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Indicator> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
    //endregion

    //region "KeyResult"
    public void getKeyResultDetailsWebApi(int id) {
        // Key result lookup: the body goes under KeyResult and as a one-item keyResultsList, and
        // opens in KeyResultsDetailsContainerFragment under the tag KeyresultContainer.
        getKeyResultDetailsCall = RestClient.getClient().getKeyResultDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), id);
        APIHelper.enqueueWithRetry(getKeyResultDetailsCall, 3, new Callback<KeyResult>() {
            @Override
            public void onResponse(Call<KeyResult> call, Response<KeyResult> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("KeyResult", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        ArrayList<KeyResult> keyResults = new ArrayList<>();
                        keyResults.add(response.body());
                        // The key result's objective travels separately under Objective, next to
                        // the key result itself.
                        bundle.putParcelable("Objective", response.body().getGOOB());
                        bundle.putParcelableArrayList("keyResultsList", keyResults);
                        bundle.putString("ItemType", "KeyResult");
                        bundle.putString("keyResultLabel", keyResultLabel);
                        bundle.putString("keyResultsLabel", keyResultsLabel);
                        bundle.putString("objectiveLabel", objectiveLabel);
                        bundle.putString("objectivesLabel", objectivesLabel);
                        bundle.putString("measureLabel", measureLabel);
                        bundle.putString("measuresLabel", measuresLabel);
                        KeyResultsDetailsContainerFragment keyResultsDetailsContainerFragment = new KeyResultsDetailsContainerFragment();
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(keyResultsDetailsContainerFragment, bundle, "KeyresultContainer");
                    }
                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<KeyResult> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
    //endregion

    //region "Team"
    public void getAllTeamDetailsWebApi(final int teamId) {
        // The team response only decides whether to navigate. A successful, non-empty response
        // opens TeamDetailsFirstScreenFragment with the id under both IdTeam and teamId and a null
        // teamName; the body itself is not passed on.
        getTeamDetails = RestClient.getClient().getTeamDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), teamId);
        APIHelper.enqueueWithRetry(getTeamDetails, 3, new Callback<Team>() {
            @Override
            public void onResponse(Call<Team> call, Response<Team> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("IdTeam", teamId);
                        bundle.putInt("teamId", teamId);
                        bundle.putString("teamName", null);
                        TeamDetailsFirstScreenFragment teamDetailsFirstScreenFragment = new TeamDetailsFirstScreenFragment();
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(teamDetailsFirstScreenFragment, bundle);
                    }
                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Team> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
    //endregion

    //region "Beneficiary"
    public void getBeneficiaryDetailsWebApi(final int beneficiaryId) {
        getBeneficiaryDetailsCall = RestClient.getClient().getBeneficiaryDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), beneficiaryId);
        APIHelper.enqueueWithRetry(getBeneficiaryDetailsCall, 3, new Callback<Beneficiary>() {
            @Override
            public void onResponse(Call<Beneficiary> call, Response<Beneficiary> response) {
                // Unlike the other lookups, any successful status navigates, even with an empty
                // body, and only the beneficiary id is passed to
                // BeneficiaryDetailsFirstScreenFragment.
                if (response.isSuccessful()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("beneficiaryId", beneficiaryId);
                    BeneficiaryDetailsFirstScreenFragment beneficiaryDetailsFirstScreenFragment = new BeneficiaryDetailsFirstScreenFragment();
                    ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(beneficiaryDetailsFirstScreenFragment, bundle);
                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Beneficiary> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
    //endregion
    //endregion

    //region "Animate Score"
    private void animateScore(final CircleProgressView scoreProgressView, Integer score, int position) {
        // Uses the same colour bands as the beneficiary-or-team ring: for example, 42 gives red,
        // 65 orange, 90 green, and 120 or -5 Color.RED. A position beyond animatedPosition
        // animates from 0 over 2500 ms and moves animatedPosition forward.
        if (score != null) {
            if (score >= 0 && score <= 50) {
                scoreProgressView.setBarColor(mContext.getResources().getColor(R.color.Red));
            } else if (score > 50 && score <= 70) {
                scoreProgressView.setBarColor(mContext.getResources().getColor(R.color.Orange));
            } else if (score > 70 && score <= 100) {
                scoreProgressView.setBarColor(mContext.getResources().getColor(R.color.Green));
            } else {
                scoreProgressView.setBarColor(Color.RED);
            }

            if (position > animatedPosition) {
                scoreProgressView.setValueAnimated(0, score, 2500L);
                animatedPosition = position;
            } else {
                scoreProgressView.setValue(score);
            }
        } else {
            // A null score only greys the bar; the value already on the view stays as it was.
            scoreProgressView.setBarColor(mContext.getResources().getColor(R.color.LightGrey));
        }
    }
    //endregion

    //region "Show Avatar Background"
    private void showAvatarBackground(RecyclerView.ViewHolder viewHolder, RelationViewModel relationViewModel) {
        // Colours the circle behind the owner image from the initials of the entity name through
        // CustomColorGenerator.MATERIAL. The holder must be a beneficiary-or-team holder and the
        // image background a GradientDrawable, or a cast throws ClassCastException. A null name
        // leaves the background as it was.
        if (relationViewModel.getGenericEntities().getName() != null) {
            GradientDrawable bgShape = (GradientDrawable) ((AllRelationsBeneficiaryOrTeamViewHolder) viewHolder).ownerImageView.getBackground();
            bgShape.setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(relationViewModel.getGenericEntities().getName())));
        }
    }
    //endregion

    //region "Options Dialog"
    private void showOptionDialog(final RelationViewModel relationViewModel, final int TYPE, String title) {
        // The array has a second entry only when the preceding checkAllowedActions call set
        // canDelete, so which is 0 for View Details and 1 for Remove Relation. TYPE is the clicked
        // holder's view type constant.
        CharSequence[] items = new CharSequence[(canDelete) ? 2 : 1];
        items[0] = "View Details";
        if (canDelete) {
            items[1] = "Remove Relation";
        }

        // A fresh builder with the app's alert dialog style is created each time, titled with the
        // type label the card was showing.
        detailsRelationOptionsDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        detailsRelationOptionsDialog.setTitle(title);

        detailsRelationOptionsDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Details are fetched only while online. Offline, HomeActivity shows its
                        // network-unavailable dialog and nothing is requested.
                        if (NetworkReceiver.getInstance().isOnline()) {
                            switch (TYPE) {
                                case 1:
                                    // View type 1 covers two entity types, so the entity type
                                    // picks the beneficiary or the team request. Each request
                                    // receives the entity id, not the relation id.
                                    if (relationViewModel.getEntityType() == 9) {
                                        getBeneficiaryDetailsWebApi(relationViewModel.getGenericEntities().getId());
                                    } else if (relationViewModel.getEntityType() == 10) {
                                        getAllTeamDetailsWebApi(relationViewModel.getGenericEntities().getId());
                                    }
                                    break;
                                case 2:
                                    getExpectationDetailsWebApi(relationViewModel.getGenericEntities().getId());
                                    break;
                                case 3:
                                    getObjectiveDetailsWebApi(relationViewModel.getGenericEntities().getId());
                                    break;
                                case 4:
                                    getTacticDetailsWebApi(relationViewModel.getGenericEntities().getId());
                                    break;
                                case 5:
                                    getKeyResultDetailsWebApi(relationViewModel.getGenericEntities().getId());
                                    break;
                            }
                        } else {
                            ((HomeActivity) mContext).NetworkUnavailableDialog();
                        }
                        break;
                    case 1:
                        // Removal sends the relation id, and the row leaves the list only after
                        // the server answers with a success status.
                        deleteRelationWebApi(relationViewModel);
                        break;
                }
            }
        });

        detailsRelationOptionsDialog.show();
    }
    //endregion

    //region "Delete Relation"
    private void deleteRelationWebApi(final RelationViewModel relationViewModel) {
        // Sends the relation id with the access token. Only a successful response calls
        // deleteItemFromList; error statuses and failures just hide the dialog and keep the row.
        Call<ResponseBody> resultCall = RestClient.getClient().deleteRelation(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), relationViewModel.getRelationId());
        APIHelper.enqueueWithRetry(resultCall, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ((HomeActivity) mContext).hideDialog();
                    deleteItemFromList(relationViewModel);
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
    //endregion

    //region "Delete Item From List"
    private void deleteItemFromList(RelationViewModel relationViewModel) {
        if (relationViewModel != null) {

            // indexOf runs before remove so the notified index is where the row was. Both calls
            // match with equals, so they find the same first matching element, and
            // notifyItemRemoved animates only that row out.
            int index = relationViewModels.indexOf(relationViewModel);
            relationViewModels.remove(relationViewModel);
            notifyItemRemoved(index);
        }
    }
    //endregion

    //region "Check Allowed Actions"
    private void checkAllowedActions(ArrayList<AllowedAction> allowedActionList) {
        // The reset comes before the scan so a permission from a previously clicked row does not
        // carry over. Any entry with action id 3 sets the flag, and duplicates change nothing. A
        // null list throws from the for-each loop.
        canDelete = false;
        for (AllowedAction allowedAction : allowedActionList) {
            // action 3 allows removing the relation
            if (allowedAction.getActionID() == 3) {
                canDelete = true;
            }
        }
    }
    //endregion

    //region "View Holders Classes"
    //region "AllRelationsBeneficiaryOrTeamViewHolder"
    class AllRelationsBeneficiaryOrTeamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Views of the row layout shared by beneficiaries and teams. Each field is found once in
         * the constructor and rewritten on every bind.
         */
        CustomTextView typeName;
        CustomTextView itemName;
        CustomTextView ownerName;
        ImageView ownerImageView;
        LinearLayout linearLayoutHeader;
        CircleProgressView score;
        CustomTextView textViewRank;
        CustomTextView parentFunctionName;

        /**
         * Besides finding its views, the constructor stores the parent's context in the adapter's
         * mContext; mContext is assigned only in holder constructors. The header strip is hidden
         * once here, and the adapter never makes it visible again.
         */
        AllRelationsBeneficiaryOrTeamViewHolder(View view, Context context) {
            super(view);
            mContext = context;
            typeName = (CustomTextView) view.findViewById(R.id.view_type_name);
            itemName = (CustomTextView) view.findViewById(R.id.text_view_item_name);
            ownerName = (CustomTextView) view.findViewById(R.id.text_view_name);
            ownerImageView = (ImageView) view.findViewById(R.id.image_view);
            linearLayoutHeader = (LinearLayout) view.findViewById(R.id.linear_layout_function_beneficiary_header);
            linearLayoutHeader.setVisibility(View.GONE);
            score = (CircleProgressView) view.findViewById(R.id.text_view_score);
            textViewRank = (CustomTextView) view.findViewById(R.id.text_view_rank);
            parentFunctionName = (CustomTextView) view.findViewById(R.id.text_view_parent_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition indexes the adapter's list to find the row currently laid out
            // here. Allowed actions are evaluated before the dialog is built because the dialog
            // reads canDelete, and the dialog title is the text the type label shows.
            if (mContext != null) {
                RelationViewModel relationViewModel = relationViewModels.get(getLayoutPosition());
                checkAllowedActions(relationViewModel.getGenericEntities().getAllowedActions());
                showOptionDialog(relationViewModel, VIEW_TYPE_BENEFICIARY_OR_TEAM, typeName.getText().toString());
            }
        }
    }
    //endregion

    //region "AllRelationsExpectationViewHolder"
    class AllRelationsExpectationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView typeName;
        CustomTextView expectationTitleTextView;
        CustomTextView objectiveCommentCountTextView;
        CustomTextView expectationParentNameTextView;
        CustomTextView expectationDescriptionTextView;
        CustomTextView expectationPriorityTextView;
        CustomTextView expectationTagsCountTextView;
        ImageView expectationTagImageView;
        ImageView expectationPriorityImageView;

        AllRelationsExpectationViewHolder(View view, Context context) {
            super(view);
            // Also records this row view in the adapter's view field, as the tactic holder does.
            AllRelationsAdapter.this.view = view;
            mContext = context;
            typeName = (CustomTextView) view.findViewById(R.id.view_type_name);
            expectationTitleTextView = (CustomTextView) view.findViewById(R.id.text_view_expectation_title);
            objectiveCommentCountTextView = (CustomTextView) view.findViewById(R.id.text_view_comment_objective);
            expectationParentNameTextView = (CustomTextView) view.findViewById(R.id.text_view_expectation_parent_name);
            expectationDescriptionTextView = (CustomTextView) view.findViewById(R.id.text_view_expectation_description);
            expectationPriorityTextView = (CustomTextView) view.findViewById(R.id.text_view_score);
            expectationTagsCountTextView = (CustomTextView) view.findViewById(R.id.text_view_tag);
            // expectationPriorityTextView is looked up twice; this second lookup, of
            // text_view_expectation_priority, is the one that stays in the field.
            expectationPriorityTextView = (CustomTextView) view.findViewById(R.id.text_view_expectation_priority);
            expectationTagImageView = (ImageView) view.findViewById(R.id.image_view_tag_expectation);
            expectationPriorityImageView = (ImageView) view.findViewById(R.id.image_view_expectation_priority);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mContext != null) {
                // Same click flow as the other holders, passing VIEW_TYPE_EXPECTATION so View
                // Details requests the expectation.
                RelationViewModel relationViewModel = relationViewModels.get(getLayoutPosition());
                checkAllowedActions(relationViewModel.getGenericEntities().AllowedActions);
                showOptionDialog(relationViewModel, VIEW_TYPE_EXPECTATION, typeName.getText().toString());
            }
        }
    }
    //endregion

    //region "AllRelationsObjectiveViewHolder"
    class AllRelationsObjectiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView typeName;
        CustomTextView objectiveTitleTextView;
        CustomTextView objectiveParentNameTextView;
        CustomTextView objectiveDescriptionTextView;
        CustomTextView objectiveCommentCountTextView;
        CustomTextView objectiveTagsCountTextView;
        CustomTextView objectiveKeyResultCountTextView;
        ImageView objectiveTagImageView;
        ImageView objectiveKeyResultImageView;
        ImageView objectiveCommentImageView;
        /**
         * Though private, scoreProgressView is read by onBindViewHolder, since Java lets an outer
         * class access its inner classes' private members.
         */
        private CircleProgressView scoreProgressView;

        AllRelationsObjectiveViewHolder(View view, Context context) {
            super(view);
            mContext = context;
            typeName = (CustomTextView) view.findViewById(R.id.view_type_name);
            objectiveTitleTextView = (CustomTextView) view.findViewById(R.id.text_view_objective_title);
            objectiveParentNameTextView = (CustomTextView) view.findViewById(R.id.text_view_objective_parent_name);
            objectiveDescriptionTextView = (CustomTextView) view.findViewById(R.id.text_view_objective_description);
            objectiveCommentCountTextView = (CustomTextView) view.findViewById(R.id.text_view_comment_objective);
            objectiveTagsCountTextView = (CustomTextView) view.findViewById(R.id.text_view_tag);
            objectiveKeyResultCountTextView = (CustomTextView) view.findViewById(R.id.text_view_key_result_objective);
            objectiveTagImageView = (ImageView) view.findViewById(R.id.image_view_tag_objective);
            objectiveKeyResultImageView = (ImageView) view.findViewById(R.id.image_view_key_result_objective);
            objectiveCommentImageView = (ImageView) view.findViewById(R.id.image_view_comment_objective);
            scoreProgressView = (CircleProgressView) view.findViewById(R.id.score_text_view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mContext != null) {
                // Same click flow as the other holders, passing VIEW_TYPE_OBJECTIVE so View
                // Details requests the objective.
                RelationViewModel relationViewModel = relationViewModels.get(getLayoutPosition());
                checkAllowedActions(relationViewModel.getGenericEntities().getAllowedActions());
                showOptionDialog(relationViewModel, VIEW_TYPE_OBJECTIVE, typeName.getText().toString());
            }
        }
    }
    //endregion

    //region "AllRelationsTacticViewHolder"
    class AllRelationsTacticViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView typeName;
        CustomTextView tacticTitleTextView;
        CustomTextView tacticParentNameTextView;
        CustomTextView tacticDescriptionTextView;
        CustomTextView tacticCommentCountTextView;
        CustomTextView tacticTagsCountTextView;
        CustomTextView tacticKeyResultCountTextView;
        ImageView tacticTagImageView;
        ImageView tacticKeyResultImageView;
        ImageView tacticCommentImageView;
        CustomTextView tacticDateDay;
        CustomTextView tacticDateMonthYear;

        AllRelationsTacticViewHolder(View view, Context context) {
            super(view);
            AllRelationsAdapter.this.view = view;
            mContext = context;
            typeName = (CustomTextView) view.findViewById(R.id.view_type_name);
            tacticTitleTextView = (CustomTextView) view.findViewById(R.id.text_view_tactic_title);
            tacticParentNameTextView = (CustomTextView) view.findViewById(R.id.text_view_tactic_parent_name);
            tacticDescriptionTextView = (CustomTextView) view.findViewById(R.id.text_view_tactic_description);
            tacticCommentCountTextView = (CustomTextView) view.findViewById(R.id.text_view_comment_tactic);
            tacticTagsCountTextView = (CustomTextView) view.findViewById(R.id.text_view_tag);
            // In the tactic layout, the key result counter sits in the target view, and the due
            // date uses the key_result_date view ids.
            tacticKeyResultCountTextView = (CustomTextView) view.findViewById(R.id.text_view_target_tactic);
            tacticTagImageView = (ImageView) view.findViewById(R.id.image_view_tag_tactic);
            tacticKeyResultImageView = (ImageView) view.findViewById(R.id.image_view_target_value_tactic);
            tacticCommentImageView = (ImageView) view.findViewById(R.id.image_view_comment_tactic);
            tacticDateDay = (CustomTextView) view.findViewById(R.id.key_result_date_day);
            tacticDateMonthYear = (CustomTextView) view.findViewById(R.id.key_result_date_month_year);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mContext != null) {
                // Same click flow as the other holders, passing VIEW_TYPE_TACTIC so View Details
                // requests the tactic.
                RelationViewModel relationViewModel = relationViewModels.get(getLayoutPosition());
                checkAllowedActions(relationViewModel.getGenericEntities().getAllowedActions());
                showOptionDialog(relationViewModel, VIEW_TYPE_TACTIC, typeName.getText().toString());
            }
        }
    }
    //endregion

    //region "AllRelationsKeyResultsViewHolder"
    class AllRelationsKeyResultsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView typeName;
        CardView cardView;
        CustomTextView objectiveTitleTextView;
        CustomTextView objectiveParentNameTextView;
        CustomTextView objectiveDescriptionTextView;
        CustomTextView objectiveCommentCountTextView;
        CustomTextView objectiveTagsCountTextView;
        CustomTextView objectiveKeyResultCountTextView;
        ImageView objectiveTagImageView;
        ImageView objectiveKeyResultImageView;
        ImageView objectiveCommentImageView;
        private CircleProgressView scoreProgressView;

        AllRelationsKeyResultsViewHolder(View view, Context context) {
            super(view);
            mContext = context;
            typeName = (CustomTextView) view.findViewById(R.id.view_type_name);
            cardView = (CardView) view.findViewById(R.id.card_view);
            objectiveTitleTextView = (CustomTextView) view.findViewById(R.id.text_view_objective_title);
            objectiveParentNameTextView = (CustomTextView) view.findViewById(R.id.text_view_objective_parent_name);
            objectiveDescriptionTextView = (CustomTextView) view.findViewById(R.id.text_view_objective_description);
            objectiveCommentCountTextView = (CustomTextView) view.findViewById(R.id.text_view_comment_objective);
            objectiveTagsCountTextView = (CustomTextView) view.findViewById(R.id.text_view_tag);
            objectiveKeyResultCountTextView = (CustomTextView) view.findViewById(R.id.text_view_key_result_objective);
            objectiveTagImageView = (ImageView) view.findViewById(R.id.image_view_tag_objective);
            objectiveKeyResultImageView = (ImageView) view.findViewById(R.id.image_view_key_result_objective);
            objectiveCommentImageView = (ImageView) view.findViewById(R.id.image_view_comment_objective);
            // This card reuses the objective layout's view ids, which is why the key result fields
            // carry objective names.
            scoreProgressView = (CircleProgressView) view.findViewById(R.id.score_text_view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mContext != null) {
                // Same click flow as the other holders, passing VIEW_TYPE_KEY_RESULT so View
                // Details requests the key result.
                RelationViewModel relationViewModel = relationViewModels.get(getLayoutPosition());
                checkAllowedActions(relationViewModel.getGenericEntities().getAllowedActions());
                showOptionDialog(relationViewModel, VIEW_TYPE_KEY_RESULT, typeName.getText().toString());
            }
        }
    }
    //endregion
    //endregion
}
