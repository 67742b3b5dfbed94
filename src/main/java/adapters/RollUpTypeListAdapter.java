/*
 * Binds a list of RollupModel rows into a RecyclerView, showing each row's title, a role label
 * joined to the person's name, an optional weight and a round profile picture. The adapter keeps
 * the list reference it is given, so clear and addAll change the caller's list and then redraw
 * every row. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder, which picks
 * the role label from the adapter's entityType, the row's own entity type and the layout
 * direction. A row tap closes the keyboard and, 50 ms later, passes the tapped model to
 * OnItemSelect, but only when isSelectedList is true.
 */
package adapters;

import activites.HomeActivity;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pojo.RollupModel;

import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.StringCustomFunctions;

public class RollUpTypeListAdapter extends RecyclerView.Adapter<RollUpTypeListAdapter.RollUpTypeListViewHolder> {

    /**
     * The empty default is replaced by the constructor argument; getItem and getItemCount read
     * this list directly.
     */
    public List<RollupModel> rollupModels = new ArrayList<>();
    public String searchUser = null;
    /**
     * Must be a HomeActivity whenever a row has a full name and a matching entity type, because
     * onBindViewHolder casts it to fetch the role label; it also supplies resources, the Picasso
     * context and the locale for weights.
     */
    Activity parentActivity = null;
    String previousFragmentType = null;
    public OnItemSelect onItemSelect;
    /**
     * When false, taps still close the keyboard but never reach onItemSelect.
     */
    boolean isSelectedList = false;
    /**
     * Chooses the label scheme: 0 maps row types 0 and 1 to VP and FunctionOwner; any other value
     * maps row types 0, 1 and 2 to President, VP and FunctionOwner.
     */
    int entityType = -1;


    /**
     * Stores the list by reference, not a copy, so later changes by either side are seen by both;
     * onItemSelect must be non-null if isSelectedList is true.
     */
    public RollUpTypeListAdapter(boolean isSelectedList, List<RollupModel> rollupModels, Activity parentActivity, String previousFragmentType, OnItemSelect onItemSelect, int entityType) {
        this.entityType = entityType;
        this.isSelectedList = isSelectedList;
        this.parentActivity = parentActivity;
        this.rollupModels = rollupModels;
        this.previousFragmentType = previousFragmentType;
        this.onItemSelect = onItemSelect;
    }

