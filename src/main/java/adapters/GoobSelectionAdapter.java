/*
 * Shows the GOOBs a key result can be moved under and performs the move when a row is tapped. Rows
 * display each GOOB's key-result count, a colored icon badge and its name; filter narrows the list
 * by a case-insensitive name match against a snapshot taken at construction. A tap on a different
 * GOOB calls changeParent, which sends the REST request. On success, changeParent posts a
 * MoveUserStoryEvent on the default EventBus and pops the fragment back stack. The hosting
 * activity must be a HomeActivity, and args must carry the KeyResult being moved.
 */
package adapters;

import activites.GoobSelectionFragment;
import activites.HomeActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import eventbus.MoveUserStoryEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pojo.GOOBForAddMeasureViewModel;
import pojo.KeyResult;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.DimentionUtil;
import utils.DrawableUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

public class GoobSelectionAdapter extends RecyclerView.Adapter<GoobSelectionAdapter.UserViewHolder> {
    /**
     * Holds the caller's own list object, not a copy, so filter, clear and addAll change the
     * caller's list too.
     */
    public List<GOOBForAddMeasureViewModel> goobForAddMeasureViewModels = new ArrayList<>();
    /**
     * A new list holding the same elements as at construction. filter always rebuilds the
     * displayed list from it.
     */
    public List<GOOBForAddMeasureViewModel> itemsCopy = new ArrayList<>(); //copy of goobs for search/filter.
    GoobSelectionFragment parent = null;
    /**
     * Passed with each name to getSpannableText when binding titles. filter does not update it.
     */
    public String searchUser = null;
    Activity parentActivity = null;
    /**
     * Set by the row click to the tapped GOOB, and read later by moveTeamListener and
     * changeParent.
     */
    GOOBForAddMeasureViewModel goobForAddMeasureViewModel;
    int keyResultId;
    int goobId;
    String keyResultLabel, objectiveLabel;
    /**
     * Must hold the "KeyResult" parcelable, the "keyResultPosition" int and the
     * "isFromUserStoryAdapter" boolean that the success path reads.
     */
    private Bundle args;
    Call<ResponseBody> ChangeKeyResultParent;

    public GoobSelectionAdapter(String objectiveLabel, String keyResultLabel, List<GOOBForAddMeasureViewModel> goobForAddMeasureViewModels, String searchUser, Activity activity, int keyResultId, GoobSelectionFragment parent, int goobId, Bundle args) {
        this.objectiveLabel = objectiveLabel;
        this.keyResultLabel = keyResultLabel;
        this.parentActivity = activity;
        this.goobForAddMeasureViewModels = goobForAddMeasureViewModels;
        this.searchUser = searchUser;
        this.keyResultId = keyResultId;
        this.goobId = goobId;
        this.itemsCopy.addAll(goobForAddMeasureViewModels);
        this.parent = parent;
        this.args = args;
    }

