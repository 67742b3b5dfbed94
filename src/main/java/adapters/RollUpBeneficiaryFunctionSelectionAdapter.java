/*
 * Shows roll-up choices as single-selection checkbox rows and reports each new selection through
 * OnCheckBoxSelect. Selection lives in the RollUp objects themselves. Before an item is marked,
 * every other selected item is cleared and its row redrawn, so at most one stays selected after a
 * user choice. Tapping a row also selects it and, depending on entityId and the row's text, opens
 * RollUpTypeListFragment on the hosting HomeActivity after a short delay. It passes the entity id
 * and type, the roll-up, and either the team or the beneficiary. An entityId of -1 limits both the
 * arrow icon and that navigation to the row whose text matches the selected_list string.
 */
package adapters;

import activites.HomeActivity;
import activites.RollUpTypeListFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Beneficiary;
import pojo.RollUp;
import pojo.Team;

import uicomponents.CustomTextView;

public class RollUpBeneficiaryFunctionSelectionAdapter extends RecyclerView.Adapter<RollUpBeneficiaryFunctionSelectionAdapter.RollUpBeneficiaryFunctionViewHolder> {

    int position = 0;
    public Context context = null;

    /**
     * Told about every newly selected item; it is not called when the tapped item was already
     * selected.
     */
    private OnCheckBoxSelect onCheckBoxSelect;

    public ArrayList<RollUp> rollUpValues = new ArrayList<>();

    /**
     * Read only when a view holder is created, so it affects only holders made after it is set. It
     * leaves their checkboxes disabled, while onBindViewHolder still sets the checked state from
     * the model.
     */
    public boolean preventUncheck;

    /**
     * An entityId of -1 turns on the special handling of the selected_list row; entityType is
     * passed unchanged to the opened fragment.
     */
    int entityId, entityType;

    Beneficiary beneficiary;
    /**
     * When team is non-null it is sent to the next screen and beneficiary is not; otherwise
     * beneficiary is sent, even if it is null.
     */
    Team team;

