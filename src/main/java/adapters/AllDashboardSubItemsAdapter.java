/*
 * Binds a list of dashboard score items into rows that each show a title, a percent score and a
 * horizontal bar whose layout weight and color are animated from zero up to the score.
 * onCreateViewHolder inflates a row holder whose constructor stores the parent's context in the
 * adapter's shared mContext field. onBindViewHolder, animateCount and the click handler all read
 * that field, so a holder must be created before any bind. Each bind first cancels the animators
 * stored on the recycled holder, then starts fresh ones. Tapping a row opens a key-results or
 * measures fragment on HomeActivity, chosen by the itemType given to the constructor.
 */
package adapters;

import activites.DashboardKeyResultsFragment;
import activites.DashboardMeasuresFragment;
import activites.HomeActivity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.DashboardObjectiveKeyResult;

import uicomponents.CircleProgressView;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.FormatsUtil;
import utils.NetworkReceiver;

/**
 * Uses the raw adapter type, so each bind casts the holder back to ObjectiveRowViewHolder, the
 * only holder type onCreateViewHolder builds.
 */
public class AllDashboardSubItemsAdapter extends RecyclerView.Adapter {
    /**
     * These values are compared against itemType in the row click handler: 2 opens the measures
     * screen, 1 opens the key-results screen, and any other value shows a toast.
     */
    private final int ITEM_KEY_RESULT = 2;
    private final int ITEM_OBJECTIVE = 1;
    /**
     * Written by each view holder constructor with the parent's context. It stays null until the
     * first holder is created, and it must be a HomeActivity for row clicks to navigate.
     */
    public Context mContext = null;
    View view;
    RecyclerView recyclerView;
    /**
     * The constructor replaces this with the caller's list by reference, so clear and addAll
     * change the caller's list too.
     */
    private ArrayList<DashboardObjectiveKeyResult> dashboardObjectiveKeyResults = new ArrayList<>();
    int itemType;
    /**
     * Passed along as organizationId in every navigation bundle.
     */
    int organizationId;

    /**
     * Constructor Holds Data From Activity/fragment
     *
     * @param dashboardObjectiveKeyResults ItemData
     */
    public AllDashboardSubItemsAdapter(ArrayList<DashboardObjectiveKeyResult> dashboardObjectiveKeyResults, int itemType, int orgId) {
        this.dashboardObjectiveKeyResults = dashboardObjectiveKeyResults;
        this.itemType = itemType;
        this.organizationId = orgId;
    }

    public void clear() {
        dashboardObjectiveKeyResults.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without removing duplicates, then redraws all rows; call clear first to replace the
     * contents.
     */
    public void addAll(ArrayList<DashboardObjectiveKeyResult> list) {
        dashboardObjectiveKeyResults.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only header holders are reset here: their circle view jumps to its target value, so no
        // half-finished progress remains when the row is shown again. Row holders are reset in
        // onBindViewHolder instead.
        if (holder instanceof ObjectiveHeaderViewHolder) {
            ((ObjectiveHeaderViewHolder) holder).clearAnimation();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType is not overridden here, so viewType is always the default and one layout
        // serves every row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_dashboard_objecitves_single_row, parent, false);
        return new ObjectiveRowViewHolder(view, parent.getContext());
    }

    /**
     * Highest position bound so far; it only ever grows. For example, binding 0, then 3, then 1
     * leaves it at 3.
     */
    int lastPosition = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ObjectiveRowViewHolder rowViewHolder = (ObjectiveRowViewHolder) holder;

        // Shows the top gradient only on the first row, using the holder's adapter position rather
        // than the position argument.
        if (rowViewHolder.getAdapterPosition() == 0) {
            rowViewHolder.dashboardSubItemsUpperGradientView.setVisibility(View.VISIBLE);
        } else {
            rowViewHolder.dashboardSubItemsUpperGradientView.setVisibility(View.GONE);
        }

        // Layout direction exists from API 17. In right-to-left layouts the right-pointing arrow
        // is rotated 180 degrees, and older devices always use the plain drawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                Drawable drawable = FormatsUtil.getInstance().rotate(180, R.drawable.ic_dash_right);
                rowViewHolder.arrow.setBackground(drawable);
            } else {
                rowViewHolder.arrow.setBackgroundResource(R.drawable.ic_dash_right);
            }
        } else {
            rowViewHolder.arrow.setBackgroundResource(R.drawable.ic_dash_right);
        }
        if (position > lastPosition)
            lastPosition = position;

