/*
 * Lists fields by English name, one row each. Tapping a row closes the keyboard and opens
 * AddEditFieldFragment in Add mode, passing the entity id, the entity type and the tapped Field
 * through a Bundle on the HomeActivity back stack.
 */
package adapters;

import activites.AddEditFieldFragment;
import activites.HomeActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.Field;

import retrofit2.Call;

import uicomponents.CustomTextView;

import utils.KeyboardUtil;

public class FieldSelectionAdapter extends RecyclerView.Adapter<FieldSelectionAdapter.UserViewHolder> {

    /**
     * Holds the list passed to the constructor by reference, so the caller's later changes appear
     * after a notify call.
     */
    public ArrayList<Field> fields = new ArrayList<>();
    public String searchUser = null;
    Call<ResponseBody> ChangeKeyResultParent;
    Activity parentActivity = null;
    Field field;
    int entityType, entityId;


    /**
     * entityId and entityType are copied into each click's bundle under "id" and "EntityType".
     */
    public FieldSelectionAdapter(ArrayList<Field> fields, Activity parentActivity, int entityId, int entityType) {
        this.parentActivity = parentActivity;
        this.fields = fields;
        this.entityId = entityId;
        this.entityType = entityType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_select_objective_single_row, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, final int position) {

        Field field = getItem(position);
        // A null entry is shown as an empty title instead of failing on the name lookup.
        if (field != null) {
            holder.objectiveTitle.setText(field.getEnName());
        } else {
            holder.objectiveTitle.setText("");
        }


    }

    private Field getItem(int position) {
        return fields.get(position);
    }


    @Override
    public int getItemCount() {
        return fields.size();

    }


    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView objectiveTitle;

        UserViewHolder(View itemView) {
            super(itemView);
            objectiveTitle = (CustomTextView) itemView.findViewById(R.id.select_objective_text_view);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View itemView) {
            // Taps do nothing without an activity. When one is set, it must be a HomeActivity
            // because of the cast below.
            if (parentActivity != null) {
                KeyboardUtil.getInstance().closeKeyBoard(parentActivity);
                // Stores the tapped item in the adapter-level field, which is then passed
                // serialized in the bundle.
                field = fields.get(getLayoutPosition());
                AddEditFieldFragment addFieldFragment = new AddEditFieldFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("id", entityId);
                bundle.putInt("EntityType", entityType);
                bundle.putSerializable("field", field);
                bundle.putString("type", "Add");
                ((HomeActivity) parentActivity).ReplaceFragmentWithBundleOnBackStack(addFieldFragment, bundle);
            }
        }

    }

}
