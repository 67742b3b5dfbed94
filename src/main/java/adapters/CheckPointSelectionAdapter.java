/*
 * Lists candidate parent items in a searchable RecyclerView and, after a row is tapped and the
 * move is confirmed, sends a request that changes the parent. The live list comes from the caller,
 * and filter narrows it in place from a snapshot taken at construction; filter also switches the
 * owning fragment's results and empty-search views. A row tap stores the chosen item in a shared
 * field and opens a dialog. The dialog's OK listener then calls changeParent, which runs the
 * network call and, on success, pops two back-stack entries.
 */
package adapters;

import activites.CheckPointSelectionFragment;
import activites.HomeActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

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

public class CheckPointSelectionAdapter extends RecyclerView.Adapter<CheckPointSelectionAdapter.MeasureViewHolder> {


    /**
     * The live list the adapter draws. It is the caller's list object, so filtering here also
     * empties and refills the caller's list.
     */
    public List<KeyPointForChangeParentModel> KeyPointForChangeParentModel = new ArrayList<>();
    /**
     * Snapshot of the starting items, and filter always rebuilds from it. clear and addAll do not
     * touch it, so items added later drop out on the next filter call.
     */
    public List<KeyPointForChangeParentModel> itemsCopy = new ArrayList<>();
    CheckPointSelectionFragment parent = null;
    public String searchUser = null;
    Activity parentActivity = null;

    private int position = -1;
    private int lastPosition = -1;
    private int animatedPosition = -1;
    Call<ResponseBody> ChangeKeyResultParent;
    int keyResultId;
    String objectiveLabel;
    String keyResultLabel;
    /**
     * The last tapped row's item. The row click sets it and moveTeamListener reads it, so a tap
     * must come before the dialog's OK.
     */
    KeyPointForChangeParentModel keyPointForChangeParentModel;

    /**
     * Compared with a tapped item's id; a match blocks the move and shows the cannot-move message.
     */
    int goobId;

    public CheckPointSelectionAdapter(String objectiveLabel,String keyResultLabel,List<KeyPointForChangeParentModel> goalModels, String search, Activity parentactivity, int keyResultId, CheckPointSelectionFragment parentFragment, int goobId) {
        this.objectiveLabel = objectiveLabel;
        this.keyResultLabel = keyResultLabel;
        this.parentActivity = parentactivity;

        KeyPointForChangeParentModel = goalModels;
        searchUser = search;
        this.keyResultId = keyResultId;
        this.goobId = goobId;
        itemsCopy.addAll(goalModels);
        parent = parentFragment;


    }

