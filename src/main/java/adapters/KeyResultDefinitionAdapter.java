/*
 * Binds Definition items to a spinner-style ArrayAdapter, with separate layouts for drop-down rows
 * and the selected view. Both fill R.id.text_view_definition with the item's definition text, and
 * the selected view also fixes the text size.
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

import pojo.Definition;

public class KeyResultDefinitionAdapter extends ArrayAdapter<Definition> {
    private LayoutInflater layoutInflater;
    private int keyResultDefinitionDropDownView;
    private int keyResultDefinitionSelectedView;
    private boolean isUnit;
    private Context context;

    /**
     * resource is the drop-down row layout and textViewResourceId the selected-view layout; both
     * view methods inflate through layoutInflater instead of the superclass's layout.
     */
    public KeyResultDefinitionAdapter(Context context, int resource, int textViewResourceId, List<Definition> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.keyResultDefinitionDropDownView = resource;
        this.keyResultDefinitionSelectedView = textViewResourceId;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the flag; neither view method reads it.
     */
    public void setIsUnit(boolean isUnit) {
        this.isUnit = isUnit;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(keyResultDefinitionDropDownView, parent, false);
        }
            Definition item = getItem(position);
            TextView textView = (TextView) convertView.findViewById(R.id.text_view_definition);
            textView.setText(item.getDefinition());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            // Any exception during inflation or binding is ignored, and convertView is returned as
            // it stands at that point.
            try {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(keyResultDefinitionSelectedView, parent, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.text_view_definition);
                Definition item = getItem(position);
                // A null item leaves the text unchanged (the layout's default on a fresh view).
                if (item != null) {
                    textView.setText(item.getDefinition());
                    // setTextSize with one float argument uses scaled pixels, so this is 16sp.
                    textView.setTextSize(16);
                }
            } catch (Exception e) {
            }
        return convertView;
    }
}
