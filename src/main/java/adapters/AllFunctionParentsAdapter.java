/*
 * Binds a list of FunctionParentsModel rows into a RecyclerView; each row shows a name, a two-tone
 * role-and-owner line, a round profile image and a score ring. The holder constructor stores its
 * Context in the adapter's shared field. onBindViewHolder and showAvatarBackground then use that
 * field, and casts of it, so a holder must be created before any row is bound. Two high-water
 * marks, lastPosition and animatedPosition, let the slide-in and the score animation run only the
 * first time a new, higher position is bound. Images fall back from cache to network to a
 * generated avatar.
 */
package adapters;

import activites.HomeActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.FunctionParentsModel;

import uicomponents.CircleProgressView;
import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.Global;
import utils.StringCustomFunctions;

/**
 * Rows come from the list handed to the constructor. Row styling depends on the position: the
 * first and last rows get extra margins, and the last row hides its connector.
 */
public class AllFunctionParentsAdapter extends RecyclerView.Adapter<AllFunctionParentsAdapter.FunctionParentsRowViewHolder> {
    /**
     * Set by each FunctionParentsRowViewHolder constructor, not by this adapter. It stays null
     * until the first holder is inflated. Binding casts it to HomeActivity, so the RecyclerView's
     * context must be a HomeActivity or the cast throws.
     */
    public Context context = null;
    /**
     * Highest position that has run the slide-in animation. It starts at -1 so that position 0
     * animates. clear() does not reset it, so after clear() and addAll() the rows up to the old
     * maximum appear without the slide-in.
     */
    int lastPosition = -1;
    View view;
    /**
     * Highest position whose score ring was animated from 0. It works like lastPosition but is
     * tracked apart from it, and clear() does not reset it either.
     */
    int animatedPosition = -1;
    /**
     * The same list object the caller passed in, with no copy made. clear() and addAll() therefore
     * change the caller's list as well.
     */
    private ArrayList<FunctionParentsModel> functionParentsModels;

    /**
     * Stores the reference as given. A null list makes the first getItemCount() call throw.
     */
    public AllFunctionParentsAdapter(ArrayList<FunctionParentsModel> bulkModels) {
        this.functionParentsModels = bulkModels;
    }

    /**
     * Empties the shared list and redraws every row. The animation marks are kept.
     */
    public void clear() {
        functionParentsModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the rows in order after any existing ones, then refreshes the whole list instead of
     * only the inserted range.
     */
    public void addAll(ArrayList<FunctionParentsModel> bulkModels) {
        functionParentsModels.addAll(bulkModels);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Called when a row scrolls off screen. It makes the score ring stop at its final value
     * instead of leaving it in the middle of an animation.
     */
    @Override
    public void onViewDetachedFromWindow(FunctionParentsRowViewHolder holder) {
        holder.clearAnimation();
    }

    /**
     * Inflates one row without attaching it to the parent yet. Building the holder also sets the
     * adapter's context field.
     */
    @Override
    public FunctionParentsRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_function_parents_single_row, parent, false);
        return new FunctionParentsRowViewHolder(view);
    }

