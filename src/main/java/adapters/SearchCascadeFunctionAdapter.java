/*
 * Lists functions (GetMyChilde items) in a search RecyclerView for the tactic cascade selection
 * screen. After two confirmation dialogs it sends a create-cascading request that uses the tapped
 * item as owner. Each row shows the highlighted name, an owner line built from a label that
 * HomeActivity looks up, and a profile picture that Picasso loads, with a coloured avatar as
 * fallback. A row click stores the item's id in parentId and shows its name in
 * cascadeTacticOwnerTextView. OK on both dialogs reaches CascadeWebApi, and cancel on either
 * dialog hides that view again.
 */
package adapters;

import activites.CascadeTacticSelectionFragment;
import activites.HomeActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.CreateCascadingModel;
import pojo.GetMyChilde;
import pojo.Team;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Response;

import uicomponents.CircleProgressView;
import uicomponents.CircleTransform;
import uicomponents.CustomColorGenerator;
import uicomponents.CustomTextView;
import uicomponents.CustomToast;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.ConstantsUtil;
import utils.Global;
import utils.KeyboardUtil;
import utils.StringCustomFunctions;

/**
 * The context passed in must be a HomeActivity, because binding, onClick's dialogs and
 * CascadeWebApi all cast it to that type.
 */
public class SearchCascadeFunctionAdapter extends RecyclerView.Adapter<SearchCascadeFunctionAdapter.GetMyChildeViewHolder> {
    public Context context = null;
    /**
     * Backs getItemCount and binding. The constructor keeps the caller's list object, so clear,
     * addAll and filter change that same list.
     */
    public ArrayList<GetMyChilde> getMyChildes = new ArrayList<>();
    public String searchItem = null;
    private String functionOwnerLabel;
    int position = 0;
    CascadeTacticSelectionFragment parent = null;
    /**
     * filter searches only this list, never getMyChildes, so any match must first be in here.
     */
    public List<GetMyChilde> itemsCopy = new ArrayList<>();
    /**
     * Owner type sent with each request; nothing in this class changes it from 2.
     */
    int parentType = 2;
    /**
     * Written by a row click and read by CascadeWebApi, so a request carries the id of the last
     * row tapped.
     */
    int parentId = 0;
    /**
     * Fixed by the constructor and sent unchanged as the indicator of every request.
     */
    int indicatorId = 0;
    Call<ResponseBody> cascadeTactic = null;
    String functionLabel, tacticLabel, indicatorLabel;
    Call<Team> getTeamDetails;
    private final CustomTextView cascadeTacticOwnerTextView;
    private ArrayList<Team> teams = new ArrayList<>();
    private ArrayList<Integer> labelGroupIds = new ArrayList<>();

