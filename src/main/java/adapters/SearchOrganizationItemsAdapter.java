/*
 * Binds a list of organization items into RecyclerView rows, showing each item's name, its head
 * user with a role prefix, and an avatar, and turns taps into one of three actions chosen by two
 * constructor flags. With neither flag set, tapping a row resets the owning selection fragment's
 * keyboard, system bars and search focus, then opens a screen in HomeActivity chosen by the item's
 * level. With the move flag set, a tap asks for confirmation and reports the item through the
 * listener's move callback; with only the search flag set, it reports the item through the link
 * callback. The tapped row index is kept in a field between the tap and the dialog's confirm
 * button. The context is cast to HomeActivity throughout, so it must be one.
 */
package adapters;

import activites.AllFunctionParentsFragment;
import activites.AllTeamsFragment;
import activites.HomeActivity;
import activites.OrganizationFragment;
import activites.OrganizationItemSelectionFragment;
import activites.beneficiary.BeneficiaryDetailsFirstScreenFragment;
import activites.projects.TeamDetailsFirstScreenFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pojo.OrgItem;

import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;

import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.LocalizationHelper;
import utils.StringCustomFunctions;

/**
 * Rows are inflated from a single layout, and every bind reads from organizationItems, so the list
 * size and contents decide what is shown.
 */
public class SearchOrganizationItemsAdapter extends RecyclerView.Adapter<SearchOrganizationItemsAdapter.OrganizationItemViewHolder> {
    public Context context = null;
    /**
     * Holds the list reference handed to the constructor, so changes made through that reference
     * show here after the adapter is notified.
     */
    public ArrayList<OrgItem> organizationItems = new ArrayList<>();
    /**
     * Search term passed with each name and user name to StringCustomFunctions.getSpannableText to
     * build the displayed text.
     */
    public String searchItem = null;
    /**
     * Owning fragment whose keyboard, system-bar tint and search view are reset before any
     * navigation or link selection; the click paths that use it need it to be non-null.
     */
    OrganizationItemSelectionFragment parent = null;
    /**
     * Together with isFromMoveFunction, selects the row tap behaviour; when both are true the move
     * path wins, because it is checked first.
     */
    boolean isFromSearchFunction = false;
    boolean isFromMoveFunction = false;
    /**
     * Receives the selected item for link or move; it is called only on the link and move paths,
     * so it may go unused when both flags are false.
     */
    private OnFunctionSelectionForLinkAndMove onFunctionSelectionForLinkAndMove;

    public SearchOrganizationItemsAdapter(boolean isFromMoveFunction, boolean isFromSearchFunction, ArrayList<OrgItem> organization, Context context, String searchItem, OrganizationItemSelectionFragment parent,
                                          OnFunctionSelectionForLinkAndMove onFunctionSelectionForLinkAndMove) {
        this.isFromSearchFunction=isFromSearchFunction;
        this.isFromMoveFunction=isFromMoveFunction;
        this.organizationItems = organization;
        this.context = context;
        this.searchItem = searchItem;
        this.parent = parent;
        this.onFunctionSelectionForLinkAndMove = onFunctionSelectionForLinkAndMove;
    }