        // getItemAt throws IndexOutOfBoundsException for a position outside the list, so the list
        // must not shrink without a matching notify call.
        DashboardObjectiveKeyResult objectivesModel = getItemAt(position);
        rowViewHolder.objectiveTitle.setText(objectivesModel.getTitle());

        // A null score shows the "New" string in grey with no animation, and the bar is
        // collapsed to zero weight.
        cancelAnimations(rowViewHolder);
        if (objectivesModel.getScore() != null) {
            animateCount(rowViewHolder, objectivesModel.getScore());
        } else {
            // A width of 0 and a weight of 0 leave the bar with no width, so an earlier score on
            // this recycled row does not stay visible.
            rowViewHolder.lineProgress.setLayoutParams(new LinearLayout.LayoutParams(0, rowViewHolder.lineProgress.getLayoutParams().height, 0f));
            rowViewHolder.objectiveScore.setText(mContext.getResources().getString(R.string.New));
            rowViewHolder.objectiveScore.setTextColor(Color.parseColor("#616161"));
        }
        // A new listener is set on every bind and captures this row's item, so a recycled card
        // never opens the previous item.
        rowViewHolder.dashboardObejctivesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemType == ITEM_KEY_RESULT) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("objectiveId", objectivesModel.getId());
                    bundle.putInt("organizationId", organizationId);
                    // Key-result clicks store Score as a Serializable Integer, or null when there
                    // is no score.
                    if (objectivesModel.getScore() != null) {
                        bundle.putSerializable("Score", objectivesModel.getScore());
                    } else {
                        bundle.putSerializable("Score", null);
                    }
                    bundle.putString("Name", objectivesModel.getTitle());
                    ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new DashboardMeasuresFragment(), bundle);
                } else if (itemType == ITEM_OBJECTIVE) {
                    // Objective clicks navigate only when NetworkReceiver reports online;
                    // otherwise the tap does nothing. Here Score is stored with putInt rather than
                    // putSerializable, so the receiving screen must read it to match.
                    if (NetworkReceiver.getInstance().isOnline()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("objectiveId", objectivesModel.getId());
                        bundle.putInt("organizationId", organizationId);
                        if (objectivesModel.getScore() != null) {
                            bundle.putInt("Score", objectivesModel.getScore());
                        } else {
                            bundle.putSerializable("Score", null);
                        }
                        bundle.putString("Name", objectivesModel.getTitle());
                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new DashboardKeyResultsFragment(), bundle);
                    }
                } else {
                    CustomToast.showToast(mContext, "Nothing inside Measures");
                }
            }
        });

    }

    /**
     * Starts two 1500 ms animators from 0 to score: one drives the bar weight, the other the label
     * text and color. Both are stored on the holder so cancelAnimations can stop them on the next
     * bind. Calling this without cancelling first leaves older animators writing to the same
     * views.
     */
    public void animateCount(ObjectiveRowViewHolder holder, int score) {

        ValueAnimator countAnimation = new ValueAnimator();
        countAnimation.setObjectValues(0, score);

        ValueAnimator lineAnimation = new ValueAnimator();
        // The bar weight animates as a float, but its evaluator rounds to whole numbers: with
        // score 80 at fraction 0.5, the weight is 40.0.
        lineAnimation.setFloatValues(0, score);
        lineAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Builds new params on each frame with width 0, the current height and the
                // animated weight, so LinearLayout sizes the bar by weight alone.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, holder.lineProgress.getLayoutParams().height, (Float) animation.getAnimatedValue());
                holder.lineProgress.setLayoutParams(layoutParams);
                holder.lineProgress.requestLayout();
            }
        });
        lineAnimation.setEvaluator(new TypeEvaluator<Float>() {
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                return (float) Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        lineAnimation.setDuration(1500);
        holder.lineAnimator = lineAnimation;
        lineAnimation.start();

        countAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Colors come from three tiers by value: 0 to 50 uses the red palette, 51 to 75
                // orange, and everything else green, each split into five shades indexed 0 to 4.
                // For a score of 80, the label passes through the red shades, then orange, and
                // ends on green shade 0, since 80 matches the first green check.
                if ((int) animation.getAnimatedValue() >= 0 && (int) animation.getAnimatedValue() <= 50) {
                    // Formats the count with the configuration's locale, then appends the
                    // localized percent string.
                    holder.objectiveScore.setText(String.format(mContext.getResources().getConfiguration().locale, "%d%s", (int) animation.getAnimatedValue(), mContext.getResources().getString(R.string.percent)));
                    GradientDrawable drawable = (GradientDrawable) holder.lineProgress.getBackground();
                    // Red shades cover 0–10, 11–20, 21–30, 31–40 and 41–50 as indices 0 to 4.
                    if ((int) animation.getAnimatedValue() >= 0 && (int) animation.getAnimatedValue() <= 10) {

                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(0));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(0));

                    } else if ((int) animation.getAnimatedValue() > 10 && (int) animation.getAnimatedValue() <= 20) {

                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(1));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(1));

                    } else if ((int) animation.getAnimatedValue() > 20 && (int) animation.getAnimatedValue() <= 30) {

                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(2));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(2));

                    } else if ((int) animation.getAnimatedValue() > 30 && (int) animation.getAnimatedValue() <= 40) {

                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(3));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(3));

                    } else if ((int) animation.getAnimatedValue() > 40 && (int) animation.getAnimatedValue() <= 50) {

                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(4));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(4));
                    }

                } else if ((int) animation.getAnimatedValue() > 50 && (int) animation.getAnimatedValue() <= 75) {
                    GradientDrawable drawable = (GradientDrawable) holder.lineProgress.getBackground();
                    // Checks run in order, so a boundary value goes to the first match: 60 gets
                    // shade 1 and 65 gets shade 2, and 75 lands here with shade 4 rather than in
                    // green.
                    if ((int) animation.getAnimatedValue() > 50 && (int) animation.getAnimatedValue() <= 55) {

                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(0));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(0));

                    } else if ((int) animation.getAnimatedValue() > 55 && (int) animation.getAnimatedValue() <= 60) {

                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(1));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(1));

                    } else if ((int) animation.getAnimatedValue() >= 60 && (int) animation.getAnimatedValue() <= 65) {

                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(2));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(2));

                    } else if ((int) animation.getAnimatedValue() >= 65 && (int) animation.getAnimatedValue() <= 70) {

                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(3));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(3));

                    } else if ((int) animation.getAnimatedValue() >= 70 && (int) animation.getAnimatedValue() <= 75) {

                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(4));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(4));
                    }
                    holder.objectiveScore.setText(String.format(mContext.getResources().getConfiguration().locale, "%d%s", (int) animation.getAnimatedValue(), mContext.getResources().getString(R.string.percent)));

                } else {
                    // Values above 75 land here, and so would negative values. Only 76 to 100
                    // match a shade, so any other value keeps the previous color but still updates
                    // the text.
                    GradientDrawable drawable = (GradientDrawable) holder.lineProgress.getBackground();
                    if ((int) animation.getAnimatedValue() >= 75 && (int) animation.getAnimatedValue() <= 80) {
                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(0));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(0));
                    } else if ((int) animation.getAnimatedValue() >= 80 && (int) animation.getAnimatedValue() <= 85) {
                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(1));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(1));
                    } else if ((int) animation.getAnimatedValue() >= 85 && (int) animation.getAnimatedValue() <= 90) {
                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(2));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(2));
                    } else if ((int) animation.getAnimatedValue() >= 90 && (int) animation.getAnimatedValue() <= 95) {
                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(3));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(3));
                    } else if ((int) animation.getAnimatedValue() >= 95 && (int) animation.getAnimatedValue() <= 100) {
                        drawable.setColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(4));
                        holder.objectiveScore.setTextColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(4));
                    }
                    holder.objectiveScore.setText(String.format(mContext.getResources().getConfiguration().locale, "%d%s", (int) animation.getAnimatedValue(), mContext.getResources().getString(R.string.percent)));
                }
            }
        });

        countAnimation.setEvaluator(new TypeEvaluator<Integer>() {
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                // Math.round of a float returns an int, so the label counts in whole steps: from 0
                // to 7 at fraction 0.5, this gives round(3.5) = 4.
                return Math.round((startValue + (endValue - startValue) * fraction));
            }
        });
        countAnimation.setDuration(1500);
        holder.countAnimator = countAnimation;
        countAnimation.start();
    }

    /**
     * Stops and forgets both animators stored on a holder. It is called at the start of each bind
     * because a recycled holder may still be animating the score of the row it showed before.
     */
    private void cancelAnimations(ObjectiveRowViewHolder holder) {
        if (holder.lineAnimator != null) {
            holder.lineAnimator.cancel();
            holder.lineAnimator = null;
        }
        if (holder.countAnimator != null) {
            holder.countAnimator.cancel();
            holder.countAnimator = null;
        }
    }

    @Override
    public int getItemCount() {
        return this.dashboardObjectiveKeyResults.size();
    }


    /**
     * @param index
     * @return DashboardObjectiveKeyResult at the given index
     */
    public DashboardObjectiveKeyResult getItemAt(int index) {
        return this.dashboardObjectiveKeyResults.get(index);
    }


    /**
     * Holder for a layout with a circular progress view. Like the row holder, it writes the
     * adapter's shared view and mContext fields.
     */
    public class ObjectiveHeaderViewHolder extends RecyclerView.ViewHolder {
        public CircleProgressView objectiveScore;
        public CustomTextView objectiveTitle;

        public ObjectiveHeaderViewHolder(View itemView, Context context) {
            super(itemView);
            view = itemView;
            mContext = context;
            objectiveScore = view.findViewById(R.id.score_text_view);
            objectiveTitle = view.findViewById(R.id.name_text_view);
        }

        public void clearAnimation() {
            // Jumps the circle straight to its target value, ending any progress still in motion.
            objectiveScore.setValue(objectiveScore.getmValueTo());
        }
    }

    /**
     * View Holder Define all Views in Single Row
     */
    public class ObjectiveRowViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout dashboardObejctivesCardView;
        public CustomTextView objectiveScore;
        public CustomTextView objectiveTitle;
        LinearLayout progressBarBackground;
        CustomTextView lineProgress;
        ImageView arrow;
        View dashboardSubItemsUpperGradientView;
        /**
         * Set by animateCount and cleared by cancelAnimations; null when no animation has started
         * since the last bind.
         */
        ValueAnimator lineAnimator;
        ValueAnimator countAnimator;

        public ObjectiveRowViewHolder(View itemView, Context context) {
            super(itemView);
            view = itemView;
            // Overwrites the adapter-wide view and mContext on every holder creation, so binds use
            // the context of the most recently created holder.
            mContext = context;
            dashboardObejctivesCardView = view.findViewById(R.id.dashboard_objectives_row_card_view);
            objectiveScore = view.findViewById(R.id.objective_score);
            objectiveTitle = view.findViewById(R.id.objective_title);
            progressBarBackground = view.findViewById(R.id.line_progress_background);
            lineProgress = view.findViewById(R.id.lineProgress);
            arrow = view.findViewById(R.id.arrow);
            dashboardSubItemsUpperGradientView = view.findViewById(R.id.dashboard_upper_gradient_view);
        }
    }
}
