/*
 * Lists the key points a measure can be moved under, with a search filter and a confirm-then-move
 * flow. The constructor keeps the passed list by reference as the visible rows and copies its
 * contents into itemsCopy, which filter rebuilds the visible list from while toggling the
 * fragment's overlay and no-result views. Tapping a row stores it in keyPointForChangeParentModel
 * and shows a dialog. Confirming runs moveTeamListener, which calls changeParent to send the move
 * request. On success it posts a sticky MoveOrDeleteMeasureEvent and pops the back stack, so
 * setArgsRecived must be called before a response can arrive.
 */
package adapters;

import activites.HomeActivity;
import activites.KeyPointSelectionFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import eventbus.MoveOrDeleteMeasureEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pojo.KeyPointForChangeParentModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CircleProgressView;
import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

public class KeyPointSelectionAdapter extends RecyclerView.Adapter<KeyPointSelectionAdapter.MeasureViewHolder> {

    /**
     * Rows currently shown; this is the caller's list object itself, so filter and clear also
     * empty or change the caller's list.
     */
    public List<KeyPointForChangeParentModel> KeyPointForChangeParentModel = new ArrayList<>();
    /**
     * Full set of rows captured once in the constructor; filter reads only this, and clear or
     * addAll leave it unchanged.
     */
    public List<KeyPointForChangeParentModel> itemsCopy = new ArrayList<>();
    KeyPointSelectionFragment parent = null;
    public String searchUser = null;
    Activity parentActivity = null;
    /**
     * Holds the most recent move request, assigned in changeParent.
     */
    Call<ResponseBody> ChangeKeyResultParent;
    /**
     * Passed as the first argument of ChangeMeasureParent when a move is confirmed.
     */
    int keyResultId;
    /**
     * A row whose id equals this value is refused in onClick instead of being offered for the
     * move.
     */
    int goobId;
    /**
     * Row picked by the last tap; moveTeamListener reads its id, so it must be set before the
     * confirm dialog's OK is pressed.
     */
    KeyPointForChangeParentModel keyPointForChangeParentModel;

    private int position = -1;
    private int lastPosition = -1;
    /**
     * Highest row position that has already played the score animation; starting at -1 lets the
     * first bind of row 0 animate.
     */
    private int animatedPosition = -1;
    String objectiveLabel, keyResultLabel;
    /**
     * Supplies "IsFromListView" and "measurePosition" to the success handler; it is null until
     * setArgsRecived is called.
     */
    private Bundle argsRecived;

    public KeyPointSelectionAdapter(String objectiveLabel, String keyResultLabel, List<KeyPointForChangeParentModel> KeyPointForChangeParentModel,
                                    String searchUser, Activity parentActivity,
                                    int keyResultId, KeyPointSelectionFragment parent, int goobId) {
        this.objectiveLabel = objectiveLabel;
        this.keyResultLabel = keyResultLabel;
        this.parentActivity = parentActivity;
        this.KeyPointForChangeParentModel = KeyPointForChangeParentModel;
        this.searchUser = searchUser;
        this.keyResultId = keyResultId;
        this.goobId = goobId;
        // Copies the rows, so later changes to the visible list do not reach this snapshot.
        itemsCopy.addAll(KeyPointForChangeParentModel);
        this.parent = parent;
    }

    public void setArgsRecived(Bundle argsRecived) {
        this.argsRecived = argsRecived;
    }

