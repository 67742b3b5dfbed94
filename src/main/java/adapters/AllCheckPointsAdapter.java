/*
 * Shows a team's check points as cards in a RecyclerView and sends taps to other screens by
 * handing a Bundle to the hosting HomeActivity. Binding reads each CheckPoint and sets its title,
 * signed icon, indicator count, a colour-banded score and bar, and its due date, and dims inactive
 * cards. A card tap opens the indicators screen when the device is online, and the card's option
 * menu offers edit and view-details actions. Those actions are gated by checkAllowedActions, which
 * overwrites two shared permission flags that each caller reads straight after the call.
 */
package adapters;

import activites.AllIndicatorsFragment;
import activites.CheckPointsDetailsContainerFragment;
import activites.EditCheckPointFragment;
import activites.HomeActivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.AllowedAction;
import pojo.CheckPoint;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * Every navigation path casts context to HomeActivity, so the adapter must be built with a
 * HomeActivity as its context or taps and menu actions throw ClassCastException.
 */
public class AllCheckPointsAdapter extends RecyclerView.Adapter<AllCheckPointsAdapter.CheckPointViewHolder> {
    /**
     * Holds the list passed to the constructor itself, not a copy, so clear() and addAll() also
     * change the caller's list.
     */
    public ArrayList<CheckPoint> checkPoints = new ArrayList<>();
    public Context context = null;
    String tacticLabel;
    String tacticsLabel;
    String checkPointLabel;
    String checkPointLabels;
    String IndicatorLabel;
    String IndicatorLabels;
    String functionLabel;
    String headerTitle;
    /**
     * Reused for each navigation to the indicators screen; each use replaces it with a new Bundle
     * before filling it.
     */
    Bundle argsToBeSentToIndicator;
    /**
     * Both flags hold the result of the latest checkAllowedActions call only; they are shared by
     * every row and must be read straight after that call.
     */
    private boolean canReadCheckPoint = false;
    private boolean canEditCheckPoint = false;

    /**
     * Beneficiary and team ids and names, plus their owners, are forwarded unchanged in the
     * Bundles sent to other screens.
     */
    int beneficiaryId, teamId,beneficiaryOwnerId,teamOwnerId;
    String beneficiaryName, teamName,beneficiaryOwnerName,teamOwnerName;

    /**
     * Stores every argument as given with no null checks; the label strings are passed on so the
     * next screens show the same terms.
     */
    public AllCheckPointsAdapter(String tacticLabel, String tacticsLabel, String checkPointLabel,
                                 String checkPointLabels, String indicatorLabel, String indicatorLabels,
                                 String functionLabel, ArrayList<CheckPoint> checkPoints,
                                 String headerTitle, Context context, int beneficiaryId,
                                 int teamId, String beneficiaryName, String teamName
                                 ,int beneficiaryOwnerId, int teamOwnerId, String beneficiaryOwnerName, String teamOwnerName
    ) {
        this.tacticLabel = tacticLabel;
        this.tacticsLabel = tacticsLabel;
        this.checkPointLabel = checkPointLabel;
        this.checkPointLabels = checkPointLabels;
        this.IndicatorLabel = indicatorLabel;
        this.IndicatorLabels = indicatorLabels;
        this.functionLabel = functionLabel;
        this.headerTitle = headerTitle;
        this.checkPoints = checkPoints;
        this.context = context;
        this.beneficiaryId = beneficiaryId;
        this.teamId = teamId;
        this.beneficiaryName = beneficiaryName;
        this.teamName = teamName;
        this.beneficiaryOwnerId = beneficiaryOwnerId;
        this.teamOwnerId = teamOwnerId;
        this.beneficiaryOwnerName = beneficiaryOwnerName;
        this.teamOwnerName = teamOwnerName;
    }

    /**
     * Opens the edit screen on the back stack under the tag "EditCheckPoint", passing the check
     * point, header title and singular label; it does not check permissions itself, since the
     * popup only shows this action when canEditCheckPoint is set.
     */
    public void EditCheckPoint(CheckPoint checkPoint) {

        Bundle args = new Bundle();

        args.putParcelable("CheckPoint", checkPoint);
        args.putString("headerTitle", headerTitle);

        args.putString("checkPointLabel", checkPointLabel);

        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStackWithTag(new EditCheckPointFragment(), args, "EditCheckPoint");

    }

