/*
 * Lists cascade indicators by tactic title in a search RecyclerView, and after one confirmation
 * sends a create-cascading request for the tapped indicator. The owner id and owner type come
 * fixed from the constructor, and a row click supplies indicatorId. The constructor copies the
 * starting items into itemsCopy, which filter then searches to rebuild the shown list. The same
 * filter step toggles the parent fragment's list, empty-result and overlay layouts.
 */
package adapters;

import activites.CascadeIndicatorSelectionFragment;
import activites.HomeActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pojo.CascadeIndicatorModel;
import pojo.CreateCascadingModel;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.CustomTextView;

import utils.APIHelper;
import utils.AlertDialogUtil;
import utils.KeyboardUtil;
import utils.StringCustomFunctions;

/**
 * The context passed in must be a HomeActivity, because dialogs and CascadeWebApi cast it to that
 * type.
 */
public class SearchCascadeIndicatorAdapter extends RecyclerView.Adapter<SearchCascadeIndicatorAdapter.GetMyChildeViewHolder> {
    public Context context = null;
    /**
     * The constructor keeps the caller's list object, so clear, addAll and filter change that same
     * list.
     */
    public ArrayList<CascadeIndicatorModel> cascadeIndicatorModels = new ArrayList<>();
    public String searchItem = null;
    int position = 0;
    CascadeIndicatorSelectionFragment parent = null;
    /**
     * Filled once in the constructor with the starting items; addAll does not add to it, so later
     * items are lost on the next filter.
     */
    public List<CascadeIndicatorModel> itemsCopy = new ArrayList<>();
    int parentType = 2;
    /**
     * Owner id and type are fixed by the constructor and sent with every request.
     */
    int parentId = 0;
    /**
     * Set by the last row tapped and read by CascadeWebApi.
     */
    int indicatorId = 0;
    Call<ResponseBody> cascadeTactic = null;
    String tacticLabel = "", indicatorLabel = "";
    /**
     * Constructor for recycler adapter
     * @param tacticLabel tactic label
     * @param indicatorLabel indicator label
     * @param cascadeIndicatorModels list of indicators
     * @param context context
     * @param searchItem searched item
     * @param parent parent fragment
     * @param parentId parent id
     * @param parentType parent type
     */
    public SearchCascadeIndicatorAdapter(String tacticLabel, String indicatorLabel, ArrayList<CascadeIndicatorModel> cascadeIndicatorModels, Context context,
                                         String searchItem, CascadeIndicatorSelectionFragment parent, int parentId, int parentType) {
        this.tacticLabel = tacticLabel;
        this.indicatorLabel = indicatorLabel;
        this.cascadeIndicatorModels = cascadeIndicatorModels;
        this.context = context;
        this.searchItem = searchItem;
        this.parent = parent;
        this.parentId = parentId;
        this.parentType = parentType;
        itemsCopy.addAll(cascadeIndicatorModels);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public GetMyChildeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_organization_items_single_row, parent, false);
        return new GetMyChildeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final GetMyChildeViewHolder organizationItemViewHolder, final int i) {
        // Each item must have a non-null tactic; getTactic is dereferenced both here and in
        // filter.
        if (getItem(i).getTactic().getTacticTitle() != null) {
            organizationItemViewHolder.teamBeneficiaryName.setText(StringCustomFunctions.getInstance().getSpannableText(searchItem, getItem(i).getTactic().getTacticTitle()));
        } else {
            organizationItemViewHolder.teamBeneficiaryName.setText("");
        }

    }

    /**
     * Reuses the organization row layout but hides its head line, image and hierarchy icon, so
     * only the highlighted title shows.
     */
    public class GetMyChildeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView teamBeneficiaryName, organizationHeadName;
        ImageView organizationItemImageView, showFunctionHierarchyImageVIew;
        CardView cardView;

        GetMyChildeViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            teamBeneficiaryName = (CustomTextView) v.findViewById(R.id.organization_item_name);
            organizationHeadName = (CustomTextView) v.findViewById(R.id.organization_item_head);
            organizationHeadName.setVisibility(View.GONE);
            organizationItemImageView = (ImageView) v.findViewById(R.id.image_view_organization_head);
            organizationItemImageView.setVisibility(View.GONE);
            showFunctionHierarchyImageVIew = (ImageView) v.findViewById(R.id.show_function_hierarchy_image_view);
            showFunctionHierarchyImageVIew.setVisibility(View.GONE);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            KeyboardUtil.getInstance().closeKeyBoard(parent.getActivity());
            // getLayoutPosition indexes cascadeIndicatorModels, so the tapped row's current item
            // supplies the id.
            final CascadeIndicatorModel cascadeIndicatorModel = cascadeIndicatorModels.get(getLayoutPosition());
            indicatorId = cascadeIndicatorModel.getId();
            //on item click in selection fragment
            if (context != null) {
                // A single confirmation. CANCEL has no listener, so declining just closes the
                // dialog and leaves indicatorId set to this row's id.
                AlertDialogUtil.getInstance().showMessage(context, null, String.format(context.getString(R.string.are_you_sure_cascade_from_an), indicatorLabel), context.getString(R.string.ok), moveTeamListener, context.getString(R.string.CANCEL), null);
            }
        }

    }

    /**
     * Listener when ok button is pressed
     */
    DialogInterface.OnClickListener moveTeamListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {  // ok button is clicked
            // Sends the request with the indicatorId stored by the last row click.
            CascadeWebApi();
        }
    };

    /**
     * Unlike filter and addAll, this tolerates a null list before notifying.
     */
    public void clear() {
        if (cascadeIndicatorModels != null) {
            cascadeIndicatorModels.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the shown list from itemsCopy with a case-insensitive substring match on the tactic
     * title. For example, "q1" matches "Q1 Targets", and an empty query restores every item.
     */
    public void filter(String text) {
        cascadeIndicatorModels.clear();
        if (text.isEmpty()) {
            cascadeIndicatorModels.addAll(itemsCopy);
        } else {
            text = text.toLowerCase();
            for (CascadeIndicatorModel item : itemsCopy) {
                // An item with a null title never matches a non-empty query.
                if (item.getTactic().getTacticTitle() != null) {
                    if (item.getTactic().getTacticTitle().toLowerCase().contains(text)) {
                        cascadeIndicatorModels.add(item);
                    }
                }
            }
        }
        // No matches: the overlay is dismissed if showing, the list is hidden and the no-search
        // layout is shown.
        if (cascadeIndicatorModels.size() == 0) {
            if (parent.overlayLayout.getVisibility() == View.VISIBLE) {
                parent.overlayLayout.setVisibility(View.GONE);
                // Runs only when the overlay was visible, right after hiding it.
                parent.overlayLayout.setClickable(true);
            }
            parent.searchRecyclerView.setVisibility(View.GONE);
            if (parent.noSearchLayout.getVisibility() == View.GONE) {
                parent.noSearchLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // Matches found: the list is shown and the empty-result layout hidden.
            parent.searchRecyclerView.setVisibility(View.VISIBLE);
            parent.noSearchLayout.setVisibility(View.GONE);

        }
        notifyDataSetChanged();
    }


    /**
     * Appends to the shown list only, without de-duplicating.
     */
    public void addAll(ArrayList<CascadeIndicatorModel> cascadeIndicatorModels) {

        this.cascadeIndicatorModels.addAll(cascadeIndicatorModels);

        notifyDataSetChanged();
    }

    private CascadeIndicatorModel getItem(int i) {
        return cascadeIndicatorModels.get(i);
    }

    @Override
    public int getItemCount() {
        return cascadeIndicatorModels.size();
    }

    /**
     * Create Cascading
     * API call for creating a cascading for the selected indicator
     */
    public void CascadeWebApi() {
        ((HomeActivity) context).showDialog();
        // The request body pairs the fixed owner (parentId, parentType) with the indicator the
        // user picked.
        CreateCascadingModel createCascadingModel = new CreateCascadingModel();
        createCascadingModel.setOwnerId(parentId);
        createCascadingModel.setIndicatorId(indicatorId);
        createCascadingModel.setOwnerType(parentType);
        // The token comes from the HomeActivity's launch extras, which must be present or
        // getExtras returns null and this line throws.
        cascadeTactic = RestClient.getClient().createCascading(((HomeActivity) context).getIntent().getExtras().getString("accessToken"), createCascadingModel);
        // Passes the call to APIHelper.enqueueWithRetry with a count of 3; the callback below
        // handles the outcome.
        APIHelper.enqueueWithRetry(cascadeTactic, 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success it hides the progress dialog, shows a Snackbar with the tactic and
                // indicator labels on the focused view, closes the keyboard and pops the selection
                // fragment.
                if (response.isSuccessful()) {
                    ((HomeActivity) context).hideDialog();
                    Snackbar.make(((HomeActivity) context).getCurrentFocus(), String.format(((HomeActivity) context).getString(R.string.cascaded_to_selected), tacticLabel, indicatorLabel), Snackbar.LENGTH_LONG).show();
                    KeyboardUtil.getInstance().closeKeyBoard((HomeActivity) context);
                    //Remove selection fragment
                    ((HomeActivity) context).getSupportFragmentManager().popBackStack();
                } else {
                    ((HomeActivity) context).hideDialog();

                }
            }

            // A transport failure, like a non-success response above, only hides the progress
            // dialog and leaves the screen open.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity) context).hideDialog();
            }
        });
    }

}
