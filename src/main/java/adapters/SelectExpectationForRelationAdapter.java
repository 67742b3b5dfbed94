/*
 * Shows search results as selectable rows in a RecyclerView, and turns a tap on a row into a
 * server request that links the tapped item to a fixed entity supplied by the caller.
 * onBindViewHolder fills each recycled row from a RelationSearchResultModel: a title, an optional
 * description, a colour-coded weight out of 10, an optional split due date and a priority badge.
 * The holder's click handler builds a RelationCreateModel from the tapped model and the
 * constructor's entity, rejects a link from an entity to itself, and hands the model to
 * createRelationWebApi. That method posts it and, on success, pops the back stack. The activity
 * passed in is cast to HomeActivity on the offline, request and response paths, so it must be one.
 */
package adapters;

import activites.HomeActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.RelationCreateModel;
import pojo.RelationSearchResultModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.KeyboardUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

public class SelectExpectationForRelationAdapter extends RecyclerView.Adapter<SelectExpectationForRelationAdapter.SelectExpectationForRelationHolder> {
    /**
     * The constructor replaces this list with the caller's list itself, so clear and addAll below
     * change that same list object.
     */
    public List<RelationSearchResultModel> relationExpectationModels = new ArrayList<>();
    Activity parentActivity = null;
    /**
     * Holds the most recent relation request started by createRelationWebApi.
     */
    Call<ResponseBody> createRelation;
    int entityIdOne = 0;
    /**
     * Not set by the constructor; it stays 0 until onClick stores the tapped item's id here.
     */
    int entityIdTwo = 0;
    int entityTypeOne = 0;
    int entityTypeTwo = 0;
    String objectiveLabel;
    String tacticLabel;

    /**
     * Stores the fixed side of the relation (entityTypeOne, entityIdOne) and the type of the rows
     * being listed (entityTypeTwo). The two labels fill the toast messages shown when an item
     * would be linked to itself or is already linked.
     */
    public SelectExpectationForRelationAdapter(String objectiveLabel, String tacticLabel,
                                               List<RelationSearchResultModel> relationExpectationModels,
                                               Activity parentActivity, int entityTypeOne, int entityIdOne, int entityTypeTwo) {
        this.objectiveLabel = objectiveLabel;
        this.tacticLabel = tacticLabel;
        this.parentActivity = parentActivity;
        this.relationExpectationModels = relationExpectationModels;
        this.entityIdOne = entityIdOne;
        this.entityTypeOne = entityTypeOne;
        this.entityTypeTwo = entityTypeTwo;

    }

