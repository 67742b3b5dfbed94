/*
 * A spinner adapter over Persona items, showing each item's getTitle(). It uses one layout for the
 * closed view and another for the drop-down rows. The drop-down row at the index given to
 * setSelection is tinted with the primary color. Other rows are restored to their layout's
 * original text colors, which are kept in the row view's tag.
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

import pojo.Persona;

import utils.ConstantsUtil;

public class FilterByPersonaAdapter extends ArrayAdapter<Persona> {

    /**
     * -1 matches no position, so no row is highlighted until setSelection is called.
     */
    private int mSelectedIndex = -1;
    private LayoutInflater layoutInflater;
    private int measureFilterKeyResultByObjectiveViewDropDownView;
    private String objectivesLabel;
    private int measureFilterKeyResultByObjectiveViewSelectedView;

    public FilterByPersonaAdapter(String objectivesLabel,  Context context,
                                  int measureFilterKeyResultByObjectiveViewDropDownViewResourceId,
                                  int measureFilterKeyResultByObjectiveViewSelectedViewResourceId,
                                  List<Persona> items) {
        // super receives the selected-view layout id; inflation in both view methods uses the
        // stored ids instead.
        super(context, measureFilterKeyResultByObjectiveViewSelectedViewResourceId, items);
        this.measureFilterKeyResultByObjectiveViewSelectedView = measureFilterKeyResultByObjectiveViewSelectedViewResourceId;
        this.measureFilterKeyResultByObjectiveViewDropDownView = measureFilterKeyResultByObjectiveViewDropDownViewResourceId;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only the highlighted drop-down row changes; the refresh redraws an open drop-down.
     */
    public void setSelection(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Font is applied only when a view is first inflated; title and highlight are applied
        // on every call so a recycled convertView shows the current position.
        if (convertView == null) {
            convertView = layoutInflater.inflate(measureFilterKeyResultByObjectiveViewDropDownView, parent, false);
            TextView txtView = convertView.findViewById(R.id.text_view_objective_name);
            txtView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            // The tag is on the row view, not the TextView, and it holds the colors captured
            // before any highlight so the else branch can restore them.
            convertView.setTag(txtView.getTextColors());
        }
        TextView txtView = convertView.findViewById(R.id.text_view_objective_name);
        txtView.setText(getItem(position).getTitle());
        // Only the row whose position equals mSelectedIndex is highlighted; with the default -1
        // none is.
        if (position == mSelectedIndex) {
            txtView.setTextColor(convertView.getContext().getResources().getColor(com.valrelia.R.color.colorPrimary));
        } else {
            txtView.setTextColor((ColorStateList) convertView.getTag());
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The title is set only when a new view is inflated, so a supplied convertView keeps the
        // title it already had.
        if (convertView == null) {
            convertView = layoutInflater.inflate(measureFilterKeyResultByObjectiveViewSelectedView, parent, false);
            TextView txtView = convertView.findViewById(R.id.text_view_objective_name);
            txtView.setText(getItem(position).getTitle());
        }
        return convertView;
    }
}
