/*
 * Shows a list of key points as cards in a RecyclerView, and turns taps on a card into navigation,
 * a per-card action menu, a signing request or a reopen dialog. onBindViewHolder, showPopup and
 * viewKeypointInfo each call checkAllowedActions, which rewrites adapter-wide permission flags
 * from one key point's allowed action IDs. Those flags therefore describe whichever key point was
 * checked last, so each caller recomputes them just before reading them. All navigation goes
 * through the hosting HomeActivity, which must also implement ReOpenCallback. Bundles are built
 * from the display labels, the ids and names given to the constructor, the parent's received
 * arguments and, when present, the TotalKeyPoints totals.
 */
package adapters;

import activites.AllKeyPointsFragment;
import activites.AllMeasuresContainerFragment;
import activites.AllMeasuresFragment;
import activites.EditKeyPointFragment;
import activites.HomeActivity;
import activites.KeyPointsDetailsContainerFragment;
import activites.keypoint.ApproveRejectSprintFragment;
import activites.keypoint.RequestCloseSprintFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.CloseSprint;
import pojo.KeyPoint;
import pojo.ReOpenSprint;
import pojo.Team;
import pojo.TotalKeyPoints;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.CommonUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.NetworkReceiver;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;


/**
 * RecyclerView adapter whose context is cast to HomeActivity everywhere it navigates, shows
 * dialogs or reads the access token, so it only works inside that activity. The key point list is
 * the same object the caller passed in, and clear and addAll change that shared list in place.
 */
public class AllKeyPointsAdapter extends RecyclerView.Adapter<AllKeyPointsAdapter.KeyPointViewHolder> {

    /**
     * Hosting activity. The constructor and every navigation path cast it to HomeActivity, and the
     * constructor also casts it to ReOpenCallback.
     */
    public Context context = null;
    /**
     * Replaced in the constructor by the caller's list, so this initial empty list is only used if
     * the field is reassigned later.
     */
    public ArrayList<KeyPoint> keyPoints = new ArrayList<KeyPoint>();

    /**
     * Rebuilt on every row tap, so it only holds the arguments of the most recent navigation to a
     * measures or nested key point screen.
     */
    Bundle argsToBeSentToMeasure;
    /**
     * Permission flags shared by all rows. checkAllowedActions resets all of them to false and
     * then sets them from one key point's action IDs, so they are only valid right after that
     * call.
     */
    private boolean canReadKeyPoint = false;
    private boolean canEditKeyPoint;
    private boolean canCloseKeyPoint;
    private boolean canCancelClose;
    private boolean canReopen , canAdminReopen;
    private boolean canResendCloseRequest;
    private boolean canSignKeypoint;
    private GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;
    public ReOpenCallback reCallback;
/**
 * Display labels for objectives, key results, key points and measures, forwarded unchanged in
 * every navigation bundle. headerTitle is only sent to the details and edit screens.
 */
String objectiveLabel , objectivesLabel  , keyResultLabel , keyResultsLabel , keyPointLabel,keyPointsLabel , measureLabel , measuresLabel ,headerTitle;
     /**
      * Identifiers and names of the beneficiary and team, copied into the measures bundle on row
      * tap. viewKeypointInfo forwards the team subset only when teamId is not zero.
      */
     int beneficiaryId , teamId ;
    String beneficiaryName, teamName ;
    int beneficiaryOwnerId , teamOwnerId ;
    String beneficiaryOwnerName, teamOwnerName ;
    /**
     * Arguments the parent screen received. Row taps and menu actions read "team", "hasSignitury"
     * and the indicator labels from it, so it must not be null once the user can tap a row.
     */
    Bundle argsRecived;
    /**
     * Optional totals. When non-null, they supply the planned action values used by close, resend
     * and edit instead of the key point's own planned completion. addAll replaces it, even with
     * null.
     */
    TotalKeyPoints Totals;

    /**
     * State codes compared with KeyPoint.getState() to pick the timeline icon. The pending-by
     * check in onBindViewHolder uses the literal 2, which is the value of STATE_PENDING.
     */
    public static final int STATE_OPEN = 1;
    public static final int STATE_PENDING = 2;
    public static final int STATE_COMMITED = 3;
    public static final int STATE_SIGNED = 4;