    /**
     * Moves the key result under whichever GOOB was last stored in goobForAddMeasureViewModel by a
     * row click.
     */
    DialogInterface.OnClickListener moveTeamListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            changeParent(keyResultId, goobForAddMeasureViewModel);

        }
    };


    /**
     * When offline, it only shows the generic error dialog. When online, it shows the activity's
     * progress dialog and sends the move request, using the access token from the activity
     * intent's extras. Every outcome hides the dialog again except the offline case, where no
     * dialog was shown.
     */
    public void changeParent(final int keyResultId, final GOOBForAddMeasureViewModel goobForAddMeasureViewModel) {
        if (NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) parentActivity).showDialog();
            ChangeKeyResultParent = RestClient.getClient().ChangeKeyResultParent(((HomeActivity) parentActivity).getIntent().getExtras().getString("accessToken"), keyResultId, goobForAddMeasureViewModel.getId());

            // Passes 3 as the retry count to APIHelper, with a single callback for the final
            // outcome.
            APIHelper.enqueueWithRetry(ChangeKeyResultParent, 3, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {

                        // Updates the parcelable from args in place so that the posted event
                        // carries the key result with its new GOOB id.
                        KeyResult keyResult = args.getParcelable("KeyResult");
                        keyResult.setGOOBGOOBId(goobForAddMeasureViewModel.getId());


                        MoveUserStoryEvent event = new MoveUserStoryEvent();

                        // The GOOB value is copied only when present, so a null target value
                        // leaves the key result's previous value in place.
                        if (goobForAddMeasureViewModel.getGoobValue() != null)
                            keyResult.setGoobValue(goobForAddMeasureViewModel.getGoobValue());
                        event.setKeyResult(keyResult);
                        // The overdue and committed flags are only ever set to true here; when
                        // false, the event keeps its own defaults.
                        if (keyResult.isOverdue())
                            event.setOverDue(true);
                        if (keyResult.isCommitted())
                            event.setCommited(true);
                        event.setItemPosition(args.getInt("keyResultPosition"));

                        EventBus.getDefault().post(event);


                        ((HomeActivity) parentActivity).hideDialog();
                        // Coming from the user story adapter, one pop returns to it; otherwise two
                        // entries are popped. Nothing is popped, and the keyboard stays open, when
                        // the back stack is empty.
                        if (((HomeActivity) parentActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            if (args.getBoolean("isFromUserStoryAdapter"))
                                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                            else{
                                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                                ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                            }

                            KeyboardUtil.getInstance().closeKeyBoard(parentActivity);

                        }
                    } else {
                        // Any non-2xx response shows the same generic error used for the offline
                        // case.
                        ActionNotAuthorizedDialog();
                        ((HomeActivity) parentActivity).hideDialog();
                    }

                }

                // A transport failure only hides the progress dialog and shows no message.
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
     * Rebuilds the displayed list from itemsCopy. Empty text restores everything, and otherwise
     * names are matched by a lowercase substring. For example, "Sales" becomes "sales" and matches
     * "Q3 Sales Plan". Items with a null name never match non-empty text.
     */
    public void filter(String text) {
        goobForAddMeasureViewModels.clear();

        if (text.isEmpty()) {
            goobForAddMeasureViewModels.addAll(itemsCopy);
        } else {
            text = text.toLowerCase();
            for (GOOBForAddMeasureViewModel item : itemsCopy) {
                if (item.getName() != null) {
                    if (item.getName().toLowerCase().contains(text)) {
                        goobForAddMeasureViewModels.add(item);

                    }
                }
            }
        }
        // With no matches, the overlay is hidden (and made clickable) and the no-results layout is
        // shown. With matches, the result list is shown instead.
        if (goobForAddMeasureViewModels.size() == 0) {

            if (parent.overlayLayout.getVisibility() == View.VISIBLE) {
                parent.overlayLayout.setVisibility(View.GONE);
                parent.overlayLayout.setClickable(true);
            }
            if (parent.noSearchLayout.getVisibility() == View.GONE)
                parent.noSearchLayout.setVisibility(View.VISIBLE);
        } else {
            parent.searchRecyclerView.setVisibility(View.VISIBLE);
            parent.noSearchLayout.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        goobForAddMeasureViewModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds only to the displayed list. itemsCopy keeps the constructor snapshot, so a later filter
     * works from that snapshot alone.
     */
    public void addAll(ArrayList<GOOBForAddMeasureViewModel> orgsResourceHierarchy) {
        goobForAddMeasureViewModels.addAll(orgsResourceHierarchy);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_move_userstory_row, parent, false);


        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, final int position) {
        final GOOBForAddMeasureViewModel goob = getItem(position);
        holder.keyresultCount.setText(String.valueOf(goob.getKeyResultCount()));
        holder.stageIconBackground.setBackground(DrawableUtil.generateDrawable(1, goob.getGoobColor(), 100));

        // Every branch sets or clears the icon and its tint, because recycled holders keep the
        // previous row's image.
        if (goob.getGoobIcon() != null) {

            holder.stageIcon.setImageResource(DrawableUtil.getDrawableByName(goob.getGoobIcon()));
            holder.stageIcon.setColorFilter(Color.WHITE, Mode.SRC_IN);
            // Card icons on a GOOB with a value keep their natural size; every other icon is
            // forced to a 16dp square.
            if (goob.getGoobValue() != null && goob.getGoobIcon().contains("card")) {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.stageIcon.getLayoutParams();
                params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                holder.stageIcon.setLayoutParams(params);
            } else {
                holder.stageIcon.setColorFilter(Color.WHITE, Mode.SRC_IN);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.stageIcon.getLayoutParams();

                params.width = DimentionUtil.pxFromDp(16);
                params.height = DimentionUtil.pxFromDp(16);
                holder.stageIcon.setLayoutParams(params);
            }

        } else {
            holder.stageIcon.setImageDrawable(null);
            holder.stageIcon.clearColorFilter();
        }

        // A null name sets an empty title so that a recycled row does not show the previous name.
        if (goob.getName() != null)
            holder.objectiveTitle.setText(StringCustomFunctions.getInstance().getSpannableText(searchUser, goob.getName()));
        else
            holder.objectiveTitle.setText("");

    }

    private GOOBForAddMeasureViewModel getItem(int position) {
        return goobForAddMeasureViewModels.get(position);
    }

    @Override
    public int getItemCount() {
        return goobForAddMeasureViewModels.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView objectiveTitle;
        CustomTextView keyresultCount;
        ImageView stageIcon;
        View stageIconBackground;

        UserViewHolder(View itemView) {
            super(itemView);
            objectiveTitle = (CustomTextView) itemView.findViewById(R.id.select_objective_text_view);
            keyresultCount = (CustomTextView) itemView.findViewById(R.id.tv_keyresult_count);

            stageIcon = (ImageView) itemView.findViewById(R.id.iv_stage_icon);
            stageIconBackground = itemView.findViewById(R.id.view_stage_icon_background);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (parentActivity != null) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                // The tapped item is stored in the shared field before the id check, so
                // moveTeamListener sees the same item.
                goobForAddMeasureViewModel = goobForAddMeasureViewModels.get(getLayoutPosition());
                // Choosing the GOOB the key result already belongs to shows the cannot-move
                // message with the objective label and sends no request.
                if (goobId == goobForAddMeasureViewModel.getId()) {
                    if (parentActivity != null) {
                        AlertDialogUtil.getInstance().showMessage(parentActivity, null, String.format(parentActivity.getString(R.string.cannot_move), objectiveLabel), parentActivity.getString(R.string.ok), null, null, null);
                    }
                } else {
                    if (parentActivity != null) {
                        changeParent(keyResultId, goobForAddMeasureViewModel);

                    }
                }
            }


        }
    }
}