    /**
     * Empties the shared list in place, so the caller's list becomes empty too.
     */
    public void clear() {
        rollupModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after any existing rows; a null argument makes ArrayList.addAll throw.
     */
    public void addAll(ArrayList<RollupModel> resultRollUpTypeList) {
        rollupModels.addAll(resultRollUpTypeList);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public RollUpTypeListAdapter.RollUpTypeListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_roll_up_type_list_single_row, parent, false);
        return new RollUpTypeListAdapter.RollUpTypeListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RollUpTypeListAdapter.RollUpTypeListViewHolder rollUpTypeListViewHolder, final int position) {

        final RollupModel rollupModel = getItem(position);

        // The title is shown only when the full name is non-null; the else branch clears the text
        // so a recycled holder does not keep an earlier row's title.
        if (rollupModel.getFullName() != null) {
            rollUpTypeListViewHolder.userName.setText(rollupModel.getTitle());
        } else {
            rollUpTypeListViewHolder.userName.setText("");
        }

        // Disabled rows are drawn at 60% opacity, and alpha is reset to 1 otherwise because
        // holders are reused.
        if (!rollupModel.isEnabled()) {
            rollUpTypeListViewHolder.relativeLayoutRollUp.setAlpha(0.6f);
        } else {
            rollUpTypeListViewHolder.relativeLayoutRollUp.setAlpha(1);
        }

        // Row types outside the cases below leave userPosition unchanged. Example: adapter
        // entityType 0, row type 1, right-to-left layout gives "label - name", where label comes
        // from updateStringResources with the row's label group id and FunctionOwnerAr.
        if (entityType == 0) {
            if (rollupModel.getFullName() != null) {


                if (rollupModel.getEntityType() == 0) {

                    // getLayoutDirection exists only from API 17, so older devices always take the
                    // non-Ar constant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().VPAr), rollupModel.getFullName()));
                        } else {
                            rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().VP), rollupModel.getFullName()));
                        }
                    } else {
                        rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().VP), rollupModel.getFullName()));
                    }

                } else if (rollupModel.getEntityType() == 1) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr), rollupModel.getFullName()));
                        } else {
                            rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner), rollupModel.getFullName()));
                        }
                    } else {
                        rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner), rollupModel.getFullName()));
                    }
                }


            } else {
                rollUpTypeListViewHolder.userPosition.setText("");
            }

        } else {
            if (rollupModel.getFullName() != null) {


                if (rollupModel.getEntityType() == 0) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().PresidentAr), rollupModel.getFullName()));
                        } else {
                            rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().President), rollupModel.getFullName()));
                        }
                    } else {
                        rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().President), rollupModel.getFullName()));
                    }

                } else if (rollupModel.getEntityType() == 1) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().VPAr), rollupModel.getFullName()));
                        } else {
                            rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().VP), rollupModel.getFullName()));
                        }
                    } else {
                        rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().VP), rollupModel.getFullName()));
                    }

                } else if (rollupModel.getEntityType() == 2) {

                    // Type 2 has a label only in this scheme; with adapter entityType 0 a type-2
                    // row keeps its old position text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr), rollupModel.getFullName()));
                        } else {
                            rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner), rollupModel.getFullName()));
                        }
                    } else {
                        rollUpTypeListViewHolder.userPosition.setText(String.format("%s - %s", ((HomeActivity) parentActivity).updateStringResources(rollupModel.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner), rollupModel.getFullName()));
                    }
                }

            } else {
                rollUpTypeListViewHolder.userPosition.setText("");
            }
        }
        // -1 marks a row with no weight. Otherwise the value is formatted with the activity's
        // locale and a trailing space, so a weight of 5 shows as "5 " and the digits follow that
        // locale.
        if (rollupModel.getWeight() != -1) {
            rollUpTypeListViewHolder.weightValue.setText(String.format(parentActivity.getResources().getConfiguration().locale, "%d ", rollupModel.getWeight()));
        } else {
            rollUpTypeListViewHolder.weightValue.setText("");
        }


        // The URL must be non-null, since isEmpty is called on it. An empty URL goes straight to
        // the avatar; otherwise the image is tried from Picasso's cache only, then from the
        // network, then the avatar.
        if (!rollupModel.getUserProfilePictureUrl().isEmpty()) {
            Picasso.with(parentActivity)
                    .load(rollupModel.getUserProfilePictureUrl())
                    .transform(new CircleTransform())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(parentActivity.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp), parentActivity.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp))
                    .into(rollUpTypeListViewHolder.userProfilePicture, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // The retry has no network policy, so Picasso may download the image;
                            // the holder and model are captured finals, so this callback writes to
                            // the holder even if it has since been rebound.
                            Picasso.with(parentActivity).load(rollupModel.getUserProfilePictureUrl()).transform(new CircleTransform())
                                    .resize(parentActivity.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp), parentActivity.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp))
                                    .into(rollUpTypeListViewHolder.userProfilePicture, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            showAvatarBackground(rollupModel, rollUpTypeListViewHolder);
                                        }
                                    });
                        }
                    });
        } else {
            // Without a URL, nothing clears the previous image unless the full name is non-null.
            showAvatarBackground(rollupModel, rollUpTypeListViewHolder);
        }
    }

    /**
     * With a null full name nothing is changed, so a recycled holder keeps its previous picture
     * and background.
     */
    private void showAvatarBackground(RollupModel rollupModel, RollUpTypeListViewHolder rollUpTypeListViewHolder) {
        //Show the default avatar on a background colour derived from the user's initials
        if (rollupModel.getFullName() != null) {
            rollUpTypeListViewHolder.userProfilePicture.setImageDrawable(rollUpTypeListViewHolder.userProfilePicture.getContext().getResources()
                    .getDrawable(R.drawable.ic_avatar));
            ((GradientDrawable) rollUpTypeListViewHolder.userProfilePicture.getBackground()).setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(
                    rollupModel.getFullName())));
        }
    }

    /**
     * No bounds check: a position outside the list throws IndexOutOfBoundsException.
     */
    private RollupModel getItem(int position) {
        return rollupModels.get(position);
    }

    @Override
    public int getItemCount() {
        return rollupModels.size();
    }

    private void updatePreviousFragmentUIBasedOnFragmentType(RollupModel rollupModel) {


    }

    /**
     * Callback the host supplies to receive the model of a tapped row.
     */
    public interface OnItemSelect {

        void onItemSelection(RollupModel rollupModel);
    }

    /**
     * Looks up the row's views once, when the holder is created, and handles taps on the whole
     * row.
     */
    class RollUpTypeListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        CustomTextView userName, userPosition, weightValue;
        ImageView userProfilePicture;
        RelativeLayout relativeLayoutRollUp;

        RollUpTypeListViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            userName = itemView.findViewById(R.id.organization_item_name);
            userPosition = itemView.findViewById(R.id.organization_item_head);
            weightValue = itemView.findViewById(R.id.weight_label);
            userProfilePicture = itemView.findViewById(R.id.image_view_organization_head);
            relativeLayoutRollUp = itemView.findViewById(R.id.relative_layout_roll_up);

            // The holder itself is the listener, so the tap reads the position at tap time rather
            // than a position bound earlier.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing while parentActivity is null. The model is read before the delay, so
            // the callback gets the row that was tapped even if the list changes within the 50 ms.
            if (parentActivity != null) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                final RollupModel rollupModel = rollupModels.get(getLayoutPosition());
                // The no-argument Handler uses the current thread's looper, which is the main
                // thread for clicks, so the callback runs there 50 ms after the keyboard-close
                // request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isSelectedList) {
                            // isSelectedList is read when the runnable runs, not at tap time.
                            onItemSelect.onItemSelection(rollupModel);
                        }
                    }
                }, 50);
            }
        }
    }
}
