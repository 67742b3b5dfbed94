/*
 * Shows a list of tactics as animated rows and, when a row is tapped, loads that tactic's full
 * details from the server and opens them in a detail fragment inside HomeActivity.
 * onCreateViewHolder inflates each row and builds a holder, whose constructor also stores the
 * context in the adapter's shared mContext. onBindViewHolder then fills the row from the model at
 * that position. A tap goes from the holder's onClick to getTacticDetailsWebApi, whose callback
 * packs the returned Tactic and its labels into a Bundle and asks HomeActivity to replace the
 * current fragment. mContext is cast to HomeActivity, so the adapter only works inside that
 * activity, and a holder must exist before a fetch starts.
 */
package adapters;

import activites.HomeActivity;
import activites.TacticsDetailContainerFragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.ObjectiveMySpaceModel;
import pojo.Tactic;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.Global;

public class MySpaceTacticsAdapter extends RecyclerView.Adapter<MySpaceTacticsAdapter.MySpaceTacticsViewHolder> {

    /**
     * Set by each holder constructor rather than by the adapter constructor, then cast to
     * HomeActivity for the access token, labels, dialog and fragment navigation.
     */
    private Context mContext = null;

    private MySpaceTacticsViewHolder mySpaceTacticsViewHolder;
    /**
     * Last row view inflated; onCreateViewHolder and each holder constructor overwrite it.
     */
    View view;
    /**
     * The constructor replaces this with the caller's list itself, so clear and addAll change that
     * same list object.
     */
    private ArrayList<ObjectiveMySpaceModel> mySpaceModels = new ArrayList<>();
    private int position = -1;
    /**
     * Highest position bound so far. onBindViewHolder animates only rows past it, so each position
     * slides in once, the first time it is reached while scrolling down.
     */
    private int lastPosition = -1;

    private Call<Tactic> getTacticDetails;
    private int animatedPosition = -1;

    public MySpaceTacticsAdapter(ArrayList<ObjectiveMySpaceModel> mySpaceIndicatorsModels) {
        mySpaceModels = mySpaceIndicatorsModels;
    }


