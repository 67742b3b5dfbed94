/*
 * Binds a list of objective summaries to RecyclerView rows and opens an objective's details when a
 * row is tapped. Each row shows a title, a description that is hidden when null or empty, a parent
 * name, three counts and a score ring whose colour depends on the score band. A tap shows the
 * host's dialog, fetches the full objective by id, and on success packs it into a Bundle and
 * pushes a detail fragment onto the back stack. The view holder constructor stores the context in
 * mContext, and the request and score code cast or use it as a HomeActivity. lastPosition and
 * animatedPosition make the slide-in and score animations run only on the first bind of each new
 * lowest position.
 */
package adapters;

import activites.HomeActivity;
import activites.ObjectiveDetailContainerFragment;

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

import java.util.ArrayList;

import pojo.GOOB;
import pojo.ObjectiveMySpaceModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CircleProgressView;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.Global;

public class MySpaceObjectivesAdapter extends RecyclerView.Adapter<MySpaceObjectivesAdapter.MySpaceExpectationsViewHolder> {

    /**
     * Set by every view holder constructor, so it is null until the first row is created. It is
     * cast to HomeActivity for the dialog, the token and fragment navigation.
     */
    private Context mContext = null;
    /**
     * Holds the list passed to the constructor by reference, so clear() and addAll() also change
     * the caller's list.
     */
    private ArrayList<ObjectiveMySpaceModel> mySpaceModels = new ArrayList<>();
    View view;
    private int position = -1;
    /**
     * Highest position that has played the slide-in animation. Starting at -1 lets position 0
     * animate on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Highest position whose score ring animated up from zero. It is tracked apart from
     * lastPosition because animateScore keeps its own check.
     */
    private int animatedPosition = -1;

    private MySpaceExpectationsViewHolder mySpaceExpectationsViewHolder;
    /**
     * Holds the most recent details request and is replaced on every tap.
     */
    private Call<GOOB> getObjectiveDetails;

    /**
     * Stores the given list itself rather than a copy, so the caller and the adapter share one
     * list.
     */
    public MySpaceObjectivesAdapter(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        this.mySpaceModels = mySpaceModels;
    }

