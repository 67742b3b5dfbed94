/*
 * Binds Definition items to a spinner-style ArrayAdapter, like the definition adapter for the
 * drop-down rows. The selected view instead shows a fixed "Resource Type" label followed by the
 * definition, coloured with two spans. Drop-down rows and the selected view use separate layouts
 * chosen in the constructor.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnorix.engpro.R;

import java.util.List;

import pojo.Definition;

public class KeyResultResTypeAdapter extends ArrayAdapter<Definition> {
    private LayoutInflater layoutInflater;
    private int keyResultDefinitionDropDownView;
    private int keyResultDefinitionSelectedView;
    private boolean isUnit;
    private Context context;

    /**
     * resource is used for drop-down rows and textViewResourceId for the selected view.
     */
    public KeyResultResTypeAdapter(Context context, int resource, int textViewResourceId, List<Definition> objects) {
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

        if (convertView == null) {
            convertView = layoutInflater.inflate(keyResultDefinitionSelectedView, parent, false);
        }
            TextView textView = (TextView) convertView.findViewById(R.id.text_view_definition);
            Definition item = getItem(position);
            String text =  "Resource Type";
            // Six spaces separate the label from the definition; e.g. a definition "Hours" gives
            // "Resource Type      Hours", 24 characters long.
            SpannableString spannableString = new SpannableString(String.format("%s      %s", text,item.getDefinition()));
            ForegroundColorSpan blackForegroundColorSpan = new ForegroundColorSpan(Color.BLACK);
            // The label covers characters 0 to text.length() (0–13), coloured black, and the
            // second span colours everything after it, including the spaces.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing over text inserted at their
            // edges.
            spannableString.setSpan(blackForegroundColorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan greyForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#616161"));
            spannableString.setSpan(greyForegroundColorSpan, text.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // BufferType.SPANNABLE keeps the text as a Spannable so the colour spans are kept when
            // shown.
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return convertView;
    }
}
