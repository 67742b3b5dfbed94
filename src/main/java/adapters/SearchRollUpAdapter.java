/*
 * Shows search results of rollup entries in a RecyclerView and narrows them as the user types. The
 * adapter keeps two lists: rollupEntities, which is what is drawn, and itemsCopy, a snapshot taken
 * in the constructor that filter rebuilds the drawn list from. Binding fills each row's title, a
 * role label joined to the full name, and a round profile picture, with a coloured avatar as the
 * fallback. Tapping a row goes to the selection listener, while the hierarchy icon closes the
 * search UI on the host fragment and opens AllFunctionParentsFragment for that entity.
 */
package adapters;

import activites.AllFunctionParentsFragment;
import activites.HomeActivity;
import activites.OrganizationItemSelectionFragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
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

/**
 * The context given to this adapter must be a HomeActivity, because binding and navigation cast it
 * to that type to resolve labels and replace fragments.
 */
public class SearchRollUpAdapter extends RecyclerView.Adapter<SearchRollUpAdapter.OrganizationItemViewHolder> {


    /**
     * Passed unchanged as the first two arguments of the link callback whenever a row is tapped.
     */
    int parentId, parentType;
    public Context context = null;
    /**
     * Holds the caller's list by reference, not a copy, so filter clears and refills the caller's
     * list too.
     */
    public ArrayList<RollupModel> rollupEntities = new ArrayList<>();
    /**
     * Host fragment whose search view, result list and no-match view this adapter changes directly
     * in filter and in the hierarchy clicks.
     */
    OrganizationItemSelectionFragment parent = null;
    /**
     * Filled once in the constructor. Items added to the source list later appear in
     * rollupEntities but are dropped by the next filter call, because filter rebuilds only from
     * this snapshot.
     */
    public List<RollupModel> itemsCopy = new ArrayList<>();
    private OnFunctionSelectionForLinkAndMove onFunctionSelectionForLinkAndMove;
    int position = 0;

    public SearchRollUpAdapter(int parentId, int parentType, ArrayList<RollupModel> rollupEntities, Context context, OrganizationItemSelectionFragment parent, OnFunctionSelectionForLinkAndMove onFunctionSelectionForLinkAndMove) {
        this.parentId = parentId;
        this.parentType = parentType;
        this.rollupEntities = rollupEntities;
        this.context = context;
        this.parent = parent;
        // Taken after the list is stored, so the snapshot starts with the same items that are
        // first shown.
        this.itemsCopy.addAll(rollupEntities);
        this.onFunctionSelectionForLinkAndMove = onFunctionSelectionForLinkAndMove;
    }

    public class OrganizationItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        CustomTextView organizationItemName;
        CustomTextView organizationHeadName;
        ImageView organizationItemImageView;
        ImageView showFunctionHierarchyImageVIew;

        OrganizationItemViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            organizationItemName = (CustomTextView) v.findViewById(R.id.organization_item_name);
            organizationHeadName = (CustomTextView) v.findViewById(R.id.organization_item_head);
            organizationItemImageView = (ImageView) v.findViewById(R.id.image_view_organization_head);
            showFunctionHierarchyImageVIew = (ImageView) v.findViewById(R.id.show_function_hierarchy_image_view);
            // The whole row is the click target. The hierarchy icon gets its own listener in
            // onBindViewHolder.
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Reads the item from the currently filtered list, so the model passed on matches the
            // row as drawn at that moment.
            RollupModel rollupModel = rollupEntities.get(getLayoutPosition());
            onFunctionSelectionForLinkAndMove.onFunctionItemSelectionLink(parentId, parentType, rollupModel);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public OrganizationItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_organization_items_single_row, parent, false);
        return new OrganizationItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OrganizationItemViewHolder organizationItemViewHolder, final int position) {
        // A null title is written as an empty string so a recycled row does not keep the previous
        // item's text.
        if (getItem(position).getTitle() != null) {
            organizationItemViewHolder.organizationItemName.setText(getItem(position).getTitle());
        } else {
            organizationItemViewHolder.organizationItemName.setText("");
        }
        if (getItem(position).getFullName() != null) {

            // Entity type picks the label key: 0 uses VP, 1 uses FunctionOwner and any other value
            // uses President. Each key also has an Ar variant.
            if (getItem(position).getEntityType() == 0) {
                SpannableString ss1 = null;

                // The Ar key is chosen only on API 17 and above when the app context's layout
                // direction is RTL. Older devices have no layout direction to check and always use
                // the plain key.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        // HomeActivity resolves the label for the item's label group. The " - "
                        // suffix means a label L and full name N are shown as "L - N".
                        ss1 = new SpannableString(((HomeActivity) context).updateStringResources(getItem(position).getLabelGroupId(), ConstantsUtil.getInstance().VPAr) + " - ");
                    } else {
                        ss1 = new SpannableString(((HomeActivity) context).updateStringResources(getItem(position).getLabelGroupId(), ConstantsUtil.getInstance().VP) + " - ");
                    }
                } else {
                    ss1 = new SpannableString(((HomeActivity) context).updateStringResources(getItem(position).getLabelGroupId(), ConstantsUtil.getInstance().VP) + " - ");
                }

                organizationItemViewHolder.organizationHeadName.setText(TextUtils.concat(ss1, getItem(position).getFullName()));

            } else if (getItem(position).getEntityType() == 1) {
                SpannableString ss1 = null;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        ss1 = new SpannableString(((HomeActivity) context).updateStringResources(getItem(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr) + " - ");
                    } else {
                        ss1 = new SpannableString(((HomeActivity) context).updateStringResources(getItem(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner) + " - ");
                    }
                } else {
                    ss1 = new SpannableString(((HomeActivity) context).updateStringResources(getItem(position).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner) + " - ");
                }

                organizationItemViewHolder.organizationHeadName.setText(TextUtils.concat(ss1, getItem(position).getFullName()));

            } else {

                SpannableString ss1 = null;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        ss1 = new SpannableString(((HomeActivity) context).updateStringResources(getItem(position).getLabelGroupId(), ConstantsUtil.getInstance().PresidentAr) + " - ");
                    } else {
                        ss1 = new SpannableString(((HomeActivity) context).updateStringResources(getItem(position).getLabelGroupId(), ConstantsUtil.getInstance().President) + " - ");
                    }
                } else {
                    ss1 = new SpannableString(((HomeActivity) context).updateStringResources(getItem(position).getLabelGroupId(), ConstantsUtil.getInstance().President) + " - ");
                }

                organizationItemViewHolder.organizationHeadName.setText(TextUtils.concat(ss1, getItem(position).getFullName()));

            }

        } else {
            organizationItemViewHolder.organizationHeadName.setText("");

        }
        // Picture loading runs in up to three stages: Picasso's offline cache, then the network,
        // then the coloured avatar if both fail. A null or empty URL goes straight to the avatar.
        if (getItem(position).getUserProfilePictureUrl() != null) {

            if (!getItem(position).getUserProfilePictureUrl().isEmpty()) {
                // Captured so the nested callbacks use the item bound now and do not look up the
                // position again when they fire later.
                final RollupModel boundItem = getItem(position);
                Picasso
                        .with(context)
                        .load(getItem(position).getUserProfilePictureUrl())
                        .transform(new CircleTransform())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .resize((context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp)), (context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp)))
                        .into(organizationItemViewHolder.organizationItemImageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // Not in the offline cache, load from the network
                                Picasso.with(context)
                                        .load(boundItem.getUserProfilePictureUrl())
                                        .transform(new CircleTransform())
                                        .resize((context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp)), (context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp)))
                                        .into(organizationItemViewHolder.organizationItemImageView, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                showAvatarBackground(boundItem, organizationItemViewHolder);
                                            }
                                        });
                            }
                        });
            } else {
                showAvatarBackground(getItem(position), organizationItemViewHolder);
            }
        } else {
            // Views are recycled, so any pending load for this ImageView is cancelled first.
            // Otherwise an earlier item's picture could arrive later and replace the avatar.
            Picasso.with(context).cancelRequest(organizationItemViewHolder.organizationItemImageView);
            organizationItemViewHolder.organizationItemImageView.setImageDrawable(null);
            showAvatarBackground(getItem(position), organizationItemViewHolder);
        }

        // The icon listener is set again on every bind so a recycled view never keeps the previous
        // item's target. The bundle key depends on entity type: 1 sends teamId, 0 sends
        // beneficaryId and any other value sends organizationId.
        if (getItem(position).getEntityType() == 1) {
            organizationItemViewHolder.showFunctionHierarchyImageVIew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard, restores the bar tint and clears the search focus before
                    // navigating, so the next fragment does not open under the search state.
                    KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
                    parent.reverseTintSystemBars();
                    parent.searchView.clearFocus();
                    Bundle bundle = new Bundle();
                    // The same entity id goes under whichever key the type selects, and
                    // AllFunctionParentsFragment receives exactly one of the three keys.
                    bundle.putInt("teamId", getItem(position).getEntityId());
                    ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllFunctionParentsFragment(), bundle);
                }
            });

        } else if (getItem(position).getEntityType() == 0) {

            organizationItemViewHolder.showFunctionHierarchyImageVIew.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
                    parent.reverseTintSystemBars();
                    parent.searchView.clearFocus();

                    Bundle bundle = new Bundle();
                    bundle.putInt("beneficaryId", getItem(position).getEntityId());
                    ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllFunctionParentsFragment(), bundle);
                }
            });
        } else {

            organizationItemViewHolder.showFunctionHierarchyImageVIew.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
                    parent.reverseTintSystemBars();
                    parent.searchView.clearFocus();

                    Bundle bundle = new Bundle();
                    bundle.putInt("organizationId", getItem(position).getEntityId());
                    ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllFunctionParentsFragment(), bundle);
                }
            });

        }

    }

    /**
     * Does nothing when the full name is null, because the colour is derived from the name's
     * initials.
     */
    private void showAvatarBackground(final RollupModel rollupEntity, OrganizationItemViewHolder organizationItemViewHolder) {

        if (rollupEntity.getFullName() != null) {
            // The ImageView background must be a GradientDrawable, or the cast below throws. Its
            // fill colour comes from the initials, so the same name always gets the same colour.
            organizationItemViewHolder.organizationItemImageView.setImageDrawable(((context.getResources().getDrawable(R.drawable.ic_avatar))));

            ((GradientDrawable) organizationItemViewHolder.organizationItemImageView.getBackground())
                    .setColor(CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(rollupEntity.getFullName())));

        }

    }

    /**
     * Indexes the filtered list, so positions always refer to what is currently shown and not to
     * itemsCopy.
     */
    private RollupModel getItem(int position) {
        return rollupEntities.get(position);
    }

    @Override
    public int getItemCount() {
        return rollupEntities.size();
    }

    // Filters the list by full name or title
    public void filter(String charText) {
        // charText must not be null. Lowercasing both the query and each field makes the match
        // case-insensitive, so "Ab" finds a title "Lab team".
        charText = charText.toLowerCase();
        // The drawn list is emptied before refilling. Without the snapshot in itemsCopy, earlier
        // filters would have permanently removed items.
        rollupEntities.clear();
        // An empty query restores every item from the snapshot in its original order.
        if (charText.isEmpty()) {
            rollupEntities.addAll(itemsCopy);
        } else {
            for (RollupModel rollupModel : itemsCopy) {
                // A field that is null is skipped rather than matched, so an item with only a
                // title can still match on its title.
                if (rollupModel.getFullName() != null || rollupModel.getTitle() != null) {
                    if ((rollupModel.getFullName() != null && rollupModel.getFullName().toLowerCase().contains(charText))
                            || (rollupModel.getTitle() != null && rollupModel.getTitle().toLowerCase().contains(charText)))
                        rollupEntities.add(rollupModel);
                }
            }
        }
        // With no results the list is hidden and the no-match view shown, but only when that view
        // is currently GONE. With any result both are set back to the list being visible.
        if (rollupEntities.size() == 0) {
            if (parent.noMatchesFound.getVisibility() == View.GONE) {
                parent.searchRecyclerView.setVisibility(View.GONE);
                parent.noMatchesFound.setVisibility(View.VISIBLE);
            }
        } else {
            parent.searchRecyclerView.setVisibility(View.VISIBLE);
            parent.noMatchesFound.setVisibility(View.GONE);
        }
        // A full refresh is used because filtering can change every position at once.
        notifyDataSetChanged();
    }

    /**
     * Implemented by the caller to receive row selections. Only onFunctionItemSelectionLink is
     * called from this adapter.
     */
    public interface OnFunctionSelectionForLinkAndMove {
        void onFunctionItemSelectionLink(int childId, int clickedPosition, RollupModel rollupModel);

        void onFunctionItemSelectionMove(RollupModel rollupModel);

    }

}
