/*
 * Shows comments with the author's name, how long ago each was posted, the text and an avatar. It
 * also lets the logged-in author delete their own comments. A tap on the options icon opens a
 * popup menu, Delete opens a confirmation dialog, and confirming sends a REST delete. When the
 * server reports success, the comment is removed from the list and AllCommentsFragment is asked to
 * check its empty state. mContext and the preferences manager are set in onCreateViewHolder, and
 * binding, clicks and dialogs all depend on them. mContext is cast to HomeActivity throughout.
 */
package adapters;

import activites.AllCommentsFragment;
import activites.HomeActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.CommentViewModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Response;

import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.AlertDialogUtil;
import utils.FormatsUtil;
import utils.GarnoRixSharedPreferencesManager;
import utils.StringCustomFunctions;

public class AllCommentsAdapter extends RecyclerView.Adapter<AllCommentsAdapter.MeasureDetailsCommentViewHolder> {


    /**
     * Set from the parent in onCreateViewHolder. It is used for Picasso, resources, strings,
     * dialogs and the HomeActivity casts.
     */
    public Context mContext = null;

    int lastPosition = -1;
    AllCommentsFragment allCommentsFragment;
    private ArrayList<CommentViewModel> comments;
    /**
     * Created again for every new holder. It supplies the logged-in user's id, which is compared
     * with each comment's author id.
     */
    GarnoRixSharedPreferencesManager garnoRixSharedPreferencesManager;

    public AllCommentsAdapter(ArrayList<CommentViewModel> comments, AllCommentsFragment allCommentsFragment) {
        this.allCommentsFragment = allCommentsFragment;
        this.comments = comments;
    }

    /**
     * Tolerates a null list, but addAll below does not check for one.
     */
    public void clear() {
        if (comments != null) {
            comments.clear();
        }
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<CommentViewModel> arrayList) {
        comments.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public MeasureDetailsCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        garnoRixSharedPreferencesManager = new GarnoRixSharedPreferencesManager(((HomeActivity) mContext));
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_comments_single_row, parent, false);
        return new MeasureDetailsCommentViewHolder(itemView, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MeasureDetailsCommentViewHolder holder, final int position) {
        if (position > lastPosition) {
            lastPosition = position;
        }
        // Shows the creation date as a relative duration formatted by FormatsUtil.timeSince.
        holder.textViewDuration.setText(FormatsUtil.getInstance().timeSince(comments.get(position).getCreatedByDate()));
        // Upper-cases the first character and then passes the text through removeWhiteSpaces. For
        // example, "great work " becomes "Great work " before the whitespace step.
        holder.textViewComment.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(comments.get(position).getText().substring(0, 1).toUpperCase() + comments.get(position).getText().substring(1)));

        // the options menu is only offered on the logged in user's own comments
        if (garnoRixSharedPreferencesManager.getUser().getUserId() == comments.get(position).getCreatedBy_UserId()) {
            holder.commentOptionsImageView.setVisibility(View.VISIBLE);
        } else {
            holder.commentOptionsImageView.setVisibility(View.GONE);
        }

