/*
 * Shows a list of category names, each row opening a relation-selection screen when tapped. On a
 * tap while online, the row's bind-time position picks a numeric type code. The code is packed
 * into a Bundle with the target entity and every singular/plural label. The bundle and a new
 * ExpectationSelectionForRelationFragment are then handed to the hosting HomeActivity's
 * ReplaceFragmentWithBundleOnBackStack. The Context used for that cast is captured when the first
 * view holder is built, so the RecyclerView must live inside a HomeActivity.
 */
package adapters;

import activites.HomeActivity;
import activites.expectation.ExpectationSelectionForRelationFragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Category;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.NetworkReceiver;
import utils.StringCustomFunctions;

public class AddRelationAdapter extends RecyclerView.Adapter<AddRelationAdapter.TagViewHolder> {
    /**
     * Stays null until a TagViewHolder is constructed, which sets it from the inflated row's
     * context; click handlers cast it to HomeActivity.
     */
    public Context context = null;
    /**
     * The constructor replaces this default with the caller's list reference, so clear() and
     * addAll() also change the caller's list.
     */
    public ArrayList<String> categories = new ArrayList<>();
    /**
     * Only ever raised in onBindViewHolder to the highest position bound so far.
     */
    int lastPosition = -1;
    /**
     * These label pairs are not shown in the rows; they are copied unchanged into the click bundle
     * under keys spelled like the field names.
     */
    String objectiveLabel;
    String objectivesLabel;
    String tacticLabel;
    String tacticsLabel;
    String expectationLabel;
    String expectationsLabel;
    String functionLabel;
    String functionsLabel;
    String beneficiaryLabel;
    String beneficiariesLabel;
    String keyResultLabel;
    String keyResultsLabel;
    String keyPointLabel;
    String keyPointsLabel;
    String checkPointLabel;
    String checkPointsLabel;
    String indicatorLabel;
    String indicatorsLabel;
    /**
     * A nonzero objectiveId takes precedence; tacticId is sent only when objectiveId is 0.
     */
    int objectiveId,tacticId;

    /**
     * Callers must pass the beneficiary labels before the function labels, the reverse of the
     * field declaration order, or the two pairs end up swapped in the bundle.
     */
    public AddRelationAdapter(String objectiveLabel, String objectivesLabel, String tacticLabel, String tacticsLabel, String expectationLabel, String expectationsLabel, String beneficiaryLabel, String beneficiariesLabel, String functionLabel, String functionsLabel, String keyResultLabel, String keyResultsLabel, String keyPointLabel, String keyPointsLabel, String checkPointLabel, String checkPointsLabel, String indicatorLabel, String indicatorsLabel, ArrayList<String> categories,int objectiveId,int tacticId){
        this.objectiveLabel = objectiveLabel;
        this.objectivesLabel = objectivesLabel;
        this.tacticLabel = tacticLabel;
        this.tacticsLabel = tacticsLabel;
        this.expectationLabel = expectationLabel;
        this.expectationsLabel = expectationsLabel;
        this.functionLabel = functionLabel;
        this.functionsLabel = functionsLabel;
        this.beneficiaryLabel = beneficiaryLabel;
        this.beneficiariesLabel = beneficiariesLabel;
        this.keyResultLabel = keyResultLabel;
        this.keyResultsLabel = keyResultsLabel;
        this.keyPointLabel = keyPointLabel;
        this.keyPointsLabel = keyPointsLabel;
        this.checkPointLabel = checkPointLabel;
        this.checkPointsLabel = checkPointsLabel;
        this.indicatorLabel = indicatorLabel;
        this.indicatorsLabel = indicatorsLabel;
        this.objectiveId = objectiveId;
        this.tacticId = tacticId;
        this.categories = categories;
    }