    /**
     * Empties the list and redraws all rows. lastPosition is kept, so rows added later animate
     * only when past the old highest position.
     */
    public void clear() {
        mySpaceModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the current list and redraws all rows rather than only the new range.
     */
    public void addAll(ArrayList<ObjectiveMySpaceModel> mySpaceModels) {
        this.mySpaceModels.addAll(mySpaceModels);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(MySpaceTacticsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches the row itself.
     * Passes the parent's context so the holder can store it in mContext.
     */
    @Override
    public MySpaceTacticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_my_space_tactics_single_row, parent, false);
        return new MySpaceTacticsViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MySpaceTacticsViewHolder holder, int position) {
        // Here you apply the animation when the view is bound
        if (position > lastPosition) {
            // The first binds of 0, 1 and 2 each animate, leaving lastPosition at 2. Scrolling
            // back rebinds 1, which is not above 2, so that row appears without animation.
            animate(holder.itemView);
            lastPosition = position;

        }
        final ObjectiveMySpaceModel mySpaceModel = getItemAt(position);

        holder.tacticTitleTextView.setText(mySpaceModel.getTitle());
        //Check tactic description whether it is empty or null
        if (mySpaceModel.getDescription() == null || mySpaceModel.getDescription().isEmpty()) {
            // GONE rather than INVISIBLE, so the row collapses. The else branch restores VISIBLE
            // because a recycled holder may have been hidden by an earlier bind.
            holder.tacticDescriptionTextView.setVisibility(View.GONE);
        } else {
            holder.tacticDescriptionTextView.setVisibility(View.VISIBLE);
            holder.tacticDescriptionTextView.setText(mySpaceModel.getDescription());
        }

        holder.tacticParentNameTextView.setText(mySpaceModel.getParentName());
        // %d requires an integer-typed count and prints its decimal digits.
        holder.tacticTagsCountTextView.setText(String.format("%d", mySpaceModel.getTagCount()));
        //Check the condition key result countnull or not.
        if (mySpaceModel.getKeyResultCount() != null) {
            holder.tacticKeyResultCountTextView.setText(String.format("%s", mySpaceModel.getKeyResultCount()));
        } else {
            // A null key result count shows as 0 instead of the text null.
            holder.tacticKeyResultCountTextView.setText(String.format("%d", 0));
        }
        holder.tacticCommentCountTextView.setText(String.format("%d", mySpaceModel.getCommentCount()));

        if (mySpaceModel.getTacticDueDate() != null) {
            holder.tacticDateDay.setVisibility(View.VISIBLE);
            holder.tacticDateMonthYear.setVisibility(View.VISIBLE);
            // The same formatted due date is split in two. Its first two characters go to the day
            // view, and the rest, from index 2 to the end, is uppercased for the month-year view.
            // For a seven-character result, characters 0–1 fill the day and 2–6 the month-year.
            holder.tacticDateDay.setText(String.format("%s", FormatsUtil.getInstance().getMonthYearFormat().format(mySpaceModel.getTacticDueDate())).substring(0, 2));
            holder.tacticDateMonthYear.setText(String.format("%s", FormatsUtil.getInstance().getMonthYearFormat().format(mySpaceModel.getTacticDueDate()).toUpperCase().substring(2,
                    FormatsUtil.getInstance().getMonthYearFormat().format(mySpaceModel.getTacticDueDate()).length())));
        } else {
            // The texts are blanked so a recycled row does not show a previous tactic's date;
            // visibility is left as it was.
            holder.tacticDateDay.setText("");
            holder.tacticDateMonthYear.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mySpaceModels.size();
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside the list, so it relies on
     * RecyclerView passing positions below getItemCount.
     */
    private ObjectiveMySpaceModel getItemAt(int position) {
        return mySpaceModels.get(position);
    }


    /**
     * Holds the views of one row and handles taps on the whole row.
     */
    public class MySpaceTacticsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView tacticTitleTextView;
        CustomTextView tacticParentNameTextView;
        CustomTextView tacticDescriptionTextView;
        CustomTextView tacticCommentCountTextView;
        CustomTextView tacticTagsCountTextView;
        CustomTextView tacticKeyResultCountTextView;
        ImageView tacticTagImageView;
        ImageView tacticKeyResultImageView;
        ImageView tacticCommentImageView;
        CustomTextView tacticDateDay;
        CustomTextView tacticDateMonthYear;

        /**
         * Runs once per inflated row. Besides looking up the views, it writes the adapter's shared
         * view and mContext fields.
         */
        private MySpaceTacticsViewHolder(View itemView, Context context) {
            super(itemView);
            view = itemView;
            mContext = context;

            tacticTitleTextView = (CustomTextView) itemView.findViewById(R.id.text_view_tactic_title);
            tacticParentNameTextView = (CustomTextView) itemView.findViewById(R.id.text_view_tactic_parent_name);
            tacticDescriptionTextView = (CustomTextView) itemView.findViewById(R.id.text_view_tactic_description);
            tacticCommentCountTextView = (CustomTextView) itemView.findViewById(R.id.text_view_comment_tactic);
            tacticTagsCountTextView = (CustomTextView) itemView.findViewById(R.id.text_view_tag);
            tacticKeyResultCountTextView = (CustomTextView) itemView.findViewById(R.id.text_view_target_tactic);
            tacticTagImageView = (ImageView) itemView.findViewById(R.id.image_view_tag_tactic);
            tacticKeyResultImageView = (ImageView) itemView.findViewById(R.id.image_view_target_value_tactic);
            tacticCommentImageView = (ImageView) itemView.findViewById(R.id.image_view_comment_tactic);

            tacticDateDay = (CustomTextView) itemView.findViewById(R.id.key_result_date_day);
            tacticDateMonthYear = (CustomTextView) itemView.findViewById(R.id.key_result_date_month_year);

            // The holder itself is the listener, so a tap on any part of the row reaches onClick.
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View item) {
            // getLayoutPosition gives the row's position as currently laid out, which is used to
            // pick the tapped model from the list.
            ObjectiveMySpaceModel mySpaceModel = mySpaceModels.get(getLayoutPosition());
            //Get Tactic Details Web API
            getTacticDetailsWebApi(mySpaceModel.getId());
            // This static flag on HomeActivity is set as soon as the request is handed off, before
            // any response arrives.
            HomeActivity.isNotificationCall = true;
        }

    }

    /**
     * Cancels any animation still running on a recycled view and places it 500 pixels below its
     * slot, fully transparent. After 250 ms it fades and slides back into its slot over 350 ms.
     */
    private void animate(View itemView) {
        itemView.animate().cancel();
        itemView.setTranslationY(500);
        itemView.setAlpha(0.f);
        itemView.animate().alpha(1.f).translationY(0).setDuration(350).setStartDelay(250);
    }

    /**
     * Builds the request with the access token read from HomeActivity's launch intent extras,
     * which must contain accessToken. The request goes to APIHelper.enqueueWithRetry with a count
     * of 3, and the callback runs when it completes.
     */
    public void getTacticDetailsWebApi( int tacticId) {
        getTacticDetails = RestClient.getClient().getTacticDetails(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), tacticId);
        APIHelper.enqueueWithRetry(getTacticDetails, 3, new Callback<Tactic>() {
            @Override
            public void onResponse(Call<Tactic> call, Response<Tactic> response) {
                // The dialog is hidden on every outcome: a successful response with or without a
                // body, an unsuccessful status, and a failure.
                if (response.isSuccessful()) {
                    Bundle bundle = null;
                    // Only a non-null body opens the detail screen; an empty successful response
                    // just hides the dialog.
                    if (response.body() != null) {
                        bundle = new Bundle();
                        bundle.putParcelable("Tactic", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        // Joins first and last name with one space into the user's full name on
                        // the returned Tactic.
                        if (response.body().getUser() != null) {
                            response.body().getUser().setUserFullName(String.format("%s %s", response.body().getUser().getUserFirstName(), response.body().getUser().getUserLastName()));

                        }
                        // Exactly one of beneficiaryId and teamId is put: the beneficiary id when
                        // present, otherwise the team id.
                        if (response.body().getTacticBeneficiaryBeneficiaryId() != null) {
                            bundle.putInt("beneficiaryId", response.body().getTacticBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getTacticTeamTeamId());
                        }

                        //getLayoutDirection needs API 17
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // A right-to-left layout uses the Ar label constants. Left-to-right
                            // layouts and devices below API 17 use the default ones.
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                bundle.putString("tacticLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticAr));
                                bundle.putString("tacticsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().TacticsAr));
                                bundle.putString("indicatorLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().IndicatorAr));
                            } else {
                                bundle.putString("tacticLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic));
                                bundle.putString("tacticsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics));
                                bundle.putString("indicatorLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator));
                            }
                        } else {
                            bundle.putString("tacticLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactic));
                            bundle.putString("tacticsLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Tactics));
                            bundle.putString("indicatorLabel", ((HomeActivity) mContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Indicator));

                        }

                        // Besides the single Tactic parcelable, the detail fragment gets the same
                        // tactic as a one-item list under tacticsList.
                        ArrayList<Tactic> tacticList = new ArrayList<Tactic>();
                        Tactic tactic = response.body();

                        tacticList.add(tactic);
                        bundle.putParcelableArrayList("tacticsList", tacticList);
                        bundle.putString("ItemType", "Tactic");


                        ((HomeActivity) mContext).ReplaceFragmentWithBundleOnBackStack(new TacticsDetailContainerFragment(), bundle, "TacticContainer");

                    }
                    ((HomeActivity) mContext).hideDialog();
                } else {
                    ((HomeActivity) mContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Tactic> call, Throwable t) {
                ((HomeActivity) mContext).hideDialog();
            }

        });
    }
}