    private void viewCheckPointDetails(CheckPoint checkPoint) {
        // The position is found by object lookup in the current list; it is -1 if the check point
        // is no longer in it.
        int checkPointPosition = checkPoints.indexOf(checkPoint);
        // Refreshes the shared flags for this check point so the read check below reflects its own
        // allowed actions; without an action with ID 99 nothing happens.
        checkAllowedActions(checkPoint.getAllowedActions());
        if (canReadCheckPoint) {
            Bundle args = new Bundle();
            args.putBoolean(ConstantsUtil.getInstance().ISSTACKER, true);
            args.putParcelable("CheckPoint", checkPoint);
            args.putString("headerTitle", headerTitle);
            args.putInt("checkPointPosition", checkPointPosition);
            // The whole current list goes with the position so the details container can work
            // through the check points from this one.
            args.putParcelableArrayList("checkPointsList", checkPoints);
            args.putString("ItemType", "CheckPoint");
            args.putInt("teamId",teamId);
            args.putString("teamName",teamName);
            args.putInt("teamOwnerId",teamOwnerId);
            args.putString("teamOwnerName",teamOwnerName);
            args.putString("indicatorLabel", IndicatorLabel);
            args.putString("indicatorsLabel", IndicatorLabels);
            args.putString("checkPointLabel", checkPointLabel);
            args.putString("checkPointsLabel", checkPointLabels);
            args.putString("tacticLabel", tacticLabel);
            args.putString("tacticsLabel", tacticsLabel);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new CheckPointsDetailsContainerFragment(), args, "CheckPointFragment");
        }
    }

    /**
     * Resets both flags, then sets canReadCheckPoint if any action has ID 99 and canEditCheckPoint
     * if any has ID 2; duplicates change nothing and an empty list leaves both false.
     */
    private void checkAllowedActions(List<AllowedAction> allowedActions) {

        // The reset matters because the flags are shared across rows; without it, a permission
        // found for one check point would carry over to the next.
        canReadCheckPoint = canEditCheckPoint = false;


        for (AllowedAction action : allowedActions) {
            if (action.getActionID() == 99) {
                canReadCheckPoint = true;
            }

            if (action.getActionID() == 2) {
                canEditCheckPoint = true;
            }
        }
    }

    /**
     * Empties the shared list and redraws every row, so the view shows no cards until addAll is
     * called.
     */
    public void clear() {
        checkPoints.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the current list and redraws all rows; a null argument makes
     * ArrayList.addAll throw.
     */
    public void addAll(ArrayList<CheckPoint> tickets_) {
        checkPoints.addAll(tickets_);
        notifyDataSetChanged();

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    @Override
    public AllCheckPointsAdapter.CheckPointViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_check_points_single_row_new, parent, false);

        return new CheckPointViewHolder(v);

    }

    /**
     * Every branch sets or clears each view it touches, because recycled holders still carry the
     * previous row's score, colours, alpha and dates.
     */
    @Override
    public void onBindViewHolder(AllCheckPointsAdapter.CheckPointViewHolder holder, int pos) {
        if (holder != null) {

            CheckPoint checkPoint_ = getItem(pos);

            // Show the signed icon only for signed check points
            if (checkPoint_.getIsSigned()) {
                holder.checkPointIsSigned.setVisibility(View.VISIBLE);
            } else {
                holder.checkPointIsSigned.setVisibility(View.GONE);
            }
            // A null title shows as empty text instead of the last row's title.
            if (checkPoint_.getTitle() != null)
                holder.checkPointTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(checkPoint_.getTitle()));
            else
                holder.checkPointTitle.setText("");

            // A count of zero hides the badge; for example 3 shows "3" and 1 shows "1".
            if (checkPoint_.getIndicatorCount() != 0) {

                holder.checkPointIndicatorCount.setVisibility(View.VISIBLE);
                if (checkPoint_.getIndicatorCount() == 1) {
                    holder.checkPointIndicatorCount.setText(String.format("%d", checkPoint_.getIndicatorCount()));
                } else {
                    holder.checkPointIndicatorCount.setText(String.format("%d", checkPoint_.getIndicatorCount()));
                }
            } else {
                holder.checkPointIndicatorCount.setVisibility(View.GONE);
            }

            // Only status 1 gets full opacity with score, bar and due date; any other status takes
            // the dimmed branch below.
            if (checkPoint_.getStatus() == 1) {
                holder.cardView.setAlpha(1f);
                holder.CheckPointScore.setVisibility(View.VISIBLE);
                if (checkPoint_.getScore() != null) {
                    holder.score_view_bar.setVisibility(View.VISIBLE);
                    // Score bands are 0–50 red, 51–70 orange and 71–100 green, so a score of 65
                    // shows "65%" in orange.
                    if (checkPoint_.getScore() >= 0 && checkPoint_.getScore() <= 50) {
                        holder.CheckPointScore.setText(String.format("%d%%", checkPoint_.getScore()));
                        holder.CheckPointScore.setTextColor(context.getResources().getColor(R.color.Red));

                    } else if (checkPoint_.getScore() >= 51 && checkPoint_.getScore() <= 70) {

                        holder.CheckPointScore.setText(String.format("%d%%", checkPoint_.getScore()));
                        holder.CheckPointScore.setTextColor(context.getResources().getColor(R.color.Orange));

                    } else if (checkPoint_.getScore() >= 71 && checkPoint_.getScore() <= 100) {

                        holder.CheckPointScore.setText(String.format("%d%%", checkPoint_.getScore()));
                        holder.CheckPointScore.setTextColor(context.getResources().getColor(R.color.Green));
                    }

                } else {

                    // A null score means the check point has no score yet: the bar row is hidden
                    // and the label shows the "New" string in the primary colour.
                    holder.score_view_bar.setVisibility(View.GONE);

                    holder.CheckPointScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                    holder.CheckPointScore.setTextColor(ContextCompat.getColor(context, com.valrelia.R.color.colorPrimary));
                }

                if (checkPoint_.getScore() != null) {
                    holder.score_bar.setProgress(checkPoint_.getScore());
                    // The bar drawable uses the same bands as the text colour, so 65 gets the
                    // middle drawable with progress 65.
                    if (checkPoint_.getScore() >= 0 && checkPoint_.getScore() <= 50) {

                        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_less_than60);
                        holder.score_bar.setProgressDrawable(drawable);


                    } else if (checkPoint_.getScore() >= 51 && checkPoint_.getScore() <= 70) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_between_60_80);
                        holder.score_bar.setProgressDrawable(drawable);

                    } else if (checkPoint_.getScore() >= 71 && checkPoint_.getScore() <= 100) {

                        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_over_80);
                        holder.score_bar.setProgressDrawable(drawable);
                    }
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.progress_null);
                    holder.score_bar.setProgressDrawable(drawable);

                }

                // With a due date, the day view is hidden and the full date goes in the month-year
                // view.
                if (checkPoint_.getDueDate() != null) {
                    holder.checkPointDay.setVisibility(View.GONE);
                    holder.CheckPointMonthYear.setVisibility(View.VISIBLE);
                    // Takes the first two characters of the month-year format; the day view is
                    // hidden, so this text is not seen.
                    holder.checkPointDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(checkPoint_.getDueDate()).substring(0, 2));
                    // A formatting failure is caught and ignored, leaving the month-year view with
                    // whatever text it already held.
                    try {
                        String monthshort = FormatsUtil.getInstance().getTextViewFormatDateAsDMY().format(checkPoint_.getDueDate());
                        holder.CheckPointMonthYear.setText(monthshort);
                    } catch (Exception ex) {
                    }
                } else {
                    holder.checkPointDay.setText("");
                    holder.CheckPointMonthYear.setText("");
                }


            } else {

                // Cards whose status is not 1 are dimmed to 60% and have their score, bar and date
                // cleared.
                holder.cardView.setAlpha(0.6f);
                holder.CheckPointScore.setVisibility(View.VISIBLE);
                holder.CheckPointScore.setText("");
                holder.score_view_bar.setVisibility(View.GONE);
                holder.score_bar.setProgress(0);
                holder.checkPointDay.setVisibility(View.GONE);
                holder.checkPointDay.setText("");
                holder.CheckPointMonthYear.setVisibility(View.VISIBLE);
                holder.CheckPointMonthYear.setText("");

            }

        }
    }

    /**
     * Builds the same owner and label arguments as a card tap, without team, beneficiary or list
     * data, and does nothing but show the offline dialog when there is no network.
     */
    private void openIndicatorsFragment(CheckPoint checkPoint) {


        // When offline, the dialog is shown only if context is set, and no screen change happens.
        if (!NetworkReceiver.getInstance().isOnline()) {
            if (context != null)
                ((HomeActivity) context).NetworkUnavailableDialog();
        } else {
            argsToBeSentToIndicator = new Bundle();
            argsToBeSentToIndicator.putParcelable("CheckPoint", checkPoint);
            argsToBeSentToIndicator.putString("teamOwnerName", teamOwnerName);
            argsToBeSentToIndicator.putInt("teamOwnerId", teamOwnerId);

            argsToBeSentToIndicator.putString("beneficiaryOwnerName", beneficiaryOwnerName);
            argsToBeSentToIndicator.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
            argsToBeSentToIndicator.putInt("User", -1);

            //indicator labels
            argsToBeSentToIndicator.putString("indicatorLabel", IndicatorLabel);
            argsToBeSentToIndicator.putString("indicatorsLabel", IndicatorLabels);
            //checkPoint labels
            argsToBeSentToIndicator.putString("checkPointLabel", checkPointLabel);
            argsToBeSentToIndicator.putString("checkPointsLabel", checkPointLabels);
            //tactics labels
            argsToBeSentToIndicator.putString("tacticLabel", tacticLabel);
            argsToBeSentToIndicator.putString("tacticsLabel", tacticsLabel);
            //function labels
            argsToBeSentToIndicator.putString("functionLabel", functionLabel);
            ((HomeActivity)context).ReplaceFragmentWithBundleOnBackStack(new AllIndicatorsFragment(),argsToBeSentToIndicator);
        }

    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; binding only asks for
     * positions below getItemCount.
     */
    private CheckPoint getItem(int index) {
        return checkPoints.get(index);
    }

    /**
     * Returns 0 if the list reference is null, so a missing list shows an empty view.
     */
    @Override
    public int getItemCount() {

        try {
            return checkPoints.size();
        } catch (NullPointerException exception) {
            return 0;
        }


    }

    /**
     * Views are looked up once per holder; the holder also handles taps on the whole card and on
     * its option icon.
     */
    public class CheckPointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        CustomTextView checkPointTitle, CheckPointScore, checkPointDay, CheckPointMonthYear, checkPointIndicatorCount;
        SeekBar score_bar;
        ImageView checkPointIsSigned, optionMenuImageView;
        LinearLayout score_view_bar;

        CheckPointViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view_check_points_all);
            checkPointTitle = itemView.findViewById(R.id.check_point_title);
            CheckPointScore = itemView.findViewById(R.id.check_point_score);
            score_view_bar = itemView.findViewById(R.id.score_view_bar);
            score_bar = itemView.findViewById(R.id.score_bar);
            checkPointDay = itemView.findViewById(R.id.check_point_date_day);
            CheckPointMonthYear = itemView.findViewById(R.id.check_point_date_month_year);
            checkPointIndicatorCount = itemView.findViewById(R.id.check_point_indicators_count);
            checkPointIsSigned = itemView.findViewById(R.id.image_view_is_signed);
            optionMenuImageView = itemView.findViewById(R.id.iv_option_menu);
            // The holder is the listener for the whole card, so a tap anywhere outside the option
            // icon runs onClick below.
            itemView.setOnClickListener(this);
            optionMenuImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when tapped, not when bound, so the menu works on the
                    // check point now at that row.
                    showPopup(view, checkPoints.get(getAdapterPosition()));

                }
            });
        }

        /**
         * Builds the popup each time it opens: it inflates the menu, applies the app font to each
         * item, then shows the edit item only if the check point allows it.
         */
        public void showPopup(View view, final CheckPoint checkPoint) {
            PopupMenu popup = new PopupMenu(context, view, Gravity.END);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.checkpoints_list_item_menu, popup.getMenu());
            Menu menu = popup.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                ((HomeActivity) context).applyFontToMenuItem(item);
            }
            // Must run before the edit item's visibility is set, as it fills canEditCheckPoint for
            // this check point.
            checkAllowedActions(checkPoint.getAllowedActions());

            MenuItem editCheckPoint = menu.findItem(R.id.edit_checkpoint);
            if (canEditCheckPoint) {
                editCheckPoint.setVisible(true);
            } else {
                editCheckPoint.setVisible(false);
            }
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                       @Override
                       public boolean onMenuItemClick(MenuItem item) {
                           // Any item other than edit and view details is ignored.
                           switch (item.getItemId()) {
                               case R.id.edit_checkpoint:
                                   EditCheckPoint(checkPoint);
                                   break;
                               case R.id.view_checkpoint:
                                   viewCheckPointDetails(checkPoint);
                                   break;
                           }
                           // Returns false, reporting the click as not consumed; the chosen action
                           // has already run.
                           return false;
                       }
                   }
            );

        }

        /**
         * Opens the indicators screen for the tapped check point when online, else shows the
         * offline dialog.
         */
        @Override
        public void onClick(View view) {
            // A holder with no layout position, as while it is being removed, ignores the tap so
            // no list lookup runs with -1.
            if (this.getLayoutPosition() == RecyclerView.NO_POSITION)
                return;
            CheckPoint entry = checkPoints.get(this.getLayoutPosition());
            if (!NetworkReceiver.getInstance().isOnline()) {
                if (context != null)
                    ((HomeActivity) context).NetworkUnavailableDialog();
            } else {
                // A new Bundle is built for each tap so values from an earlier navigation don't
                // carry over.
                argsToBeSentToIndicator = new Bundle();
                argsToBeSentToIndicator.putInt("checkPointPosition", getLayoutPosition());
                // Unlike the details view, this sends a one-item list holding only the tapped
                // check point, while checkPointPosition is still its index in the full list.
                ArrayList<CheckPoint> checkPoints_ = new ArrayList<>();
                checkPoints_.add(checkPoints.get(getAdapterPosition()));
                argsToBeSentToIndicator.putParcelableArrayList("checkPointsList", checkPoints_);
                argsToBeSentToIndicator.putString("ItemType", "AllIndicatorsList");
                argsToBeSentToIndicator.putInt("beneficiaryId", beneficiaryId);
                argsToBeSentToIndicator.putString("beneficiaryName", beneficiaryName);
                argsToBeSentToIndicator.putInt("teamId", teamId);
                argsToBeSentToIndicator.putString("teamName", teamName);
                argsToBeSentToIndicator.putParcelable("CheckPoint", entry);
                //team owner
                argsToBeSentToIndicator.putString("teamOwnerName", teamOwnerName);
                argsToBeSentToIndicator.putInt("teamOwnerId", teamOwnerId);
                //  beneficiary owner
                argsToBeSentToIndicator.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                argsToBeSentToIndicator.putInt("beneficiaryOwnerId", beneficiaryOwnerId);

                argsToBeSentToIndicator.putInt("User", -1);
                //indicator labels
                argsToBeSentToIndicator.putString("indicatorLabel", IndicatorLabel);
                argsToBeSentToIndicator.putString("indicatorsLabel", IndicatorLabels);
                //checkPoint labels
                argsToBeSentToIndicator.putString("checkPointLabel", checkPointLabel);
                argsToBeSentToIndicator.putString("checkPointsLabel", checkPointLabels);
                //tactics labels
                argsToBeSentToIndicator.putString("tacticLabel", tacticLabel);
                argsToBeSentToIndicator.putString("tacticsLabel", tacticsLabel);
                //function labels
                argsToBeSentToIndicator.putString("functionLabel", functionLabel);

                // The next screen's header uses the team name, not this adapter's headerTitle.
                argsToBeSentToIndicator.putString("headerTitle", teamName);
                argsToBeSentToIndicator.putBoolean("isFromUti", true);
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllIndicatorsFragment(), argsToBeSentToIndicator);
            }

        }
    }

}
