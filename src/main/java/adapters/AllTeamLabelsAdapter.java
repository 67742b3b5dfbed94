/*
 * Shows labels as RecyclerView rows, each a name with a checkbox, and reports the user's check
 * changes through OnLabelCheckBoxSelect. The adapter keeps the caller's list object itself, so
 * clear, addAll and the two update methods change that list and then ask the RecyclerView to
 * redraw. Binding tints and checks each box from the item's checked flag, and one flag fixed at
 * construction enables or disables every box. UpdateItems copies a team label id into matching
 * rows, and UpdateDeletedItems drops a row when the incoming label asks for removal.
 */
package adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;
import java.util.List;

import pojo.LabelsCreate;
import pojo.LabelsResponse;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.StringCustomFunctions;

public class AllTeamLabelsAdapter extends RecyclerView.Adapter<AllTeamLabelsAdapter.TagViewHolder> {

    /**
     * Set from each view holder's item view as holders are created, so it holds the context of the
     * most recently created row.
     */
    public Context context = null;

    public List<LabelsResponse> tagModels = new ArrayList<>();
    String search_text;

    private OnLabelCheckBoxSelect onCheckBoxSelect;

    int lastPosition = -1;

    /**
     * Fixed in the constructor; when false, every bound checkbox is disabled and no row can be
     * toggled.
     */
    boolean isBindAllowed = true;


    public AllTeamLabelsAdapter(List<LabelsResponse> tagModelList, String search, OnLabelCheckBoxSelect onLabelCheckBoxSelectListener, boolean isAllowed) {

        tagModels = tagModelList;
        search_text = search;
        onCheckBoxSelect = onLabelCheckBoxSelectListener;
        isBindAllowed = isAllowed;
    }


    public void clear() {
        tagModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<LabelsResponse> list) {
        tagModels.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_labels_single_row, parent, false);
        TagViewHolder tagViewHolder =new TagViewHolder(view);
        return tagViewHolder;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        if (holder != null) {

            if (position > lastPosition) {
                lastPosition = position;
            }

            final LabelsResponse currentTag = getItem(position);

            if (currentTag.getTitle() != null) {

                // An empty state set in a ColorStateList matches every state, so the one color
                // tints the box the same whether it is pressed, focused or idle. The tint changes
                // only with the item's checked flag on each bind.
                if(currentTag.isChecked()){
                    int states[][] = {{}};
                    int colors[] = {Color.parseColor("#93C74B")};
                    ColorStateList myColorStateList = new ColorStateList(states, colors);
                    holder.appCompatCheckBox.setSupportButtonTintList(myColorStateList);
                }else{
                    int states[][] = {{}};
                    int colors[] = {Color.parseColor("#B3000000")};
                    ColorStateList myColorStateList = new ColorStateList(states, colors);
                    holder.appCompatCheckBox.setSupportButtonTintList(myColorStateList);
                }

                // Whitespace is stripped before display; Java strings are immutable, so the stored
                // title keeps its original text.
                holder.tagName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentTag.getTitle()));

                if(currentTag.isChecked()){
                    // setChecked runs while the listener from this holder's previous binding is
                    // still attached. The isPressed check below keeps that call from reporting the
                    // earlier row.
                    holder.appCompatCheckBox.setChecked(true);
                }else{
                    holder.appCompatCheckBox.setChecked(false);
                }

                if(isBindAllowed){
                    holder.appCompatCheckBox.setEnabled(true);
                }else{
                    holder.appCompatCheckBox.setEnabled(false);
                }

                // Only user taps are reported, not programmatic setChecked calls
                holder.appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if(compoundButton.isPressed()){
                            // currentTag is captured for each bind, so the callback gets this
                            // row's own label object along with the new checked state.
                            onCheckBoxSelect.onCheckBoxSelect(currentTag,isChecked);
                        }
                    }
                });

            } else {
                // Rows without a title get blank text, but they keep whatever checkbox state, tint
                // and listener the recycled holder last had.
                holder.tagName.setText("");

            }

        }
    }


    /**
     * Walks every row. For each row whose system label id equals the given one, it writes the
     * label's team id through both team id setters and redraws just that row, so several matching
     * rows each get their own redraw.
     */
    public void UpdateItems(LabelsCreate tag) {

        LabelsResponse tagUpdated = null;

        for (LabelsResponse tagModel : tagModels) {
            if (tagModel.getSystemLabelID() == tag.getSystemLabelID()) {
                tagModel.setTeamSystemLabelID(tag.getTeamSystemLabelId());
                tagModel.setTeamSystemLabelId(tag.getTeamSystemLabelId());

                tagUpdated = tagModel;
                notifyItemChanged(tagModels.indexOf(tagUpdated));
            }

        }

    }


    /**
     * Removal happens only when the incoming label's removeOnDeactive flag is set. The loop keeps
     * the last row whose system label id equals the label's, so if ids repeat, only that one row
     * is removed before the full refresh.
     */
    public void UpdateDeletedItems(LabelsResponse tag) {

        LabelsResponse tagDeleted = null;

        for (LabelsResponse tagModel : tagModels) {

            if (tag.isRemoveOnDeactive() && tag.getSystemLabelID().equals(tagModel.getSystemLabelID())) {
                tagDeleted = tagModel;

            }

        }

        if (tagDeleted != null) {
            tagModels.remove(tagDeleted);
            notifyDataSetChanged();
        }


    }

    @Override
    public int getItemCount() {
        return tagModels.size();
    }


    private LabelsResponse getItem(int position) {
        return tagModels.get(position);
    }


    public class TagViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tagName;
        LinearLayout tagNameLinearLayout;
        LinearLayout checkBoxLinearLayout;
        AppCompatCheckBox appCompatCheckBox;

        TagViewHolder(View itemView) {
            super(itemView);

            tagName = itemView.findViewById(R.id.tag_container_text_view);
            tagName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));

            tagNameLinearLayout = itemView.findViewById(R.id.linear_layout_tag_container_text_view);
            checkBoxLinearLayout = itemView.findViewById(R.id.linear_layout_tag_check_box_container);

            appCompatCheckBox = itemView.findViewById(R.id.tag_container_check_box);

            context = itemView.getContext();

        }


    }


    /**
     * Starts the row 200 pixels lower and fully transparent, then fades and slides it into place
     * over 250 ms after a 250 ms delay. The cancel call first stops any animation still running on
     * a reused view.
     */
    private void animate(View itemView, int position) {
        itemView.animate().cancel();

        itemView.setTranslationY(200);
        itemView.setAlpha(0.f);

        itemView.animate()
                .alpha(1.f)
                .translationY(0)
                .setDuration(250)
                .setStartDelay(250);
    }


    /**
     * Implemented by the list's owner to receive check changes the user makes by tapping, one call
     * per tap.
     */
    public interface OnLabelCheckBoxSelect {
        void onCheckBoxSelect(LabelsResponse tag, boolean isChecked);

    }
}