    /**
     * Leaves lastPosition and animatedPosition unchanged. Rows loaded again after a clear
     * therefore animate only at positions beyond the earlier highest.
     */
    public void clear() {
        mySpaceModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ObjectiveMySpaceModel> list) {
        mySpaceModels.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(MySpaceExpectationsViewHolder holder) {
        // Snaps the score ring to its animation target so that a recycled view does not keep a
        // half-finished value.
        holder.clearAnimation();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public MySpaceExpectationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the row gets the parent's layout params, while
        // RecyclerView does the attaching. The inflated view is also kept in the shared view
        // field.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_my_space_objectives_single_row, parent, false);
        return new MySpaceExpectationsViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MySpaceExpectationsViewHolder holder, int position) {
        // Example: after positions 0 to 5 are first bound, scrolling back to position 2 fails this
        // test (2 > 5 is false), so the row appears without the slide-in.
        if (position > lastPosition) {
            animate(holder.itemView);
            lastPosition = position;
        }
        ObjectiveMySpaceModel objectiveMySpaceModel = getItemAt(position);
        holder.objectiveTitleTextView.setText(objectiveMySpaceModel.getTitle());
        if (objectiveMySpaceModel.getDescription() != null &&
                !objectiveMySpaceModel.getDescription().isEmpty()) {
            holder.objectiveDescriptionTextView.setVisibility(View.VISIBLE);
            holder.objectiveDescriptionTextView.setText(objectiveMySpaceModel.getDescription());
        } else {
            holder.objectiveDescriptionTextView.setVisibility(View.GONE);
        }

        holder.objectiveParentNameTextView.setText(objectiveMySpaceModel.getParentName());
        // String.format without a locale uses the device default locale, so the digits follow that
        // locale.
        String tags = String.format("%d", objectiveMySpaceModel.getTagCount());
        String keyResults = String.format("%d", objectiveMySpaceModel.getKeyResultCount());
        String comments = String.format("%d", objectiveMySpaceModel.getCommentCount());
        holder.objectiveTagsCountTextView.setText(tags);
        holder.objectiveKeyResultCountTextView.setText(keyResults);
        holder.objectiveCommentCountTextView.setText(comments);
        // Passes the position so animateScore can decide whether to animate the ring or set it at
        // once.
        animateScore(holder.scoreProgressView, objectiveMySpaceModel.getScore(), position);
    }

    @Override
    public int getItemCount() {
        return mySpaceModels.size();
    }

    private ObjectiveMySpaceModel getItemAt(int position) {
        return mySpaceModels.get(position);
    }

    /**
     * Cancels first so that an animation still running on a recycled view does not fight the new
     * one. The view then starts 500 px lower and fully transparent, and slides up and fades in
     * over 350 ms after a 250 ms delay.
     */
    private void animate(View viewToAnimate) {
        // Here you apply the animation when the view is bound
        viewToAnimate.animate().cancel();
        viewToAnimate.setTranslationY(500);
        viewToAnimate.setAlpha(0.0f);
        viewToAnimate.animate().alpha(1.0f).translationY(0).setDuration(350).setStartDelay(250);
    }

    /**
     * Reads the access token from the extras of HomeActivity's launching intent, builds the
     * details call for the id, and hands it to APIHelper with 3 as the retry count. hideDialog is
     * called on every outcome, including failure, so the dialog shown in onClick is always
     * dismissed. A successful response with a body hides it twice.
     */
    public void getObjectiveDetailsWebApi(int id) {
        String accessToken = ((HomeActivity) mContext).getIntent().getExtras().getString("accessToken");
        getObjectiveDetails = RestClient.getClient().getGOOBDetails(accessToken, id);
        APIHelper.enqueueWithRetry(getObjectiveDetails, 3, new Callback<GOOB>() {
            @Override
            public void onResponse(Call<GOOB> call, Response<GOOB> response) {
                // Only a successful response with a non-null body navigates. Any other outcome
                // only dismisses the dialog.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        ((HomeActivity) mContext).hideDialog();
                        Bundle homeBundle = new Bundle();
                        homeBundle.putParcelable("GOOB", response.body());
                        homeBundle.putBoolean("isReadOnly", false);
                        homeBundle.putBoolean("isFromNotificiation", true);
                        homeBundle.putString("headerTitle", response.body().getParentName());
                        // Builds the full name as "first last" on the response object before it is
                        // parcelled, so the detail screen receives it already joined.
                        if (response.body().getUser() != null) {
                            response.body().getUser().setUserFullName(String.format("%s %s", response.body().getUser().getUserFirstName(), response.body().getUser().getUserLastName()));
                        }
                        // A non-null beneficiary id marks a beneficiary objective and is stored
                        // under beneficiaryId. Otherwise the objective is treated as a team
                        // objective and the team id goes under teamId.
                        if (response.body().getGOOBBeneficiaryBeneficiaryId() != null) {
                            homeBundle.putInt("beneficiaryId", response.body().getGOOBBeneficiaryBeneficiaryId());
                        } else {
                            homeBundle.putInt("teamId", response.body().getGOOBTeamTeamId());
                        }
                        // The layout direction is read only on API 17 and above. Older devices
                        // always take the non-Ar label constants below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                if (response.body().getGOOBBeneficiaryBeneficiaryId() != null) {
                                    // Label text comes from HomeActivity.updateStringResources
                                    // with the objective's label group id and an Ar constant,
                                    // which is chosen when the configuration is right-to-left.
                                    homeBundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectiveAr));
                                    homeBundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectivesAr));
                                } else {
                                    homeBundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectiveAr));
                                    homeBundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectivesAr));
                                }
                            } else {
                                if (response.body().getGOOBBeneficiaryBeneficiaryId() != null) {
                                    homeBundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective));
                                    homeBundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                                } else {
                                    homeBundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective));
                                    homeBundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives));
                                }
                            }
                        } else {
                            if (response.body().getGOOBBeneficiaryBeneficiaryId() != null) {
                                homeBundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjective));
                                homeBundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().BeneficiaryObjectives));
                            } else {
                                homeBundle.putString("objectiveLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjective));
                                homeBundle.putString("objectivesLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TeamObjectives));
                            }

                        }

                        // Wraps the single fetched objective in a one-element list under
                        // objectivesList next to the GOOB entry.
                        ArrayList<GOOB> objectivesList = new ArrayList<GOOB>();
                        objectivesList.add(response.body());
                        homeBundle.putParcelableArrayList("objectivesList", objectivesList);
                        homeBundle.putString("ItemType", "Objective");
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new ObjectiveDetailContainerFragment(), homeBundle);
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

    /**
     * Holds the row's views and turns a tap on the whole row into a details request.
     */
    public class MySpaceExpectationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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

        /**
         * Besides finding the child views, this writes the adapter's view and mContext fields,
         * which is how the adapter obtains its context.
         */
        private MySpaceExpectationsViewHolder(View itemView, Context context) {
            super(itemView);
            view = itemView;
            mContext = context;
            objectiveTitleTextView = (CustomTextView) itemView.findViewById(R.id.text_view_objective_title);
            objectiveParentNameTextView = (CustomTextView) itemView.findViewById(R.id.text_view_objective_parent_name);
            objectiveDescriptionTextView = (CustomTextView) itemView.findViewById(R.id.text_view_objective_description);
            objectiveCommentCountTextView = (CustomTextView) itemView.findViewById(R.id.text_view_comment_objective);
            objectiveTagsCountTextView = (CustomTextView) itemView.findViewById(R.id.text_view_tag);
            objectiveKeyResultCountTextView = (CustomTextView) itemView.findViewById(R.id.text_view_key_result_objective);
            objectiveTagImageView = (ImageView) itemView.findViewById(R.id.image_view_tag_objective);
            objectiveKeyResultImageView = (ImageView) itemView.findViewById(R.id.image_view_key_result_objective);
            objectiveCommentImageView = (ImageView) itemView.findViewById(R.id.image_view_comment_objective);
            scoreProgressView = (CircleProgressView) view.findViewById(R.id.score_text_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses getLayoutPosition to pick the tapped model from the shared list. It then shows
            // the dialog before starting the request, which is asynchronous.
            ObjectiveMySpaceModel objectiveMySpaceModel = mySpaceModels.get(getLayoutPosition());
            ((HomeActivity) mContext).showDialog();
            getObjectiveDetailsWebApi(objectiveMySpaceModel.getId());
            HomeActivity.isNotificationCall = true;
        }

        /**
         * Called from onViewDetachedFromWindow.
         */
        public void clearAnimation() {
            scoreProgressView.setValue(scoreProgressView.getmValueTo());
        }
    }

    /**
     * Sets the bar colour by band: 0 to 50 Red, 51 to 70 Orange, 71 to 100 Green, and Color.RED
     * for any value outside 0 to 100. For example, a score of 65 fails the first test and passes
     * 65 > 50 && 65 <= 70, so it is orange.
     */
    private void animateScore(CircleProgressView scoreProgressView, Integer score, int position) {
        // Initialize score progress view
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

            // Animate only the first time a position further down is bound
            if (position > animatedPosition) {
                // Animates from 0 up to the score over 2500 ms. Positions bound again later get
                // the score set directly.
                scoreProgressView.setValueAnimated(0, score, 2500);
                animatedPosition = position;
            } else {
                scoreProgressView.setValue(score);
            }
        } else {
            // A null score gets a light grey bar with the value 0.01, and no animation or
            // animatedPosition update.
            scoreProgressView.setBarColor(mContext.getResources().getColor(R.color.LightGrey));
            scoreProgressView.setValue(0.01f);
        }
    }
}
