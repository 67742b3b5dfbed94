/*
 * Shows a list of MySpaceMeasureModel rows in a RecyclerView, with a title, an optional key-result
 * title, a parent name, formatted target and actual values, and a circular score bar coloured by
 * score band. A row slides and fades in the first time its position is bound, and its score
 * animates up from zero only then. Tapping a row shows the host HomeActivity's dialog and,
 * depending on the constructor's type, requests measure or indicator details through
 * APIHelper.enqueueWithRetry with a retry count of 3. On success it packs the item, flags and
 * localized labels into a Bundle and pushes a details container fragment onto the back stack. The
 * Context is captured when a view holder is created, so the click and network paths need at least
 * one holder and a HomeActivity host.
 */
package adapters;

import activites.HomeActivity;
import activites.IndicatorDetailsContainerFragment;
import activites.MeasureDetailsContainerFragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import pojo.CheckPoint;
import pojo.Indicator;
import pojo.Measure;
import pojo.MySpaceMeasureModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CircleProgressView;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;

public class MySpaceMeasuresAdapter_whichIsremoveByAhmadForNewUI extends RecyclerView.Adapter<MySpaceMeasuresAdapter_whichIsremoveByAhmadForNewUI.MySpaceExpectationsViewHolder> {
    /**
     * Stays null until the first view holder is built, which stores the parent's context here;
     * animateScore and both web calls use it, and the web calls cast it to HomeActivity.
     */
    private Context mContext = null;
    /**
     * The constructor replaces this empty list with the caller's own list reference, so clear and
     * addAll change that same list.
     */
    private ArrayList<MySpaceMeasureModel> mySpaceModels = new ArrayList<>();
    /**
     * lastPosition is the highest position given the entrance animation and animatedPosition the
     * highest whose score was animated; both start at -1 so position 0 qualifies.
     */
    private int position = -1, lastPosition = -1, animatedPosition = -1;
    /**
     * Holds the most recently inflated row and is overwritten on every onCreateViewHolder and view
     * holder construction.
     */
    View view;
    /**
     * Only the latest request of each kind is kept; a new click replaces the stored call.
     */
    private Call<Measure> getMeasureDetailsCall;
    private Call<Indicator> getIndicatorDetailsCall;
    /**
     * 1 makes a tap load measure details; any other value loads indicator details.
     */
    int type;
    public MySpaceMeasuresAdapter_whichIsremoveByAhmadForNewUI(int type,ArrayList<MySpaceMeasureModel> mySpaceModels ) {
        this.mySpaceModels = mySpaceModels;
        this.type = type;
    }
    /**
     * lastPosition and animatedPosition are not reset, so rows later added at positions already
     * seen bind without the slide-in or score animation; after showing positions 0 to 4, a clear
     * and addAll of five items binds them all statically.
     */
    public void clear() {
        mySpaceModels.clear();
        notifyDataSetChanged();
    }
    /**
     * Appends to the end and redraws the whole list instead of notifying only the inserted range.
     */
    public void addAll(ArrayList<MySpaceMeasureModel> list) {
        mySpaceModels.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(MySpaceExpectationsViewHolder holder) {
        // Jumps the score bar to the value given by getmValueTo, so a view leaving the window
        // mid-animation does not keep a partial score.
        holder.clearAnimation();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public MySpaceMeasuresAdapter_whichIsremoveByAhmadForNewUI.MySpaceExpectationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_my_space_measures_single_row
                , parent, false);
        // The parent's context is passed so the holder can store it in mContext for later clicks
        // and colour lookups.
        return new MySpaceExpectationsViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final MySpaceMeasuresAdapter_whichIsremoveByAhmadForNewUI.MySpaceExpectationsViewHolder holder, final int position) {

        // Only a position above the highest one bound so far animates: binding 0, 1 and 2 animates
        // each, but scrolling back to 1 gives 1 > 2, which is false, so no animation runs.
        if (position > lastPosition) {
            animate(holder.itemView);
            lastPosition = position;
        }

        final MySpaceMeasureModel mySpaceMeasureModel = getItemAt(position);
        holder.objectiveTitleTextView.setText(mySpaceMeasureModel.getGOOBTitle());
        // Visibility is set on both branches because holders are recycled and would otherwise keep
        // the previous row's state.
        if(mySpaceMeasureModel.getKeyResultTitle() == null){
            holder.objectiveDescriptionTextView.setVisibility(View.GONE);
        }else{
            holder.objectiveDescriptionTextView.setVisibility(View.VISIBLE);
            holder.objectiveDescriptionTextView.setText(mySpaceMeasureModel.getKeyResultTitle());
        }
        holder.objectiveParentNameTextView.setText(mySpaceMeasureModel.getParentName());
        // Without an actual value, both the actual-value text and its icon are hidden; the text is
        // also cleared further down.
        if (mySpaceMeasureModel.getActualValue() == null) {
            holder.objectiveTagsCountTextView.setVisibility(View.GONE);
            holder.objectiveImageView.setVisibility(View.GONE);
        } else {
            holder.objectiveImageView.setVisibility(View.VISIBLE);
            holder.objectiveTagsCountTextView.setVisibility(View.VISIBLE);
        }
        // getTargetValue is dereferenced unchecked, so it must be non-null; going through
        // toPlainString drops exponent form, so 1E+3 becomes "1000", a BigDecimal of scale 0.
        BigDecimal targetValue = new BigDecimal(mySpaceMeasureModel.getTargetValue().toPlainString());
        BigDecimal actualValue = null;
        if(mySpaceMeasureModel.getActualValue() !=null){
            actualValue = new BigDecimal(mySpaceMeasureModel.getActualValue().toPlainString());
        }
        // Despite its name, this view has the id text_view_measure_target_value and shows the
        // formatted target.
        holder.objectiveCommentCountTextView.setText(FormatsUtil.getInstance().getFormatedValue(targetValue));
        if (actualValue == null) {
            // The text is cleared as well as hidden so a recycled row shows no stale actual value.
            holder.objectiveTagsCountTextView.setText("");
        } else {
            holder.objectiveTagsCountTextView.setText(FormatsUtil.getInstance().getFormatedValue(actualValue));
        }

        // Passes the position so the score animates only on first appearance, matching the
        // entrance animation rule.
        animateScore(holder.scoreProgressView, mySpaceMeasureModel.getScore(), position);

    }

