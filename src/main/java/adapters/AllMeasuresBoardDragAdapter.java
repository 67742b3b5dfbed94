/*
 * Shows a key point's measures as draggable cards and handles the actions on each row. The host
 * builds the adapter with the key point, the list and a Bundle of label strings;
 * onCreateViewHolder captures the Context, which later steps cast to HomeActivity.
 * onBindViewHolder fills each card and, through checkAllowedAction, sets shared permission flags
 * that decide whether the options icon shows; showPopup runs that check again for the tapped
 * measure before building its menu. Menu choices open the edit or key-point-selection fragment, or
 * confirm and send a delete request whose success posts a MoveOrDeleteMeasureEvent and removes the
 * row. Row taps go to the registered AdapterListener.
 */
package adapters;

import activites.EditMeasureFragment;
import activites.HomeActivity;
import activites.KeyPointSelectionFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;
import com.squareup.picasso.Picasso;

import eventbus.MoveOrDeleteMeasureEvent;

import java.math.BigDecimal;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import pojo.AllowedAction;
import pojo.DoActionMeasureModel;
import pojo.KeyPoint;
import pojo.Measure;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;
import uicomponents.draglistview.DragItemAdapter;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

/**
 * Item type is Measure; the drag behaviour comes from DragItemAdapter, which holds the list in
 * mItemList and is configured per holder through the grab handle id and long-press flag.
 */
public class AllMeasuresBoardDragAdapter extends DragItemAdapter<Measure, AllMeasuresBoardDragAdapter.ViewHolder> {

    /**
     * Layout resource inflated for every card in onCreateViewHolder.
     */
    private int mLayoutId;
    /**
     * View id of the drag handle inside the card, passed to each ViewHolder's super constructor
     * together with mDragOnLongPress.
     */
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    /**
     * Set by the constructor and updated to the tapped row's adapter position when its options
     * icon is clicked.
     */
    private int clickedItemPosition;
    private KeyPoint mKeyPoint;
    /**
     * Only read and written through isCanAddMeasure and setCanAddMeasure; checkAllowedAction does
     * not touch it.
     */
    private boolean canAddMeasure = false;
    /**
     * These three flags are shared by all rows: each checkAllowedAction call clears them and then
     * sets them from one measure's allowed actions, so they describe whichever measure was checked
     * last.
     */
    private boolean canEditMeasure = false;
    private boolean canDeleteMeasure = false;
    private boolean canMoveMeasure = false;
    /**
     * Null until the first onCreateViewHolder call; binding, the popup, deletion and editing all
     * read it and cast it to HomeActivity, so the host activity must be a HomeActivity.
     */
    private Context context;
    String headerTitle;
    /**
     * Kept so the edit and move actions can read the "KeyPoint" Parcelable from it; that entry
     * must be present, because its getId or getTitle is called directly.
     */
    private Bundle recivedArgs;
    private AdapterListener listener;

    /**
     * Display labels read from the constructor's Bundle and forwarded unchanged to the edit and
     * move fragments and into the delete messages.
     */
    String measureLabel;
    String measuresLabel;
    String objectiveLabel;
    String objectivesLabel;
    String keyPointLabel;
    String keyPointsLabel;
    String keyResultLabel;
    String keyResultsLabel;
    /**
     * The args Bundle must be non-null because getString is called on it directly; a missing label
     * key only leaves that label null.
     */
    public AllMeasuresBoardDragAdapter(KeyPoint keyPoint,
                                       ArrayList<Measure> list,
                                       int layoutId,
                                       int grabHandleId,
                                       boolean dragOnLongPress,
                                       Bundle reivedArgs,
                                       int itemPosition) {
        super();
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        clickedItemPosition = itemPosition;
        mKeyPoint = keyPoint;
        // Hands the list to DragItemAdapter, which exposes it as mItemList and getItemList for
        // binding, removal and click handling.
        setItemList(list);
        this.recivedArgs = reivedArgs;

        measureLabel  = reivedArgs.getString("measureLabel");
        measuresLabel  =reivedArgs.getString("measuresLabel");
        objectiveLabel  =reivedArgs.getString("objectiveLabel");
        objectivesLabel  =reivedArgs.getString("objectivesLabel");
        keyPointLabel  =reivedArgs.getString("keyPointLabel");
        keyPointsLabel  =reivedArgs.getString("keyPointsLabel");
        keyResultLabel  =reivedArgs.getString("keyResultLabel");
        keyResultsLabel  =reivedArgs.getString("keyResultsLabel");

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        // The Context is captured here rather than in the constructor, so it only exists once the
        // RecyclerView has asked for a holder.
        context = parent.getContext();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class is bound first, before this method fills in the card's own content.
        super.onBindViewHolder(holder, position);

        Measure measure = mItemList.get(position);
        // Both the key result and its GOOB must be non-null before the name is read; otherwise the
        // literal "Objective" is shown.
        if (measure.getKeyResult()!=null && measure.getKeyResult().getGOOB()!=null) {
            holder.measureObjectiveTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(measure.getKeyResult().getGOOB().getGOOBName()));
        }
        else { holder.measureObjectiveTitle.setText("Objective");}

