/*
 * A spinner adapter over strings with separate layouts for the closed view and the drop-down rows.
 * In the drop-down, the row whose index equals the value set through setSelection is drawn in the
 * primary color. Other rows get back the text colors their layout started with.
 */
package adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnorix.engpro.R;

import java.util.List;

import utils.ConstantsUtil;

public class FilterByMySpaceAdapter extends ArrayAdapter<String> {

    /**
     * -1 matches no position, so no drop-down row is highlighted until setSelection is called.
     */
    private int mSelectedIndex = -1;
    private LayoutInflater layoutInflater;
    private int mySpaceFilterMySpaceTypeDropDownView;
    private int mySpaceFilterMySpaceTypeSelectedView;

    public FilterByMySpaceAdapter(Context context, int mySpaceFilterMySpaceTypeDropDownViewResourceId, int mySpaceFilterMySpaceTypeSelectedViewResourceId, List<String> items) {
        // The selected-view layout id is also passed to super, but getView and getDropDownView
        // inflate their own layouts.
        super(context, mySpaceFilterMySpaceTypeSelectedViewResourceId, items);
        this.mySpaceFilterMySpaceTypeSelectedView = mySpaceFilterMySpaceTypeSelectedViewResourceId;
        this.mySpaceFilterMySpaceTypeDropDownView = mySpaceFilterMySpaceTypeDropDownViewResourceId;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Affects only which drop-down row is highlighted. The refresh makes an open drop-down redraw
     * with the new highlight.
     */
    public void setSelection(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Font is applied only when a view is first inflated; text and highlight are set on
        // every call so a supplied convertView shows this position.
        if (convertView == null) {
            convertView = layoutInflater.inflate(mySpaceFilterMySpaceTypeDropDownView, parent, false);
            TextView txtView = convertView.findViewById(R.id.text_view_objective_name);
            txtView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            // The layout's original ColorStateList is saved before any recoloring, so the else
            // branch can restore it on a reused view that was highlighted earlier.
            txtView.setTag(txtView.getTextColors());
        }
        TextView txtView = convertView.findViewById(R.id.text_view_objective_name);
        txtView.setText(getItem(position));
        if (position == mSelectedIndex) {
            txtView.setTextColor(convertView.getContext().getResources().getColor(com.valrelia.R.color.colorPrimary));
        } else {
            txtView.setTextColor((ColorStateList) txtView.getTag());
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Text is set only when a new view is inflated, so a supplied convertView keeps the text
        // it already had.
        if (convertView == null) {
            convertView = layoutInflater.inflate(mySpaceFilterMySpaceTypeSelectedView, parent, false);
            TextView txtView = convertView.findViewById(R.id.text_view_objective_name);
            txtView.setText(getItem(position));
        }
        return convertView;
    }
}