    /**
     * Empties the list shared with the caller, then asks the RecyclerView to rebind everything.
     */
    public void clear() {
        keyPoints.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the new page of key points to the shared list and replaces the totals, so a null
     * Total turns off the totals-based planned values for every later action.
     */
    public void addAll(ArrayList<KeyPoint> newData , TotalKeyPoints Total) {
        keyPoints.addAll(newData);
        this.Totals = Total;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one card. It handles taps on both the whole card and its edit icon, and
     * tells them apart by view id in onClick.
     */
    public class KeyPointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view_line;
        CardView cardView;
        CustomTextView keyPointTitle, keyPointDateDay, keyPointDateMonthYear , keyPointScore,
                keypointOverallValue, keypointSatisfactionValue
                ,keyPointMeasureCount, keyPointMeasuresCountLable , closed_by  ,pending_by  , pending_cont , planned_contribution_value ;

LinearLayout linear_overall ,linear_satisfaction ,planned_contribution_row ,score_view_bar ,closed_by_div , pending_by_div , pending_contr_div , satisfactionLayout , overallLayout;
        ImageView measureCountImageView;
        ImageView keyPointIsSigned, showEditPopup ,keypointStateImage ;
        SeekBar score_bar  ;

        KeyPointViewHolder(View view) {
            super(view);
            view_line   = view.findViewById(R.id.view_line);
            cardView    = view.findViewById(R.id.card_view);
            keyPointTitle = view.findViewById(R.id.key_point_title);
            planned_contribution_value = view.findViewById(R.id.planned_contribution_value);
            keyPointDateDay             = view.findViewById(R.id.key_result_date_day);
            keyPointMeasureCount = view.findViewById(R.id.key_point_measures_count);
            // The measure count and the four caption labels get a light sans-serif typeface once
            // here, so binding does not have to reapply it.
            keyPointMeasureCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyPointScore = view.findViewById(R.id.key_point_score);
            keyPointMeasuresCountLable = view.findViewById(R.id.tv_keypoint_measure_lable);
            // satisfactionLayout and linear_satisfaction are the same view, as are overallLayout
            // and linear_overall. When binding writes visibility through both names, the later
            // write decides what is shown.
            satisfactionLayout          = view.findViewById(R.id.linear_satisfaction);
            score_view_bar              = view.findViewById(R.id.score_view_bar);
            planned_contribution_row    = view.findViewById(R.id.planned_contribution_row);
            closed_by_div               = view.findViewById(R.id.closed_by_div);
            closed_by                   = view.findViewById(R.id.closed_by);
            pending_by_div              = view.findViewById(R.id.pending_by_div);
            pending_by                  = view.findViewById(R.id.pending_by);
            pending_contr_div           = view.findViewById(R.id.pending_contr_div);
            pending_cont                = view.findViewById(R.id.pending_cont);
            linear_overall              = view.findViewById(R.id.linear_overall);
            linear_satisfaction         = view.findViewById(R.id.linear_satisfaction);
            overallLayout         = view.findViewById(R.id.linear_overall);
            score_bar                   = view.findViewById(R.id.score_bar);

            CustomTextView tv_keypoint_overall_label    = view.findViewById(R.id.tv_keypoint_overall_label);
            tv_keypoint_overall_label.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            CustomTextView tv_keypoint_progress_label   = view.findViewById(R.id.tv_keypoint_progress_label);
            tv_keypoint_progress_label.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            CustomTextView tv_keypoint_measure_label    = view.findViewById(R.id.tv_keypoint_measure_lable);
            tv_keypoint_measure_label.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            CustomTextView tv_keypoint_satisfaction_label   = view.findViewById(R.id.tv_keypoint_satisfaction_label);
            tv_keypoint_satisfaction_label.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            keyPointDateMonthYear = view.findViewById(R.id.key_result_date_month_year);
            keypointOverallValue = view.findViewById(R.id.key_point_overall_value);
            keypointSatisfactionValue = view.findViewById(R.id.key_point_satisfaction_value);

            measureCountImageView = view.findViewById(R.id.key_point_measures_count_image_view);
            keyPointIsSigned = view.findViewById(R.id.image_view_is_signed);
            showEditPopup = view.findViewById(R.id.ic_show_edit_popup);
            keypointStateImage = view.findViewById(R.id.iv_timeline_state);

            // Both listeners are this holder, so a tap on the icon and a tap elsewhere on the card
            // both reach onClick.
            showEditPopup.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        private void checkAllowedAction(KeyPoint key) {
            for (AllowedAction action : key.getAllowedActions()) {
                if ( action.getActionID() == 99){
                    canReadKeyPoint = true;
                }
            }
        }

        @Override
        public void onClick(final View v) {

            // The position is NO_POSITION when the row is no longer bound to adapter data, for
            // example during a pending layout after a removal. Returning here avoids indexing the
            // list with -1.
            if ( getLayoutPosition() == RecyclerView.NO_POSITION) { return;}
            final KeyPoint keyPoint = keyPoints.get(getLayoutPosition());
            // The connectivity check runs before either branch, so neither the menu nor navigation
            // is offered offline. The activity's network dialog is shown instead.
            if (!NetworkReceiver.getInstance().isOnline()) {
                ((HomeActivity)context).NetworkUnavailableDialog();
            } else if (v.getId() == R.id.ic_show_edit_popup) {

                showPopup(v ,keyPoint);

            } else {

                //sending key point to measure List of this KeyPoint
                ArrayList<KeyPoint> keyPointsList = new ArrayList<>();
                // The target screen receives a one-element list holding just this key point,
                // together with position 0 of that list's meaning taken from the adapter position.
                keyPointsList.add(keyPoints.get(getAdapterPosition()));

                // The measures bundle carries team and beneficiary identity, all display labels,
                // the indicator labels and the signatory flag from the parent's arguments. "User"
                // is always -1 on this path.
                argsToBeSentToMeasure = new Bundle();
                argsToBeSentToMeasure.putInt("teamId", teamId);
                argsToBeSentToMeasure.putParcelable("team", argsRecived.getParcelable("team"));
                argsToBeSentToMeasure.putString("ItemType", "AllMeasuresList");
                argsToBeSentToMeasure.putInt("keyPointPosition", getLayoutPosition());
                argsToBeSentToMeasure.putParcelableArrayList("keyPointsList", keyPointsList);
                argsToBeSentToMeasure.putInt("beneficiaryId", beneficiaryId);
                argsToBeSentToMeasure.putString("beneficiaryName", beneficiaryName);
                argsToBeSentToMeasure.putString("beneficiaryOwnerName", beneficiaryOwnerName);
                argsToBeSentToMeasure.putInt("beneficiaryOwnerId", beneficiaryOwnerId);
                argsToBeSentToMeasure.putInt("teamId", teamId);
                argsToBeSentToMeasure.putString("teamName", teamName);
                argsToBeSentToMeasure.putString("teamOwnerName", teamOwnerName);
                argsToBeSentToMeasure.putInt("teamOwnerId", teamOwnerId);
                argsToBeSentToMeasure.putParcelable("KeyPoint", keyPoint);
                argsToBeSentToMeasure.putInt("User", -1);
                argsToBeSentToMeasure.putString("keyResultLabel", keyResultLabel);
                argsToBeSentToMeasure.putString("keyResultsLabel", keyResultsLabel);
                argsToBeSentToMeasure.putString("objectiveLabel", objectiveLabel);
                argsToBeSentToMeasure.putString("objectivesLabel", objectivesLabel);
                argsToBeSentToMeasure.putString("measureLabel", measureLabel);
                argsToBeSentToMeasure.putString("measuresLabel", measuresLabel);
                argsToBeSentToMeasure.putString("keyPointLabel", keyPointLabel);
                argsToBeSentToMeasure.putString("keyPointsLabel", keyPointsLabel);
                argsToBeSentToMeasure.putString("indicatorLabel", argsRecived.getString("indicatorLabel"));
                argsToBeSentToMeasure.putString("indicatorsLabel", argsRecived.getString("indicatorsLabel"));
                argsToBeSentToMeasure.putBoolean("hasSignitury", argsRecived.getBoolean("hasSignitury"));
                // A grouping board contains key points rather than measures. It opens another
                // AllKeyPointsFragment for the grouping key point's id with IsGrouping set, so the
                // list nests. Other key points open the measures container under the
                // "AllMeasuresFragment" tag.
                if (keyPoint.isGroupingBoard()){

                    argsToBeSentToMeasure.putInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID ,keyPoint.getId());
                    argsToBeSentToMeasure.putBoolean("IsGrouping" , true);

                    ((HomeActivity)context).ReplaceFragmentWithBundleOnBackStack(new AllKeyPointsFragment(), argsToBeSentToMeasure);
                } else {
                    ((HomeActivity)context).ReplaceFragmentWithBundleOnBackStack(new AllMeasuresContainerFragment(), argsToBeSentToMeasure, "AllMeasuresFragment");
                }
            }
        }
    }


    /**
     * Takes the labels, the initial list, the team and beneficiary identity and the parent's
     * arguments. It fails with ClassCastException unless the context is a HomeActivity that also
     * implements ReOpenCallback.
     */
    public AllKeyPointsAdapter(
            String objectiveLabel    ,
            String objectivesLabel   ,
            String keyResultLabel    ,
            String keyResultsLabel   ,
            String keyPointLabel     ,
            String keyPointsLabel    ,
            String measureLabel      ,
            String measuresLabel     ,
            ArrayList<KeyPoint> keyPointsList,
            String headerTitle,
            Context context,
            int beneficiaryId,
            int teamId,
            String beneficiaryName,
            String teamName,
            int beneficiaryOwnerId,
            int teamOwnerId,
            String beneficiaryOwnerName,
            String teamOwnerName,
            Bundle args ,
            TotalKeyPoints Totals){

        this.objectiveLabel =    objectiveLabel     ;
        this.objectivesLabel =   objectivesLabel    ;
        this.keyResultLabel =    keyResultLabel     ;
        this.keyResultsLabel =   keyResultsLabel    ;
        this.keyPointLabel  =    keyPointLabel      ;
        this.keyPointsLabel =    keyPointsLabel     ;
        this.measureLabel =      measureLabel       ;
        this.measuresLabel =     measuresLabel      ;

        this.headerTitle = headerTitle;
        // Keeps a reference to the caller's list rather than copying it, which is why clear and
        // addAll also change the caller's list.
        this.keyPoints = keyPointsList;
        this.context = context;
        this.beneficiaryId = beneficiaryId;
        this.teamId = teamId;
        this.beneficiaryName = beneficiaryName;
        this.teamName = teamName;
        this.beneficiaryOwnerId = beneficiaryOwnerId;
        this.teamOwnerId = teamOwnerId;
        this.beneficiaryOwnerName = beneficiaryOwnerName;
        this.teamOwnerName = teamOwnerName;
        this.argsRecived = args;
        this.Totals = Totals;

        // This cast runs first, so a context that is not a HomeActivity throws here, before the
        // ReOpenCallback check.
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager((HomeActivity)context);
        try{
            // Stores the activity as the reopen listener. ReOpen hands the built ReOpenSprint to
            // it.
            this.reCallback = (ReOpenCallback) context;
        }catch (ClassCastException e){
            // Rethrows the failed cast with its own message, so the original exception's message
            // is replaced.
            throw new ClassCastException("lisnter must implement on OpporutnityDetailActivity");
        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public AllKeyPointsAdapter.KeyPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches row views itself. Passing
        // the parent still lets the row's layout parameters resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_key_points_single_row_new_ui, parent, false);
        return new KeyPointViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final KeyPointViewHolder holder, int position) {

        if (holder != null) {
            final KeyPoint keyPoint = getItem(position);
            // Recomputes the shared permission flags for this row's key point before deciding
            // whether the edit icon is shown.
            checkAllowedActions(keyPoint.getAllowedActions());
            // The icon shows when the key point allows edit, close, cancel close, resend or
            // reopen. A key point whose only actions are sign (8), admin reopen (24) or read (99)
            // gets no icon, so none of those can be reached from this row's menu.
            if(canEditKeyPoint ||
                    canCloseKeyPoint ||
                    canCancelClose  ||
                    canResendCloseRequest ){
                holder.showEditPopup.setVisibility(View.VISIBLE);
            } else if (canReopen) {
                holder.showEditPopup.setVisibility(View.VISIBLE);
            } else {
                holder.showEditPopup.setVisibility(View.GONE);
            }

            if (keyPoint.getTitle() != null) {
                // A non-null title is cleaned with removeWhiteSpaces and shown in bold. A null
                // title clears the text so a recycled row shows no stale title.
                holder.keyPointTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyPoint.getTitle()));
                holder.keyPointTitle.setBoldFont(context);
            } else {
                holder.keyPointTitle.setText("");
            }
            holder.keyPointMeasureCount.setVisibility(View.VISIBLE);
            // Grouping boards hide the overall and satisfaction blocks and count child key points
            // under keyPointsLabel. Other key points show those blocks and count measures under
            // measuresLabel.
            if (keyPoint.isGroupingBoard()) {

                holder.overallLayout.setVisibility(View.INVISIBLE);
                holder.satisfactionLayout.setVisibility(View.INVISIBLE);

                holder.keyPointMeasuresCountLable.setText(keyPointsLabel);
                // Formatting uses the context's configured locale, so digits follow the device
                // language. A count of 3 shows "3", a count of 1 shows "1 " and a count of 0 shows
                // "0".
                if (keyPoint.getKeyPointCount() != 0) {
                    if (keyPoint.getKeyPointCount() == 1) {
                        holder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d ", 1));
                    } else {
                        holder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", keyPoint.getKeyPointCount()));
                    }
                } else {
                    holder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", keyPoint.getKeyPointCount()));
                }

            } else {
                holder.overallLayout.setVisibility(View.VISIBLE);
                holder.satisfactionLayout.setVisibility(View.VISIBLE);
                holder.keyPointMeasuresCountLable.setText(measuresLabel);
                // The same count formatting applied to measures. A count of 1 shows "1", a count
                // of 5 shows "5" and a count of 0 shows "0 " with a trailing space.
                if (keyPoint.getMeasureCount() != 0) {
                    if (keyPoint.getMeasureCount() == 1) {
                        holder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d",  1));
                    } else {
                        holder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d",  keyPoint.getMeasureCount()));
                    }
                } else {
                    holder.keyPointMeasureCount.setText(String.format(context.getResources().getConfiguration().locale, "%d ", keyPoint.getMeasureCount()));
                }


            }


            // Each optional percentage shows its row with the value followed by a percent sign, so
            // 45 becomes "45%". A null value hides the row and stores "-". Because linear_overall
            // is overallLayout, a null actual completion hides the overall block even after the
            // grouping branch made it visible.
            if (keyPoint.getKeyPointActualCompletion() != null) {
                holder.linear_overall.setVisibility(View.VISIBLE);
                holder.keypointOverallValue.setText(String.format("%d%s", keyPoint.getKeyPointActualCompletion(), "%"));
            } else {
                holder.linear_overall.setVisibility(View.GONE);
                holder.keypointOverallValue.setText(String.format("%s", "-"));
            }

            if (keyPoint.getKeyPointPlannedCompletion() != null) {
                holder.planned_contribution_row.setVisibility(View.VISIBLE);
                holder.planned_contribution_value.setText(String.format("%d%s", keyPoint.getKeyPointPlannedCompletion(), "%"));
            } else {
                holder.planned_contribution_row.setVisibility(View.GONE);
                holder.planned_contribution_value.setText(String.format("%s", "-"));
            }

            if (keyPoint.getKeyPointCustomerSatisfaction() != null) {
                holder.linear_satisfaction.setVisibility(View.VISIBLE);
                holder.keypointSatisfactionValue.setText(String.format("%d%s", keyPoint.getKeyPointCustomerSatisfaction(), "%"));
            } else {
                holder.linear_satisfaction.setVisibility(View.GONE);
                holder.keypointSatisfactionValue.setText(String.format("%s", "-"));
            }

            // The closer's name is passed through CommonUtil.toSubStr with 20 before display. A
            // null or empty name hides the row and clears the text.
            if (keyPoint.getClosedBy() != null && keyPoint.getClosedBy().length() > 0) {
                holder.closed_by_div.setVisibility(View.VISIBLE);
                holder.closed_by.setText(CommonUtil.toSubStr(keyPoint.getClosedBy(), 20));
            } else {
                holder.closed_by_div.setVisibility(View.GONE);
                holder.closed_by.setText("");
            }

            // Pending details appear only for state 2 with a non-null pendingBy. A contribution of
            // 30 shows "30%". A null contribution leaves the text as it was.
            if (keyPoint.getState() == 2) {
                if (keyPoint.getPendingBy() != null) {
                    holder.pending_by_div.setVisibility(View.VISIBLE);
                    holder.pending_contr_div.setVisibility(View.VISIBLE);
                    holder.pending_by.setText(keyPoint.getPendingBy());
                    if (keyPoint.getPendingContribution() != null) {
                        holder.pending_cont.setText(keyPoint.getPendingContribution() + "%");
                    }
                } else {
                    holder.pending_by_div.setVisibility(View.GONE);
                    holder.pending_contr_div.setVisibility(View.GONE);
                }
            }else {
                holder.pending_by_div.setVisibility(View.GONE);
                holder.pending_contr_div.setVisibility(View.GONE);
            }

            // The divider line is hidden only when actual completion, planned completion and
            // satisfaction are all null. Any one of them being present keeps it visible.
            if (keyPoint.getKeyPointActualCompletion()      == null &&
                    keyPoint.getKeyPointPlannedCompletion() == null &&
                    keyPoint.getKeyPointCustomerSatisfaction() == null){
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
            }


            // Status 1 draws an active white card with score, bar and due date. Any other status
            // draws the inactive background and blanks the score and both date texts.
            if (keyPoint.getStatus() == 1) {

                holder.cardView.setCardBackgroundColor(Color.WHITE);
                holder.keyPointScore.setVisibility(View.VISIBLE);

                // Score bands: 0 to 50 is red, 51 to 70 orange and 71 to 100 green. A score of 65,
                // for example, shows "65%" in orange. A null score hides the bar and shows the
                // "New" string in a fixed teal colour.
                if (keyPoint.getScore() != null) {

                    holder.score_view_bar.setVisibility(View.VISIBLE);
                    if (keyPoint.getScore() >= 0 && keyPoint.getScore() <= 50) {
                        holder.keyPointScore.setText(String.format("%d%%", keyPoint.getScore()));
                        holder.keyPointScore.setTextColor(context.getResources().getColor(R.color.Red));
                    } else if (keyPoint.getScore() >= 51 && keyPoint.getScore() <= 70) {
                        holder.keyPointScore.setText(String.format("%d%%", keyPoint.getScore()));
                        holder.keyPointScore.setTextColor(context.getResources().getColor(R.color.Orange));
                    } else if (keyPoint.getScore() >= 71 && keyPoint.getScore() <= 100) {
                        holder.keyPointScore.setText(String.format("%d%%", keyPoint.getScore()));
                        holder.keyPointScore.setTextColor(context.getResources().getColor(R.color.Green));
                    }
                } else {
                    holder.score_view_bar.setVisibility(View.GONE);
                    holder.keyPointScore.setText(context.getResources().getString(R.string.New));
                    holder.keyPointScore.setTextColor(Color.parseColor("#558C89"));
                }

                // The seek bar uses the raw score as progress and picks its drawable by the same
                // three bands as the text. A null score gets the progress_null drawable and keeps
                // its previous progress value.
                if (keyPoint.getScore() != null) {
                    holder.score_bar.setProgress(keyPoint.getScore());
                    if (keyPoint.getScore() >= 0 && keyPoint.getScore() <= 50) {
                        holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_less_than60));
                    } else if (keyPoint.getScore() >= 51 && keyPoint.getScore() <= 70) {
                        holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_between_60_80));
                    } else if (keyPoint.getScore() >= 71 && keyPoint.getScore() <= 100) {
                        holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_over_80));
                    }
                } else {
                    holder.score_bar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_null));
                }

                holder.keyPointScore.setTypeface(Typeface.DEFAULT);

                // Only the month-year view is shown. It holds the due date in day-month-year form,
                // while the hidden day view receives the first two characters of the month-year
                // format. Any exception thrown while formatting the shown date is caught and
                // ignored.
                if (keyPoint.getDueDate() != null) {

                    holder.keyPointDateDay.setVisibility(View.GONE);
                    holder.keyPointDateMonthYear.setVisibility(View.VISIBLE);
                    holder.keyPointDateDay.setText(
                            FormatsUtil.getInstance().
                                    getMonthYearFormat()
                                    .format(keyPoint.getDueDate())
                                    .substring(0, 2));
                    try {
                        String dueDate = FormatsUtil.getInstance()
                                .getTextViewFormatDateAsDMY()
                                .format(keyPoint.getDueDate());
                        holder.keyPointDateMonthYear.setText(dueDate);
                    }catch (Exception e){}

                } else {
                    holder.keyPointDateDay.setText("");
                    holder.keyPointDateMonthYear.setText("");
                }


            } else {

                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.inactive_cell));
                holder.keyPointScore.setVisibility(View.VISIBLE);
                holder.keyPointDateDay.setVisibility(View.VISIBLE);
                holder.keyPointDateMonthYear.setVisibility(View.VISIBLE);
                holder.keyPointScore.setText("");
                holder.keyPointDateDay.setText("");
                holder.keyPointDateMonthYear.setText("");

            }

            // The state icon is set for every row, whether it is active or inactive.
            setKeyPointStateImage(keyPoint, holder);
        }
    }

    /**
     * Maps the four state constants to their timeline drawables. Any other state value sets no
     * image here.
     */
    private void setKeyPointStateImage(final KeyPoint keyPoint, KeyPointViewHolder holder) {
        switch (keyPoint.getState()){
            case STATE_OPEN :
                holder.keypointStateImage.setImageResource(R.drawable.ic_state_open);
                break;

            case STATE_PENDING:
                holder.keypointStateImage.setImageResource(R.drawable.ic_state_pending);
                break;

            case STATE_COMMITED:
                holder.keypointStateImage.setImageResource(R.drawable.ic_state_commited);
                break;

            case STATE_SIGNED:
                holder.keypointStateImage.setImageResource(R.drawable.ic_state_signed);
                break;
        }
    }

    private void openMeasuresFragment(KeyPoint keyPoint) {
        if (!NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity)context).NetworkUnavailableDialog();
        } else {
            argsToBeSentToMeasure = new Bundle();
            argsToBeSentToMeasure.putParcelable("KeyPoint", keyPoint);
            argsToBeSentToMeasure.putInt("User", -1);
            argsToBeSentToMeasure.putString("keyResultLabel", keyResultLabel);
            argsToBeSentToMeasure.putString("keyResultsLabel", keyResultsLabel);
            argsToBeSentToMeasure.putString("objectiveLabel", objectiveLabel);
            argsToBeSentToMeasure.putString("objectivesLabel", objectivesLabel);
            argsToBeSentToMeasure.putString("measureLabel", measureLabel);
            argsToBeSentToMeasure.putString("measuresLabel", measuresLabel);
            argsToBeSentToMeasure.putString("keyPointLabel", keyPointLabel);
            argsToBeSentToMeasure.putString("keyPointsLabel", keyPointsLabel);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllMeasuresFragment(),
                    argsToBeSentToMeasure);
        }
    }


    private KeyPoint getItem(int i) {
        return keyPoints.get(i);
    }

    @Override
    public int getItemCount() {
        return keyPoints.size();
    }


    /**
     * Builds the per-card action menu and applies the activity's menu font to every item. It then
     * hides items the key point does not allow, shows the menu and dispatches the chosen item.
     */
    public void showPopup(View v , final KeyPoint keyPoint){

        PopupMenu popup = new PopupMenu(context, v, Gravity.END);

        popup.getMenuInflater().inflate(R.menu.edit_keypoint_popup_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            ((HomeActivity)context).applyFontToMenuItem(menuItem);
        }

        // Recomputes the shared flags for this key point, because the last bound row may have been
        // a different key point.
        checkAllowedActions(keyPoint.getAllowedActions());

        MenuItem  close     = menu.findItem(com.valrelia.R.id.action_close);
        MenuItem  edit      = menu.findItem(R.id.edit_key_point);
        MenuItem  resend    = menu.findItem(R.id.action_resend_close_request);
        MenuItem  cancre    = menu.findItem(R.id.action_cancel_close_request);
        MenuItem  sign      = menu.findItem(R.id.action_approve_palnning);
        MenuItem  reOpen      = menu.findItem(R.id.action_re_open);
        MenuItem  reOpenAdmin      = menu.findItem(R.id.action_re_open_admin);

        // Grouping boards never offer close, resend or cancel close, whatever their allowed
        // actions say.
        if(keyPoint.isGroupingBoard()){
            resend.setVisible(false);
            cancre.setVisible(false);
            close.setVisible(false);
        }

        // Sign is visible exactly when action 8 is allowed. Close, resend, cancel close and edit
        // are only ever hidden here, so they keep their visibility from the menu resource when
        // allowed.
        if (canSignKeypoint){
            sign.setVisible(true);
        } else sign.setVisible(false);

        if (!canCloseKeyPoint)      close.setVisible(false);
        if (!canResendCloseRequest) resend.setVisible(false);

        // Reopen needs action 23 on a key point that is not a grouping board.
        if(canReopen && !keyPoint.isGroupingBoard()) reOpen.setVisible(true);
        else reOpen.setVisible(false);

        // Admin reopen needs action 24 and also resend permission (15), on a key point that is not
        // a grouping board. With 24 alone it stays hidden.
        if(canAdminReopen && !keyPoint.isGroupingBoard() && canResendCloseRequest) reOpenAdmin.setVisible(true);
        else reOpenAdmin.setVisible(false);

        if (!canCancelClose)        cancre.setVisible(false);
        if (!canEditKeyPoint)       edit.setVisible(false);



        // The listener is attached right after show but before the user can tap an item, so no
        // selection is missed.
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // The view item is never hidden by the code above. viewKeypointInfo enforces
                    // read permission itself and does nothing without it.
                    case R.id.view_key_point:
                        /**
                         * viewing  key point info
                         * */
                        viewKeypointInfo(keyPoint);
                        break;
                    case R.id.edit_key_point:
                        /**
                         * Edit key point
                         * */
                        if (canEditKeyPoint) {
                            EditKeyPoint(keyPoint);
                        } else {
                            ((HomeActivity)context).ActionNotAuthorizedDialog();
                        }
                        break;

                    case R.id.action_re_open:
                        /**
                         * re open the sprint
                         * */

                        ReOpen(keyPoint);

                        break;
                    case R.id.action_re_open_admin:
                        /**
                         * re open the sprint
                         * */
                        ReOpenAdmin(keyPoint);
                        break;

                    case com.valrelia.R.id.action_close:

                        // Closing requires the parent's "hasSignitury" flag. Without it, only the
                        // no-signatory alert is shown.
                        boolean hasSignitory = argsRecived.getBoolean("hasSignitury");
                        if (hasSignitory) {
                            /**
                            *  Close the keypoint
                            * */
                            CloseSprint closeSprint = new CloseSprint();
                            // The request starts from the key point's current score as sprint
                            // progress.
                            closeSprint.setSprintProgress(keyPoint.getScore());
                            // With Totals present, the planned completion comes from the totals'
                            // actual check amount, cast to int in the bundle so any fraction is
                            // dropped. Without Totals, the key point's own planned completion is
                            // used when it is non-null.
                            if (Totals != null){

                                closeSprint.setPlannedCompletion(Totals.getActualCheckAmount());
                            } else if (keyPoint.getKeyPointPlannedCompletion() != null) {
                                closeSprint.setPlannedCompletion(keyPoint.getKeyPointPlannedCompletion());
                            }

                            // The team from the parent's arguments supplies the last percentage
                            // when present. It is forwarded in the bundle even when it is null.
                            Team team = argsRecived.getParcelable("team");
                            if (team != null)
                                closeSprint.setLastPercentage(team.getTeamOverall());
                            // RequestCloseSprintFragment receives the team, the key point and its
                            // id, the prepared CloseSprint and, when available, the planned action
                            // and actual completion count. The count is only sent when Totals is
                            // non-null.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("team", team);
                            bundle.putParcelable("KeyPoint", keyPoint);
                            bundle.putInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, keyPoint.getId());
                            if (Totals != null) {
                                bundle.putInt(ConstantsUtil.getInstance().PLANNED_ACTION, (int) Totals.getActualCheckAmount());
                                bundle.putInt(ConstantsUtil.getInstance().ACTUAL_COMPLETION_COUNT, Totals.getActualCompletionCount());
                            } else if (keyPoint.getKeyPointPlannedCompletion() != null) {
                                bundle.putInt(ConstantsUtil.getInstance().PLANNED_ACTION, keyPoint.getKeyPointPlannedCompletion());
                            }
                            bundle.putParcelable("closeSprint", closeSprint);

                            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new RequestCloseSprintFragment(),
                                    bundle);
                        } else {
                            showNoSignituryAlert();
                        }
                        break;
                    // Resend uses action code 3 and, like close, requires a signatory.
                    case R.id.action_resend_close_request:

                        boolean hasSignitoryReSend = argsRecived.getBoolean("hasSignitury");
                        if (hasSignitoryReSend) {
                            openResendCanelView(3, keyPoint);
                        } else {
                            showNoSignituryAlert();
                        }
                        break;
                    // Cancel close uses action code 4 and, unlike close and resend, does not check
                    // the signatory flag.
                    case R.id.action_cancel_close_request:

                        openResendCanelView(4, keyPoint);
                        break;
                    case R.id.action_approve_palnning:
                        signKeyPointWebApi(keyPoint);
                        break;
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
    }
    /**
     * Signs the key point on the server and, on a successful response, marks it signed locally.
     */
    private void signKeyPointWebApi(final KeyPoint keyPoint) {
        // Offline, nothing happens at all: no dialog, no request and no message.
        if (NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity)context).showDialog();
            // The access token is read from the launching intent's extras under "accessToken". If
            // the activity was started without extras, getExtras returns null and this line
            // throws.
            String authToken = ((HomeActivity)context).getIntent().getExtras().getString("accessToken");
            Call<ResponseBody> call = RestClient.getClient()
                    .SignKeyPoint(authToken, keyPoint.getId());

            // The call goes through APIHelper.enqueueWithRetry with 3, so its callback runs once
            // that helper finishes, not necessarily after the first attempt.
            APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An unsuccessful response changes nothing locally and only dismisses the
                    // progress dialog.
                    if (response.isSuccessful()) {
                    // once signed, the sign action is no longer offered
                    List<AllowedAction> allowedActions = StreamSupport.stream(keyPoint.getAllowedActions())
                            .filter(action -> action.getActionID() != 8).collect(Collectors.toList());
                    keyPoint.setAllowedActions(allowedActions);
                    // The state change makes setKeyPointStateImage pick the signed icon, and
                    // notifyDataSetChanged rebinds every row so it appears at once.
                    keyPoint.setState(STATE_SIGNED);
                    notifyDataSetChanged();
                    }
                    ((HomeActivity)context).hideDialog();
                }

                // Failures only dismiss the progress dialog. The key point keeps its state and
                // actions.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    ((HomeActivity)context).hideDialog();
                }
            });
        }
    }

    private void viewKeypointInfo(KeyPoint keyPoint) {

        // indexOf relies on KeyPoint equality and returns -1 if the object is not in the list.
        int position = keyPoints.indexOf(keyPoint);

        checkAllowedActions(keyPoint.getAllowedActions());

        // Opens the details container only when action 99 is allowed. Otherwise the tap does
        // nothing, with no message.
        if (canReadKeyPoint) {
            Bundle args = new Bundle();
            args.putBoolean(ConstantsUtil.getInstance().ISSTACKER, true);
            args.putParcelable("KeyPoint", keyPoint);
            args.putString("headerTitle", headerTitle);
            args.putInt("keyPointPosition", position);
            // The whole shared list goes to the details screen along with this key point's
            // position in it.
            args.putParcelableArrayList("keyPointsList", keyPoints);
            args.putString("ItemType", "KeyPoint");
            // A teamId of 0 means no team context, so the team fields are left out of the bundle.
            if (teamId != 0) {
                args.putInt("teamId", teamId);
                args.putString("teamName", teamName);
                args.putString("beneficiaryName", beneficiaryName);
                args.putInt("teamOwnerId", teamOwnerId);
                args.putString("teamOwnerName", teamOwnerName);
            }
            args.putString("keyPointLabel", keyPointLabel);
            args.putString("keyPointsLabel", keyPointsLabel);
            args.putString("measureLabel", measureLabel);
            args.putString("measuresLabel", measuresLabel);
            args.putString("objectiveLabel", objectiveLabel);
            args.putString("objectivesLabel", objectivesLabel);
            args.putString("keyResultLabel", keyResultLabel);
            args.putString("keyResultsLabel", keyResultsLabel);
            args.putBoolean("IsFromListView", true);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new KeyPointsDetailsContainerFragment(),
                    args, "KeyPointContainer");
        }
    }

    /**
     * Shows a message dialog with a single OK button explaining that there is no authorised
     * signatory.
     */
    private void showNoSignituryAlert() {
        AlertDialogUtil.getInstance().showMessage(context, null,context.getString(R.string.no_authrized_signitory),context.getString(R.string.ok),null,null,null);
    }

    /**
     * KeypointAction is 3 for resend and 4 for cancel close, as passed by the menu. The
     * CloseSprint and bundle are built the same way as in the close path.
     */
    private void openResendCanelView(int KeypointAction , KeyPoint key){
        CloseSprint closeSprint = new CloseSprint();
        closeSprint.setSprintProgress(key.getScore());
        Team team = argsRecived.getParcelable("team");
        if (team != null)
        closeSprint.setLastPercentage(team.getTeamOverall());
        Bundle args = new Bundle();
        args.putParcelable("team", team);
        args.putInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, key.getId());

        args.putParcelable("KeyPoint", key);
        args.putInt("KeypointAction", KeypointAction);
        args.putParcelable("closeSprint", closeSprint);
        // Planned completion comes from the totals' actual check amount when totals exist.
        // Otherwise it comes from the key point's planned completion when that is non-null.
        if (Totals != null){
            closeSprint.setPlannedCompletion(Totals.getActualCheckAmount());
        } else if (key.getKeyPointPlannedCompletion() != null) {
            closeSprint.setPlannedCompletion(key.getKeyPointPlannedCompletion());
        }
        if (Totals != null){
            args.putInt(ConstantsUtil.getInstance().PLANNED_ACTION, (int)Totals.getActualCheckAmount());
            args.putInt(ConstantsUtil.getInstance().ACTUAL_COMPLETION_COUNT, Totals.getActualCompletionCount());
        } else if (key.getKeyPointPlannedCompletion() != null) {
            args.putInt(ConstantsUtil.getInstance().PLANNED_ACTION, key.getKeyPointPlannedCompletion());
        }

        ((HomeActivity)context).ReplaceFragmentWithBundleOnBackStack(new RequestCloseSprintFragment(), args);
    }
    /**
     * Rebuilds the shared permission flags from one key point's allowed actions. ID 12 allows
     * close, 16 cancel close, 15 resend, 2, 4 or 5 edit, 99 read, 8 sign, 23 reopen and 24 admin
     * reopen.
     */
    private void checkAllowedActions(List<AllowedAction> actions){
        // Every flag is reset first, so a key point with an empty list ends up with all
        // permissions false. A null list throws in the loop below.
        canReopen = false;
        canAdminReopen = false;
        canReadKeyPoint = false;
        canSignKeypoint = false;
        canEditKeyPoint = false;
        canResendCloseRequest = false;
        canCancelClose = false;
        canCloseKeyPoint = false;
        // Each ID is tested independently, so duplicates or unknown IDs have no effect. A list of
        // 5 and 12, for example, sets only canEditKeyPoint and canCloseKeyPoint.
        for (AllowedAction action : actions){
            if ( action.getActionID() == 12){
                canCloseKeyPoint = true;
            }
            if ( action.getActionID() == 16){
                canCancelClose = true;
            }
            if ( action.getActionID() == 15){
                canResendCloseRequest = true;
            }
            if ( action.getActionID() == 2 || action.getActionID() == 4 || action.getActionID() == 5){
                canEditKeyPoint = true;
            }
            if ( action.getActionID() == 99){
                canReadKeyPoint = true;
            }
            if ( action.getActionID() == 8){
                canSignKeypoint = true;
            }
            if ( action.getActionID() == 23){
                canReopen = true;
            }
            if ( action.getActionID() == 24){
                canAdminReopen = true;
            }

        }
    }

    /**
     * Opens EditKeyPointFragment under the "EditKeyPoint" tag with the key point, the header title
     * and the key point and measure labels. It does not check permissions, so callers check
     * canEditKeyPoint first.
     */
    public void EditKeyPoint(KeyPoint keyPoint){
        Bundle args;
        args = new Bundle();
        args.putParcelable("KeyPoint", keyPoint);
        args.putString("headerTitle", headerTitle);
        args.putString("measureLabel", measureLabel);
        args.putString("measuresLabel", measuresLabel);
        args.putString("keyPointLabel", keyPointLabel);
        args.putString("keyPointsLabel", keyPointsLabel);
        if (Totals != null) {
            // Editing passes the totals' planning check amount, while close and resend pass the
            // actual check amount. Without Totals, the key point's planned completion is passed
            // only when it is non-null.
            args.putInt(ConstantsUtil.getInstance().PLANNED_ACTION, (int) Totals.getPlanningCheckAmount());
        } else if (keyPoint.getKeyPointPlannedCompletion() != null) {
            args.putInt(ConstantsUtil.getInstance().PLANNED_ACTION, keyPoint.getKeyPointPlannedCompletion());
        }
        ((HomeActivity)context).ReplaceFragmentWithBundleOnBackStackWithTag(new EditKeyPointFragment(), args , "EditKeyPoint");
    }

    /**
     * Admin reopen opens ApproveRejectSprintFragment with the admin flag set and the
     * APPROVE_SPRINT action, and no extra confirmation.
     */
    public void ReOpenAdmin(KeyPoint keyPoint) {
        Bundle args;
        args = new Bundle();
        args.putParcelable("KeyPoint", keyPoint);
        args.putBoolean("KeypointActionADMIN", true);
        args.putInt("KeypointAction", ApproveRejectSprintFragment.APPROVE_SPRINT);

        ((HomeActivity)context).ReplaceFragmentWithBundleOnBackStack(new ApproveRejectSprintFragment(), args);
    }
    /**
     * Asks for an optional reason in a dialog, then sends a reopen request to the hosting activity
     * through ReOpenCallback.
     */
    public void ReOpen(KeyPoint key) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle("Reopen");
        alertDialog.setMessage("Reopening the Sprint will void customer signature");

        LayoutInflater inflater = LayoutInflater.from(context);
        View subView = inflater.inflate(R.layout.dailog_layout, null);


        // The reason field is looked up in the inflated dialog layout, which must contain a view
        // with id reason.
        final EditText input = (EditText) subView.findViewById(R.id.reason);

        alertDialog.setView(subView);
        alertDialog.setPositiveButton("REOPEN",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        String desc = input.getText().toString();
                        String reason = "";

                        // An empty reason is sent as the empty string.
                        if (desc != null && desc.length() > 0){
                            reason = desc;
                        }

                        // The request always uses action 5 and satisfaction 0, with the key
                        // point's id as the sprint id.
                        ReOpenSprint reOpenSprint = new ReOpenSprint();
                        reOpenSprint.setSprintId(key.getId());
                        reOpenSprint.setAction(5);
                        reOpenSprint.setComments(reason);
                        reOpenSprint.setSatisfaction(0);


                        // reCallback is set in the constructor, which throws instead of leaving it
                        // unset.
                        if (reCallback != null) {
                            reCallback.reOpenSprint(reOpenSprint);
                        }
                        dialog.cancel();
                    }
                });
        // The negative button only dismisses the dialog and sends nothing.
        alertDialog.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });


        final AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
    /**
     * Implemented by the hosting activity, which receives reopen requests built by ReOpen. The
     * constructor fails if the activity does not implement it.
     */
    public interface ReOpenCallback {
        public void reOpenSprint (ReOpenSprint reOpenSprint);

    }
}
