/*
 * Supplies the rows of an Android spinner of integer ranks, with one layout for the closed view
 * and another for the drop-down list. It marks one chosen position in the list with the primary
 * color. setSelection stores that position and triggers a redraw, and getDropDownView reads it as
 * each list row is drawn.
 */
package adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnorix.engpro.R;

import java.util.List;

import uicomponents.CustomTextView;

import utils.Global;

public class BeneficiaryRankAdapter extends ArrayAdapter<Integer> {

    private LayoutInflater layoutInflater;
    private int beneficiaryRankSelectedView;
    private int beneficiaryRankDropDownView;
    /**
     * Positions start at 0, so -1 matches no row and nothing is highlighted until setSelection is
     * called.
     */
    private int mSelectedIndex = -1;

    public BeneficiaryRankAdapter(Context context, int beneficiaryRankDropDownView , int beneficiaryRankSelectedView, List<Integer> beneficiaryRankList ) {
        // ArrayAdapter also receives the selected-view layout and holds the rank list as the items
        // that getItem returns.
        super(context, beneficiaryRankSelectedView, beneficiaryRankList);
        this.beneficiaryRankSelectedView = beneficiaryRankSelectedView;
        this.beneficiaryRankDropDownView = beneficiaryRankDropDownView;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelection(int index){
        mSelectedIndex = index;
        notifyDataSetChanged();
    }


    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(beneficiaryRankDropDownView, parent, false);
            CustomTextView inflatedTextView = (CustomTextView) convertView.findViewById(R.id.text_view_beneficiary_rank);
            // The text view's original colors are saved in its tag when the row is first inflated,
            // so a recycled row that was highlighted can be reset to them later.
            inflatedTextView.setTag(inflatedTextView.getTextColors());
        }
            CustomTextView beneficiaryRankTextView = (CustomTextView) convertView.findViewById(R.id.text_view_beneficiary_rank);
            Integer beneficiaryRank = getItem(position);
            // Formatting uses the app's configured locale, so the rank is written with that
            // locale's digits; for example, rank 3 under an English locale shows as "3".
            beneficiaryRankTextView.setText(String.format(Global.getAppContext().getResources().getConfiguration().locale,"%d",beneficiaryRank));

            if (position == mSelectedIndex) {
                beneficiaryRankTextView.setTextColor(convertView.getContext().getResources().getColor(com.valrelia.R.color.colorPrimary));
            } else {
                beneficiaryRankTextView.setTextColor((ColorStateList) beneficiaryRankTextView.getTag());
            }
        return convertView;

    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(beneficiaryRankSelectedView, parent, false);
            CustomTextView beneficiaryRankTextView = (CustomTextView) convertView.findViewById(R.id.text_view_beneficiary_rank);
            Integer keyPoint = getItem(position);
            beneficiaryRankTextView.setText(String.format(Global.getAppContext().getResources().getConfiguration().locale,"%d",keyPoint));
        }
        // Text is filled only when a new view is inflated; a convertView that is passed in is
        // returned as it came.
        return convertView;
    }
}
