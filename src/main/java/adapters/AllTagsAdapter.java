/*
 * Shows a list of Tag objects as RecyclerView rows, each with a name label and a check box tinted
 * with the tag's colour. Tapping a row's name area makes that tag the single selected one,
 * repaints the rows affected and reports the tag and its position through OnItemSelectList. A user
 * tap on the check box reports the new checked state through OnCheckBoxSelect. Selection and
 * checked state are kept on the Tag objects themselves, and every bind repaints a row from them.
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

import pojo.Tag;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.StringCustomFunctions;

public class AllTagsAdapter extends RecyclerView.Adapter<AllTagsAdapter.TagViewHolder> {
    public ArrayList<Tag> tagModels = new ArrayList<>();
    /**
     * Set by each TagViewHolder constructor, so it is filled in before any row is bound and used
     * there to read a colour resource.
     */
    public Context context = null;
    int lastPosition = -1;

    private OnItemSelectList onItemSelectList;
    private OnCheckBoxSelect onCheckBoxSelect;
    /**
     * Read only in the TagViewHolder constructor, so a change made through setCheckBoxStatus
     * reaches only holders created after the call.
     */
    private boolean isCheckBoxEnabled;
    /**
     * The list passed in is kept as-is, so clear and addAll change the caller's list too.
     */
    public AllTagsAdapter(ArrayList<Tag> tagModels, OnItemSelectList onItemSelectList, OnCheckBoxSelect onCheckBoxSelect) {
        this.tagModels = tagModels;
        this.onItemSelectList = onItemSelectList;
        this.onCheckBoxSelect = onCheckBoxSelect;
    }

    public void setCheckBoxStatus(boolean isCheckBoxEnabled) {
        this.isCheckBoxEnabled = isCheckBoxEnabled;
    }

    public void clear() {
        tagModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Tag> mc) {
        tagModels.addAll(mc);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_tags_single_row, parent, false);

        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder viewHolder, int position) {


        if (viewHolder != null) {
            if (position > lastPosition) {
                lastPosition = position;
            }

            final Tag currentTag = getItem(position);

            // Rows with null text only blank their label; colours, check state and listeners stay
            // as the holder last had them.
            if (currentTag.getText() != null) {

                // The selected row gets grey on both sections; otherwise the name area is white
                // and the check box area uses a resource colour.
                if (currentTag.isSelected()) {
                    viewHolder.tagNameLinearLayout.setBackgroundColor(Color.parseColor("#ffd9d9d9"));
                    viewHolder.checkBoxLinearLayout.setBackgroundColor(Color.parseColor("#ffd9d9d9"));
                } else {
                    viewHolder.tagNameLinearLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
                    viewHolder.checkBoxLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.CF0F0F0));
                }

                viewHolder.tagName.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(currentTag.getText()));
                ColorStateList myList;
                // Colours may be stored with or without a leading hash, so "ff8800" is parsed as
                // "#ff8800"; Color.parseColor throws IllegalArgumentException for any other
                // format.
                if (currentTag.getColor().contains("#")) myList = new ColorStateList(
                        new int[][]{ new int[0] },
                        new int[] { Color.parseColor(currentTag.getColor()) }
                );
                else myList = new ColorStateList(
                        new int[][]{ new int[0] },
                        new int[] { Color.parseColor("#" + currentTag.getColor()) }
                );
                viewHolder.appCompatCheckBox.setSupportButtonTintList(myList);


                // Runs before the new listener is attached, but a recycled holder still carries
                // the listener from its previous row.
                if(currentTag.getIsChecked()){
                    viewHolder.appCompatCheckBox.setChecked(true);
                } else{
                    viewHolder.appCompatCheckBox.setChecked(false);
                }
                viewHolder.appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The isPressed check keeps programmatic setChecked calls, such as the one
                        // above during rebinding, from reaching the callback, so only a real tap
                        // reports.
                        if(buttonView.isPressed()){
                            onCheckBoxSelect.onCheckBoxSelect(currentTag, isChecked);
                        }
                    }
                });
                viewHolder.tagNameLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every other selection first keeps at most one selected tag in
                        // the list.
                        unselectOtherItems();
                        currentTag.setSelected(true);
                        // The position is read at click time rather than captured at bind time, so
                        // it stays correct after rows above it are inserted or removed.
                        notifyItemChanged(viewHolder.getLayoutPosition());
                        onItemSelectList.onItemSelect(currentTag, viewHolder.getLayoutPosition());
                    }
                });
            } else{
                viewHolder.tagName.setText("");
            }
        }
    }

    /**
     * Walks the whole list and refreshes only the rows whose selection actually changes.
     */
    private void unselectOtherItems() {
        for (Tag tag : tagModels) {
            if (tag.isSelected()) {
                tag.setSelected(false);
                // indexOf looks the tag up again by equals, so it refreshes the first matching
                // entry.
                notifyItemChanged(tagModels.indexOf(tag));
            }
        }
    }

    private Tag getItem(int position) {
        return tagModels.get(position);
    }

    @Override
    public int getItemCount() {
        return tagModels.size();
    }


    public class TagViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tagName;
        LinearLayout tagNameLinearLayout;
        LinearLayout checkBoxLinearLayout;
        AppCompatCheckBox appCompatCheckBox;

        TagViewHolder(View itemView) {
            super(itemView);
            tagName = (CustomTextView) itemView.findViewById(R.id.tag_container_text_view);
            tagName.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            tagNameLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_tag_container_text_view);
            checkBoxLinearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_tag_check_box_container);
            appCompatCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.tag_container_check_box);
            // The check box starts enabled or disabled from the adapter flag at the time the
            // holder is made.
            appCompatCheckBox.setEnabled(isCheckBoxEnabled);
            context = itemView.getContext();
        }

    }

    // Slide-and-fade entry animation for a row
    private void animate(View imageView, int position) {
        imageView.animate().cancel();
        imageView.setTranslationY(200);
        imageView.setAlpha(0.0f);
        imageView.animate()
                .alpha(1.0f)
                .translationY(0)
                .setDuration(250)
                .setStartDelay(250);
    }

    /**
     * Called after a row's name area is tapped, with the tag and its current layout position.
     */
    public interface OnItemSelectList {
        void onItemSelect(Tag tagModel, int position);
    }

    /**
     * Called with the check box's new state only when the user presses it.
     */
    public interface OnCheckBoxSelect {
        void onCheckBoxSelect(Tag tags, boolean isSelected);
    }

}
