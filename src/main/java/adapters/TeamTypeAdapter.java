/*
 * Spinner-style adapter over a list of strings that fills the same text view in two layouts: one
 * for the closed, selected view and one for the dropdown rows.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garnorix.engpro.R;

import java.util.List;

import uicomponents.CustomTextView;

public class TeamTypeAdapter extends ArrayAdapter<String> {

    private int teamTypeDropDownView;
    private int teamTypeSelectedView;
    private LayoutInflater layoutInflater;

    public TeamTypeAdapter(Context context, final int teamTypeDropDownView, final int teamTypeSelectedView, List<String> groupModelList) {

        // The selected layout is also passed to ArrayAdapter, although both view methods are
        // overridden to choose their own layout.
        super(context, teamTypeSelectedView, groupModelList);
        this.teamTypeSelectedView = teamTypeSelectedView;
        this.teamTypeDropDownView = teamTypeDropDownView;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return UpdateView(position, convertView, parent, teamTypeDropDownView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return UpdateView(position, convertView, parent, teamTypeSelectedView);
    }

    /**
     * Reuses convertView when one is given and otherwise inflates the requested layout; both
     * layouts must contain a CustomTextView with id team_type_text_view, or the cast or setText
     * fails.
     */
    private View UpdateView(int position, View convertView, ViewGroup parent, int textView) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(textView, parent, false);
        }
        ((CustomTextView) convertView.findViewById(R.id.team_type_text_view)).setText(getItem(position));

        return convertView;
    }

}