    /**
     * Each bind rebuilds every piece of the row, because holders are recycled. In order it sets
     * the margins and connector for the position, the first-time slide-in, the background for the
     * user's own row, the name, the role-and-owner line, the image and the score.
     */
    @Override
    public void onBindViewHolder(final FunctionParentsRowViewHolder functionParentsRowViewHolder, final int position) {
        // The last-row test comes first. In a one-item list, position 0 is also the last, so it
        // gets the bottom margin and a hidden connector rather than the first-row top margin.
        if (position == getItemCount() - 1) {
            // A fresh LayoutParams is created on every bind, so margins left over from a recycled
            // holder's earlier position are dropped.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._15sdp));
            functionParentsRowViewHolder.functionParentContainerBackground.setLayoutParams(params);
            functionParentsRowViewHolder.connectorView.setVisibility(View.GONE);
        } else if (position == 0) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._15sdp), 0, 0);
            functionParentsRowViewHolder.functionParentContainerBackground.setLayoutParams(params);
            functionParentsRowViewHolder.connectorView.setVisibility(View.VISIBLE);
        } else {
            // Middle rows get no margins and keep the connector visible.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            functionParentsRowViewHolder.functionParentContainerBackground.setLayoutParams(params);
            functionParentsRowViewHolder.connectorView.setVisibility(View.VISIBLE);
        }
        // Only positions above the highest one animated so far slide in. Scrolling back up
        // therefore shows rows in place without replaying the animation.
        if (position > lastPosition) {
            animate(functionParentsRowViewHolder.itemView, position);
            lastPosition = position;
        }
        final FunctionParentsModel functionParentsModel = getItem(position);
        // Rows for the user's own entry get the highlighted background color and a 20 px bottom
        // padding on the owner line. Other rows get a white background.
        if (!functionParentsModel.isSelf()) {
            functionParentsRowViewHolder.functionParentContainerBackground.setBackgroundColor(context.getResources().getColor(com.valrelia.R.color.white));
        } else {
            functionParentsRowViewHolder.functionParentContainerBackground.setBackgroundColor(context.getResources().getColor(R.color.Ce7edf6));
            functionParentsRowViewHolder.functionsParentOwnerNameTextView.setPadding(functionParentsRowViewHolder.functionsParentOwnerNameTextView.getPaddingLeft(), functionParentsRowViewHolder.functionsParentOwnerNameTextView.getPaddingTop(), functionParentsRowViewHolder.functionsParentOwnerNameTextView.getPaddingRight(), 20);
        }
        // A null item name leaves the text view unchanged.
        if (functionParentsModel.getItemName() != null)
            functionParentsRowViewHolder.functionsParentNameTextView.setText(functionParentsModel.getItemName());
        // The owner line is built as label, "-", owner name. Type 0 uses the President label, type
        // 1 the VP label, and any other type the FunctionOwner label. Each label comes from
        // HomeActivity.updateStringResources for the row's label group.
        if (functionParentsModel.getOwnerName() != null) {
            if (functionParentsModel.getType() == 0) {
                // getLayoutDirection exists only from API 17. Older devices always take the non-Ar
                // label.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // The layout direction is read from the application context, not from this
                    // row's view. When it is RTL, the Ar variant of the label key is used.
                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        // updateStringResources is called three times for the same key. The span
                        // ranges line up only if each call returns the same string.
                        SpannableString s = new SpannableString(String.format("%s%s%s", ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().PresidentAr), "-", functionParentsModel.getOwnerName()));
                        // The label, from index 0 up to its length, gets the darker gray.
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().PresidentAr).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The second span starts one past the label's end, so the dash itself is
                        // left uncolored. For example, with label "VP" and owner "Ann" the text is
                        // "VP-Ann": [0,2) is #666666, the "-" at index 2 has no span, and [3,6) is
                        // #999999.
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().PresidentAr).length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        functionParentsRowViewHolder.functionsParentOwnerNameTextView.setText(s, TextView.BufferType.SPANNABLE);
                    } else {
                        SpannableString s = new SpannableString(String.format("%s%s%s", ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().President), "-", functionParentsModel.getOwnerName()));
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().President).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().President).length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        functionParentsRowViewHolder.functionsParentOwnerNameTextView.setText(s, TextView.BufferType.SPANNABLE);
                    }
                } else {
                    SpannableString s = new SpannableString(String.format("%s%s%s", ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().President), "-", functionParentsModel.getOwnerName()));
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().President).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().President).length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    functionParentsRowViewHolder.functionsParentOwnerNameTextView.setText(s, TextView.BufferType.SPANNABLE);
                }
            } else if (functionParentsModel.getType() == 1) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        SpannableString s = new SpannableString(String.format("%s%s%s", ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().VPAr), "-", functionParentsModel.getOwnerName()));
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().VPAr).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().VPAr).length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        functionParentsRowViewHolder.functionsParentOwnerNameTextView.setText(s, TextView.BufferType.SPANNABLE);
                    } else {
                        SpannableString s = new SpannableString(String.format("%s%s%s", ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().VP), "-", functionParentsModel.getOwnerName()));
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().VP).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().VP).length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        functionParentsRowViewHolder.functionsParentOwnerNameTextView.setText(s, TextView.BufferType.SPANNABLE);
                    }
                } else {
                    SpannableString s = new SpannableString(String.format("%s%s%s", ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().VP), "-", functionParentsModel.getOwnerName()));
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().VP).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().VP).length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    functionParentsRowViewHolder.functionsParentOwnerNameTextView.setText(s, TextView.BufferType.SPANNABLE);
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        SpannableString s = new SpannableString(String.format("%s%s%s", ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr), "-", functionParentsModel.getOwnerName()));
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr).length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        functionParentsRowViewHolder.functionsParentOwnerNameTextView.setText(s, TextView.BufferType.SPANNABLE);
                    } else {
                        SpannableString s = new SpannableString(String.format("%s%s%s", ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner), "-", functionParentsModel.getOwnerName()));
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner).length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        functionParentsRowViewHolder.functionsParentOwnerNameTextView.setText(s, TextView.BufferType.SPANNABLE);
                    }
                } else {
                    SpannableString s = new SpannableString(String.format("%s%s%s", ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner), "-", functionParentsModel.getOwnerName()));
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), ((HomeActivity) context).updateStringResources(functionParentsModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner).length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    functionParentsRowViewHolder.functionsParentOwnerNameTextView.setText(s, TextView.BufferType.SPANNABLE);
                }
            }
        }
        // Loading order: first from Picasso's cache only (OFFLINE), then on failure from the
        // network, then on a second failure the generated avatar. An empty URL goes straight to
        // the avatar. A null URL clears the image view.
        if (functionParentsModel.getProfilePictureUrl() != null) {
            // Both Picasso requests resize to a 44sdp square and crop to a circle, so the cached
            // copy and the network copy look the same.
            if (!functionParentsModel.getProfilePictureUrl().isEmpty())
                Picasso.with(context)
                        .load(functionParentsModel.getProfilePictureUrl())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .resize(functionParentsRowViewHolder.functionsParentImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._44sdp), functionParentsRowViewHolder.functionsParentImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._44sdp))
                        .transform(new CircleTransform())
                        .into(functionParentsRowViewHolder.functionsParentImageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // The second attempt drops the OFFLINE policy, so Picasso may
                                // fetch from the network.
                                Picasso.with(context)
                                        .load(functionParentsModel.getProfilePictureUrl())
                                        .resize(functionParentsRowViewHolder.functionsParentImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._44sdp), functionParentsRowViewHolder.functionsParentImageView.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._44sdp))
                                        .transform(new CircleTransform())
                                        .into(functionParentsRowViewHolder.functionsParentImageView, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError() {
                                                // Looks the item up again by the position captured
                                                // at bind time, because this callback runs after the
                                                // load finishes, and only while the holder still
                                                // shows that position.
                                                if (functionParentsRowViewHolder.getAdapterPosition() == position)
                                                    showAvatarBackground(position, functionParentsRowViewHolder);
                                            }
                                        });
                            }
                        });
            else
                showAvatarBackground(position, functionParentsRowViewHolder);
        } else {
            // Cancels any load still pending from this holder's earlier binding, so it cannot fill
            // the view after the view is cleared.
            Picasso.with(context).cancelRequest(functionParentsRowViewHolder.functionsParentImageView);
            functionParentsRowViewHolder.functionsParentImageView.setImageDrawable(null);
        }

        // A null score shows an empty grey ring. Otherwise the bar color is chosen by score range.
        if (functionParentsModel.getScore() != null) {
            // The ranges are 0 to 50 red, above 50 up to 70 orange, and above 70 up to 100 green.
            // For example, 50 gives Red, 70 gives Orange and 71 gives Green.
            if (functionParentsModel.getScore() >= 0 && functionParentsModel.getScore() <= 50) {
                functionParentsRowViewHolder.functionParentCircleProgressView.setBarColor(context.getResources().getColor(R.color.Red));
            } else if (functionParentsModel.getScore() > 50 && functionParentsModel.getScore() <= 70) {
                functionParentsRowViewHolder.functionParentCircleProgressView.setBarColor(context.getResources().getColor(R.color.Orange));
            } else if (functionParentsModel.getScore() > 70 && functionParentsModel.getScore() <= 100) {
                functionParentsRowViewHolder.functionParentCircleProgressView.setBarColor(context.getResources().getColor(R.color.Green));
            } else {
                // Scores below 0 or above 100 fall through to the platform's Color.RED instead of
                // the R.color.Red resource.
                functionParentsRowViewHolder.functionParentCircleProgressView.setBarColor(Color.RED);
            }

            // The first time a position beyond the previous maximum is bound, the ring fills from
            // 0 to the score over 2500 ms. Rebinding a lower or already-seen position sets the
            // value directly.
            if (position > animatedPosition) {
                functionParentsRowViewHolder.functionParentCircleProgressView.setValueAnimated(0, functionParentsModel.getScore(), 2500);
                animatedPosition = position;
            } else {
                functionParentsRowViewHolder.functionParentCircleProgressView.setValue(functionParentsModel.getScore());
            }
        } else {
            // A recycled holder may still show an earlier score. This resets both the color and
            // the value.
            functionParentsRowViewHolder.functionParentCircleProgressView.setBarColor(context.getResources().getColor(R.color.LightGrey));
            functionParentsRowViewHolder.functionParentCircleProgressView.setValue(0);
        }
    }

    /**
     * Shows the ic_avatar drawable and tints the image view's background with a color derived from
     * the owner's initials. Owners whose initials are the same get the same color. Nothing happens
     * when the owner name is null.
     */
    private void showAvatarBackground(int position, FunctionParentsRowViewHolder functionParentsRowViewHolder) {
        // Reads the list again by position. If the list has shrunk since bind time, this get
        // throws.
        if (functionParentsModels.get(position).getOwnerName() != null) {
            functionParentsRowViewHolder.functionsParentImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_avatar));
            // The image view's background must be a GradientDrawable. Any other drawable type
            // makes this cast throw.
            GradientDrawable bgShape = (GradientDrawable) functionParentsRowViewHolder.functionsParentImageView.getBackground();
            bgShape.setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(functionParentsModels.get(position).getOwnerName())));
        }
    }

    /**
     * Plain index lookup. An out-of-range position throws IndexOutOfBoundsException.
     */
    private FunctionParentsModel getItem(int position) {
        return functionParentsModels.get(position);
    }

    @Override
    public int getItemCount() {
        // The size of the shared list, so rows that clear() or addAll() add or remove are counted
        // right away.
        return functionParentsModels.size();
    }

    /**
     * A row starts 200 px below its place, fully transparent, then slides up and fades in.
     */
    private void animate(View view, int pos) {
        // Cancels any slide-in still running on a recycled view before resetting its offset and
        // alpha.
        view.animate().cancel();
        view.setTranslationY(200);
        view.setAlpha(0.f);
        // The first eight positions are staggered 150 ms apart with a 150 ms duration; for
        // example, position 3 starts after 450 ms and position 7 after 1050 ms. Positions 8 and up
        // all wait 200 ms and run for 200 ms, so rows far down the list do not wait for seconds.
        if (pos < 8)
            view.animate().alpha(1.f).translationY(0).setDuration(150).setStartDelay(pos * 150);
        else
            view.animate().alpha(1.f).translationY(0).setDuration(200).setStartDelay(200);
    }

    /**
     * Holds the row's views, looked up once per inflated row, and sets the adapter's shared
     * context.
     */
    public class FunctionParentsRowViewHolder extends RecyclerView.ViewHolder {
        CircleProgressView functionParentCircleProgressView;
        LinearLayout functionParentContainerBackground;
        ImageView functionsParentImageView;
        CustomTextView functionsParentNameTextView;
        CustomTextView functionsParentOwnerNameTextView;
        View connectorView;

        FunctionParentsRowViewHolder(View view) {
            super(view);
            functionParentCircleProgressView = (CircleProgressView) view.findViewById(R.id.text_view_score);
            functionParentContainerBackground = (LinearLayout) view.findViewById(R.id.function_parents_container_linear_layout);
            functionsParentImageView = (ImageView) view.findViewById(R.id.function_parent_image_view);

            functionsParentNameTextView = (CustomTextView) view.findViewById(R.id.function_parent_name_text_view);
            // The light sans-serif typeface is applied once per holder rather than on every bind.
            // Both text views use it.
            functionsParentNameTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            functionsParentOwnerNameTextView = (CustomTextView) view.findViewById(R.id.function_parent_owner_name_text_view);
            functionsParentOwnerNameTextView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            connectorView = view.findViewById(R.id.connecter_view);

            // Writes the outer adapter's context field. Every holder overwrites it with its own
            // view's context.
            context = view.getContext();
        }

        /**
         * Sets the ring to the value from getmValueTo without animating. Any animation left
         * running when the row was detached does not resume when the row comes back.
         */
        public void clearAnimation() {
            functionParentCircleProgressView.setValue(functionParentCircleProgressView.getmValueTo());
        }

    }

}
