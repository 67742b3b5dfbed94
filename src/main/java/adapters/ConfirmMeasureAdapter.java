/*
 * Lists measure results in a RecyclerView, reusing the key-point confirmation row layout and
 * showing each title with whitespace removed. When isConfirmMeasures is true, the day view gets
 * the value formatted by FormatsUtil and the month-year view is hidden. When false, only the title
 * is set, and the date views keep what the layout or an earlier bind left there. clear empties the
 * caller's list and redraws.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.MeasureResultModel;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.StringCustomFunctions;

public class ConfirmMeasureAdapter extends RecyclerView.Adapter<ConfirmMeasureAdapter.TagViewHolder> {

    /**
     * Assigned the row's context as each view holder is built; null until the first one exists.
     */
    public Context context = null;
    public ArrayList<MeasureResultModel> keyPointses = new ArrayList<MeasureResultModel>();
    /**
     * Raised to each newly reached position during binding and never lowered.
     */
    int lastPosition = -1;
    public boolean isConfirmMeasures = false;


    /**
     * Stores the caller's list itself, so clearing here also empties it for the caller.
     */
    public ConfirmMeasureAdapter(ArrayList<MeasureResultModel> keyPointses, boolean isConfirmMeasures) {
        this.keyPointses = keyPointses;
        this.isConfirmMeasures = isConfirmMeasures;
    }

    //Clear all objects from adapter
    public void clear() {
        keyPointses.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.confirm_key_point_single_row, viewGroup, false);
        return new TagViewHolder(view);
    }


    @Override
    public void onBindViewHolder(TagViewHolder h, int position) {
        if (h != null) {

            if (position > lastPosition) {
                lastPosition = position;
            }

            MeasureResultModel bean = getItem(position);
            if (bean != null) {
                h.leftTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(bean.getTitle()));
            } else {
                h.leftTextView.setText("");
            }


            // Only this path fills the number column; the adapter sets the month-year view to GONE
            // here and never makes it visible again.
            if (isConfirmMeasures) {
                h.keyPointDateDay.setText(FormatsUtil.getInstance().getFormatedValue(bean.getValue()));
                h.keyPointDateMonthYear.setVisibility(View.GONE);
            }

        }
    }


    private MeasureResultModel getItem(int i) {
        return keyPointses.get(i);
    }

    @Override
    public int getItemCount() {
        return keyPointses.size();
    }


    public class TagViewHolder extends RecyclerView.ViewHolder {

        CustomTextView leftTextView;
        CustomTextView keyPointDateDay, keyPointDateMonthYear;

        TagViewHolder(View view) {
            super(view);
            leftTextView = view.findViewById(R.id.tag_container_text_view_1);
            keyPointDateDay = view.findViewById(R.id.key_result_date_day);
            // The typeface is applied once per holder, so it survives rebinding of recycled rows.
            keyPointDateDay.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyPointDateMonthYear = view.findViewById(R.id.key_result_date_month_year);
            keyPointDateMonthYear.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            context = view.getContext();
        }
    }


}
