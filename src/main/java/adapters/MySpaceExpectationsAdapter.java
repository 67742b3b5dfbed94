/*
 * Lists the user's expectations with a slide-in animation and opens the full details of the one
 * that is tapped. The adapter takes its Context from each view holder's constructor, using the
 * parent's context, and both binding and clicks cast it to HomeActivity. A tap shows the host's
 * dialog, sets HomeActivity.isNotificationCall and fetches the expectation by id, with up to 3
 * attempts. A successful non-null reply is packed into a Bundle and shown in
 * ExpectationDetailsContainerFragment on the back stack. clear and addAll change the shared list
 * and refresh the whole view.
 */
package adapters;

import activites.HomeActivity;
import activites.expectation.ExpectationDetailsContainerFragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.ExpecationMySpaceModel;
import pojo.Expectation;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.Global;

public class MySpaceExpectationsAdapter extends RecyclerView.Adapter<MySpaceExpectationsAdapter.MySpaceExpectationsViewHolder> {
    /**
     * Stays null until the first view holder is created, then holds the parent's context; binding
     * and clicks use it as a HomeActivity.
     */
    private Context mmContext = null;
    private ArrayList<ExpecationMySpaceModel> expecationMySpaceModels = new ArrayList<>();
    private MySpaceExpectationsViewHolder mySpaceExpectationsViewHolder;

    private int position = -1;
    /**
     * Highest position animated so far; starting at -1 lets row 0 animate.
     */
    private int lastPosition = -1;
    private int animatedPosition = -1;

    /**
     * Overwritten by every new view holder, so it refers to the row created most recently.
     */
    View view;
    private Call<Expectation> getExpectationDetails;

    /**
     * Keeps the caller's list by reference, so clear() also empties the caller's list.
     */
    public MySpaceExpectationsAdapter(ArrayList<ExpecationMySpaceModel> expecationMySpaceModels) {
        this.expecationMySpaceModels = expecationMySpaceModels;
    }

    public void clear() {
        expecationMySpaceModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ExpecationMySpaceModel> expecationMySpaceModels) {
        this.expecationMySpaceModels.addAll(expecationMySpaceModels);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(MySpaceExpectationsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public MySpaceExpectationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_my_space_expectations_single_row, parent, false);
        return new MySpaceExpectationsViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MySpaceExpectationsViewHolder holder, int position) {
        // Rows animate only on first reach while scrolling forward: after rows 0–5 have been
        // shown, going back to row 3 does not animate, but row 6 does. clear() does not reset
        // lastPosition, so after reloading, rows up to the old maximum appear without animation.
        if (position > lastPosition) {
            animate(holder.itemView);
            lastPosition = position;
        }

        ExpecationMySpaceModel expecationMySpaceModel = getItemAt(position);
        holder.expectationTitleTextView.setText(expecationMySpaceModel.getName());
        holder.objectiveCommentCountTextView.setText(String.format("%d", expecationMySpaceModel.getCommentCount()));

        // A null or empty description hides the view entirely, so it takes no space in the row.
        if (expecationMySpaceModel.getDescription() != null && !expecationMySpaceModel.getDescription().isEmpty()) {
            holder.expectationDescriptionTextView.setVisibility(View.VISIBLE);
            holder.expectationDescriptionTextView.setText(expecationMySpaceModel.getDescription());
        } else {
            holder.expectationDescriptionTextView.setVisibility(View.GONE);
        }

        holder.expectationParentNameTextView.setText(expecationMySpaceModel.getParentName());
        holder.expectationTagsCountTextView.setText(String.format("%d", expecationMySpaceModel.getTagCount()));

        // Priorities 1, 2 and 3 set the high, medium or low label and a fixed tint on the image;
        // any other value leaves the recycled row's previous text and tint in place.
        if (expecationMySpaceModel.getExpectationPriority() == 1) {
            holder.expectationPriorityTextView.setText(mmContext.getString(R.string.high));
            holder.expectationPriorityImageView.setColorFilter(Color.parseColor("#FFE53935"));

        } else if (expecationMySpaceModel.getExpectationPriority() == 2) {
            holder.expectationPriorityTextView.setText(mmContext.getResources().getString(R.string.medium));
            holder.expectationPriorityImageView.setColorFilter(Color.parseColor("#FFFF8F00"));
        } else if (expecationMySpaceModel.getExpectationPriority() == 3) {
            holder.expectationPriorityTextView.setText(mmContext.getResources().getString(R.string.low));
            holder.expectationPriorityImageView.setColorFilter(Color.parseColor("#FF304FFE"));

        }
    }

    @Override
    public int getItemCount() {
        return expecationMySpaceModels.size();
    }

    private ExpecationMySpaceModel getItemAt(int position) {
        return expecationMySpaceModels.get(position);
    }

    private void animate(View view) {
        // Cancels any running animation so the reset below starts from a known state.
        view.animate().cancel();
        // The row starts 500 px lower and fully transparent, then fades in and slides into place
        // over 350 ms after a 250 ms delay; the animator starts by itself.
        view.setTranslationY(500);
        view.setAlpha(0);


        view.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(350)
                .setStartDelay(250);
    }