    /**
     * Constructor for recycler adapter
     * @param functionLabel function label
     * @param tacticLabel tactic label
     * @param indicatorLabel indicator label
     * @param getMyChildes list of all functions
     * @param context context
     * @param searchItem searched item
     * @param parent parent fragment
     * @param indicatorId indicator id
     * @param cascadeTacticOwnerTextView textview for showing tactic owner
     */
    public SearchCascadeFunctionAdapter(String functionLabel, String tacticLabel, String indicatorLabel, ArrayList<GetMyChilde> getMyChildes, Context context,
                                        String searchItem, CascadeTacticSelectionFragment parent, int indicatorId, CustomTextView cascadeTacticOwnerTextView) {
        this.cascadeTacticOwnerTextView = cascadeTacticOwnerTextView;
        this.functionLabel = functionLabel;
        this.tacticLabel = tacticLabel;
        this.indicatorLabel = indicatorLabel;
        this.getMyChildes = getMyChildes;
        this.context = context;
        this.searchItem = searchItem;
        this.parent = parent;
        this.indicatorId = indicatorId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public GetMyChildeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_cascade_indicator_single_row, parent, false);
        return new GetMyChildeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final GetMyChildeViewHolder organizationItemViewHolder, final int i) {
        // The name is passed with searchItem to getSpannableText so the searched text can be
        // highlighted inside it.
        if (getItem(i).getName() != null) {
            organizationItemViewHolder.teamBeneficiaryName.setText(StringCustomFunctions.getInstance().getSpannableText(searchItem, getItem(i).getName()));
        } else {
            organizationItemViewHolder.teamBeneficiaryName.setText("");
        }
        // The owner line needs both leader names; if either is null the line is blanked rather
        // than showing a half name.
        if (getItem(i).TeamLeaderFirstName != null && getItem(i).TeamLeaderLastName != null) {
            // Layout direction is only queried on API 17 and later; older devices always use the
            // FunctionOwner key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (Global.getAppContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {//RTL
                    // The label is resolved per row through the item's label group id, so rows
                    // from different groups can show different labels.
                    functionOwnerLabel = ((HomeActivity) context).updateStringResources(getItem(i).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwnerAr);
                } else {
                    functionOwnerLabel = ((HomeActivity) context).updateStringResources(getItem(i).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
                }
            } else {
                functionOwnerLabel = ((HomeActivity) context).updateStringResources(getItem(i).getLabelGroupId(), ConstantsUtil.getInstance().FunctionOwner);
            }
            // For label "Owner" and names "Sam" and "Lee" the row reads "Owner-Sam Lee".
            organizationItemViewHolder.organizationHeadName.setText(functionOwnerLabel + "-" + getItem(i).TeamLeaderFirstName + " " + getItem(i).TeamLeaderLastName);
        } else {
            organizationItemViewHolder.organizationHeadName.setText("");
        }
        // A null URL clears the image view and shows the placeholder, as an empty one does.
        if (getItem(i).getUserProfilePictureUrl() != null) {
            if (!getItem(i).getUserProfilePictureUrl().isEmpty()) {
                // Captured now so the nested callbacks use the item bound at this moment rather
                // than re-reading position i later.
                final GetMyChilde boundItem = getItem(i);
                // Try the cached image first, then fall back to the network
                Picasso.with(context)
                        .load(getItem(i).getUserProfilePictureUrl())
                        .transform(new CircleTransform())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp), context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp))
                        .into(organizationItemViewHolder.organizationItemImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // Second attempt drops the OFFLINE policy, so Picasso may fetch
                                // the image over the network at the same 40sdp square size.
                                Picasso.with(context)
                                        .load(boundItem.getUserProfilePictureUrl())
                                        .transform(new CircleTransform())
                                        .resize(context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp), context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._40sdp))
                                        .into(organizationItemViewHolder.organizationItemImageView, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError() {
                                                // Both the cached and network loads failed, so the
                                                // coloured avatar is shown instead.
                                                showAvatarBackground(boundItem, organizationItemViewHolder);
                                            }
                                        });
                            }
                        });

            } else {
                // An empty URL skips Picasso entirely and goes straight to the avatar.
                showAvatarBackground(getItem(i), organizationItemViewHolder);
            }
        } else {
            // Cancelling first stops an earlier load for this recycled view from landing after the
            // image is cleared.
            Picasso.with(context).cancelRequest(organizationItemViewHolder.organizationItemImageView);
            organizationItemViewHolder.organizationItemImageView.setImageDrawable(null);
            showAvatarBackground(getItem(i), organizationItemViewHolder);
        }
    }

    /**
     * Does nothing when the name is null, leaving whatever the view held. Otherwise it shows
     * ic_avatar on a background tinted from the name's initials.
     */
    private void showAvatarBackground(GetMyChilde childes, GetMyChildeViewHolder getMyOrganisationItemViewHolder) {
        if (childes.getName() != null) {
            getMyOrganisationItemViewHolder.organizationItemImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_avatar));
            // The row layout's image background must be a GradientDrawable, or this cast throws
            // ClassCastException.
            GradientDrawable drawable = (GradientDrawable) getMyOrganisationItemViewHolder.organizationItemImageView.getBackground();
            int color = CustomColorGenerator.MATERIAL.getColor(StringCustomFunctions.getInstance().getInitials(childes.getName()));
            drawable.setColor(color);
        }
    }

    /**
     * Holds one row's views and handles its click; the hierarchy icon from the shared layout is
     * always hidden here.
     */
    public class GetMyChildeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView teamBeneficiaryName, organizationHeadName;
        ImageView organizationItemImageView, showFunctionHierarchyImageVIew;
        CardView cardView;
        private CircleProgressView scoreProgressView;

        GetMyChildeViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            teamBeneficiaryName = (CustomTextView) v.findViewById(R.id.organization_item_name);
            organizationHeadName = (CustomTextView) v.findViewById(R.id.organization_item_head);
            organizationItemImageView = (ImageView) v.findViewById(R.id.image_view_organization_head);
            showFunctionHierarchyImageVIew = (ImageView) v.findViewById(R.id.show_function_hierarchy_image_view);
            showFunctionHierarchyImageVIew.setVisibility(View.GONE);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
            // getLayoutPosition indexes getMyChildes directly, so the item is read from the list
            // as currently laid out.
            final GetMyChilde childe = getMyChildes.get(getLayoutPosition());
            parentId = childe.getId();
            cascadeTacticOwnerTextView.setVisibility(View.VISIBLE);
            // The owner text is shown before confirmation; cancelListener hides it again if the
            // user backs out.
            cascadeTacticOwnerTextView.setText(childe.getName());
            //on item click in selection fragment
            if (context != null) {
                // First confirmation: OK goes to moveTeamListener for a second dialog, and CANCEL
                // goes to cancelListener.
                AlertDialogUtil.getInstance().showMessage(context, null, String.format(context.getString(R.string.are_you_sure_cascade), indicatorLabel, tacticLabel), context.getString(R.string.ok), moveTeamListener, context.getString(R.string.CANCEL), cancelListener);
            }
        }

    }
    /**
     * Listener when Cancel button is pressed
     */
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {  // cancel button is clicked
            // Only hides the owner text; parentId keeps the cancelled row's id until another row
            // is tapped.
            cascadeTacticOwnerTextView.setVisibility(View.GONE);
        }
    };

    /**
     * Listener when the first confirmation is accepted; asks for a second confirmation
     */
    DialogInterface.OnClickListener moveTeamListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Second confirmation, naming the tactic and function labels. Only OK here reaches
            // cascadeListener and the request.
            AlertDialogUtil.getInstance().showMessage(context, null, String.format(context.getString(R.string.creating_tactic_under_selected), tacticLabel, functionLabel), context.getString(R.string.ok), cascadeListener, context.getString(R.string.CANCEL), cancelListener);
        }
    };

    /**
     * Listener when ok button is pressed
     */
    DialogInterface.OnClickListener cascadeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {  // ok button is clicked
            // Sends the request using the parentId and indicatorId current at the time of this
            // click.
            CascadeWebApi();
        }
    };

    /**
     * Rebuilds getMyChildes from itemsCopy with a case-insensitive substring match on the name; an
     * empty query restores every item.
     */
    public void filter(String text) {
        getMyChildes.clear();
        if (text.isEmpty()) {
            getMyChildes.addAll(itemsCopy);
        } else {
            // For example, query "Sal" becomes "sal" and matches "Sales Ops" but not "Marketing".
            text = text.toLowerCase();
            for (GetMyChilde item : itemsCopy) {
                // An item with a null name never matches a non-empty query.
                if (item.getName() != null) {
                    if (item.getName().toLowerCase().contains(text)) {
                        getMyChildes.add(item);
                    }
                }
            }
        }
        // With no matches only the no-search layout is shown, and searchRecyclerView is left as it
        // was. With matches, both the list and the hidden empty layout are set.
        if (getMyChildes.size() == 0) {
            if (parent.noSearchLayout.getVisibility() == View.GONE) {
                parent.noSearchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            parent.searchRecyclerView.setVisibility(View.VISIBLE);
            parent.noSearchLayout.setVisibility(View.GONE);
        }
        // Needed after clear and refill, since item positions and the count may all have changed.
        notifyDataSetChanged();
    }


    /**
     * Empties the shared list object, so the list passed to the constructor becomes empty too.
     */
    public void clear() {
        getMyChildes.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without de-duplicating, so adding an item twice shows two rows.
     */
    public void addAll(ArrayList<GetMyChilde> getMyChildes) {
        this.getMyChildes.addAll(getMyChildes);

        notifyDataSetChanged();
    }

    private GetMyChilde getItem(int i) {
        return getMyChildes.get(i);
    }

    @Override
    public int getItemCount() {
        return getMyChildes.size();
    }

    /**
     * Create Cascading
     * API call for creating a cascading for the selected owner
     */
    public void CascadeWebApi() {
        ((HomeActivity) context).showDialog();
        // The request names the selected owner (parentId), this adapter's indicator and the fixed
        // owner type.
        CreateCascadingModel createCascadingModel = new CreateCascadingModel();
        createCascadingModel.setOwnerId(parentId);
        createCascadingModel.setIndicatorId(indicatorId);
        createCascadingModel.setOwnerType(parentType);
        HomeActivity.isNotificationCall = true;
        // Reads the token from the HomeActivity's launch intent; that intent must carry extras, or
        // getExtras returns null and this line throws.
        cascadeTactic = RestClient.getClient().createCascading(((HomeActivity) context).getIntent().getExtras().getString("accessToken"), createCascadingModel);
        // Hands the call to APIHelper.enqueueWithRetry with a count of 3; the callback below
        // receives the outcome.
        APIHelper.enqueueWithRetry(cascadeTactic, 3, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success it hides the progress dialog, reports the cascade in a Snackbar on
                // the focused view, closes the keyboard and pops the selection fragment off the
                // back stack.
                if (response.isSuccessful()) {
                    ((HomeActivity) context).hideDialog();
                    Snackbar.make(((HomeActivity) context).getCurrentFocus(), String.format(((HomeActivity) context).getString(R.string.cascaded_to_selected), tacticLabel, functionLabel), Snackbar.LENGTH_LONG).show();
                    KeyboardUtil.getInstance().closeKeyBoard((HomeActivity) context);
                    //Remove selection fragment
                    ((HomeActivity) context).getSupportFragmentManager().popBackStack();
                } else {
                    ((HomeActivity) context).hideDialog();
                    // A non-success HTTP response is reported as the indicator already being
                    // cascaded, whatever the status code.
                    CustomToast.showToast(context, String.format(context.getString(R.string.is_already_cascaded), indicatorLabel));
                }
            }

            // A transport failure only hides the progress dialog and shows no message, so the
            // selection screen stays open.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }

}