    /**
     * Empties the shared list and redraws every row.
     */
    public void clear() {
        relationExpectationModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the shared list and redraws every row, not only the new ones.
     */
    public void addAll(ArrayList<RelationSearchResultModel> list) {
        relationExpectationModels.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public SelectExpectationForRelationHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                 int viewType) {
        // Passes false for attachToRoot because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.all_expectations_selection_for_relation_single_row, parent, false);
        return new SelectExpectationForRelationHolder(itemView);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull SelectExpectationForRelationHolder holder, int position) {

        // Every view below is set in both branches of its check, because a recycled holder still
        // shows the previous item's state.
        RelationSearchResultModel currentItem = getItem(position);
        if (currentItem.getName() != null) {
            if (currentItem.DueDate != null) {
                holder.tacticDateDay.setVisibility(View.VISIBLE);
                holder.tacticDateMonthYear.setVisibility(View.VISIBLE);
                // addRule with a verb that is already set replaces its anchor. A recycled title
                // therefore moves from the date anchor to the image anchor, or back, when the due
                // date appears or goes away.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        holder.expectationTitle.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.tactic_date_day);
                // ALIGN_END only exists from API 17 (JELLY_BEAN_MR1), so older devices get only
                // the ALIGN_LEFT rule.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    params.addRule(RelativeLayout.ALIGN_END, R.id.tactic_date_day);
                holder.expectationTitle.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        holder.expectationTitle.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.image_view_expectation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    params.addRule(RelativeLayout.ALIGN_END, R.id.image_view_expectation);
                holder.expectationTitle.setLayoutParams(params);
            }
            holder.expectationTitle.setText(
                    StringCustomFunctions.getInstance().removeWhiteSpaces(currentItem.getName()));
            holder.expectationTitle.setTextColor(parentActivity.getResources().getColor(R.color.C242928));
        } else {
            holder.expectationTitle.setText("");
        }

        // The null check is on the result of removeWhiteSpaces, so a description that
        // removeWhiteSpaces turns into an empty string hides the view with GONE, the same as a
        // missing one.
        if (StringCustomFunctions.getInstance().removeWhiteSpaces(currentItem.getDescription()) != null &&
                !StringCustomFunctions.getInstance().removeWhiteSpaces(currentItem.getDescription()).isEmpty()) {
            holder.expectationDescription.setVisibility(View.VISIBLE);
            holder.expectationDescription.setText(
                    StringCustomFunctions.getInstance().removeWhiteSpaces(currentItem.getDescription()));
            holder.expectationDescription.setTextColor(parentActivity.getResources().getColor(R.color.C808080));
        } else {
            holder.expectationDescription.setVisibility(View.GONE);
        }

        if (currentItem.getWeight() != null) {
            holder.goobScore.setVisibility(View.VISIBLE);
            // single-digit weights get a transparent leading zero so the score keeps its width
            boolean ZeroAdded = false;
            SpannableString destination;
            // Only a weight with exactly two characters skips the padding. For example, 10 gives
            // "10/10", while 7 gives "07/10". Both strings are five characters long, so the fixed
            // offsets below match.
            if (Integer.toString(currentItem.getWeight()).length() == 2) {
                destination = new SpannableString(String.format(parentActivity.getResources().getConfiguration().locale, "%d%s%d", currentItem.getWeight(), "/", 10));
            } else {
                destination = new SpannableString(String.format(parentActivity.getResources().getConfiguration().locale, "%d%d%s%d", 0, currentItem.getWeight(), "/", 10));
                ZeroAdded = true;
            }
            // The last two characters, the denominator "10", get the static style. For "07/10"
            // that is indices 3 to 5.
            destination.setSpan(new TextAppearanceSpan(parentActivity, R.style.staticStyle),
                    destination.length() - 2, destination.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // The character three from the end is the "/", which is index 2 in a five-character
            // string.
            destination.setSpan(new TextAppearanceSpan(parentActivity, R.style.dividerStyle),
                    destination.length() - 3, destination.length() - 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (ZeroAdded) {
                // Hides the padding zero so that "7/10" keeps the width of "10/10".
                destination.setSpan(new TextAppearanceSpan(parentActivity, R.style.transparentStyle),
                        0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            // Colours the weight digits: 0 to 3 green, 4 to 7 orange, 8 to 10 red. A padded weight
            // colours only index 1, the real digit. A weight outside 0 to 10 gets no colour span.
            if (currentItem.getWeight() >= 0 && currentItem.getWeight() <= 3) {

                if (!ZeroAdded) {
                    destination.setSpan(new TextAppearanceSpan(parentActivity, R.style.GreenStyle),
                            0, 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    destination.setSpan(new TextAppearanceSpan(parentActivity, R.style.GreenStyle),
                            1, 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else if (currentItem.getWeight() >= 4 && currentItem.getWeight() <= 7) {

                if (!ZeroAdded) {
                    destination.setSpan(new TextAppearanceSpan(parentActivity, R.style.OrangeStyle),
                            0, 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    destination.setSpan(new TextAppearanceSpan(parentActivity, R.style.OrangeStyle),
                            1, 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else if (currentItem.getWeight() >= 8 && currentItem.getWeight() <= 10) {

                if (!ZeroAdded) {
                    destination.setSpan(new TextAppearanceSpan(parentActivity, R.style.RedStyle),
                            0, 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    destination.setSpan(new TextAppearanceSpan(parentActivity, R.style.RedStyle),
                            1, 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // SPANNABLE keeps the spans on the text the view holds.
            holder.goobScore.setText(destination, TextView.BufferType.SPANNABLE);
        } else {
            // INVISIBLE rather than GONE, so rows without a weight keep the score's space in the
            // layout.
            holder.goobScore.setVisibility(View.INVISIBLE);
        }
        if (currentItem.DueDate != null) {
            holder.tacticDateDay.setVisibility(View.VISIBLE);
            holder.tacticDateMonthYear.setVisibility(View.VISIBLE);
            // The formatted date is split in two. Its first two characters go to the day view, and
            // the rest, upper-cased, goes to the month and year view. Both substrings need the
            // formatted text to be at least two characters long.
            holder.tacticDateDay.setText(
                    FormatsUtil.getInstance().getMonthYearFormat().format(
                            currentItem.getDueDate()).substring(0, 2));
            holder.tacticDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(
                    currentItem.getDueDate()).toUpperCase().substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(
                    currentItem.getDueDate()).length()));
        }else{
            holder.tacticDateDay.setText("");
            holder.tacticDateMonthYear.setText("");
            holder.tacticDateDay.setVisibility(View.GONE);
            holder.tacticDateMonthYear.setVisibility(View.GONE);
        }

        if (currentItem.getPriorityId() != null) {
            holder.expectationImageView.setVisibility(View.VISIBLE);
            holder.expectationImageViewBackground.setVisibility(View.VISIBLE);
            // The icon is the same for every priority; only the colour of the background shape
            // changes.
            holder.expectationImageView.setImageDrawable(parentActivity.getResources().getDrawable(R.drawable.ic_priority_));
            // Priority 1 is red, 2 is orange, and 3 or any other value is blue. The cast needs the
            // badge background to be a GradientDrawable, or it throws ClassCastException.
            if (currentItem.getPriorityId() == 1) {
                ((GradientDrawable) holder.expectationImageViewBackground.getBackground()).
                        setColor(parentActivity.getResources().getColor(R.color.Red));
            } else if (currentItem.getPriorityId() == 2) {
                ((GradientDrawable) holder.expectationImageViewBackground.getBackground()).
                        setColor(parentActivity.getResources().getColor(R.color.Orange));
            } else if (currentItem.getPriorityId() == 3) {
                ((GradientDrawable) holder.expectationImageViewBackground.getBackground()).
                        setColor(parentActivity.getResources().getColor(R.color.Blue));
            } else {
                ((GradientDrawable) holder.expectationImageViewBackground.getBackground()).
                        setColor(parentActivity.getResources().getColor(R.color.Blue));
            }
        } else {
            holder.expectationImageView.setVisibility(View.INVISIBLE);
            // The icon is only made INVISIBLE, but its background is made GONE.
            holder.expectationImageViewBackground.setVisibility(View.GONE);
        }
    }

    private RelationSearchResultModel getItem(int position) {
        return relationExpectationModels.get(position);
    }

    @Override
    public int getItemCount() {
        return relationExpectationModels.size();
    }

    /**
     * Each row view is bound once to this holder, and the holder listens for taps on the whole
     * row.
     */
    public class SelectExpectationForRelationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView expectationTitle;
        CustomTextView expectationDescription;
        TextView goobScore;
        ImageView expectationImageView;
        ImageView expectationImageViewBackground;
        CustomTextView tacticDateDay;
        CustomTextView tacticDateMonthYear;
        CardView cardView;


        SelectExpectationForRelationHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            expectationTitle = itemView.findViewById(R.id.expectation_title);
            // The typeface is set once when the holder is created, not on each bind, because
            // holders are reused across rows.
            expectationTitle.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            expectationDescription = itemView.findViewById(R.id.expectation_description);
            expectationDescription.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            goobScore = itemView.findViewById(R.id.objective_score);
            expectationImageView = itemView.findViewById(R.id.image_view_expectation);
            expectationImageViewBackground = itemView.findViewById(R.id.image_view_expectation_background);
            tacticDateDay = itemView.findViewById(R.id.tactic_date_day);
            tacticDateMonthYear = itemView.findViewById(R.id.tactic_date_month_year);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens when no activity was given. When offline, the network dialog is
            // shown instead of sending the request.
            if (parentActivity != null) {
                if (NetworkReceiver.getInstance().isOnline()) {
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                    // getAdapterPosition gives the row's current place in the shared list, so the
                    // tapped model is read from that list at the moment of the click.
                    RelationSearchResultModel relationSearchResultModel = relationExpectationModels.
                            get(getAdapterPosition());
                    RelationCreateModel relationCreateModel = new RelationCreateModel();
                    // The tapped row becomes entity one, typed entityTypeTwo. The constructor's
                    // fixed entity becomes entity two, typed entityTypeOne.
                    relationCreateModel.setEntityOneId(relationSearchResultModel.getId());
                    relationCreateModel.setEntityOneType(entityTypeTwo);
                    relationCreateModel.setEntityTwoId(entityIdOne);
                    entityIdTwo = relationSearchResultModel.getId();
                    relationCreateModel.setEntityTwoType(entityTypeOne);
                    // A link is a self-link only when both the type and the id match. The toast
                    // names the objective label for type 1 and the tactic label for any other
                    // type.
                    if ((entityTypeTwo == entityTypeOne) && entityIdOne == entityIdTwo) {
                        if (entityTypeTwo == 1) {
                            CustomToast.showToast(parentActivity, String.format(parentActivity.getString(R.string.cant_be_connected_to_itself), objectiveLabel));
                        } else {
                            CustomToast.showToast(parentActivity, String.format(parentActivity.getString(R.string.cant_be_connected_to_itself), tacticLabel));
                        }
                    } else {
                        createRelationWebApi(relationCreateModel);
                    }
                } else
                    ((HomeActivity) parentActivity).NetworkUnavailableDialog();
            }

        }
    }

    /**
     * Builds the request with the access token from the HomeActivity's launch intent extras, which
     * must hold "accessToken" or the lookup fails. It also sets the static isNotificationCall flag
     * on HomeActivity before sending.
     */
    public void createRelationWebApi(RelationCreateModel relationCreateModel) {
        HomeActivity.isNotificationCall = true;
        createRelation = RestClient.getClient().createRelation(
                ((HomeActivity) parentActivity).getIntent().getExtras().getString("accessToken"),
                relationCreateModel);
        // The call is handed to APIHelper.enqueueWithRetry with a count of 3. The callback runs
        // only once that helper reports a response or a failure.
        APIHelper.enqueueWithRetry(createRelation, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // On success, popping the back stack closes the screen that hosts this list, and
                // the keyboard is closed with it.
                if (response.isSuccessful()) {
                    ((HomeActivity) parentActivity).getSupportFragmentManager().popBackStack();
                    KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                } else {
                    try {
                        // An error body of exactly 21 bytes is treated as an unauthorized
                        // response, and the method returns after the toast.
                        if (response.errorBody().contentLength() == 21) {
                            CustomToast.showToast(parentActivity.getApplicationContext(),
                                    "Unauthorized action");
                            return;
                        }
                    } catch (Exception e) {
                        // If reading the error body throws, for example when errorBody() is null,
                        // the trace is printed and the code goes on to the already-related toast.
                        e.printStackTrace();
                    }
                    // The label here is chosen by entityTypeOne, the fixed side, while the
                    // self-link toast in onClick is chosen by entityTypeTwo.
                    if (entityTypeOne == 1) {
                        CustomToast.showToast(parentActivity.getApplicationContext(),
                                String.format(parentActivity.getString(R.string.is_already_related), objectiveLabel));
                    } else {
                        CustomToast.showToast(parentActivity.getApplicationContext(),
                                String.format(parentActivity.getString(R.string.is_already_related), tacticLabel));
                    }
                }
            }


            // A transport failure only hides the activity's dialog; no message is shown and the
            // screen stays open.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                ((HomeActivity) parentActivity).hideDialog();
            }

        });
    }
}