    public class MySpaceExpectationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView expectationTitleTextView;
        CustomTextView objectiveCommentCountTextView;
        CustomTextView expectationParentNameTextView;
        CustomTextView expectationDescriptionTextView;
        CustomTextView expectationPriorityTextView;
        CustomTextView expectationTagsCountTextView;

        ImageView expectationTagImageView;
        ImageView expectationPriorityImageView;

        private MySpaceExpectationsViewHolder(View view, Context mmContext) {
            super(view);
            // Each new holder writes the adapter's shared view and context fields.
            MySpaceExpectationsAdapter.this.view = view;
            MySpaceExpectationsAdapter.this.mmContext = mmContext;
            expectationTitleTextView = view.findViewById(R.id.text_view_expectation_title);
            objectiveCommentCountTextView = view.findViewById(R.id.text_view_comment_objective);
            expectationParentNameTextView = view.findViewById(R.id.text_view_expectation_parent_name);
            expectationDescriptionTextView = view.findViewById(R.id.text_view_expectation_description);
            expectationPriorityTextView = view.findViewById(R.id.text_view_score);
            expectationTagsCountTextView = view.findViewById(R.id.text_view_tag);
            expectationPriorityTextView = view.findViewById(R.id.text_view_expectation_priority);
            // The priority text starts hidden and binding never makes it visible, so only the
            // tinted image shows priority.
            expectationPriorityTextView.setVisibility(View.GONE);
            expectationTagImageView = view.findViewById(R.id.image_view_tag_expectation);
            expectationPriorityImageView = view.findViewById(R.id.image_view_expectation_priority);

            view.setOnClickListener(this);
        }

        //region Override Methods
        @Override
        public void onClick(View v) {

            // The list is read at click time, and the dialog is shown before the request so the
            // user sees progress during retries.
            ExpecationMySpaceModel expecationMySpaceModel = expecationMySpaceModels.get(getLayoutPosition());
            ((HomeActivity) mmContext).showDialog();

            getExpectationDetailsWebApi(expecationMySpaceModel.getId());
            // Set on every tap as soon as the request is enqueued, before any response arrives.
            HomeActivity.isNotificationCall = true;

        }

    }


    public void getExpectationDetailsWebApi(int expectationId) {
        // Reads the token from the host intent's "accessToken" extra and retries up to 3 times.
        APIHelper.enqueueWithRetry(getExpectationDetails = RestClient.getClient().getExpectationDetails(((HomeActivity) mmContext).getIntent().getExtras().getString("accessToken"), expectationId), 3, new Callback<Expectation>() {
            @Override
            public void onResponse(Call<Expectation> call, final Response<Expectation> response) {
                if (response.isSuccessful()) {


                    // A successful reply with no body does not navigate; the dialog is still
                    // hidden below.
                    if (response.body() != null) {

                        ((HomeActivity) mmContext).hideDialog();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Expectation", response.body());
                        bundle.putBoolean("isReadOnly", false);
                        bundle.putBoolean("isFromNotificiation", true);
                        bundle.putString("headerTitle", response.body().getParentName());
                        if (response.body().getUser() != null) {
                            // Builds the full name as first name, a space, then last name;
                            // String.format writes any null part as "null".
                            response.body().getUser().setUserFullName(String.format("%s %s", response.body().getUser().getUserFirstName(), response.body().getUser().getUserLastName()));
                        }

                        // Only one key is set: beneficiaryId when the beneficiary id is nonzero,
                        // otherwise teamId, even if that is 0.
                        if (response.body().getExpectationBeneficiaryBeneficiaryId() != 0) {
                            bundle.putInt("beneficiaryId", response.body().getExpectationBeneficiaryBeneficiaryId());
                        } else {
                            bundle.putInt("teamId", response.body().getExpectationTeamTeamId());
                        }
                        // Layout direction is only queried from API 17 on; right-to-left layouts
                        // use the ExpectationAr constant and every other case uses Expectation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                bundle.putString("expectationLabel", ((HomeActivity) mmContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().ExpectationAr));

                            } else {
                                bundle.putString("expectationLabel", ((HomeActivity) mmContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectation));

                            }
                        } else {
                            bundle.putString("expectationLabel", ((HomeActivity) mmContext).updateStringResources(response.body().getLabelGroupId(), ConstantsUtil.getInstance().Expectation));

                        }
                        // The single expectation is wrapped in a one-item list under
                        // "expectationsList", next to the "Expectation" parcelable.
                        ArrayList<Expectation> expectations = new ArrayList<>();
                        expectations.add(response.body());
                        bundle.putParcelableArrayList("expectationsList", expectations);
                        bundle.putString("ItemType", "Expectation");
                        ExpectationDetailsContainerFragment expectationDetailsContainerFragment = new ExpectationDetailsContainerFragment();
                        ((HomeActivity) mmContext).ReplaceFragmentWithBundleOnBackStack(expectationDetailsContainerFragment, bundle);
                    }
                    ((HomeActivity) mmContext).hideDialog();
                } else {
                    ((HomeActivity) mmContext).hideDialog();
                }
            }

            @Override
            public void onFailure(Call<Expectation> call, Throwable t) {
                ((HomeActivity) mmContext).hideDialog();
            }
        });
    }

}
