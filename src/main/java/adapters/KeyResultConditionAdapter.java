/*
 * Shows Condition items in a spinner-style ArrayAdapter, using one layout for the drop-down rows
 * and another for the selected view. Both views bind the item's condition text to
 * R.id.text_view_condition.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnorix.engpro.R;

import java.util.List;

import pojo.Condition;

public class KeyResultConditionAdapter extends ArrayAdapter<Condition> {
    private LayoutInflater layoutInflater;
    private int keyResultConditionDropDownView;
    private int keyResultConditionSelectedView;
    private Context context;
    private int type;

    /**
     * resource becomes the drop-down layout and textViewResourceId the selected-view layout; the
     * superclass receives textViewResourceId as its layout, but both view methods inflate through
     * layoutInflater.
     */
    public KeyResultConditionAdapter(Context context, int resource, int textViewResourceId, List<Condition> objects, int type) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.keyResultConditionDropDownView = resource;
        this.keyResultConditionSelectedView = textViewResourceId;
        this.type = type;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is and only its text is replaced.
        if (convertView == null) {
            convertView = layoutInflater.inflate(keyResultConditionDropDownView, parent, false);
        }
            Condition item = getItem(position);
            TextView textView = (TextView) convertView.findViewById(R.id.text_view_condition);
            textView.setText(item.getCondition());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(keyResultConditionSelectedView, parent, false);
        }
            TextView textView = (TextView) convertView.findViewById(R.id.text_view_condition);
            Condition item = getItem(position);
            // The same condition text is set whichever value type holds.
            if (type == 1) {
                textView.setText(item.getCondition());
            } else {
                textView.setText(item.getCondition());
            }
        return convertView;
    }
}
