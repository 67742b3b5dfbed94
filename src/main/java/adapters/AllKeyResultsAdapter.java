/*
 * Binds a list of key results into draggable card rows for a RecyclerView, showing each item's
 * title, description, values, score and due date, with status 1 rows fully opaque and other rows
 * dimmed. Tapping a row opens a details fragment through the hosting HomeActivity when the item's
 * allowed actions permit reading. In journey mode with assignment permission, a tap first offers a
 * choice between details and unassign. Dragging reorders the backing list in place and reports the
 * moved item's id and its new neighbours' ids through ReOrderKeyResultCallback. The constructors
 * keep the caller's list reference, so clear, addAll, drags and unassigns all change that same
 * list.
 */
package adapters;

import activites.HomeActivity;
import activites.userStories.KeyResultsDetailsContainerFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.garnorix.engpro.R;

import interfaces.ReloadData;

import java.math.BigDecimal;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.AllowedAction;
import pojo.GOOB;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.StringCustomFunctions;

/**
 * Drag support comes from the advrecyclerview DraggableItemAdapter contract, whose callbacks are
 * implemented below alongside the usual RecyclerView adapter methods.
 */
public class AllKeyResultsAdapter extends RecyclerView.Adapter<AllKeyResultsAdapter.KeyResultViewHolder> implements DraggableItemAdapter<AllKeyResultsAdapter.KeyResultViewHolder> {

    public Context context = null;
    public ArrayList<KeyResult> keyResults = new ArrayList<>();
    /**
     * Set by checkAllowedAction on every tap, so it only reflects the item that was tapped last.
     */
    private boolean canReadKeyResult = false;
    /**
     * Holds the objectiveId constructor argument and is forwarded to the details screen under the
     * "beneficaryId" key.
     */
    private int beneficiaryId = 0;
    private int teamId = 0;
    /**
     * Host-supplied arguments read for the assignment permission, the fallback header title and
     * the fallback labels, so setArguments must run before any row is tapped.
     */
    Bundle argsBundle;
    boolean isFromJourney;
    Activity activity;
    ReloadData reloadData;
    int journeyId;
    String keyResultLabel;
    String keyResultsLabel;
    String measureLabel;
    String measuresLabel;
    String objectiveLabel;
    String objectivesLabel;
    String headerTitle;
    GOOB objective;
    /**
     * Null in the journey constructor, in which case onMoveItem neither reports the move nor
     * notifies it.
     */
    private ReOrderKeyResultCallback reOrderKeyResultCallback;

    /**
     * Journey-mode constructor, the only one that sets isFromJourney, activity and reloadData, so
     * the unassign path can only run on adapters built here. Labels, headerTitle and objective
     * stay null, and showKeyResultDetails then takes the header title and key result labels from
     * argsBundle.
     */
    public AllKeyResultsAdapter(int teamId, int journeyId, ArrayList<KeyResult> userStoryArrayList, boolean isFromJourney, Activity activity, Context context, ReloadData reloadData) {
        // Stable ids come from getItemId, so each key result's id should be unique within the
        // list.
        setHasStableIds(true);
        this.keyResults = userStoryArrayList;
        this.context = context;
        this.teamId = teamId;
        this.isFromJourney = isFromJourney;
        this.activity = activity;
        this.reloadData = reloadData;
        this.journeyId = journeyId;
    }

    /**
     * Objective-screen constructor taking a ready-made header title; objective stays null, so the
     * details bundle carries a null "Objective", and taps always go straight to details.
     */
    public AllKeyResultsAdapter(String customLabel, String customLabelPlural, String objectiveLabel, String objectiveLabelPlural, String strategicMeasurelabel, String strategicMeasuresLabel, int objectiveId, int teamId, ArrayList<KeyResult> keyResultArrayList, String headerTitle, Context context, ReOrderKeyResultCallback reordeKeyResultCallback) {
        setHasStableIds(true);
        this.keyResultLabel = customLabel;
        this.keyResultsLabel = customLabelPlural;
        this.measureLabel = strategicMeasurelabel;
        this.measuresLabel = strategicMeasuresLabel;
        this.objectiveLabel = objectiveLabel;
        this.objectivesLabel = objectiveLabelPlural;
        this.headerTitle = headerTitle;
        this.keyResults = keyResultArrayList;
        this.context = context;
        this.reOrderKeyResultCallback = reordeKeyResultCallback;
        this.beneficiaryId = objectiveId;
        this.teamId = teamId;
    }

