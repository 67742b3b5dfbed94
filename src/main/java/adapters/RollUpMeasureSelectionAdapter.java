/*
 * Lists plain strings as single-line rows. On a tap it tells the owning fragment the tapped index,
 * then pops the hosting HomeActivity's back stack. Three constructors accept the add, create and
 * edit measure fragments and store each as the OnItemSelectList callback, so each of those
 * fragment types must implement that interface. The callback receives a position in the list, not
 * the string itself.
 */
package adapters;

import activites.AddMeasureFragment;
import activites.CreateMeasuresFragment;
import activites.EditMeasureFragment;
import activites.HomeActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import uicomponents.CustomTextView;

public class RollUpMeasureSelectionAdapter extends RecyclerView.Adapter<RollUpMeasureSelectionAdapter.RollUpMeasureViewHolder> {

    int position = 0;
    public Context context = null;

    private OnItemSelectList onItemSelectList;


    /**
     * Held by reference from the constructor, so rows show whatever the caller's list holds at the
     * moment they bind.
     */
    public ArrayList<String> rollUpMeasureValues = new ArrayList<>();

    /**
     * Assigning onItemSelectList compiles only because AddMeasureFragment is an OnItemSelectList;
     * the same holds for the two constructors below.
     */
    public RollUpMeasureSelectionAdapter(ArrayList<String> rollUpMeasure, Context context, AddMeasureFragment onItemSelect) {
        this.rollUpMeasureValues = rollUpMeasure;
        this.context = context;
        this.onItemSelectList = onItemSelect;

    }

    public RollUpMeasureSelectionAdapter(ArrayList<String> rollUpMeasure, Context context, CreateMeasuresFragment onItemSelect) {
        this.rollUpMeasureValues = rollUpMeasure;
        this.context = context;
        this.onItemSelectList = onItemSelect;

    }

    public RollUpMeasureSelectionAdapter(ArrayList<String> rollUpMeasure, Context context, EditMeasureFragment onItemSelect) {
        this.rollUpMeasureValues = rollUpMeasure;
        this.context = context;
        this.onItemSelectList = onItemSelect;

    }

    public interface OnItemSelectList {

        /**
         * pos is the row's last layout position, which matches an index into the list given to the
         * constructor as long as that list is unchanged.
         */
        void onItemSelect(int pos);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RollUpMeasureSelectionAdapter.RollUpMeasureViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                    int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_organization_items_single_row,parent, false);
        return new RollUpMeasureSelectionAdapter.RollUpMeasureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RollUpMeasureViewHolder holder, int position) {

        // A null entry in the list is shown as empty text.
        if (getItem(position) != null) {
            holder.teamBeneficiaryName.setText(getItem(position));
        } else {
            holder.teamBeneficiaryName.setText("");
        }
    }

    private String getItem(int position) {
        return rollUpMeasureValues.get(position);
    }

    @Override
    public int getItemCount() {
        return rollUpMeasureValues.size();
    }

    public class RollUpMeasureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView organizationItemImageView, showFunctionHierarchyImageVIew;

        CardView cardView;
        CustomTextView teamBeneficiaryName;
        CustomTextView organizationHeadName;


        /**
         * The row layout is shared with other lists, so the head name, head image and hierarchy
         * icon are hidden here.
         */
        RollUpMeasureViewHolder(View itemView) {

            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view);

            teamBeneficiaryName = (CustomTextView) itemView.findViewById(R.id.organization_item_name);


            organizationHeadName = (CustomTextView) itemView.findViewById(R.id.organization_item_head);
            organizationHeadName.setVisibility(View.GONE);

            organizationItemImageView = (ImageView) itemView.findViewById(R.id.image_view_organization_head);
            organizationItemImageView.setVisibility(View.GONE);

            showFunctionHierarchyImageVIew = (ImageView) itemView.findViewById(R.id.show_function_hierarchy_image_view);
            showFunctionHierarchyImageVIew.setVisibility(View.GONE);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {


            // The callback runs first, directly and without delay, then the pop follows; context
            // must be a HomeActivity for the cast on the next line.
            onItemSelectList.onItemSelect(getLayoutPosition());

            ((HomeActivity) context).getSupportFragmentManager().popBackStack();

        }
    }
}