    /**
     * Opens AllTeamsFragment with the item's id, name and three localized labels, and adds the
     * transaction to the back stack under the tag "AllProjects".
     */
    private void openBeneficaryTeams(Integer beneficiaryId, OrgItem organization) {
        Bundle bundle = new Bundle();
        // The bundle carries two ids: "beneficiaryId" comes from the item itself and "id" from the
        // argument. The only caller passes the item's label group id as that argument.
        bundle.putInt("beneficiaryId", organization.getId());
        bundle.putString("beneficiaryName", organization.getName());
        // Stores -1 under "User" for the opened screen.
        bundle.putInt("User", -1);
        // Each label is resolved from the item's label group through LocalizationHelper, with the
        // English and Arabic constant keys passed as a pair.
        bundle.putString("functionLabel", LocalizationHelper.getLable(organization.getLabelGroupId(), ConstantsUtil.getInstance().Function, ConstantsUtil.getInstance().FunctionAr, context));
        bundle.putString("functionsLabel", LocalizationHelper.getLable(organization.getLabelGroupId(), ConstantsUtil.getInstance().Functions, ConstantsUtil.getInstance().FunctionsAr, context));
        bundle.putString("functionOwnerLabel", LocalizationHelper.getLable(organization.getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner, ConstantsUtil.getInstance().FunctionOwnerAr, context));
        bundle.putInt("id", beneficiaryId);
        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStackWithoutAnimation(new AllTeamsFragment(), bundle, "AllProjects");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public OrganizationItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView attaches the row itself.
        View organizationItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_organization_items_single_row, parent, false);
        return new OrganizationItemViewHolder(organizationItem);
    }

    /**
     * Sets the name, the card colour, the head line and the avatar, then installs the hierarchy
     * icon listener. Every field is written on each bind, because a recycled holder keeps whatever
     * the last item left in it.
     */
    @Override
    public void onBindViewHolder(final OrganizationItemViewHolder organizationItemViewHolder, final int index) {
        // Item name, head and image
        {

            // A null name clears the text instead of leaving the previous row's name in place.
            if (getItem(index).getName() != null)
                organizationItemViewHolder.organizationItemName.setText(StringCustomFunctions.getInstance().getSpannableText(searchItem, getItem(index).getName()));
            else
                organizationItemViewHolder.organizationItemName.setText("");

            // Disabled items get the inactive_cell colour, enabled ones white.
            if (getItem(index).isEnabled()) {
                organizationItemViewHolder.cardView.setCardBackgroundColor(Color.WHITE);
            } else {
                organizationItemViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.inactive_cell));
            }

            // The head line is built only when a user name exists, as a role prefix followed by "
            // - " and the user name: level 0 uses the President key, level 1 the VP key, and 2 or
            // more the FunctionOwner key. No branch here sets the text for a negative level.
            if (getItem(index).getUserInfo().getUserName() != null) {
                if (getItem(index).getLevel() == 0) {
                    SpannableString head;
                    // On API 17 and above, a right-to-left layout picks the Arabic key variant;
                    // below API 17 the non-Arabic key is always used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            head = new SpannableString(((HomeActivity) context).updateStringResources(getItem(index).getLabelGroupId(), ConstantsUtil.getInstance().PresidentAr) + " - ");
                        } else {
                            head = new SpannableString(((HomeActivity) context).updateStringResources(getItem(index).getLabelGroupId(), ConstantsUtil.getInstance().President) + " - ");
                        }
                    } else {
                        head = new SpannableString(((HomeActivity) context).updateStringResources(getItem(index).getLabelGroupId(), ConstantsUtil.getInstance().President) + " - ");
                    }

                    // TextUtils.concat keeps any spans from both parts. For example, a prefix of
                    // "VP - " joined with a user name gives "VP - " followed by the name.
                    organizationItemViewHolder.organizationHeadName.setText(TextUtils.concat(head, StringCustomFunctions.getInstance().getSpannableText(searchItem, getItem(index).getUserInfo().getUserName())));
                } else if (getItem(index).getLevel() == 1) {
                    SpannableString head;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            head = new SpannableString(((HomeActivity) context).updateStringResources(getItem(index).getLabelGroupId(), ConstantsUtil.getInstance().VPAr) + " - ");
                        } else {
                            head = new SpannableString(((HomeActivity) context).updateStringResources(getItem(index).getLabelGroupId(), ConstantsUtil.getInstance().VP) + " - ");
                        }
                    } else {
                        head = new SpannableString(((HomeActivity) context).updateStringResources(getItem(index).getLabelGroupId(), ConstantsUtil.getInstance().VP) + " - ");
                    }

                    organizationItemViewHolder.organizationHeadName.setText(TextUtils.concat(head, StringCustomFunctions.getInstance().getSpannableText(searchItem, getItem(index).getUserInfo().getUserName())));

                }
                // This is a separate if, not an else-if, but levels 0 and 1 can never reach it, so
                // at most one prefix is written.
                if (getItem(index).getLevel() >= 2) {
                    SpannableString head = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            head = new SpannableString(((HomeActivity) context).updateStringResources(getItem(index).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr) + " - ");
                        } else {
                            head = new SpannableString(((HomeActivity) context).updateStringResources(getItem(index).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner) + " - ");
                        }
                    } else {
                        head = new SpannableString(((HomeActivity) context).updateStringResources(getItem(index).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner) + " - ");
                    }

                    organizationItemViewHolder.organizationHeadName.setText(TextUtils.concat(head, StringCustomFunctions.getInstance().getSpannableText(searchItem, getItem(index).getUserInfo().getUserName())));
                }
            } else {
                organizationItemViewHolder.organizationHeadName.setText("");
            }

            // The image is loaded in three steps: first from Picasso's offline cache, then from
            // the network, and if both fail, the placeholder avatar is shown.
            if (getItem(index).getUserInfo().getUserPicture() != null) {
                if (!getItem(index).getUserInfo().getUserPicture().isEmpty()) {
                    // The image is resized to a 40sdp square before the circle transform, so all
                    // avatars share the same size and shape.
                    Picasso.with(context).load(getItem(index).getUserInfo().getUserPicture()).transform(new CircleTransform()).networkPolicy(NetworkPolicy.OFFLINE).resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp), context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp)).into(organizationItemViewHolder.organizationItemImageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        // The error callback runs when the offline-only request cannot serve the
                        // image, so it retries without the offline policy.
                        @Override
                        public void onError() {
                            // Not in the offline cache, load it from the network
                            Picasso.with(context).load(getItem(index).getUserInfo().getUserPicture()).transform(new CircleTransform()).resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp), context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp)).into(organizationItemViewHolder.organizationItemImageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    // Both loads failed, so the coloured placeholder avatar is
                                    // shown instead.
                                    showAvatarBackground(getItem(index), organizationItemViewHolder);
                                }
                            });
                        }
                    });
                } else {
                    // An empty picture URL skips loading entirely and goes straight to the
                    // placeholder.
                    showAvatarBackground(getItem(index), organizationItemViewHolder);
                }
            } else {
                // Cancels any request still pending from a previous item bound to this recycled
                // view, so a late result cannot overwrite this row.
                Picasso.with(context).cancelRequest(organizationItemViewHolder.organizationItemImageView);
                organizationItemViewHolder.organizationItemImageView.setImageDrawable(null);
                showAvatarBackground(getItem(index), organizationItemViewHolder);
            }

            // Click listener to show the function hierarchy
            if (getItem(index).getType() == 2) {
                // The icon's target depends on the item type: type 2 passes "teamId", type 1
                // passes "beneficaryId", and any other type passes "organizationId". Each opens
                // AllFunctionParentsFragment.
                organizationItemViewHolder.showFunctionHierarchyImageVIew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
                        parent.reverseTintSystemBars();
                        parent.searchView.clearFocus();
                        Bundle bundle = new Bundle();
                        // The listener captures the bind index, not the holder's current position,
                        // so it uses the position the row had when it was last bound.
                        bundle.putInt("teamId", getItem(index).getId());
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllFunctionParentsFragment(), bundle);
                    }
                });

            } else if (getItem(index).getType() == 1) {
                organizationItemViewHolder.showFunctionHierarchyImageVIew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
                        parent.reverseTintSystemBars();
                        parent.searchView.clearFocus();
                        Bundle bundle = new Bundle();
                        bundle.putInt("beneficaryId", getItem(index).getId());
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
                        bundle.putInt("organizationId", getItem(index).getId());
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new AllFunctionParentsFragment(), bundle);
                    }
                });

            }
        }
    }

    /**
     * Shows the ic_avatar drawable over a background whose colour comes from the user's initials.
     * It does nothing when the user name is null.
     */
    private void showAvatarBackground(OrgItem organizationItem, OrganizationItemViewHolder organizationItemViewHolder) {
        if (organizationItem.getUserInfo().getUserName() != null) {
            organizationItemViewHolder.organizationItemImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_avatar));
            // The background is cast to GradientDrawable, so the image view's background in the
            // row layout must be one, or this throws ClassCastException.
            int color = CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(organizationItem.getUserInfo().getUserName()));
            ((GradientDrawable) organizationItemViewHolder.organizationItemImageView.getBackground()).setColor(color);
        }
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException, so callers must stay within
     * getItemCount().
     */
    private OrgItem getItem(int index) {
        return organizationItems.get(index);
    }

    @Override
    public int getItemCount() {
        return organizationItems.size();
    }

    /**
     * Looks up the row's views once and handles taps on the whole row; the hierarchy icon gets its
     * own listener in onBindViewHolder.
     */
    public class OrganizationItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        CustomTextView organizationItemName;
        CustomTextView organizationHeadName;
        ImageView organizationItemImageView;
        ImageView showFunctionHierarchyImageVIew;

        OrganizationItemViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view_teams);
            organizationItemName = itemView.findViewById(R.id.organization_item_name);
            organizationHeadName = itemView.findViewById(R.id.organization_item_head);
            organizationItemImageView = itemView.findViewById(R.id.image_view_organization_head);
            showFunctionHierarchyImageVIew = itemView.findViewById(R.id.show_function_hierarchy_image_view);

            // The holder itself is the row's click listener, so onClick below handles all three
            // tap modes.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item is read at the holder's current layout position at tap time, rather than at
            // an index captured during bind.
            final OrgItem organization = organizationItems.get(getLayoutPosition());
            // Navigation mode: both flags are false.
            if(!isFromSearchFunction&&!isFromMoveFunction) {
                KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
                parent.reverseTintSystemBars();
                parent.searchView.clearFocus();
                System.out.println("isFromSearchFunction " + isFromSearchFunction + "isFromMoveFunction " + isFromMoveFunction);
                // Level 0 opens OrganizationFragment with no arguments. Level 1 opens beneficiary
                // details, or beneficiary teams when isNavigationType is true. Level 2 and above
                // opens team details.
                if (organization.getLevel() == 0) {
                    ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new OrganizationFragment(), null);
                } else if (organization.getLevel() == 1) {
                    // The static HomeActivity flags are set before navigating, so the screen that
                    // opens next can see that it was reached from the organization search.
                    HomeActivity.isFromOrgChart = true;
                    HomeActivity.isFromSearchOrganization=true;
                    // To check whether the item has child or not
                    if (!organization.isNavigationType()) {
                        // Items without navigation type open the beneficiary details screen with
                        // only their id and name.
                        Bundle bundle = new Bundle();
                        bundle.putInt("beneficiaryId", organization.getId());
                        bundle.putString("beneficiaryName", organization.getName());
                        ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new BeneficiaryDetailsFirstScreenFragment(), bundle);
                    } else {
                        openBeneficaryTeams(organization.getLabelGroupId(), organization);
                    }
                } else if (organization.getLevel() >= 2) {
                    Bundle bundle = new Bundle();
                    HomeActivity.isFromOrgChart = true;
                    HomeActivity.isFromSearchOrganization=true;
                    // The same id is stored under both "IdTeam" and "teamId" for the team details
                    // screen.
                    bundle.putInt("IdTeam", organization.getId());
                    bundle.putInt("teamId", organization.getId());
                    bundle.putString("teamName", organization.getName());
                    ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new TeamDetailsFirstScreenFragment(), bundle);
                }
            }
            else if(isFromMoveFunction)
            {
                System.out.println(isFromMoveFunction+"isFromMoveFunction ");
                // Saves the tapped index for moveTeamListener, which runs later, only if the user
                // confirms the dialog.
                position = getLayoutPosition();
                // With a null context, no dialog is shown and the move callback is never reached.
                if (context != null) {
                    // The confirmation text formats are_you_sure_move with the item's Function
                    // label, in its Arabic variant for right-to-left layouts on API 17 and above.
                    // OK is bound to moveTeamListener, and Cancel has no listener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            AlertDialogUtil.getInstance()
                                    .showMessage(context
                                            , null
                                            , String.format(context.getString(R.string.are_you_sure_move),
                                                    ((HomeActivity) context).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().FunctionAr)),
                                            context.getString(R.string.ok), moveTeamListener, context.getString(R.string.CANCEL), null);
                        } else {
                            AlertDialogUtil.getInstance()
                                    .showMessage(context
                                            , null
                                            , String.format(context.getString(R.string.are_you_sure_move),
                                                    ((HomeActivity) context).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Function)),
                                            context.getString(R.string.ok), moveTeamListener, context.getString(R.string.CANCEL), null);
                        }
                    } else {
                        AlertDialogUtil.getInstance()
                                .showMessage(context
                                        , null
                                        , String.format(context.getString(R.string.are_you_sure_move),
                                                ((HomeActivity) context).updateStringResources(organization.getLabelGroupId(), ConstantsUtil.getInstance().Function)),
                                        context.getString(R.string.ok), moveTeamListener, context.getString(R.string.CANCEL), null);
                    }
                }
            }
            else{
                KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
                parent.reverseTintSystemBars();
                parent.searchView.clearFocus();
                System.out.println(isFromSearchFunction+"isFromSearchFunction ");
                // Link mode: the search flag is set and the move flag is not, so the item at the
                // current position is handed to the link callback at once, without confirmation.
                onFunctionSelectionForLinkAndMove.onFunctionItemSelectionLink(organizationItems.get(getLayoutPosition()));
            }
        }
    }
    /**
     * Written by the move branch of onClick and read by moveTeamListener, so it holds the most
     * recently tapped row in move mode; it starts at 0.
     */
    int position=0;
    /**
     * It is shared by every dialog the adapter shows, and acts only on the index saved in
     * position.
     */
    DialogInterface.OnClickListener moveTeamListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The list is read again at confirm time, so if the list changes while the dialog is
            // open, a different item may be reported.
            onFunctionSelectionForLinkAndMove.onFunctionItemSelectionMove(organizationItems.get(position));}
    };
    /**
     *  This interface is for Setting OnClick Listener for link and move function
     */
    public interface OnFunctionSelectionForLinkAndMove {
        /**
         * Called in link mode with the tapped item, after the keyboard and search focus have been
         * reset.
         */
        void onFunctionItemSelectionLink(OrgItem organization);
        /**
         * Called in move mode, only after the user confirms the dialog, with the item at the saved
         * position.
         */
        void onFunctionItemSelectionMove(OrgItem organization);
    }

}
