/*
 * Binds a list of DeliverablesDAO entries into key/value rows, one row per entry, with the column
 * name as the key and getEpmValue as the value. The constructor keeps the caller's list and a
 * Context. onCreateViewHolder inflates repeat_key_value, and the holder caches its row layout and
 * its two text views. onBindViewHolder then fills each row, or hides it, according to its entry.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.List;

import pojo.DeliverablesDAO;

import uicomponents.CustomTextView;

public class DeliverablesKeyValueAdapter extends RecyclerView.Adapter<DeliverablesKeyValueAdapter.ViewHolder> {

    private static String LOG_TAG = "DeliverablesKeyValueAdapter";
    private List<DeliverablesDAO> fields;
    private static Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView repeater_key;
        CustomTextView repeater_value;
        LinearLayout project_name_row;

        public ViewHolder(View convertView) {
            super(convertView);
            project_name_row = (LinearLayout) convertView.findViewById(R.id.project_name_row);
            repeater_key = (CustomTextView) convertView.findViewById(R.id.label);
            repeater_value = (CustomTextView) convertView.findViewById(R.id.value);

        }
    }

    public DeliverablesKeyValueAdapter(List<DeliverablesDAO> fields, Context context) {
        this.fields = fields;
        this.context = context;
    }

    @Override
    public DeliverablesKeyValueAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repeat_key_value, parent, false);
        return new DeliverablesKeyValueAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeliverablesKeyValueAdapter.ViewHolder holder, int position) {

        // Title and description rows are hidden
        DeliverablesDAO item = fields.get(position);
        // The column name is lowercased before the check, so "Title" or "DESCRIPTION" is also
        // hidden. A hidden row is set to GONE rather than removed, so it still counts in
        // getItemCount but takes no space. Visibility is set in both branches because holders are
        // reused.
        if (!item.getColumnName().toLowerCase().equals("title") && !item.getColumnName().toLowerCase().equals("description")){
            holder.repeater_key.setText(item.getColumnName());
            holder.repeater_value.setText(item.getEpmValue());
            holder.project_name_row.setVisibility(View.VISIBLE);
        } else {
            holder.project_name_row.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Returning the position makes every row its own view type, so a holder is reused only for the
     * same position and each position inflates its own row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