    /**
     * Empties the shared backing list and redraws every row.
     */
    public void clear() {
        categories.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the backing list and redraws every row rather than notifying only the
     * inserted range.
     */
    public void addAll(ArrayList<String> categories) {
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public AddRelationAdapter.TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_relation_single_row, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, final int position) {
        if (holder != null) {
            if (position > lastPosition) {
                lastPosition = position;
            }
            // Position comes from RecyclerView and is within 0..getItemCount()-1, so the list
            // lookup stays in range.
            final String category = getItem(position);

            // Whitespace is stripped only for display; the click bundle carries no category text,
            // just the type derived from the position.
            holder.categoryName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(category));
            // The listener captures the position at bind time, so the type it sends follows the
            // row order as it was when the row was last bound.
            holder.categoryNameLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When offline, nothing is navigated and the activity's network-unavailable
                    // dialog is shown instead.
                    if (NetworkReceiver.getInstance().isOnline()) {
                        Bundle args=new Bundle();
                        int type=1;
                        // Row order maps to type codes 0→9, 1→10, 2→0, 3→5, 4→1, 5→2, and any
                        // later row →0; the initial 1 is overwritten on every path. For example,
                        // tapping row 3 with objectiveId 0 and tacticId 42 sends type 5, EntityId
                        // 42, EntityType 2.
                        switch (position){
                            case 0:
                                type=9;
                                break;
                            case 1:
                                type=10;
                                break;
                            case 2:
                                type=0;
                                break;
                            case 3:
                                type=5;
                                break;
                            case 4:
                                type=1;
                                break;
                            case 5:
                                type=2;
                                break;
                            default:
                                type=0;
                        }
                        // EntityType 1 marks an objective id and 2 a tactic id, letting the
                        // receiving fragment tell which kind EntityId holds.
                        if (objectiveId!=0){
                            args.putInt("EntityId",objectiveId);
                            args.putInt("type",type);
                            args.putInt("EntityType",1);
                        }else {
                            args.putInt("EntityId",tacticId);
                            args.putInt("type",type);
                            args.putInt("EntityType",2);
                        }
                        // All eighteen labels are forwarded so the next screen can keep the same
                        // custom wording.
                        args.putString("objectiveLabel",objectiveLabel);
                        args.putString("objectivesLabel",objectivesLabel);
                        args.putString("tacticLabel",tacticLabel);
                        args.putString("tacticsLabel",tacticsLabel);
                        args.putString("beneficiaryLabel",beneficiaryLabel);
                        args.putString("beneficiariesLabel",beneficiariesLabel);
                        args.putString("functionLabel",functionLabel);
                        args.putString("functionsLabel",functionsLabel);
                        args.putString("expectationLabel",expectationLabel);
                        args.putString("expectationsLabel",expectationsLabel);
                        args.putString("keyResultLabel",keyResultLabel);
                        args.putString("keyResultsLabel",keyResultsLabel);
                        args.putString("keyPointLabel",keyPointLabel);
                        args.putString("keyPointsLabel",keyPointsLabel);
                        args.putString("checkPointLabel",checkPointLabel);
                        args.putString("checkPointsLabel",checkPointsLabel);
                        args.putString("indicatorLabel",indicatorLabel);
                        args.putString("indicatorsLabel",indicatorsLabel);

                        ((HomeActivity)context).ReplaceFragmentWithBundleOnBackStack(new ExpectationSelectionForRelationFragment(),args);
                    }else {
                        ((HomeActivity)context).NetworkUnavailableDialog();
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Row count is exactly the size of the backing category list.
        return categories.size();
    }

    private String getItem(int position) {
        return categories.get(position);
    }

    /**
     * Cancels any pending animation, then slides the row up from 200 px below while fading it from
     * transparent, over 250 ms after a 250 ms delay; position does not affect the timing.
     */
    private void animate(final View itemView, final int position) {
        itemView.animate().cancel();
        itemView.setTranslationY(200);
        itemView.setAlpha(0);
        itemView.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(250)
                .setStartDelay(250);
    }

    /**
     * Callback contract that hands a Category to a listener; this adapter's shown code never calls
     * it.
     */
    public interface OnCheckBoxSelect {
        void onCheckBoxSelect(Category category);
    }

    /**
     * Holds one row's text view and the clickable container the listener is attached to.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder {
        CustomTextView categoryName;
        LinearLayout categoryNameLinearLayout;


        TagViewHolder(View view) {
            super(view);
            categoryName = (CustomTextView) view.findViewById(R.id.tag_container_text_view);
            // Each row's text uses the light sans-serif family from ConstantsUtil at normal
            // weight.
            categoryName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT,Typeface.NORMAL));
            categoryNameLinearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_relation_contaier_text_view);
            // Overwritten on each holder creation, all from the same RecyclerView context, giving
            // the adapter the context its click handlers need.
            context = view.getContext();
        }
    }
}
