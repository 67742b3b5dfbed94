/*
 * Supplies ListView rows that show each country's name and ISO code from the list passed in. The
 * list reference is kept, so changes made to it in place show after notifyDataSetChanged. Each new
 * row stores a Cell holding its views in its tag, so recycled rows skip the view lookups.
 */
package uicomponents;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garnorix.engpro.R;

import java.util.List;

import pojo.CountryModel;

public class CountryListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list itself, not a copy.
     */
    List<CountryModel> countries;
    LayoutInflater inflater;

    public CountryListAdapter(Context context, List<CountryModel> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int i) {
        // Items have no object or id here, so click handlers must index the backing list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cell cell;
        View row = convertView;
        CountryModel country = countries.get(position);
        // A row is inflated and its views looked up only when no recycled row is offered.
        if (null == convertView) {
            cell = new Cell();
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_country_single_row, null);
            cell.textViewCountry = (CustomTextView) row.findViewById(R.id.row_title);
            cell.textViewISO = (CustomTextView) row.findViewById(R.id.row_ISO);
            cell.countryLinearLayout = (LinearLayout) row.findViewById(R.id.country_linear_layout);

            // Layout direction is copied from the context's configuration once per inflated row,
            // on API 17 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    cell.countryLinearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    cell.countryLinearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
            row.setTag(cell);
        } else {
            // A recycled row reuses the holder stored when it was inflated.
            cell = (Cell) row.getTag();
        }
        cell.textViewCountry.setText(country.getCountryName());
        cell.textViewISO.setText(country.getCountryISO());
        return row;
    }

    /**
     * Holds one row's child views so they are looked up only once per row.
     */
    static class Cell {
        public CustomTextView textViewCountry;
        public CustomTextView textViewISO;
        public LinearLayout countryLinearLayout;
    }
}