    @Override
    public int getItemCount() {
        return mySpaceModels.size();
    }

    private MySpaceMeasureModel getItemAt(int position) {
        return mySpaceModels.get(position);
    }


    /**
     * Cancelling first stops an animation left on a recycled view; the row starts 500 pixels low
     * and transparent, then after 250 ms moves back to 0 and fades in over 350 ms.
     */
    private void animate(View itemView) {
        itemView.animate().cancel();
        itemView.setTranslationY(500);
        itemView.setAlpha(0f);
        itemView.animate().alpha(1).translationY(0).setDuration(350).setStartDelay(250);
    }

    /**
     * The access token is read from the HomeActivity's launch intent extras under "accessToken",
     * so mContext must be that activity and the extra must exist.
     */
    public void getMeasureDetailsWebApi(int id) {
        getMeasureDetailsCall = RestClient.getClient().getMeasureDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), id);
        // Each path through these callbacks ends in hideDialog, closing the dialog shown by
        // onClick.
        APIHelper.enqueueWithRetry(getMeasureDetailsCall, 3, new Callback<Measure>() {
            @Override
            public void onResponse(Call<Measure> call, final Response<Measure> response) {
                // A bundle is built only for a successful response with a body; an unsuccessful
                // response or an empty body just closes the dialog.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        ((HomeActivity) mContext).hideDialog();
                        Bundle bundle = new Bundle();
                        // The measure and its key point go in separately, with isReadOnly false
                        // and isFromNotificiation true for the receiving fragment.
                        bundle.putParcelable("Measure", response.body());
                        bundle.putParcelable("KeyPoint", response.body().getKeyPoint());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());

                        // getLayoutDirection needs API 17; a value of 1 is right-to-left, which
                        // selects the Ar label constants, and below 17 the plain constants are
                        // always used.
                        if (Build.VERSION.SDK_INT >= 17) {
                            if (Global.getContext().getResources().getConfiguration().getLayoutDirection() == 1) {
                                // Each label is resolved by HomeActivity.updateStringResources
                                // from the measure's label group id and a constant key.
                                bundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().BeneficiaryObjectiveAr));
                                bundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().BeneficiaryObjectivesAr));
                                bundle.putString("measureLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().MeasureAr));
                                bundle.putString("measuresLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().MeasuresAr));
                                bundle.putString("keyResultLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyResultAr));
                                bundle.putString("keyResultsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyResultsAr));
                                bundle.putString("keyPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyPointAr));
                                bundle.putString("keyPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyPointsAr));


                            }else{
                                bundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().BeneficiaryObjective));
                                bundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().BeneficiaryObjectives));
                                bundle.putString("measureLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().Measure));
                                bundle.putString("measuresLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().Measures));
                                bundle.putString("keyResultLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyResult));
                                bundle.putString("keyResultsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyResults));
                                bundle.putString("keyPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyPoint));
                                bundle.putString("keyPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyPoints));


                            }
                        }else{
                            // Same labels as the left-to-right branch, used on devices below API
                            // 17.
                            bundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().BeneficiaryObjective));
                            bundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().BeneficiaryObjectives));
                            bundle.putString("measureLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().Measure));
                            bundle.putString("measuresLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().Measures));
                            bundle.putString("keyResultLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyResult));
                            bundle.putString("keyResultsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyResults));
                            bundle.putString("keyPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyPoint));
                            bundle.putString("keyPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(),ConstantsUtil.getInstance().KeyPoints));

                        }


                        // The details container receives a one-element list holding only this
                        // measure under "measuresList".
                        ArrayList<Measure> list = new ArrayList<>();
                        list.add(response.body());
                        bundle.putParcelableArrayList("measuresList", list);
                        // The fragment replacement that follows uses the back-stack tag
                        // "MeasuresContainer", so back returns to this list.
                        bundle.putString("ItemType", "Measure");
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new MeasureDetailsContainerFragment(), bundle, "MeasuresContainer");
                    }
                    ((HomeActivity) mContext).hideDialog();

                } else {
                    ((HomeActivity) mContext).hideDialog();

                }

            }

            // Reached once the request fails; it only closes the dialog and shows no message.
            @Override
            public void onFailure(Call<Measure> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();

            }
        });
    }

    /**
     * Non-static so clicks can read the adapter's list, type and context directly.
     */
    public class MySpaceExpectationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Going by the layout ids, objectiveCommentCountTextView shows the target value and
         * objectiveTagsCountTextView the actual value.
         */
        CustomTextView objectiveTitleTextView, objectiveDescriptionTextView, objectiveKeyResultCountTextView, objectiveCommentCountTextView, objectiveParentNameTextView, objectiveTagsCountTextView;
        ImageView objectiveImageView;
        private CircleProgressView scoreProgressView;

        /**
         * Besides finding its views, it writes the adapter-wide view and mContext fields.
         */
        private MySpaceExpectationsViewHolder(View itemView, Context context) {
            super(itemView);
            view = itemView;
            mContext = context;
            objectiveImageView = view.findViewById(R.id.image_view_actual_value_measure);
            objectiveTitleTextView = view.findViewById(R.id.text_view_objective_title);
            objectiveParentNameTextView = view.findViewById(R.id.text_view_objective_parent_name);
            objectiveDescriptionTextView = view.findViewById(R.id.text_view_key_result_title);
            objectiveCommentCountTextView = view.findViewById(R.id.text_view_measure_target_value);
            objectiveTagsCountTextView = view.findViewById(R.id.text_view_actual_value_measures);
            scoreProgressView = view.findViewById(R.id.score_text_view);

            // The whole row is the click target, handled by onClick below.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition indexes the adapter list; the dialog is shown before the request
            // so the callbacks can close it.
            MySpaceMeasureModel mySpaceMeasureModel = mySpaceModels.get(getLayoutPosition());
            ((HomeActivity) mContext).showDialog();
            // The request type follows the adapter's type, and HomeActivity.isNotificationCall is
            // set to true in both branches.
            if (type == 1) {
                getMeasureDetailsWebApi(mySpaceMeasureModel.getId());
                HomeActivity.isNotificationCall = true;
            } else {
                getIndicatorDetailsWebApi(mySpaceMeasureModel.getId());
                HomeActivity.isNotificationCall = true;

            }
        }

        /**
         * Used from onViewDetachedFromWindow to finish the score at its target value.
         */
        public void clearAnimation() {
            scoreProgressView.setValue(scoreProgressView.getmValueTo());
        }
    }


    /**
     * Bands are inclusive at the top: 50 is red, 51 to 70 orange, 71 to 100 green, and scores
     * below 0 or above 100 get Color.RED instead of a resource colour.
     */
    private void animateScore(CircleProgressView circleProgressView, Integer score, int position) {
        if (score != null) {
            if (score >= 0 && score <= 50) {
                circleProgressView.setBarColor(mContext.getResources().getColor(R.color.Red));
            } else if (score > 50 && score <= 70) {
                circleProgressView.setBarColor(mContext.getResources().getColor(R.color.Orange));
            } else if (score > 70 && score <= 100) {
                circleProgressView.setBarColor(mContext.getResources().getColor(R.color.Green));
            } else {
                circleProgressView.setBarColor(Color.RED);
            }
            // The first bind of a new position animates from 0 to the score over 2500 ms;
            // rebinding an earlier position sets the value at once, e.g. a score of 80 at position
            // 3 after position 5 was shown.
            if (position > animatedPosition) {
                circleProgressView.setValueAnimated(0, score, 2500);
                animatedPosition = position;
            } else {
                circleProgressView.setValue(score);
            }
        } else {
            // With a null score the bar turns grey and its value is reset to 0, so a recycled
            // holder does not keep an earlier score.
            circleProgressView.setBarColor(mContext.getResources().getColor(R.color.LightGrey));
            circleProgressView.setValue(0);

        }
    }

    /**
     * Mirrors getMeasureDetailsWebApi for indicators, with the same token source, retry count and
     * dialog handling.
     */
    public void getIndicatorDetailsWebApi(int id) {
        getIndicatorDetailsCall = RestClient.getClient().getIndicatorDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), id);
        APIHelper.enqueueWithRetry(getIndicatorDetailsCall, 3, new Callback<Indicator>() {
            @Override
            public void onResponse(Call<Indicator> call, final Response<Indicator> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        ((HomeActivity) mContext).hideDialog();

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Indicator", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        CheckPoint checkPoint = response.body().getCheckPoint();
                        // getCheckPoint must be non-null; its id is replaced with
                        // getCheckPointCheckPointId before it is bundled under "CheckPoint".
                        checkPoint.setId(response.body().getCheckPointCheckPointId());
                        bundle.putParcelable("CheckPoint", checkPoint);

                        // Right-to-left (layout direction 1) on API 17 and up picks the Ar
                        // function, tactic, indicator and checkpoint labels; otherwise the plain
                        // ones are used.
                        if (Build.VERSION.SDK_INT >= 17) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == 1) {
                                bundle.putString("functionLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().FunctionAr));
                                bundle.putString("tacticLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TacticAr));
                                bundle.putString("tacticsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().TacticsAr));
                                bundle.putString("indicatorLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().IndicatorAr));
                                bundle.putString("indicatorsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().IndicatorsAr));
                                bundle.putString("checkPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPointAr));
                                bundle.putString("checkPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPointsAr));

                            }else{
                                bundle.putString("functionLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Function));
                                bundle.putString("tacticLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactic));
                                bundle.putString("tacticsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactics));
                                bundle.putString("indicatorLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicator));
                                bundle.putString("indicatorsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicators));
                                bundle.putString("checkPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoint));
                                bundle.putString("checkPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoints));

                            }
                        }else{
                            bundle.putString("functionLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Function));
                            bundle.putString("tacticLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactic));
                            bundle.putString("tacticsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Tactics));
                            bundle.putString("indicatorLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicator));
                            bundle.putString("indicatorsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().Indicators));
                            bundle.putString("checkPointLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoint));
                            bundle.putString("checkPointsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupID(), ConstantsUtil.getInstance().CheckPoints));
                        }


                        // As with measures, the container gets a one-element list holding only
                        // this indicator.
                        ArrayList<Indicator> list = new ArrayList<>();
                        list.add(response.body());
                        bundle.putParcelableArrayList("indicatorsList", list);

                        // Marks the bundle as an indicator before it goes to
                        // IndicatorDetailsContainerFragment under the tag "IndecatorsContainer".
                        bundle.putString("ItemType", "Indicator");

                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new IndicatorDetailsContainerFragment(), bundle, "IndecatorsContainer");
                    }
                    ((HomeActivity) mContext).hideDialog();

                } else {
                    ((HomeActivity) mContext).hideDialog();
                }

            }

            // A failed indicator request only closes the dialog, leaving the list as it was.
            @Override
            public void onFailure(Call<Indicator> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();

            }
        });
    }
}
