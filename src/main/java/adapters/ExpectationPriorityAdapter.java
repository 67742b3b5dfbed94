/*
 * Spinner adapter for priorities that uses two layouts: one for the open drop-down and one for the
 * closed selection. Both render through UpdateView, which sets the priority text and a colored
 * square chosen by matching that text against the low, medium and high string resources.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.garnorix.engpro.R;

import java.util.List;

import pojo.Priority;

public class ExpectationPriorityAdapter extends ArrayAdapter<Priority> {
    private LayoutInflater layoutInflater;
    private int expectationPrioritySelectedView,expectationPriorityDropDownView;

    public ExpectationPriorityAdapter(Context context, int expectationPriorityDropDownView,int expectationPrioritySelectedView, List<Priority> objects) {
        // The selected-item layout goes to ArrayAdapter as its resource. Both layouts are inflated
        // by UpdateView, though, so each must contain text_view_priority and image_view_priority.
        super(context, expectationPrioritySelectedView, objects);

        this.expectationPrioritySelectedView=expectationPrioritySelectedView;
        this. expectationPriorityDropDownView=expectationPriorityDropDownView;

        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return UpdateView(position, convertView, parent, expectationPriorityDropDownView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return UpdateView(position, convertView, parent, expectationPrioritySelectedView);
    }

    /**
     * Inflates only when no recycled view is given. The icon is set in every branch, including
     * null for unknown text, so a reused view never keeps a stale color.
     */
    private View UpdateView(int position, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {

            convertView = layoutInflater.inflate(layoutId, parent, false);
        }
            TextView textView = convertView.findViewById(R.id.text_view_priority);

            Priority currentOne= getItem(position);
            textView.setText(currentOne.getPriority());

            ImageView imageViewFromSelectedList= convertView.findViewById(R.id.image_view_priority);
            // The match uses the displayed text against the localized strings. A priority whose
            // text differs from the current locale's low, medium or high gets no icon.
            if(currentOne.getPriority().equals(getContext().getResources().getString(R.string.low))){
                TextDrawable drawable = TextDrawable.builder()
                        .buildRect("", Color.parseColor("#FF304FFE"));
                imageViewFromSelectedList.setImageDrawable(drawable);
            }
            else if(currentOne.getPriority().equals(getContext().getResources().getString(R.string.medium))){
                TextDrawable drawable = TextDrawable.builder()
                        .buildRect("", Color.parseColor("#FFFF8F00"));
                imageViewFromSelectedList.setImageDrawable(drawable);
            }
            else if(currentOne.getPriority().equals(getContext().getResources().getString(R.string.high))){

                TextDrawable drawable = TextDrawable.builder()
                        .buildRect("", Color.parseColor("#FFE53935"));
                imageViewFromSelectedList.setImageDrawable(drawable);
            }
            else{
                imageViewFromSelectedList.setImageDrawable(null);
            }

        return convertView;
    }

}
