/*
 * Lists key points in a RecyclerView, each row showing the point's title with whitespace removed,
 * beside a date column. The isConfirmMeasures flag, fixed at construction, switches that column.
 * When true, it shows a fixed figure and hides the month-year text; otherwise the formatted due
 * date is split across two text views. clear empties the caller's own list and redraws all rows.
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

import pojo.KeyPoints;

import uicomponents.CustomTextView;

import utils.ConstantsUtil;
import utils.FormatsUtil;
import utils.StringCustomFunctions;

public class ConfirmKeyPointAdapter extends RecyclerView.Adapter<ConfirmKeyPointAdapter.TagViewHolder> {

    /**
     * Set by each view holder's constructor to its row's context, so it is null until the first
     * row is created.
     */
    public Context context = null;
    public ArrayList<KeyPoints> keyPointses = new ArrayList<KeyPoints>();
    /**
     * Only ever grows: binding positions 0, 1, 2 and then scrolling back to 1 leaves it at 2.
     */
    int lastPosition = -1;
    public boolean isConfirmMeasures = false;


    /**
     * Keeps the caller's ArrayList itself, so clear() here and changes made by the caller act on
     * the same list.
     */
    public ConfirmKeyPointAdapter(ArrayList<KeyPoints> keyPointses, boolean isConfirmMeasures) {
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

            KeyPoints bean = getItem(position);
            // A null entry gives empty text instead of an exception.
            if (bean != null) {
                h.leftTextView.setText(StringCustomFunctions.getInstance().removeWhiteSpaces(bean.getTitle()));
            } else {
                h.leftTextView.setText("");
            }


            if (isConfirmMeasures) {
                h.keyPointDateDay.setText("1,450,000");
                h.keyPointDateMonthYear.setVisibility(View.GONE);
            } else {
                if (bean != null) {
                    // Formats the due date with the month-year format and splits the result: the
                    // first two characters go to the day view, the remainder upper-cased to the
                    // month-year view. The formatted string must be at least two characters long
                    // for substring to succeed.
                    h.keyPointDateDay.setText(FormatsUtil.getInstance().getMonthYearFormat().format(bean.getDueDate()).substring(0, 2));
                    h.keyPointDateMonthYear.setText(FormatsUtil.getInstance().getMonthYearFormat().format(bean.getDueDate()).toUpperCase().substring(2, FormatsUtil.getInstance().getMonthYearFormat().format(bean.getDueDate()).length()));
                } else {
                    h.keyPointDateDay.setText("");
                    h.keyPointDateMonthYear.setText("");
                }
            }


        }
    }


    private KeyPoints getItem(int i) {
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
            // Both date views get the light sans-serif typeface once per holder, so rebinding a
            // recycled row keeps it.
            keyPointDateDay.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            keyPointDateMonthYear = view.findViewById(R.id.key_result_date_month_year);
            keyPointDateMonthYear.setTypeface(Typeface.create(ConstantsUtil.getInstance().SANS_SERIF_LIGHT, Typeface.NORMAL));
            context = view.getContext();


        }
    }


}
