/*
 * Fills a dashboard list with one row per team, coloured by score band, and opens that team's
 * objectives screen on tap when the device is online. Each holder constructor writes the row
 * Context into the shared mContext field, and binding later reads it to format numbers and to
 * reach HomeActivity. lastPosition and animatedPosition record the furthest row bound so far, so
 * the slide-in and the score count-up play only the first time a higher position appears. When a
 * row detaches, clearAnimation ends its count-up so the final score stays shown. clear leaves both
 * markers unchanged, so rows refilled at positions already reached bind with no animation.
 */
package adapters;

import activites.DashboardObjectivesFragment;
import activites.HomeActivity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.DashboardTeam;

import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.Global;
import utils.NetworkReceiver;

public class AllDashboardFunctionsAdapter extends
        RecyclerView.Adapter<AllDashboardFunctionsAdapter.FunctionViewHolder> {
    /**
     * Set by every FunctionViewHolder constructor and used during binding and clicks. It must be a
     * HomeActivity for the casts in binding and onClick to succeed.
     */
    public Context mContext = null;
    /**
     * Holds the most recently tapped team and is overwritten on each click.
     */
    DashboardTeam currentItem;
    /**
     * Highest position whose score has been counted up. Starting at -1 lets position 0 animate.
     */
    int animatedPosition = -1;
    /**
     * Overwritten with each newly inflated row, so it only ever refers to the last row created.
     */
    View view;
    private ArrayList<DashboardTeam> dashboardTeams = new ArrayList<>();
    /**
     * Highest position that has played the slide-in animation. Starting at -1 lets position 0
     * animate.
     */
    int position = -1;
    int lastPosition = -1;

    public AllDashboardFunctionsAdapter(ArrayList<DashboardTeam> dashboardTeams) {

        this.dashboardTeams = dashboardTeams;
    }

    public void clear() {
        dashboardTeams.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<DashboardTeam> dashboardTeams) {
        this.dashboardTeams.addAll(dashboardTeams);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(FunctionViewHolder holder) {
        // Stops a running count-up before the view leaves the window, so a recycled row does not
        // keep receiving updates from an old animator.
        holder.clearAnimation();
    }

    @Override
    public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_dashboard_functions_single_row, parent, false);
        return new FunctionViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(FunctionViewHolder holder, int position) {

        // Only positions beyond the furthest one seen slide in. Scrolling back up to earlier rows
        // binds them without the effect.
        if (position > lastPosition) {
            animate(holder.itemView, position);
            lastPosition = position;
        }
        DashboardTeam dashboardTeamDAO = getItemAt(position);
        // The else-if chain stops at the first band that matches, so a shared edge goes to the
        // earlier band. For example, 60 matches the over-55-to-60 test and gets orange index 1. A
        // score of 57 gets the same colour. Red covers 0 to 50 in steps of ten, orange covers 50
        // to 75 in steps of five, and green runs from index 4 down to 0 as the score climbs from
        // 75 to 100. A score below 0 or above 100 matches no branch, so the reused view keeps its
        // previous background.
        if (dashboardTeamDAO.getScore() >= 00 && dashboardTeamDAO.getScore() <= 10) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(0));
        } else if (dashboardTeamDAO.getScore() > 10 && dashboardTeamDAO.getScore() <= 20) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(1));
        } else if (dashboardTeamDAO.getScore() > 20 && dashboardTeamDAO.getScore() <= 30) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(2));
        } else if (dashboardTeamDAO.getScore() > 30 && dashboardTeamDAO.getScore() <= 40) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(3));
        } else if (dashboardTeamDAO.getScore() > 40 && dashboardTeamDAO.getScore() <= 50) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_RED_COLOR.getDasboardFunctionColor(4));
        } else if (dashboardTeamDAO.getScore() > 50 && dashboardTeamDAO.getScore() <= 55) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(0));
        } else if (dashboardTeamDAO.getScore() > 55 && dashboardTeamDAO.getScore() <= 60) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(1));
        } else if (dashboardTeamDAO.getScore() >= 60 && dashboardTeamDAO.getScore() <= 65) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(2));
        } else if (dashboardTeamDAO.getScore() >= 65 && dashboardTeamDAO.getScore() <= 70) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(3));
        } else if (dashboardTeamDAO.getScore() >= 70 && dashboardTeamDAO.getScore() <= 75) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_ORANGE_COLOR.getDasboardFunctionColor(4));
        } else if (dashboardTeamDAO.getScore() >= 75 && dashboardTeamDAO.getScore() <= 80) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(4));
        } else if (dashboardTeamDAO.getScore() >= 80 && dashboardTeamDAO.getScore() <= 85) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(3));
        } else if (dashboardTeamDAO.getScore() >= 85 && dashboardTeamDAO.getScore() <= 90) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(2));
        } else if (dashboardTeamDAO.getScore() >= 90 && dashboardTeamDAO.getScore() <= 95) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(1));
        } else if (dashboardTeamDAO.getScore() >= 95 && dashboardTeamDAO.getScore() <= 100) {
            holder.itemView.setBackgroundColor(CustomColorGenerator.DASHBOARD_FUNCTION_GREEN_COLOR.getDasboardFunctionColor(0));
        }


        // The first bind of a new furthest position counts the score up from 0. Any later bind of
        // that row writes the final number straight away.
        if (position > animatedPosition) {
            animateTextView(0, dashboardTeamDAO.getScore(), holder.functionScore);
            animatedPosition = position;
        } else {
            holder.functionScore.setText(String.format(mContext.getResources().getConfiguration().locale, "%d", dashboardTeamDAO.getScore()));

        }
        // A null owner is shown as an empty string, so a reused row never keeps another team's
        // owner.
        if (dashboardTeamDAO.getOwnerTitle() != null) {
            holder.functionOwner.setText(String.format(mContext.getResources().getConfiguration().locale, "%s", dashboardTeamDAO.getOwnerTitle()));
        } else {
            holder.functionOwner.setText(String.format(mContext.getResources().getConfiguration().locale, "%s", ""));

        }
        // A count above one takes the plural objectives label, and a count of zero or one takes
        // the singular. Either way the label is resolved through
        // HomeActivity.updateStringResources with the team's label group id.
        if (dashboardTeamDAO.getGoobCount() > 1) {

            // Layout direction is only read on API 17 and above. Older devices always use the
            // non-Arabic label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                    holder.functionObjectives.setText(String.format(mContext.getResources().getConfiguration().locale, "%d %s", dashboardTeamDAO.getGoobCount(), ((HomeActivity) mContext).updateStringResources(dashboardTeamDAO.getLabelGroupId(), ConstantsUtil.getInstance().getTeamObjectivesAr())));

                } else {

                    holder.functionObjectives.setText(String.format(mContext.getResources().getConfiguration().locale, "%d %s", dashboardTeamDAO.getGoobCount(), ((HomeActivity) mContext).updateStringResources(dashboardTeamDAO.getLabelGroupId(), ConstantsUtil.getInstance().getTeamObjectives())));

                }

            } else {
                holder.functionObjectives.setText(String.format(mContext.getResources().getConfiguration().locale, "%d %s", dashboardTeamDAO.getGoobCount(), ((HomeActivity) mContext).updateStringResources(dashboardTeamDAO.getLabelGroupId(), ConstantsUtil.getInstance().getTeamObjectives())));

            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {

                    holder.functionObjectives.setText(String.format(mContext.getResources().getConfiguration().locale, "%d %s", dashboardTeamDAO.getGoobCount(), ((HomeActivity) mContext).updateStringResources(dashboardTeamDAO.getLabelGroupId(), ConstantsUtil.getInstance().getTeamObjectiveAr())));

                } else {

                    holder.functionObjectives.setText(String.format(mContext.getResources().getConfiguration().locale, "%d %s", dashboardTeamDAO.getGoobCount(), ((HomeActivity) mContext).updateStringResources(dashboardTeamDAO.getLabelGroupId(), ConstantsUtil.getInstance().getTeamObjective())));

                }

            } else {
                holder.functionObjectives.setText(String.format(mContext.getResources().getConfiguration().locale, "%d %s", dashboardTeamDAO.getGoobCount(), ((HomeActivity) mContext).updateStringResources(dashboardTeamDAO.getLabelGroupId(), ConstantsUtil.getInstance().getTeamObjective())));

            }
        }
        // A null or empty name skips setText, so the reused row keeps whatever title it showed
        // before.
        if (dashboardTeamDAO.getName() != null && !dashboardTeamDAO.getName().isEmpty()) {
            holder.functionTitle.setText(dashboardTeamDAO.getName());
        }

    }


    @Override
    public int getItemCount() {

        return dashboardTeams.size();
    }

    public DashboardTeam getItemAt(int position) {

        return dashboardTeams.get(position);
    }

    /**
     * Animates the number from initialValue to finalValue over 1500 ms and writes each
     * intermediate value with the current locale. The animator is stored as the view's tag so
     * clearAnimation can find it and end it.
     */
    public void animateTextView(int initialValue, int finalValue, final TextView textView) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(1500);
        textView.setTag(valueAnimator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                textView.setText(String.format(mContext.getResources().getConfiguration().locale, "%d", valueAnimator.getAnimatedValue()));
            }
        });
        valueAnimator.start();
    }

    /**
     * Each new row starts 150 px lower and fully transparent, then slides into place and fades in
     * over 150 ms. The first four rows are staggered by position times 150 ms: position 2 waits
     * 300 ms. Every later row waits a fixed 150 ms.
     */
    private void animate(View itemView, int position) {
        // Cancelling first discards any slide still running on a recycled view, so the new start
        // state is not overridden.
        itemView.animate().cancel();
        itemView.setTranslationY(150);
        itemView.setAlpha(0.f);
        if (position < 4) {
            itemView.animate().alpha(1.f).translationY(0).setDuration(150).setStartDelay(position * 150);
        } else {
            itemView.animate().alpha(1.f).translationY(0).setDuration(150).setStartDelay(150);
        }
    }

    public class FunctionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public CustomTextView functionScore;
        public CustomTextView functionTitle;
         public CustomTextView functionObjectives;
         public CustomTextView functionOwner;

        public FunctionViewHolder(View itemView, Context context) {
            super(itemView);
            view = itemView;
            mContext = context;
            functionScore = view.findViewById(R.id.functions_score);
            functionTitle = view.findViewById(R.id.function_title);
            functionObjectives = view.findViewById(R.id.functions_objectives_count);
            functionOwner = view.findViewById(R.id.functions_owner_name);
            itemView.setOnClickListener(this);
        }

        /**
         * Calling end jumps the animator to its final value and fires a last update, so the text
         * shows the full score. The following line then sets the text to what is already there.
         */
        public void clearAnimation() {
            Object scoreAnimator = functionScore.getTag();
            if (scoreAnimator instanceof ValueAnimator) {
                ((ValueAnimator) scoreAnimator).end();
            }
            functionScore.setText(functionScore.getText());
        }

        @Override
        public void onClick(View view) {
            // Offline taps do nothing. The objectives screen opens only when NetworkReceiver
            // reports a connection.
            if (NetworkReceiver.getInstance().isOnline()) {
                currentItem = dashboardTeams.get(getLayoutPosition());
                Bundle bundle = new Bundle();
                bundle.putInt("type", currentItem.getType());
                bundle.putInt("id", currentItem.getId());
                // The fragment receives the team's label group id under the key "organizationId".
                bundle.putInt("organizationId", currentItem.getLabelGroupId());
                bundle.putInt("Score", currentItem.getScore());
                bundle.putString("Name", currentItem.getName());

                ((HomeActivity) AllDashboardFunctionsAdapter.this.mContext).ReplaceFragmentWithBundleOnBackStack(new DashboardObjectivesFragment(), bundle);
            }
        }

    }
}