    /**
     * Sends the move request only when online, showing the activity's progress dialog until a
     * response or failure arrives; parentActivity must be a HomeActivity for every cast here.
     */
    public void changeParent(int ParentableId, int Id) {
        if (NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) parentActivity).showDialog();
            // The access token is read from the activity's launch intent extras under
            // "accessToken"; ParentableId and Id are passed in that order.
            Call<ResponseBody> call = ChangeKeyResultParent = RestClient.getClient().ChangeMeasureParent(((HomeActivity) parentActivity).getIntent().getExtras().getString("accessToken"), ParentableId, Id);
            // The request goes through APIHelper.enqueueWithRetry with a retry count of 3 and the
            // callback below.
            APIHelper.enqueueWithRetry(call, 3, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Any non-success HTTP code shows the generic error message and hides
                            // the progress dialog.
                            if (response.isSuccessful()) {
                                ((HomeActivity) parentActivity).hideDialog();
                                // The event is posted and screens are popped only when there is
                                // something on the back stack to return to.
                                if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                    // A sticky event stays available to a subscriber that
                                    // registers after posting. From the list view one pop is
                                    // enough; otherwise two pops return two screens back.
                                    if (argsRecived.getBoolean("IsFromListView")) {
                                        EventBus.getDefault().postSticky(new MoveOrDeleteMeasureEvent(argsRecived.getInt("measurePosition")));
                                        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                                    } else {
                                        EventBus.getDefault().postSticky(new MoveOrDeleteMeasureEvent(argsRecived.getInt("measurePosition")));
                                        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                                        ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                                    }
                                    // Closes the keyboard after navigation so it does not remain
                                    // over the previous screen.
                                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                                }
                            } else {
                                ActionNotAuthorizedDialog();
                                ((HomeActivity) parentActivity).hideDialog();
                            }
                        }

                        // A transport failure only hides the progress dialog; no message is shown.
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ((HomeActivity) parentActivity).hideDialog();
                        }
                    });
        } else {
            // When offline, no request is sent and the same generic error message appears.
            ActionNotAuthorizedDialog();
        }
    }

    /**
     * Shows the "something went wrong" string with a single "Ok" button and no listeners.
     */
    public void ActionNotAuthorizedDialog() {
        AlertDialogUtil.getInstance().showMessage(parentActivity, null, parentActivity.getResources().getString(R.string.something_went_wrong_please_try_again_later), "Ok", null, null, null);
    }

    public void filter(String charText) {

        // Lowercasing both the query and each title makes the match case-insensitive, e.g. "sal"
        // matches "Q3 Sales".
        charText = charText.toLowerCase();
        KeyPointForChangeParentModel.clear();
        // An empty query restores every row from the snapshot.
        if (charText.isEmpty()) {
            KeyPointForChangeParentModel.addAll(itemsCopy);
        } else {
            for (KeyPointForChangeParentModel item : itemsCopy) {
                // items without a title cannot match a search
                if (item.getTitle() != null) {
                    if (item.getTitle().toLowerCase().contains(charText)) {
                        KeyPointForChangeParentModel.add(item);
                    }
                }

            }
        }
        // With no matches the overlay is hidden and the no-result layout shown; with matches the
        // recycler is shown and the no-result layout hidden.
        if (KeyPointForChangeParentModel.size() == 0) {
            if (parent.overlayLayout.getVisibility() == View.VISIBLE) {
                parent.overlayLayout.setVisibility(View.GONE);
                parent.overlayLayout.setClickable(true);
            }
            if (parent.noSearchLayout.getVisibility() == View.GONE) {
                parent.noSearchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            parent.searchRecyclerView.setVisibility(View.VISIBLE);
            parent.noSearchLayout.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }


    public void clear() {
        KeyPointForChangeParentModel.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends only to the visible rows, so a later filter call drops these items because itemsCopy
     * lacks them.
     */
    public void addAll(ArrayList<KeyPointForChangeParentModel> list) {
        KeyPointForChangeParentModel.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MeasureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_measures_move_single_row, parent, false);
        return new MeasureViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MeasureViewHolder holder, int position) {

        if (holder != null) {
            // Rows come from the visible (possibly filtered) list, so position indexes that list.
            KeyPointForChangeParentModel measureItem = getItem(position);

            // A missing title falls back to the Tactic label from ConstantsUtil.
            if (measureItem.getTitle() != null) {
                holder.measureKeyPointTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(measureItem.getTitle()));
            } else {
                holder.measureKeyPointTitle.setText(ConstantsUtil.getInstance().Tactic);
            }
            holder.measureTargetValue.setText(String.format("%d", measureItem.getMeasureCount()));
            if (measureItem.getDueDate() != null) {
                holder.keyPointDateDay.setVisibility(View.VISIBLE);
                holder.keyPointDateMonthYear.setVisibility(View.VISIBLE);
                holder.inactiveImage.setVisibility(View.GONE);
                // The formatted due date is split: its first two characters go to the day view,
                // and the remainder, uppercased, goes to the month-year view.
                holder.keyPointDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(measureItem.getDueDate()).substring(0, 2));
                holder.keyPointDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(measureItem.getDueDate()).toUpperCase().substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(measureItem.getDueDate()).length()));
            } else {
                // Without a due date both texts are cleared; their visibility is then decided by
                // the status block below.
                holder.keyPointDateDay.setText("");
                holder.keyPointDateMonthYear.setText("");
            }
            animateScore(holder.scoreProgressView, measureItem.getScore(), position);
            // Status 1 shows a dark title and the date views. Any other status greys the title,
            // shows the inactive icon and hides the date views, overriding the visibility set in
            // the due-date branch above.
            if (measureItem.getStatus() == 1) {
                holder.measureKeyPointTitle.setTextColor(parent.getResources().getColor(R.color.C242928));
                holder.inactiveImage.setVisibility(View.GONE);
                holder.keyPointDateMonthYear.setVisibility(View.VISIBLE);
                holder.keyPointDateDay.setVisibility(View.VISIBLE);
            } else {
                holder.measureKeyPointTitle.setTextColor(parent.getResources().getColor(R.color.black40));
                holder.inactiveImage.setVisibility(View.VISIBLE);
                holder.keyPointDateMonthYear.setVisibility(View.GONE);
                holder.keyPointDateDay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colours the score ring by band: 0–50 Red, 51–70 Orange, 71–100 Green, and anything outside
     * 0–100 Color.RED; e.g. 65 gives Orange. A null score only sets a light grey bar and leaves
     * the ring's value untouched.
     */
    private void animateScore(CircleProgressView circleProgressView, Integer score, int position) {
        if (score != null) {
            if (score >= 0 && score <= 50)
                circleProgressView.setBarColor(parent.getResources().getColor(R.color.Red));
            else if (score > 50 && score <= 70)
                circleProgressView.setBarColor(parent.getResources().getColor(R.color.Orange));
            else if (score > 70 && score <= 100)
                circleProgressView.setBarColor(parent.getResources().getColor(R.color.Green));
            else
                circleProgressView.setBarColor(Color.RED);
            // The score animates from 0 over 2500 ms only when a row is bound at a position beyond
            // any bound before. For example, after rows 0–4 have appeared, binding row 2 again
            // sets the value directly. animatedPosition is never reset, even by filter.
            if (position > animatedPosition) {
                circleProgressView.setValueAnimated(0, score, 2500);
                animatedPosition = position;
            } else
                circleProgressView.setValue(score);
        } else {
            circleProgressView.setBarColor(parent.getResources().getColor(R.color.LightGrey));
        }
    }

    private KeyPointForChangeParentModel getItem(int index) {
        return KeyPointForChangeParentModel.get(index);
    }


    @Override
    public int getItemCount() {
        return KeyPointForChangeParentModel.size();
    }

    /**
     * Caches the row's views and handles taps on the whole row.
     */
    public class MeasureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        CustomTextView measureKeyPointTitle;
        CustomTextView keyPointDateDay;
        CustomTextView keyPointDateMonthYear;
        CustomTextView measureTargetValue;
        CustomTextView measureActualValue;
        private CircleProgressView scoreProgressView;
        ImageView inactiveImage;

        MeasureViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            measureKeyPointTitle = (CustomTextView) itemView.findViewById(R.id.measure_key_point_title);
            measureKeyPointTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyPointDateDay = (CustomTextView) itemView.findViewById(R.id.key_point_date_day);
            keyPointDateMonthYear = (CustomTextView) itemView.findViewById(R.id.key_point_date_month_year);
            measureTargetValue = (CustomTextView) itemView.findViewById(R.id.measure_count_value);
            measureTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            scoreProgressView = itemView.findViewById(R.id.score_text_view);
            inactiveImage = itemView.findViewById(R.id.image_view_inactive);
            itemView.setOnClickListener(this);
        }

        /**
         * Jumps the ring to its animation target so an unfinished animation stops at its final
         * value.
         */
        public void clearAnimation() {
            scoreProgressView.setValue(scoreProgressView.getmValueTo());
        }

        @Override
        public void onClick(View v) {
            if (parentActivity != null) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                // getLayoutPosition indexes the visible list, so after a filter the tap resolves
                // to the filtered row.
                keyPointForChangeParentModel = KeyPointForChangeParentModel.get(getLayoutPosition());
                // Choosing the row whose id equals goobId only shows the "cannot move" message
                // formatted with objectiveLabel. Any other row asks for confirmation with
                // keyResultLabel, where OK runs moveTeamListener and Cancel has no listener.
                if (goobId == keyPointForChangeParentModel.getId()) {
                    if (parentActivity != null) {
                        AlertDialogUtil.getInstance().showMessage(parentActivity, null, String.format(parentActivity.getString(R.string.cannot_move), objectiveLabel), parentActivity.getString(R.string.ok), null, null, null);
                    }
                } else {
                    if (parentActivity != null) {
                        AlertDialogUtil.getInstance().showMessage(parentActivity, null, String.format(parentActivity.getString(R.string.are_you_sure_move), keyResultLabel), parentActivity.getString(R.string.ok), moveTeamListener, parentActivity.getString(R.string.CANCEL), null);
                    }
                }
            }
        }
    }

    /**
     * Runs when the confirm dialog's OK is pressed, moving keyResultId under the row stored by the
     * last tap.
     */
    DialogInterface.OnClickListener moveTeamListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            changeParent(keyResultId, keyPointForChangeParentModel.getId());
        }
    };

}