    public RollUpBeneficiaryFunctionSelectionAdapter(ArrayList<RollUp> rollUpValues, Context context, OnCheckBoxSelect onCheckBoxSelect, int entityid, int entityType, Beneficiary beneficiary, Team team) {
        this.rollUpValues = rollUpValues;
        this.context = context;
        this.onCheckBoxSelect = onCheckBoxSelect;
        this.entityId = entityid;
        this.entityType = entityType;
        this.beneficiary = beneficiary;
        this.team = team;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RollUpBeneficiaryFunctionSelectionAdapter.RollUpBeneficiaryFunctionViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                                            int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_roll_up_type_single_row, parent, false);
        return new RollUpBeneficiaryFunctionSelectionAdapter.RollUpBeneficiaryFunctionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RollUpBeneficiaryFunctionViewHolder holder, int position) {

        final RollUp currentRollUp = getItem(position);


        // With entityId -1 the arrow shows only on the selected_list row; for any other id it
        // keeps the visible state set when the holder was created.
        if (entityId == -1) {

            if (currentRollUp.getText().equals(context.getString(R.string.selected_list))) {

                holder.rollUpRightArrow.setVisibility(View.VISIBLE);

            } else {
                holder.rollUpRightArrow.setVisibility(View.GONE);
            }
        }


        // The checkbox mirrors the model on every bind, so a recycled row never keeps the tick of
        // the item it showed before.
        if (currentRollUp.isSelected()) {
            holder.appCompatCheckBox.setChecked(true);

        } else {
            holder.appCompatCheckBox.setChecked(false);
        }


        // A new listener is set on each bind and captures this position's item; the setChecked
        // calls above run first and can fire the old listener left from a recycled row.
        holder.appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                // isPressed is true only for a user touch, so programmatic setChecked calls made
                // during binding are ignored here.
                if (compoundButton.isPressed()) {

                    // Unticking an already selected item changes nothing in the model and sends no
                    // callback.
                    if (!currentRollUp.isSelected()) {
                        unSelectOtherItems();
                        currentRollUp.setSelected(true);
                        // Only this row is redrawn here, because unSelectOtherItems has already
                        // redrawn the cleared rows. For example, moving the tick from row 0 to row
                        // 2 notifies 0 from unSelectOtherItems, then 2 here.
                        notifyItemChanged(holder.getLayoutPosition());
                        onCheckBoxSelect.onCheckBoxSelect(currentRollUp);
                    }

                }


            }
        });




        // A tap on the row follows one of three paths. With entityId -1, the selected_list row
        // selects and opens the list screen, and other rows only select. With any other entityId,
        // the row selects and always opens the list screen.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (entityId == -1) {


                    if (currentRollUp.getText().equals(context.getString(R.string.selected_list))) {

                        if (!currentRollUp.isSelected()) {
                            unSelectOtherItems();
                            currentRollUp.setSelected(true);
                            notifyItemChanged(rollUpValues.indexOf(currentRollUp));
                            onCheckBoxSelect.onCheckBoxSelect(currentRollUp);
                        }


                        // Navigation runs 250 ms later on the main thread, after the selection
                        // changes are made; context must be a HomeActivity for the cast inside.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                // The list screen receives -1 explicitly, the same value entityId
                                // holds on this path.
                                bundle.putInt("EntityId", -1);
                                bundle.putInt("EntityType", entityType);
                                bundle.putParcelable("rollUp",currentRollUp);

                                if (team != null) {
                                    bundle.putParcelable("team", team);
                                } else {
                                    bundle.putParcelable("Beneficiary", beneficiary);
                                }

                                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new RollUpTypeListFragment(), bundle);
                            }
                        }, 250);


                    } else {
                        if (!currentRollUp.isSelected()) {
                            unSelectOtherItems();
                            currentRollUp.setSelected(true);
                            notifyItemChanged(rollUpValues.indexOf(currentRollUp));
                            onCheckBoxSelect.onCheckBoxSelect(currentRollUp);

                        }
                    }
                } else {


                    if (!currentRollUp.isSelected()) {

                        unSelectOtherItems();
                        currentRollUp.setSelected(true);
                        notifyItemChanged(rollUpValues.indexOf(currentRollUp));
                        onCheckBoxSelect.onCheckBoxSelect(currentRollUp);

                    }


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            // On this path the real entityId is forwarded instead of -1.
                            bundle.putInt("EntityId", entityId);
                            bundle.putInt("EntityType", entityType);

                            if (team != null) {
                                bundle.putParcelable("team", team);
                            } else {
                                bundle.putParcelable("Beneficiary", beneficiary);
                            }


                            bundle.putParcelable("rollUp", currentRollUp);



                            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new RollUpTypeListFragment(), bundle);
                        }
                    }, 250);
                }
            }
        });


        if (getItem(position) != null) {
            holder.rollUpTypeName.setText(getItem(position).getText());
        } else {
            holder.rollUpTypeName.setText("");
        }
    }

    /**
     * Clears the flag on every selected item, not just one, and redraws each such row at the index
     * indexOf finds; the caller then marks its own item as selected.
     */
    private void unSelectOtherItems() {

        for (RollUp rollUpVal : rollUpValues) {
            if (rollUpVal.isSelected()) {
                rollUpVal.setSelected(false);
                notifyItemChanged(rollUpValues.indexOf(rollUpVal));
            }
        }
    }

    /**
     * position must lie in the range 0 to size - 1 of rollUpValues, which is the caller's list
     * kept by reference.
     */
    private RollUp getItem(int position) {
        return rollUpValues.get(position);
    }

    @Override
    public int getItemCount() {

        return rollUpValues.size();
    }

    public class RollUpBeneficiaryFunctionViewHolder extends RecyclerView.ViewHolder {

        CustomTextView rollUpTypeName;
        RelativeLayout relativeLayout;
        AppCompatCheckBox appCompatCheckBox;
        ImageView rollUpRightArrow;


        RollUpBeneficiaryFunctionViewHolder(View itemView) {

            super(itemView);

            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.roll_up_type_relative_layout);


            rollUpTypeName = (CustomTextView) itemView.findViewById(R.id.organization_item_name);

            rollUpRightArrow = (ImageView) itemView.findViewById(R.id.roll_up_right_arrow);
            rollUpRightArrow.setVisibility(View.VISIBLE);

            appCompatCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.tag_container_check_box);

            if (preventUncheck) {
                appCompatCheckBox.setChecked(true);
                appCompatCheckBox.setEnabled(false);
            }
        }
    }


    /**
     * Implemented by the owner of the list to learn which RollUp has just become selected.
     */
    public interface OnCheckBoxSelect {
        void onCheckBoxSelect(RollUp rollUp);
    }


}