        // Full name is first and last name separated by one space.
        holder.textViewCommentBy.setText(String.format("%s %s", comments.get(position).getCreatedBy().getFirstName(), comments.get(position).getCreatedBy().getLastName()));
        // A non-empty URL is loaded and an empty or null one shows the initials avatar.
        if (comments.get(position).getCreatedBy().getUserProfilePictureUrl() != null) {
            if (!comments.get(position).getCreatedBy().getUserProfilePictureUrl().isEmpty()) {
                // First tries Picasso's cache only (NetworkPolicy.OFFLINE). If that fails, onError
                // repeats the load over the network. If that also fails, the initials avatar is
                // shown. Images are resized to a 30sdp square and cropped to a circle.
                Picasso.with(mContext)
                        .load(comments.get(position).getCreatedBy().getUserProfilePictureUrl())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .resize(holder.imageViewUserName.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._30sdp), holder.imageViewUserName.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._30sdp))
                        .transform(new CircleTransform())
                        .into(holder.imageViewUserName, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                //without cache (normal)
                                Picasso.with(mContext)
                                        .load(comments.get(position).getCreatedBy().getUserProfilePictureUrl())
                                        .resize(holder.imageViewUserName.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._30sdp), holder.imageViewUserName.getContext().getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._30sdp))
                                        .transform(new CircleTransform())
                                        .into(holder.imageViewUserName, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError() {
                                                showAvatarBackground(position, holder);
                                            }
                                        });
                            }
                        });
            } else {
                showAvatarBackground(position, holder);
            }
        } else {
            showAvatarBackground(position, holder);
        }
    }

    /**
     * Sets the generic avatar icon and tints the background with a color from the author's
     * initials, so the same name always gets the same color. The row background must be a
     * GradientDrawable. Nothing changes when either name is null.
     */
    private void showAvatarBackground(int position, MeasureDetailsCommentViewHolder holder) {
        if (comments.get(position).getCreatedBy().getFirstName() != null && comments.get(position).getCreatedBy().getLastName() != null) {
            holder.imageViewUserName.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_avatar));
            ((GradientDrawable) holder.imageViewUserName.getBackground()).setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(comments.get(position).getCreatedBy().getFirstName() + " " + comments.get(position).getCreatedBy().getLastName())));
        }
    }

    @Override
    public int getItemCount() {
        return this.comments.size();
    }

    private CommentViewModel getItem(int position) {
        return comments.get(position);
    }

    /**
     * The holder is its own click listener, but only the options icon is registered with it.
     */
    class MeasureDetailsCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView textViewComment, textViewCommentBy, textViewDuration;
        ImageView imageViewUserName, commentOptionsImageView;

        public MeasureDetailsCommentViewHolder(View itemView, Context mContext) {
            super(itemView);
            textViewComment = (CustomTextView) itemView.findViewById(R.id.comment_body);
            textViewCommentBy = (CustomTextView) itemView.findViewById(R.id.comment_by);
            textViewDuration = (CustomTextView) itemView.findViewById(R.id.comment_duration);
            imageViewUserName = (ImageView) itemView.findViewById(R.id.comment_user_image);

            commentOptionsImageView = itemView.findViewById(R.id.iv_comment_options);

            commentOptionsImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so it reflects removals. It is
            // RecyclerView.NO_POSITION (-1) while the row is being removed, and the tap is ignored
            // then.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Resolved at tap time so the comment matches the row's current place after earlier
            // removals.
            final CommentViewModel currentComment = comments.get(getAdapterPosition());
            switch (v.getId()) {

                case R.id.iv_comment_options:
                    // Ownership is checked again at tap time, even though the icon is only visible
                    // on the user's own comments.
                    if (garnoRixSharedPreferencesManager.getUser().getUserId() == currentComment.getCreatedBy_UserId()) {
                        showCommentOptionsPopup(v, getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Same slide-up and fade-in as in the other adapters: 200px over 250 ms, here after a 200 ms
     * delay.
     */
    private void animate(View view, int position) {
        view.animate().cancel();
        view.setTranslationY(200);
        view.setAlpha(0);
        view.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(250)
                .setStartDelay(200);
    }


    private void showCommentOptionsPopup(View v, int position) {
        final CommentViewModel currentComment = getItem(position);
        // Titles are given by index in the loop below, so comment_menu needs no more items than
        // this one-entry array.
        String[] optionsTitleList = {
                mContext.getString(R.string.delete)};

        // Gravity.END aligns the popup with the end edge of the tapped icon.
        PopupMenu popup = new PopupMenu(mContext, v, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.comment_menu, popup.getMenu());

        Menu menu = popup.getMenu();

        // Loop through all items in the menu, set their titles and manually set font
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            menuItem.setTitle(optionsTitleList[i]);
            ((HomeActivity) mContext).applyFontToMenuItem(menuItem);
        }

        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Only the delete item is handled. Returning false reports the click as not
                // consumed.
                if (item.getItemId() == com.valrelia.R.id.action_delete) {
                    showDeleteConfirmation(currentComment);
                }
                return false;
            }
        });
    }


    private void showDeleteConfirmation(CommentViewModel comment) {
        // Title is "delete" plus "comment", with no message. The delete button calls
        // deleteComment, and cancel has no listener, so it only closes the dialog.
        AlertDialogUtil.getInstance().showMessage(mContext, mContext.getString(R.string.delete_space) + mContext.getString(R.string.comment), null, mContext.getString(R.string.delete), (DialogInterface dialog, int which) -> deleteComment(comment), mContext.getString(R.string.CANCEL), null);
    }

    /**
     * A progress dialog is shown before the request, and every response or failure path hides it.
     * The access token comes from the "accessToken" extra of HomeActivity's launching intent.
     */
    private void deleteComment(CommentViewModel comment) {
        ((HomeActivity) mContext).showDialog();
        RestClient.getClient().deleteComment(((HomeActivity) mContext).getIntent().getExtras().getString("accessToken"), comment.getId()).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit calls onResponse for any HTTP status, error codes included, so the
                // comment is removed locally only when the server reports success. remove matches
                // the captured object by equals.
                if (!response.isSuccessful()) {
                    ((HomeActivity) mContext).hideDialog();
                    return;
                }
                comments.remove(comment);
                // The whole list is redrawn because the removed row's index is not worked out.
                notifyDataSetChanged();
                ((HomeActivity) mContext).hideDialog();
                if (allCommentsFragment != null) {
                    // Lets the fragment update its display now that the list may be empty.
                    allCommentsFragment.valiateNoComments();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                ((HomeActivity) mContext).hideDialog();
            }
        });
    }
}