    /**
     * Same as the header-title constructor, except the header title comes from the objective's
     * name and stays null when no objective is given.
     */
    public AllKeyResultsAdapter(String customLabel, String customLabelPlural, String objectiveLabel, String objectiveLabelPlural, String strategicMeasurelabel, String strategicMeasuresLabel, int objectiveId, int teamId, ArrayList<KeyResult> keyResultArrayList, GOOB objective, Context context, ReOrderKeyResultCallback reordeKeyResultCallback) {
        setHasStableIds(true);
        this.keyResultLabel = customLabel;
        this.keyResultsLabel = customLabelPlural;
        this.measureLabel = strategicMeasurelabel;
        this.measuresLabel = strategicMeasuresLabel;
        this.objectiveLabel = objectiveLabel;
        this.objectivesLabel = objectiveLabelPlural;
        this.objective = objective;
        if (objective != null)
            this.headerTitle = objective.getGOOBName();
        this.keyResults = keyResultArrayList;
        this.context = context;
        this.reOrderKeyResultCallback = reordeKeyResultCallback;
        this.beneficiaryId = objectiveId;
        this.teamId = teamId;
    }

    public void setArguments(Bundle argsBundle) {
        this.argsBundle = argsBundle;

    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the list, the same as direct list
     * access.
     */
    private KeyResult getItem(int index) {
        return keyResults.get(index);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


    }

    @Override
    public KeyResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_key_results_single_row, parent, false);
        return new KeyResultViewHolder(rowItemView);
    }

    /**
     * Every visibility is set explicitly in both branches because holders are recycled, so a view
     * hidden for one item must be shown again for the next.
     */
    @Override
    public void onBindViewHolder(KeyResultViewHolder holder, int position) {
        if (holder != null) {
            KeyResult keyResult = getItem(position);
            if (keyResult.getTitle() != null)
                holder.keyResultTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getTitle()));
            else
                holder.keyResultTitle.setText("");
            // A zero count hides the badge rather than showing "0"; other counts are formatted
            // with the device's configured locale.
            if (keyResult.getCommentCount() == 0) {
                holder.keyResultCommentCount.setVisibility(View.GONE);
            } else {
                holder.keyResultCommentCount.setVisibility(View.VISIBLE);
                holder.keyResultCommentCount.setText(String.format(context.getResources().getConfiguration().locale, "%d", keyResult.getCommentCount()));
            }
            holder.keyResultDescription.setVisibility(View.VISIBLE);
            // The trimmed description is checked for null before isEmpty, so a missing or blank
            // description hides the view.
            if (StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getDescription()) == null || StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getDescription()).isEmpty())
                holder.keyResultDescription.setVisibility(View.GONE);
            else
                holder.keyResultDescription.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(keyResult.getDescription()));
            if (keyResult.getValue() != null) {
                holder.keyResultResultValue.setVisibility(View.VISIBLE);
                // Rebuilding the BigDecimal from toPlainString gives the formatter a plain,
                // non-scientific representation; the leading space in the format separates the
                // value from what precedes it in the row.
                BigDecimal bigDecimal = new BigDecimal(keyResult.getValue().toPlainString());
                holder.keyResultResultValue.setText(String.format(" %s", FormatsUtil.getInstance().getFormatedValue(bigDecimal)));
            } else
                holder.keyResultResultValue.setVisibility(View.GONE);
            // compareTo is used rather than equals so that zero with any scale, such as 0.00, also
            // hides the start value.
            if (keyResult.getStartValue() == null || keyResult.getStartValue().compareTo(BigDecimal.ZERO) == 0) {
                holder.keyResultStartValue.setVisibility(View.GONE);
            } else {
                holder.keyResultStartValue.setVisibility(View.VISIBLE);
                BigDecimal bigDecimal = new BigDecimal(keyResult.getStartValue().toPlainString());
                holder.keyResultStartValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal));
            }
            if (keyResult.getActualValue() != null) {
                BigDecimal bigDecimal = new BigDecimal(keyResult.getActualValue().toPlainString());
                holder.keyResultActualValue.setText(FormatsUtil.getInstance().getFormatedValue(bigDecimal));
                holder.keyResutActualValueImageView.setVisibility(View.VISIBLE);
                holder.keyResultActualValue.setVisibility(View.VISIBLE);
            } else {
                holder.keyResutActualValueImageView.setVisibility(View.GONE);
                holder.keyResultActualValue.setVisibility(View.GONE);
            }
            // Only status 1 rows get the score, colors, layout rules and date filled in; any other
            // status only lowers the card alpha to 0.6.
            if (keyResult.getStatus() == 1) {
                holder.cardView.setAlpha(1.0f);
                holder.keyResultScore.setVisibility(View.VISIBLE);
                if (keyResult.getScore() != null) {
                    // Worked bands: a score of 50 shows "50%" in red, 51 shows orange, 70 is still
                    // orange, and 71 through 100 show green.
                    if (keyResult.getScore() >= 0 && keyResult.getScore() <= 50) {
                        holder.keyResultScore.setText(String.format("%d%%", keyResult.getScore()));
                        holder.keyResultScore.setTextColor(context.getResources().getColor(R.color.Red));
                    } else if (keyResult.getScore() >= 51 && keyResult.getScore() <= 70) {
                        holder.keyResultScore.setText(String.format("%d%%", keyResult.getScore()));
                        holder.keyResultScore.setTextColor(context.getResources().getColor(R.color.Orange));
                    } else if (keyResult.getScore() >= 71 && keyResult.getScore() <= 100) {
                        holder.keyResultScore.setText(String.format("%d%%", keyResult.getScore()));
                        holder.keyResultScore.setTextColor(context.getResources().getColor(R.color.Green));
                    }
                } else {
                    // A null score shows the localized "New" label in a fixed teal color instead
                    // of a percentage.
                    holder.keyResultScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                    holder.keyResultScore.setTextColor(Color.parseColor("#558C89"));

                }

                holder.keyResultTitle.setTextColor(context.getResources().getColor(R.color.C242928));
                holder.keyResultDescription.setTextColor(context.getResources().getColor(R.color.half_black));
                // Title and description are anchored left of the day view; START_OF is added only
                // on API 17 and later, where relative start rules exist.
                RelativeLayout.LayoutParams layoutParamsTile = (RelativeLayout.LayoutParams) holder.keyResultTitle.getLayoutParams();
                layoutParamsTile.addRule(RelativeLayout.LEFT_OF, R.id.key_result_date_day);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParamsTile.addRule(RelativeLayout.START_OF, R.id.key_result_date_day);
                }

                RelativeLayout.LayoutParams layoutParamsDesc = (RelativeLayout.LayoutParams) holder.keyResultDescription.getLayoutParams();
                layoutParamsDesc.addRule(RelativeLayout.LEFT_OF, R.id.key_result_date_day);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParamsDesc.addRule(RelativeLayout.START_OF, R.id.key_result_date_day);
                }
                holder.keyResultTitle.setLayoutParams(layoutParamsTile);
                holder.keyResultDescription.setLayoutParams(layoutParamsDesc);
                holder.keyResultResultValue.setTextColor(context.getResources().getColor(R.color.half_black));
                if (keyResult.getDueDate() != null) {
                    holder.keyResultDateDay.setVisibility(View.VISIBLE);
                    holder.keyResultDateMonthYear.setVisibility(View.VISIBLE);
                    // The formatted due date is split after its first two characters: those two go
                    // into the day view and the uppercased remainder into the month/year view, so
                    // the pattern must start with a two-character day.
                    holder.keyResultDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(keyResult.getDueDate()).substring(0, 2));
                    holder.keyResultDateMonthYear.setText((FormatsUtil.getInstance().getMonthYearFormat().format(keyResult.getDueDate())).toUpperCase().substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(keyResult.getDueDate()).length()));
                } else {
                    // Without a due date the texts are cleared but the day and month/year views
                    // keep whatever visibility an earlier bind gave them.
                    holder.keyResultDateDay.setText("");
                    holder.keyResultDateMonthYear.setText("");
                }
            } else {
                holder.cardView.setAlpha(0.6f);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the key result's own id, which keeps row identity steady while items move during
        // a drag.
        return keyResults.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return keyResults.size();
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Accepts every drop target, so an item can land anywhere in the list.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Rebinds every row when a drag begins and again when it ends, refreshing all cards around
        // the drag.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    /**
     * Worked example: with [A,B,C,D], moving 0 to 2 removes A to give [B,C,D] and inserts it at 2
     * to give [B,C,A,D]. The callback then receives A's id, C's id as the previous neighbour and
     * D's id as the next one. Moving to the last slot makes the next lookup go out of range and
     * yields -1.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        KeyResult movingKeyResult = keyResults.remove(fromPosition);
        keyResults.add(toPosition, movingKeyResult);
        int previousStoryId, nextStoryId;

        // -1 marks a missing neighbour at either end of the list
        try {
            previousStoryId = keyResults.get(toPosition - 1).getId();
        } catch (Exception e) {
            previousStoryId = -1;
        }

        try {
            nextStoryId = keyResults.get(toPosition + 1).getId();
        } catch (Exception e) {
            nextStoryId = -1;
        }
        if(reOrderKeyResultCallback != null) {
            reOrderKeyResultCallback.reOrderKeyResult(movingKeyResult.getId(), previousStoryId, nextStoryId);
            // The adapter is told of the move only after the callback has been informed.
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Opens details only when the tapped item allows reading, otherwise asks HomeActivity to show
     * its not-authorized dialog; the context must therefore be a HomeActivity.
     */
    private void showKeyResultDetails(final int position) {
        // NO_POSITION arrives when the holder is no longer bound to an adapter position, for
        // example during a layout pass after removal.
        if (position == RecyclerView.NO_POSITION)
            return;
        final KeyResult keyResult = keyResults.get(position);
        checkAllowedAction(keyResult);
        if (canReadKeyResult) {
            Bundle bundle = new Bundle();
            // The whole list and the tapped position are passed along with the item itself, so the
            // details container gets the full list together with the tapped item's position in it.
            bundle.putParcelable("KeyResult", keyResult);
            bundle.putString("headerTitle", headerTitle);
            // The header-title key is written first and then overwritten from argsBundle when this
            // adapter has none, as in journey mode.
            if (headerTitle == null)
                bundle.putString("headerTitle", argsBundle.getString("headerTitle"));
            bundle.putInt("keyResultPosition", position);
            bundle.putParcelableArrayList("keyResultsList", keyResults);
            bundle.putParcelable("Objective", objective);
            bundle.putString("ItemType", "KeyResult");
            bundle.putBoolean("isReadOnly", false);
            bundle.putInt("beneficaryId", beneficiaryId);
            bundle.putInt("teamId", teamId);
            bundle.putInt("beneficaryId", beneficiaryId);
            bundle.putInt("teamId", teamId);
            bundle.putString("keyResultLabel", keyResultLabel);
            bundle.putString("keyResultsLabel", keyResultsLabel);
            // Both label keys fall back to argsBundle when the singular label is null, which
            // happens with the journey constructor.
            if (keyResultLabel == null) {
                bundle.putString("keyResultLabel", argsBundle.getString("keyResultLabel"));
            }
            if (keyResultLabel == null) {
                bundle.putString("keyResultsLabel", argsBundle.getString("keyResultsLabel"));
            }
            bundle.putString("measureLabel", measureLabel);
            bundle.putString("measuresLabel", measuresLabel);
            bundle.putString("objectiveLabel", objectiveLabel);
            bundle.putString("objectivesLabel", objectivesLabel);
            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new KeyResultsDetailsContainerFragment(), bundle, "KeyresultContainer");
        } else {
            ((HomeActivity) context).ActionNotAuthorizedDialog();
        }

    }

    /**
     * Resets the flag first so a previous item's permission never carries over, then scans every
     * allowed action.
     */
    private void checkAllowedAction(KeyResult keyResult) {
        canReadKeyResult = false;
        // action 99 grants read access to the key result
        for (AllowedAction allowedAction : keyResult.getAllowedActions()) {
            if (allowedAction.getActionID() == 99) {
                canReadKeyResult = true;
            }
        }
    }


    /**
     * Empties the shared list in place rather than replacing it, so the caller's reference sees
     * the change too.
     */
    public void clear() {
        if (keyResults != null)
            keyResults.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the existing list and rebinds everything; passing the adapter's own list would
     * double its contents.
     */
    public void addAll(ArrayList<KeyResult> keyResults) {
        this.keyResults.addAll(keyResults);
        this.notifyDataSetChanged();
    }

    /**
     * Looks each row view up once, gives five text views a light sans-serif typeface, and
     * registers itself as the row's click listener.
     */
    public class KeyResultViewHolder extends AbstractDraggableItemViewHolder implements View.OnClickListener {

        CardView cardView;
        CustomTextView keyResultTitle;
        CustomTextView keyResultScore;
        CustomTextView keyResultDescription;
        CustomTextView keyResultDateDay;
        CustomTextView keyResultResultValue;
        CustomTextView keyResultStartValue;
        CustomTextView keyResultActualValue;
        ImageView keyResutActualValueImageView;
        CustomTextView keyResultCommentCount;
        CustomTextView keyResultDateMonthYear;


        KeyResultViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            keyResultTitle = itemView.findViewById(R.id.key_result_title);
            keyResultTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyResultScore = itemView.findViewById(R.id.key_result_score);
            keyResultDescription = itemView.findViewById(R.id.key_result_description);
            keyResultDescription.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyResultDateDay = itemView.findViewById(R.id.key_result_date_day);
            keyResultResultValue = itemView.findViewById(R.id.key_result_result_value_count);
            keyResultResultValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyResultStartValue = itemView.findViewById(R.id.key_result_start_value);
            keyResultStartValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyResultActualValue = itemView.findViewById(R.id.key_result_actual_value);
            keyResultActualValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyResutActualValueImageView = itemView.findViewById(R.id.key_result_actual_value_image_view);
            keyResultCommentCount = itemView.findViewById(R.id.key_result_comment_count);
            keyResultCommentCount.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyResultDateMonthYear = itemView.findViewById(R.id.key_result_date_month_year);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Journey rows whose arguments grant assignment get the option dialog; all other taps
            // go straight to details.
            if (isFromJourney) {
                if (argsBundle.getBoolean(ConstantsUtil.getInstance().KEY_CAN_ASSIGN_USER_STORY)) {
                    showOptionDialog(getAdapterPosition());
                } else {
                    showKeyResultDetails(getAdapterPosition());

                }
            } else {
                showKeyResultDetails(getAdapterPosition());
            }
        }
    }

    /**
     * The first option is titled with the key result label from argsBundle plus the localized
     * "detail" text, and a fixed English title is used when no arguments were set.
     */
    private void showOptionDialog(final int position) {
        String title = "User Story Detail";
        if (argsBundle != null)
            title = argsBundle.getString("keyResultLabel") + " " + context.getString(R.string.detail);
        // Option order matters: index 0 opens details and any other index unassigns.
        final CharSequence descriptionOptions[] = new CharSequence[]{title, context.getString(R.string.unassign)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setItems(descriptionOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showKeyResultDetails(position);
                } else {
                    // The position captured when the dialog opened is passed on and later used to
                    // remove the row once the server answers.
                    generalUnAssign(journeyId, 11, keyResults.get(position).getId(), 5, position);
                }

            }
        });
        builder.show();
    }

    /**
     * Shows HomeActivity's progress dialog, then sends an asynchronous general-assignment request
     * using the access token from the activity's intent extras, and hides the dialog again in both
     * callbacks.
     */
    private void generalUnAssign(int journeyId, int dependentObjectTypeId, int dependentObjectId, int actionId, final int position) {
        ((HomeActivity) activity).showDialog();
        RestClient
                .getClient()
                .generalAssignment(activity.getIntent().getExtras().getString("accessToken"), journeyId, dependentObjectTypeId, dependentObjectId, actionId, 2)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ((HomeActivity) activity).hideDialog();
                        // A successful response with a body removes the row and rebinds the list;
                        // a non-successful response shows the not-authorized dialog instead.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                keyResults.remove(position);
                                notifyDataSetChanged();
                                // Once the last row is gone the host is asked to reload through
                                // ReloadData when one was supplied.
                                if (keyResults.size() == 0)
                                    if (reloadData != null) {
                                        reloadData.requireReload();
                                    }
                            }
                        } else {
                            ((HomeActivity) context).ActionNotAuthorizedDialog();
                        }
                    }

                    // A transport failure only dismisses the progress dialog and leaves the list
                    // unchanged.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ((HomeActivity) activity).hideDialog();
                    }
                });
    }

    /**
     * Any row can start a drag from any touch point; the coordinates are not checked.
     */
    @Override
    public boolean onCheckCanStartDrag(KeyResultViewHolder holder, int position, int x, int y) {
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(KeyResultViewHolder holder, int position) {
        // Returning null applies no range limit, so an item may be dragged across the whole list.
        return null;
    }
    /**
     * Receives the moved item's id with its new previous and next neighbours' ids, using -1 for a
     * neighbour beyond either end of the list.
     */
    public  interface ReOrderKeyResultCallback{
        void reOrderKeyResult(int keyResultId,int previousKeyResultId,int nextKeyResultId);
    }
}
