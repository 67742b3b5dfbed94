package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garnorix.engpro.R;

import java.util.List;

import pojo.Weight;

import uicomponents.CustomTextView;

/**
 * Binds a list of Weight items to a spinner-style widget, showing each item's number with one
 * layout for the closed selection and another for the open drop-down, both built by UpdateView.
 */
public class ObjectiveWeightAdapter extends ArrayAdapter<Weight> {

    private int objectiveWeightDropDownView;
    private int objectiveWeightSelectedView;

    private LayoutInflater layoutInflater;

    public ObjectiveWeightAdapter(Context context, int objectiveWeightDropDownView, int objectiveWeightSelectedView, List<Weight> objects) {
        // ArrayAdapter receives the selected-view id only as its default resource; this class
        // always inflates through UpdateView with an explicit layout id.
        super(context, objectiveWeightSelectedView, objects);
        this.objectiveWeightDropDownView = objectiveWeightDropDownView;
        this.objectiveWeightSelectedView = objectiveWeightSelectedView;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return UpdateView(position, convertView, parent, objectiveWeightDropDownView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return UpdateView(position, convertView, parent, objectiveWeightSelectedView);
    }

    /**
     * Either layout must contain a CustomTextView with id text_view_weight, or the cast or setText
     * fails.
     */
    private View UpdateView(int position, View convertView, ViewGroup parent, int viewToBeUpdated) {
        View row = null;

        if (convertView == null) {
            // attachToRoot is false because the adapter view adds the returned row itself.
            row = layoutInflater.inflate(viewToBeUpdated, parent, false);
        } else {
            row = convertView;
        }

        // Recycled rows must be rebound to the item at this position as well
        CustomTextView objectiveNameTextView = (CustomTextView) row.findViewById(R.id.text_view_weight);
        Weight objectiveWeight = getItem(position);
        System.out.println("" + getContext().getResources().getConfiguration().locale);
        // Formatting with the configuration locale makes digits follow the user's locale; %d needs
        // getWeight to return an integral type.
        objectiveNameTextView.setText(String.format(getContext().getResources().getConfiguration().locale, "%d", objectiveWeight.getWeight()));

        return row;
    }
}
