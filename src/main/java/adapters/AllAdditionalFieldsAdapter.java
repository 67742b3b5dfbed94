/*
 * Shows an entity's additional fields as rows of name and value in a RecyclerView, and lets a row
 * tap open an edit screen. The rows come from the field list inside
 * FieldValueGetAllForEditViewModel, and clear and addAll change that same list before redrawing.
 * Each view holder stores its view's Context in the adapter's shared context field. The row click
 * handler and the layout direction check in onBindViewHolder both read that field. Tapping a row
 * either opens AddEditFieldFragment through the host HomeActivity or shows its not-authorized
 * dialog, depending on canEdit.
 */
package adapters;

import activites.AddEditFieldFragment;
import activites.HomeActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.Field;
import pojo.FieldValueGetAllForEditViewModel;
import pojo.Tag;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.KeyboardUtil;

public class AllAdditionalFieldsAdapter extends RecyclerView.Adapter<AllAdditionalFieldsAdapter.TagViewHolder> {

    public Context context = null;
    /**
     * The constructor replaces this instance with the caller's model, so clear and addAll change
     * the caller's own field list.
     */
    public FieldValueGetAllForEditViewModel tagModels = new FieldValueGetAllForEditViewModel();
    /**
     * Holds the highest position bound so far. Only onBindViewHolder raises it.
     */
    int lastPosition = -1;

    /**
     * Copied unchanged into the edit fragment's bundle under the keys "id" and "EntityType".
     */
    int entityId, entityType;

    /**
     * Chooses what a row tap does: open the editor when true, or show HomeActivity's
     * not-authorized dialog when false.
     */
    boolean canEdit;

    public AllAdditionalFieldsAdapter(FieldValueGetAllForEditViewModel tagModels, int _entityId, int _entityType, boolean _canEdit) {
        this.tagModels = tagModels;
        this.entityId = _entityId;
        this.entityType = _entityType;
        this.canEdit = _canEdit;
    }

    public void clear() {
        tagModels.getFields().clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Field> arrayList) {
        tagModels.getFields().addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View LayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_additional_fields_single_row, parent, false);
        return new TagViewHolder(LayoutView);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        if (holder != null) {
            if (position > lastPosition) {
                lastPosition = position;
            }
            // Captured as final so the click listener set below edits the field from this bind,
            // not the one at whatever position the holder shows later.
            final Field curentField = getItem(position);
            if (curentField != null) {
                holder.additionalFieldName.setText(curentField.getEnName());
            } else {
                holder.additionalFieldName.setText("");
            }
            if (curentField != null) {
                // field type 4 is an on/off field, other types show their value as is
                if (curentField.getFieldTypeId() == 4) {
                    // For type 4, only the exact string "1" reads as On. For example, "1" gives
                    // "On", while "0" or any other text gives "Off".
                    if (curentField.getValue().equals("1")) {
                        holder.additionalFieldValue.setText("On");
                    } else {
                        holder.additionalFieldValue.setText("Off");
                    }
                } else {
                    holder.additionalFieldValue.setText(curentField.getValue().toString());
                }
            } else {
                holder.additionalFieldValue.setText("");
            }
            holder.additionalFieldRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null) {
                        if (canEdit) {
                            // The context is cast to HomeActivity, so the adapter only works
                            // inside that activity. The keyboard is closed before the fragment is
                            // swapped in.
                            KeyboardUtil.getInstance().closeKeyBoard((HomeActivity) context);
                            AddEditFieldFragment addEditFieldFragment = new AddEditFieldFragment();

                            // The bundle carries the entity id and type, the Serializable field
                            // being edited, and the mode string "Edit".
                            android.os.Bundle bundle = new android.os.Bundle();
                            bundle.putInt("id", entityId);
                            bundle.putInt("EntityType", entityType);
                            bundle.putSerializable("field", curentField);
                            bundle.putString("type", "Edit");

                            ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(addEditFieldFragment, bundle);
                        } else {
                            ((HomeActivity) context).ActionNotAuthorizedDialog();
                        }
                    }
                }
            });
            // Configuration.getLayoutDirection exists only from API 17. Older devices are treated
            // as left-to-right.
            int version = Build.VERSION.SDK_INT;
            if (version >= 17) {
                int direction = context.getResources().getConfiguration().getLayoutDirection(); //1 for RTL OR 0 For LTR
                if (direction == 1) { //RTL
                    // Rotating by 180 degrees mirrors the row's arrow image so it points the other
                    // way in right-to-left layouts.
                    holder.additionalFieldImageView.setRotation(180);
                } else { //LTR
                    holder.additionalFieldImageView.setRotation(0);
                }
            } else { //LTR
                holder.additionalFieldImageView.setRotation(0);
            }

        }

    }

    /**
     * Has no bounds check and relies on RecyclerView passing positions below getItemCount.
     */
    private Field getItem(int position) {
        return tagModels.getFields().get(position);
    }

    public interface OnCheckBoxSelect {
        public void onCheckBoxSelect(Tag tagModel, boolean status);
    }

    @Override
    public int getItemCount() {
        return tagModels.getFields().size();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        CustomTextView additionalFieldName, additionalFieldValue;
        RelativeLayout additionalFieldRelativeLayout;
        ImageView additionalFieldImageView;

        TagViewHolder(View itemView) {
            super(itemView);
            additionalFieldName = (CustomTextView) itemView.findViewById(R.id.additional_field_name_text_view);
            additionalFieldName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            additionalFieldValue = (CustomTextView) itemView.findViewById(R.id.additional_field_selected_value_text_view);
            additionalFieldValue.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            additionalFieldRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout_additional_field);
            additionalFieldImageView = (ImageView) itemView.findViewById(R.id.image_view_additional_field);
            // Each new holder overwrites the adapter-wide context, which the click handler and the
            // direction check read.
            context = itemView.getContext();
        }
    }
}