    /**
     * When offline, it only shows the generic error message. When online, it shows the activity's
     * progress dialog, reads the access token from the activity's launch intent extras, and
     * enqueues the request through APIHelper with a count of 3. parentActivity must be a
     * HomeActivity, because each online branch casts to it.
     */
    public void changeParent(int keyIndicatorId, int keyResultId) {
        if (NetworkReceiver.getInstance().isOnline()) {

            ((HomeActivity) parentActivity).showDialog();

            String accessToken = ((HomeActivity) parentActivity).getIntent().getExtras().getString("accessToken");

            ChangeKeyResultParent = RestClient.getClient().ChangeIndicatorParent(accessToken, keyIndicatorId, keyResultId);

            APIHelper.enqueueWithRetry(ChangeKeyResultParent, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        ((HomeActivity) parentActivity).hideDialog();

                        // On success, two back-stack entries are popped when at least one exists,
                        // and then the keyboard is closed. An unsuccessful response shows the
                        // generic message instead.
                        if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                            ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

                        }

                    } else {
                        ActionNotAuthorizedDialog();
                        ((HomeActivity) parentActivity).hideDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ((HomeActivity) parentActivity).hideDialog();
                }
            });
        } else {

            ActionNotAuthorizedDialog();
        }


    }

    public void ActionNotAuthorizedDialog() {
        AlertDialogUtil.getInstance().showMessage(parentActivity, null, parentActivity.getResources().getString(R.string.something_went_wrong_please_try_again_later), "Ok", null, null, null);
    }


    /**
     * Matching is a case-insensitive substring search over the snapshot: the text "Re" becomes
     * "re", so a title such as "Revenue" is kept. An empty string restores every snapshot item.
     * Items without a title are matched against the Tactic text, which is the label
     * onBindViewHolder shows for them.
     */
    public void filter(String text) {

        KeyPointForChangeParentModel.clear();
        if (text.isEmpty()) {
            KeyPointForChangeParentModel.addAll(itemsCopy);
        } else {
            text = text.toLowerCase();
            for (KeyPointForChangeParentModel item : itemsCopy) {
                if (item.getTitle() != null) {
                    if (item.getTitle().toLowerCase().contains(text)) {
                        KeyPointForChangeParentModel.add(item);
                    }
                } else {
                    if (String.valueOf(ConstantsUtil.getInstance().Tactic).toLowerCase().contains(text)) {
                        KeyPointForChangeParentModel.add(item);
                    }
                }
            }
        }


        // With no matches, it hides the overlay and shows the no-results layout; with any match,
        // it shows the results list and hides that layout. In both cases the whole list is
        // redrawn.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_indicators_move_single_row, parent, false);
        return new MeasureViewHolder(view);
    }



    @Override
    public void onBindViewHolder(MeasureViewHolder holder, int position) {
        if (holder != null) {

            KeyPointForChangeParentModel currentItem = getItem(position);

            if (currentItem.getTitle() != null) {
                holder.measureKeyPointTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentItem.getTitle()));
            } else {
                holder.measureKeyPointTitle.setText(ConstantsUtil.getInstance().Tactic);
            }

            holder.measureTargetValue.setText(String.format("%d",currentItem.getMeasureCount()));

            if (currentItem.getDueDate() != null) {
                holder.keyPointDateDay.setVisibility(View.VISIBLE);
                holder.keyPointDateMonthYear.setVisibility(View.VISIBLE);
                holder.inactiveImage.setVisibility(View.GONE);

                // The due date is formatted with the shared month-year format. Its first two
                // characters go to the day view, and the remaining characters, upper-cased, go to
                // the second view.
                holder.keyPointDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(currentItem.getDueDate()).substring(0, 2));

                holder.keyPointDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(currentItem.getDueDate()).toUpperCase().
                        substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(currentItem.getDueDate()).length()));

            } else {
                // With no due date the texts are cleared, and the status block below still decides
                // whether these views are shown.
                holder.keyPointDateDay.setText("");
                holder.keyPointDateMonthYear.setText("");
            }
            animateScore(holder.scoreProgressView, currentItem.getScore(), position);


            // Runs after the date block and overrides its visibility. Status 1 shows a dark title
            // and both dates; any other status greys the title, hides both dates and shows the
            // inactive image.
            if (currentItem.getStatus() == 1) {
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
     * The bar color comes from the score band: 0-50 is red, 51-70 orange, 71-100 green, and
     * anything outside 0-100 falls back to Color.RED. For example, a score of 65 takes the orange
     * branch.
     */
    private void animateScore(CircleProgressView scoreView, Integer keyPointScore, int position) {

        if(keyPointScore != null) {
            if (keyPointScore >= 0 && keyPointScore <= 50) {
                scoreView.setBarColor(parent.getResources().getColor(R.color.Red));

            } else if (keyPointScore > 50 && keyPointScore <= 70) {
                scoreView.setBarColor(parent.getResources().getColor(R.color.Orange));

            } else if (keyPointScore > 70 && keyPointScore <= 100) {
                scoreView.setBarColor(parent.getResources().getColor(R.color.Green));
            } else {
                scoreView.setBarColor(Color.RED);
            }
            // animatedPosition only grows, so each position animates from 0 over 2500 ms the first
            // time it is reached while scrolling down. Rows shown again, or rows above the
            // furthest animated one, get their value set at once.
            if (position > animatedPosition) { // prevent scrolling animation to triggered again
                scoreView.setValueAnimated(0, keyPointScore, 2500);
                animatedPosition = position;
            } else {
                scoreView.setValue(keyPointScore);
            }
        }else{
            // A null score changes only the bar color; the progress value is left unset.
            scoreView.setBarColor(parent.getResources().getColor(R.color.LightGrey));
        }

    }

    private KeyPointForChangeParentModel getItem(int position) {
        return KeyPointForChangeParentModel.get(position);
    }

    @Override
    public int getItemCount() {
        return KeyPointForChangeParentModel.size();
    }




    public class MeasureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        CustomTextView measureKeyPointTitle;
        CustomTextView keyPointDateDay;
        CustomTextView keyPointDateMonthYear;

        CustomTextView measureTargetValue;
        private CircleProgressView scoreProgressView;
        ImageView inactiveImage;

        public void clearAnimation() {

            // Jumps the progress view to the end value of its animation, skipping the rest of it.
            scoreProgressView.setValue(scoreProgressView.getmValueTo());
        }

        MeasureViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            measureKeyPointTitle = (CustomTextView) itemView.findViewById(R.id.measure_key_point_title);
            measureKeyPointTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyPointDateDay = (CustomTextView) itemView.findViewById(R.id.key_point_date_day);
            keyPointDateMonthYear = (CustomTextView) itemView.findViewById(R.id.key_point_date_month_year);
            measureTargetValue = (CustomTextView) itemView.findViewById(R.id.measure_count_value);
            measureTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            scoreProgressView = (CircleProgressView) itemView.findViewById(R.id.score_text_view);
            inactiveImage = (ImageView) itemView.findViewById(R.id.image_view_inactive);
            itemView.setOnClickListener(this);
        }

        /**
         * The item is read from the live, possibly filtered, list by layout position, so it
         * matches the row the user sees. Tapping the row whose id equals goobId only shows the
         * cannot-move message with the objective label. Any other row asks for confirmation with
         * the key result label, with OK wired to moveTeamListener and cancel to no action.
         */
        @Override
        public void onClick(View v) {

            if (parentActivity != null) {

                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                keyPointForChangeParentModel = KeyPointForChangeParentModel.get(getLayoutPosition());

                if(goobId == keyPointForChangeParentModel.getId()) {
                    if (parentActivity != null) {

                        AlertDialogUtil.getInstance().showMessage(parentActivity, null,
                                String.format(parentActivity.getString(R.string.cannot_move),objectiveLabel), parentActivity.getString(R.string.ok), null, null, null);
                    }
                }else{
                    if (parentActivity != null) {

                        AlertDialogUtil.getInstance().showMessage(parentActivity, null,
                                String.format(parentActivity.getString(R.string.are_you_sure_move),keyResultLabel), parentActivity.getString(R.string.ok), moveTeamListener, parentActivity.getString(R.string.CANCEL), null);
                    }
                }
            }

        }
    }

    /**
     * Passes this adapter's keyResultId as changeParent's first argument and the tapped item's id
     * as the second.
     */
    DialogInterface.OnClickListener moveTeamListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            changeParent(keyResultId, keyPointForChangeParentModel.getId());


        }
    };
}
