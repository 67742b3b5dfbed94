/*
 * Lists recurrence choices as rows with a title and a checkbox, and reports each checkbox change
 * made by a user tap through the OnCheckBoxSelect callback. Binding copies each item's stored
 * checked flag into its checkbox and installs a fresh change listener. Choices of type 2 or 3
 * first clear the flag on every checked item and refresh those rows before the callback runs. A
 * tap never sets an item's flag here, so the callback decides what is stored.
 */
package adapters;

import android.content.Context;
import android.content.res.ColorStateList;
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

import pojo.KeyPointRecurrenceTime;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;

public class KeyPointRecurrenceTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context = null;
    public ArrayList<KeyPointRecurrenceTime> keyPointRecurrenceTimes = new ArrayList<>();
    int lastPosition = -1;
    /**
     * Holds the last inflated row only; each onCreateViewHolder call overwrites it.
     */
    View view;
    int recurrenceIntervalValue;
    /**
     * Points at the holder of the most recent bind; the listener below captures the item, not this
     * field.
     */
    private KeyPointRecurrenceTimeViewHolder keyPointRecurrenceViewHolderReference;
    private OnCheckBoxSelect onCheckBoxSelect;

    public KeyPointRecurrenceTimeAdapter(ArrayList<KeyPointRecurrenceTime> keyPointRecurrenceTimeArrayList, OnCheckBoxSelect onCheckBoxSelectImp) {
        this.keyPointRecurrenceTimes = keyPointRecurrenceTimeArrayList;
        this.onCheckBoxSelect = onCheckBoxSelectImp;
    }

    public void clear() {
        keyPointRecurrenceTimes.clear();
        notifyDataSetChanged();
    }

    // Add a list of items
    public void addAll(ArrayList<KeyPointRecurrenceTime> keyPointRecurrenceTimeArrayList) {
        keyPointRecurrenceTimes.addAll(keyPointRecurrenceTimeArrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_recurrence_single_row, parent, false);
        return new KeyPointRecurrenceTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // lastPosition only grows, ending at the highest position bound so far.
            if (position > lastPosition) {
                lastPosition = position;
            }
            // The cast holds because onCreateViewHolder creates only
            // KeyPointRecurrenceTimeViewHolder instances.
            keyPointRecurrenceViewHolderReference = (KeyPointRecurrenceTimeViewHolder) holder;
            final KeyPointRecurrenceTime currentkeyPointRecurrence = getItem(position);
            final int type = getItemViewType(position);
            // If anything in this block throws, such as a missing color resource, the rest of the
            // checkbox setup is skipped without notice, but the title below is still set.
            try {
                //Here is the code for change the color of the checkbox
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_enabled} //enabled
                        },
                        new int[]{
                                context.getResources().getColor(com.valrelia.R.color.colorPrimary)
                        }
                );
                keyPointRecurrenceViewHolderReference.appCompatCheckBox.setSupportButtonTintList(colorStateList);

                // setChecked runs while the listener from this row's previous binding is still
                // attached, so that old listener fires for changes made here.
                if (currentkeyPointRecurrence.getIsChecked()) {
                    keyPointRecurrenceViewHolderReference.appCompatCheckBox.setChecked(true);

                } else {
                    keyPointRecurrenceViewHolderReference.appCompatCheckBox.setChecked(false);

                }
                keyPointRecurrenceViewHolderReference.appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                    {
                        // isPressed separates a user tap from setChecked calls made during
                        // binding, including the rebinds that unselectOtherItems triggers, so only
                        // taps reach the callback.
                        if(compoundButton.isPressed()) {
                            // For a type 2 or type 3 item, every checked item is unchecked before
                            // the callback sees the new state. That includes the tapped item if
                            // its stored flag is set.
                            if (currentkeyPointRecurrence.getTYPE() == 2 || currentkeyPointRecurrence.getTYPE() == 3) {
                                // These types clear every other selection
                                unselectOtherItems();
                            }
                            onCheckBoxSelect.onCheckBoxSelect(currentkeyPointRecurrence,isChecked);
                        }
                    }
                });
            } catch(Exception ex){
            }
            keyPointRecurrenceViewHolderReference.keyPointRecurrenceLeftTextView.setText(currentkeyPointRecurrence.getKeyPointRecurrenceTitle());
        }
    }

    /**
     * Walks the whole list and clears only items whose flag is set. For each one it asks
     * RecyclerView to rebind that row, and the stored false flag then unchecks its box. indexOf
     * finds the first equal element, so with equal duplicates the first copy's row is refreshed.
     */
    private void unselectOtherItems() {
        for (KeyPointRecurrenceTime item : keyPointRecurrenceTimes) {
            if (item.getIsChecked()) {
                item.setIsChecked(false);
                notifyItemChanged(keyPointRecurrenceTimes.indexOf(item));
            }
        }
    }

    private KeyPointRecurrenceTime getItem(int position) {
        return keyPointRecurrenceTimes.get(position);
    }

    @Override
    public int getItemCount() {
        return keyPointRecurrenceTimes.size();
    }

    public class KeyPointRecurrenceTimeViewHolder extends RecyclerView.ViewHolder
    {
        CustomTextView keyPointRecurrenceLeftTextView;
        LinearLayout keyPointRecurrenceLinearLayout;
        AppCompatCheckBox appCompatCheckBox;

        KeyPointRecurrenceTimeViewHolder(View itemView) {
            super(itemView);
            keyPointRecurrenceLeftTextView = itemView.findViewById(R.id.key_point_recurrence_left_text_view);
            Typeface font =
                    Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL);
            // Set the regular typeface
            keyPointRecurrenceLeftTextView.setTypeface(font);
            keyPointRecurrenceLinearLayout = itemView.findViewById(R.id.linear_layout_key_point_recurrence_container_text_view);
            appCompatCheckBox = itemView.findViewById(R.id.key_point_recurrence_container_check_box);
            appCompatCheckBox.setVisibility(View.VISIBLE);
            // Each new holder overwrites the adapter's context field, which onBindViewHolder reads
            // to resolve the tint color.
            context = itemView.getContext();
        }
    }

    public interface OnCheckBoxSelect {
        void onCheckBoxSelect(KeyPointRecurrenceTime object, boolean isChecked);
    }

}
