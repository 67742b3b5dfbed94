/*
 * Feeds a Spinner from a list of Weight items using two row layouts. The drop-down list shows each
 * item's weight, while the closed (selected) view always shows the fixed interval label whatever
 * the selection. Both paths share UpdateView, which reuses convertView when one is passed in and
 * applies the light sans-serif typeface.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garnorix.engpro.R;

import java.util.List;

import pojo.Weight;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;

public class IntervalNumberAdapter extends ArrayAdapter<Weight> {

    private LayoutInflater layoutInflater;
    private int intervalNumberDropDownView;
    private int intervalNumberSelectedView;

    /**
     * Both layouts must contain a CustomTextView with id text_view_weight, which UpdateView looks
     * up.
     */
    public IntervalNumberAdapter(Context context, int intervalNumberDropDownView, int intervalNumberSelectedView, List<Weight> objects) {
        super(context, intervalNumberSelectedView, objects);
        this.intervalNumberDropDownView = intervalNumberDropDownView;
        this.intervalNumberSelectedView = intervalNumberSelectedView;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return UpdateView(position, convertView, parent, intervalNumberDropDownView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return UpdateView(position, convertView, parent, intervalNumberSelectedView);
    }


    /**
     * Inflates the given layout only when there is no view to recycle. A recycled view is assumed
     * to come from the same layout, since the lookup by id runs on it directly.
     */
    private View UpdateView(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(layout, parent, false);
        }
        CustomTextView textView = convertView.findViewById(R.id.text_view_weight);


        Weight weight = getItem(position);

        System.out.println(""+getContext().getResources().getConfiguration().locale);
        // The branch is chosen by comparing layout ids, so if both constructor ids are equal,
        // every view shows the weight.
        if (layout == intervalNumberDropDownView)
            textView.setText(String.format(getContext().getResources().getConfiguration().locale, "%s", weight.getWeight()));
        else
            textView.setText(String.format(getContext().getResources().getConfiguration().locale, "%s",getContext().getResources().getString(R.string.interval)));
        textView.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, 0));

        return convertView;
    }


}