        // The cast assumes getAllowedActions returns an ArrayList; the icon shows when edit,
        // delete or move is allowed. This call also overwrites the shared flags, which showPopup
        // refreshes for the tapped row.
        if (checkAllowedAction((ArrayList<AllowedAction>) measure.getAllowedActions())) {
            holder.showMeasureOption.setVisibility(View.VISIBLE);
        }else{
            holder.showMeasureOption.setVisibility(View.GONE); }

        // With a null key result the description is hidden.
        if (measure.getKeyResult()!=null){
            if (measure.getKeyResult().getDescription()!=null) {
                holder.measureDescription.setText(measure.getKeyResult().getDescription());
                holder.measureDescription.setVisibility(View.VISIBLE);
            } else{
                holder.measureDescription.setVisibility(View.GONE); }
        } else {
            holder.measureDescription.setVisibility(View.GONE);
        }

        if (measure.getKeyResult()!=null){
            // Falls back to the KeyResult constant from ConstantsUtil when the measure has no key
            // result.
            holder.measureKeyResultTitle.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(measure.getKeyResult().getTitle()));
        }
        else{
            holder.measureKeyResultTitle.setText(ConstantsUtil.getInstance().KeyResult);
        }

        if (measure.getTargetValue()!=null){
            // Rebuilding from toPlainString drops exponent notation before formatting; for example
            // 1E+3 becomes a BigDecimal parsed from "1000".
            BigDecimal targetValue = new BigDecimal(String.valueOf(measure.getTargetValue().toPlainString()));
            holder.measureTargetValue.setText(FormatsUtil.getInstance().getFormatedValue(targetValue));
        }else{
            // An empty string clears any target text left over from the row this recycled holder
            // showed before.
            holder.measureTargetValue.setText("");
        }

        if (measure.getActualValue()!=null){
            holder.measureActualValue.setVisibility(View.VISIBLE);
            BigDecimal actualValue = new BigDecimal(String.valueOf(measure.getActualValue().toPlainString()));
            holder.measureActualValue.setText(FormatsUtil.getInstance().getFormatedValue(actualValue));
            holder.meaureActualValueImageView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the space of the value and its icon, so the card
            // layout does not shift when a measure has no actual value.
            holder.measureActualValue.setVisibility(View.INVISIBLE);
            holder.meaureActualValueImageView.setVisibility(View.INVISIBLE);
        }
        // A recycled holder may still have a load pending for an earlier row; cancelling it and
        // clearing the drawable stops that picture from landing on this measure.
        Picasso.with(context).cancelRequest(holder.ownerImage);
        holder.ownerImage.setImageDrawable(null);
        // A picture URL that is null or empty leads to the coloured avatar background, as does a
        // missing user.
        if (measure.getUser()!=null) {
            if (measure.getUser().getUserProfilePictureUrl()!=null && !measure.getUser().getUserProfilePictureUrl().isEmpty() ){
                loadOwnerImage(holder, measure.getUser().getUserProfilePictureUrl(), position);
            }
            else {
                showAvatarBackground(holder, measure);
            }
        }
        else {
            showAvatarBackground(holder, measure);
        }

        // Status 1 gets the active styling with white card, dark title and visible score; any
        // other status gets the inactive cell colour and hides the score.
        if (measure.getStatus()==1){
            holder.verticalView.setBackgroundResource(R.drawable.line_divider);
            holder.cardView.setCardBackgroundColor(Color.WHITE);
            holder.measureKeyResultTitle.setTextColor(context.getResources().getColor(R.color.C242928));
            holder.measureTargetValue.setTextColor(context.getResources().getColor(R.color.half_black));
            holder.measureActualValue.setTextColor(context.getResources().getColor(R.color.half_black));
            holder.measureScore.setVisibility(View.VISIBLE);
            // Scores are coloured by band: 0–50 red, 51–70 orange, 71–100 green; for example 65
            // shows "65%" in orange. A score below 0 or above 100 matches no band, so the text and
            // colour stay as they were.
            if (measure.getScore()!= null){
                if (measure.getScore()>=0 && measure.getScore()<=50){
                    holder.measureScore.setText(String.format("%d%%", measure.getScore()));
                    holder.measureScore.setTextColor(context.getResources().getColor(R.color.Red));
                }
                else if (measure.getScore()>=51 && measure.getScore()<=70){
                    holder.measureScore.setText(String.format("%d%%", measure.getScore()));
                    holder.measureScore.setTextColor(context.getResources().getColor(R.color.Orange));
                }
                else if (measure.getScore()>=71 && measure.getScore()<=100){
                    holder.measureScore.setText(String.format("%d%%", measure.getScore()));
                    holder.measureScore.setTextColor(context.getResources().getColor(R.color.Green));
                }
            }
            else {
                // A null score means the measure has no score yet, so the "New" string is shown in
                // the primary colour instead of a percentage.
                holder.measureScore.setText(context.getResources().getString(R.string.New), TextView.BufferType.SPANNABLE);
                holder.measureScore.setTextColor(ContextCompat.getColor(context, com.valrelia.R.color.colorPrimary));
            }
        }
        else{
            // The inactive branch only changes the card, divider and score visibility; the text
            // colours set by the active branch are left as they are.
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.inactive_cell));
            holder.verticalView.setBackgroundColor(Color.WHITE);
            holder.measureScore.setVisibility(View.GONE);
         }
    }

    public KeyPoint getKeyPoint() {
        return mKeyPoint;
    }

    public boolean isCanAddMeasure() {
        return canAddMeasure;
    }

    public void setCanAddMeasure(boolean canAddMeasure) {
        this.canAddMeasure = canAddMeasure;
    }

    @Override
    public long getUniqueItemId(int position) {
        // The measure id is used as the stable item id, so ids should be unique within the list
        // for drag and change animations to track rows correctly.
        return mItemList.get(position).getId();
    }

    /**
     * Without a listener, row taps are ignored by onItemClicked.
     */
    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }


    /**
     * Finds the card's views once and wires the options icon; it is an inner class because its
     * handlers read the adapter's list, key point, listener and popup logic.
     */
    class ViewHolder extends DragItemAdapter.ViewHolder  {

        CustomTextView measureObjectiveTitle;
        CustomTextView measureKeyResultTitle;
        CustomTextView measureTargetValue;
        CustomTextView measureActualValue;
        ImageView meaureActualValueImageView;
        CustomTextView measureScore;
        CustomTextView measureDescription;
        ImageView inactiveImage;
        ImageView ownerImage;
        ImageView showMeasureOption;
        CardView cardView;
        View verticalView;

        ViewHolder(final View itemView) {
            // The grab handle id and long-press flag decide how DragItemAdapter starts a drag from
            // this card.
            super(itemView, mGrabHandleId, mDragOnLongPress);
            cardView = itemView.findViewById(R.id.item_layout);
            verticalView = itemView.findViewById(R.id.view_vertical);
            measureObjectiveTitle = itemView.findViewById(R.id.measure_objective_title);
            // The four text views share the light sans-serif face named in ConstantsUtil.
            measureObjectiveTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            measureKeyResultTitle = itemView.findViewById(R.id.measure_key_result_title);
            measureKeyResultTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            measureTargetValue = itemView.findViewById(R.id.measure_target_value);
            measureTargetValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            measureActualValue = itemView.findViewById(R.id.measure_actual_value);
            measureActualValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            meaureActualValueImageView = itemView.findViewById(R.id.measure_actual_value_image_view);
            measureScore = itemView.findViewById(R.id.measure_score);
            measureDescription = itemView.findViewById(R.id.measure_key_result_desc);
            inactiveImage = itemView.findViewById(R.id.image_view_inactive);
            ownerImage = itemView.findViewById(R.id.iv_owner_image);
            showMeasureOption = itemView.findViewById(R.id.iv_measure_options);
            showMeasureOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the popup acts on the measure currently
                    // at that row even after earlier rows were moved or removed.
                    clickedItemPosition = getAdapterPosition();
                    showPopup(v, getItemList().get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
        
        @Override
        public void onItemClicked(View view) {
            // A holder that is no longer laid out reports NO_POSITION; returning early avoids
            // indexing the list with it.
            if (getLayoutPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Measure measure = mItemList.get(getLayoutPosition());
            if (measure!= null && listener != null) {
                // The listener receives the live item list, not a copy, together with the
                // adapter's key point.
                listener.onRowClicked(getLayoutPosition(), measure, mKeyPoint, (ArrayList<Measure>) getItemList());
            }
        }
    }



    /**
     * Loads the owner picture as a circle, sized 45sdp square. On a load error the row falls back
     * to the coloured avatar background, found by the holder's current adapter position.
     */
    public void loadOwnerImage(final ViewHolder viewHolder, String imagePath, final int position) {
        // An empty or null path loads nothing, leaving the drawable cleared by onBindViewHolder.
        if (imagePath != null && imagePath.length() > 0) {
            // The 45sdp dimension is converted to pixels and used for both width and height before
            // CircleTransform crops the picture to a circle.
            Picasso.with(context).load(imagePath).transform(new CircleTransform()).resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp), context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp))
                    .into(viewHolder.ownerImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // The holder may have been recycled or removed while the picture was
                            // loading, so its position is read when the error arrives; NO_POSITION
                            // means there is no row to update.
                            int currentPosition = viewHolder.getAdapterPosition();
                            if (currentPosition != RecyclerView.NO_POSITION) {
                                showAvatarBackground(viewHolder, mItemList.get(currentPosition));
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing when the measure has no creator; the colour comes from the creator's first and
     * last name, not from the measure's user.
     */
    public void showAvatarBackground(RecyclerView.ViewHolder viewHolder, Measure item) {
        if (item.getCreatedBy() != null ) {
            GradientDrawable gradientDrawable;
            try {
                // The owner image's background must be a GradientDrawable; if the cast or any
                // later step throws, the exception is printed and the image is left as it was.
                gradientDrawable = (GradientDrawable) ((ViewHolder) viewHolder).ownerImage.getBackground();
                // CustomColorGenerator.MATERIAL picks the colour from the initials of "first
                // last", so the choice depends only on those initials.
                gradientDrawable.setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(item.getCreatedBy().getFirstName() + " " + item.getCreatedBy().getLastName())));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void showPopup(final View v, final Measure measure, final int position) {
        // Recomputes the shared flags for this measure, because the last bind may have set them
        // from a different row.
        checkAllowedAction((ArrayList<AllowedAction>) measure.getAllowedActions());
        PopupMenu popup = new PopupMenu(context, v, Gravity.END);
        popup.getMenuInflater().inflate(R.menu.measure_details_context_menu, popup.getMenu());
        final Menu menu = popup.getMenu();
        // Each menu item gets the host activity's font before visibility is decided.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            ((HomeActivity) context).applyFontToMenuItem(menuItem);
        }

        final MenuItem editMeasure = menu.findItem(R.id.edit_team);
        final MenuItem deleteMeasure = menu.findItem(R.id.delete_team);
        final MenuItem moveMeasure = menu.findItem(R.id.move_team);
        final MenuItem updateValue = menu.findItem(R.id.update_actual);
        // The update-actual entry is always hidden here; the null check covers a menu layout
        // without that item.
        if (updateValue != null)
            updateValue.setVisible(false);

        // Each of the three items is shown only when its flag is set, so the menu lists just the
        // actions this measure allows.
        if(canEditMeasure) {
            editMeasure.setVisible(true);
        } else {
            editMeasure.setVisible(false);
        }


        if(canDeleteMeasure) {
            deleteMeasure.setVisible(true);
        }
        else {
            deleteMeasure.setVisible(false);
        }

        if(canMoveMeasure) {
            moveMeasure.setVisible(true);
        }
        else {
            moveMeasure.setVisible(false);
        }

        popup.show();
        // The listener is attached right after show; each branch checks its flag again and shows
        // the not-authorized dialog when the action is not allowed.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete_team:
                        if(canDeleteMeasure) {
                            // Deletion goes through the online check and confirmation dialog in
                            // DeleteMeasure, not straight to the web call.
                            DeleteMeasure(measure,position);
                        }
                        else {
                            ((HomeActivity) context).ActionNotAuthorizedDialog();
                        }
                        return true;
                    case R.id.edit_team:
                        if(canEditMeasure) {
                            EditMeasure(measure);
                        }
                        else {
                            ((HomeActivity) context).ActionNotAuthorizedDialog();
                        }
                        return true;
                    case R.id.move_team:
                        if (canMoveMeasure) {
                            Bundle bundle = new Bundle();
                            bundle.putInt(ConstantsUtil.getInstance().KEY_MEASURE_ID, measure.getId());
                            // The key point id comes from the args Bundle, not from mKeyPoint.
                            KeyPoint keyPoint = recivedArgs.getParcelable("KeyPoint");
                            bundle.putInt(ConstantsUtil.getInstance().KEY_KEY_POINT_ID, keyPoint.getId());
                            bundle.putString("keyPointsLabel",keyPointsLabel);
                            bundle.putString("keyPointLabel",keyPointLabel);
                            // The measure's current index in the list is sent, not the position
                            // captured when the popup was opened.
                            bundle.putInt("measurePosition", getItemList().indexOf(measure));
                            bundle.putString("measureLabel",measureLabel);
                            bundle.putString("measuresLabel",measuresLabel);
                            bundle.putBoolean("IsFromListView",true);
                            FragmentManager fragmentManager = ((HomeActivity) context).getSupportFragmentManager();
                            Fragment fragment = KeyPointSelectionFragment.newInstance();
                            fragment.setArguments(bundle);
                            // Replaces the main container with the selection fragment and adds it
                            // to the back stack, so Back returns to this board.
                            fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                    .replace(R.id.frameLayoutFragmentContainer, fragment).addToBackStack(null).commit();
                        }
                        else {
                            ((HomeActivity) context).ActionNotAuthorizedDialog();
                        }
                        return true;
                }

                // Menu ids other than the three handled ones are reported as not consumed.
                return false;
            }

        });

    }

    public void DeleteMeasure(final Measure measure,final int position) {
        // When offline, the network dialog is shown and no confirmation is offered.
        if (!NetworkReceiver.getInstance().isOnline()) {
            ((HomeActivity) context).NetworkUnavailableDialog();
            return;
        }
        AlertDialogUtil.getInstance().showMessage(context, context.getString(R.string.delete_space) + measureLabel, null, context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Action type 3 is the same id that grants delete permission in
                        // checkAllowedAction.
                        deleteMeasureWebApi(3, measure, position);
                    }
                },
                context.getString(R.string.CANCEL), null);
    }

    /**
     * Sends one action request for the measure: its id, the action type and the owner id, with no
     * measure body.
     */
    public void deleteMeasureWebApi(int actionType, final Measure measure, final int position) {
        DoActionMeasureModel doActionMeasureModel = new DoActionMeasureModel();
        doActionMeasureModel.setId(measure.getId());
        doActionMeasureModel.setAction(actionType);
        doActionMeasureModel.setOwnerId(measure.getOwnerId());
        doActionMeasureModel.setMeasure(null);

        // The bearer token is read from the "accessToken" extra of the HomeActivity's launch
        // intent, so that extra must be present.
        if(context != null){
            String bearerToken = ((HomeActivity)context).getIntent().getExtras().getString("accessToken");
            Call<ResponseBody> serverCall = RestClient.getClient().editMeasureV2(bearerToken, doActionMeasureModel);
            // APIHelper.enqueueWithRetry is given the call and 3, and the callback below receives
            // its final outcome.
            APIHelper.enqueueWithRetry(serverCall, 3, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // The sticky event carries the position captured when the popup opened, so
                        // a subscriber registered later still receives it.
                        EventBus.getDefault().postSticky(new MoveOrDeleteMeasureEvent(position));
                        // The snackbar needs a focused view to attach to; with none, the deletion
                        // still goes ahead without a message.
                        if(((HomeActivity) context).getCurrentFocus() != null) {
                            Snackbar.make(((HomeActivity) context).getCurrentFocus(), measureLabel+ context.getString(R.string._deleted), Snackbar.LENGTH_SHORT).show();
                        }
                        // The row is found again by indexOf rather than by the captured position,
                        // because rows may have moved while the request was running.
                        int adapterPosition = getItemList().indexOf(measure);
                        getItemList().remove(measure);
                        notifyItemRemoved(adapterPosition);
                        ((HomeActivity) context).hideDialog();
                    }
                    else {
                        ((HomeActivity) context).hideDialog();
                    }
                }

                // On a transport failure only the dialog is hidden; the list stays unchanged.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ((HomeActivity) context).hideDialog();
                }
            });
        }
    }

    /**
     * Passes the measure, the key point from the args Bundle with its title as the header, and all
     * eight labels to EditMeasureFragment, added to the back stack under the "EditMeasure" tag.
     */
    public void EditMeasure(Measure measure) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("measure", measure);
        KeyPoint keyPoint = recivedArgs.getParcelable("KeyPoint");
        bundle.putString("headerTitle", keyPoint.getTitle());
        bundle.putParcelable("KeyPoint",keyPoint);
        bundle.putString("measureLabel",measureLabel);
        bundle.putString("measuresLabel",measuresLabel);
        bundle.putString("keyPointLabel",keyPointLabel);
        bundle.putString("keyPointsLabel",keyPointsLabel);
        bundle.putString("objectiveLabel",objectiveLabel);
        bundle.putString("objectivesLabel",objectivesLabel);
        bundle.putString("keyResultLabel",keyResultLabel);
        bundle.putString("keyResultsLabel",keyResultsLabel);
        Fragment fragment = new EditMeasureFragment();
        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStackWithTag(fragment,bundle, "EditMeasure");
    }


    /**
     * Clears the three shared flags first so no permission carries over from an earlier measure,
     * then sets each flag for which a matching action id appears. Duplicate ids change nothing,
     * and an empty list leaves all flags false. Returns true when at least one of the three
     * actions is allowed.
     */
    private  boolean  checkAllowedAction(ArrayList<AllowedAction> allowedActions){
        canMoveMeasure = false;
        canEditMeasure = false;
        canDeleteMeasure = false;
        // action ids: 2 = edit, 3 = delete, 4 = move
        for (AllowedAction action : allowedActions) {
            if (action.getActionID() ==  2){
                canEditMeasure= true;
            }
            if (action.getActionID() ==  3){
                canDeleteMeasure= true;
            }
            if (action.getActionID() ==  4){
                canMoveMeasure= true;
            }
        }

        return (canEditMeasure || canDeleteMeasure || canMoveMeasure );
    }
    /**
     * Implemented by the host to react to a tapped row; it is called from ViewHolder.onItemClicked
     * with the row position, the measure, the adapter's key point and the live item list.
     */
    public interface AdapterListener {
        void onRowClicked(int pos, Measure measure, final KeyPoint keyPoint, ArrayList<Measure> items);
    }
}
