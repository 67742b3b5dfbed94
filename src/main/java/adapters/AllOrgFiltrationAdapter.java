/*
 * Shows a list of filter options, each row with an icon, a title and a description, and opens the
 * matching filter screen through HomeActivity when a row is tapped. The row's adapter position
 * alone decides which screen opens, so the order of the options list must match the position
 * constants declared below. Data comes in through the constructor, updateFiltrationData or addAll,
 * and each of these calls notifyDataSetChanged so the list redraws. The context is cast to
 * HomeActivity on every click, so the adapter only works when it is created with that activity.
 */
package adapters;

import activites.FilterByCategoryFragment;
import activites.FilterByDueDateFragment;
import activites.FilterByLabelsFragment;
import activites.FilterByProjectManagersFragment;
import activites.FilterByStatesFragment;
import activites.FilterByTagFragment;
import activites.FilterByTerritoriesFragment;
import activites.HomeActivity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.util.ArrayList;

import pojo.FiltrationOption;

import uicomponents.CustomTextView;

public class AllOrgFiltrationAdapter extends RecyclerView.Adapter<AllOrgFiltrationAdapter.FiltrationViewHolder> {

    /**
     * Used to look up the icon tint colour and, in click handling, cast to HomeActivity to open
     * the next screen.
     */
    public Context context = null;

    /**
     * Rows index straight into this list, so the element at position n is the option shown in row
     * n.
     */
    public ArrayList<FiltrationOption> filtrations = new ArrayList<FiltrationOption>();

    private FragmentManager fragmentManager;

    /**
     * These constants are row positions, not ids. For example, the option at index 2 opens the due
     * date screen whatever its title says, so reordering the list changes which screen each row
     * opens.
     */
    public static final int TERRITORIES = 0;

    public static final int PROJECTS = 1;

    public static final int DUE_DATE = 2;

    public static final int PROGRESS_INDEX = 3;

    public static final int SATISFACTION_INDEX = 4;

    public static final int OVERALL_INDEX = 5;

    public static final int STATE = 6;

    public static final int LABELS = 7;

    public static final int CATEGORY = 8;

    public static final int TAGS = 9;

    public AllOrgFiltrationAdapter(ArrayList<FiltrationOption> filtrations, FragmentManager fragmentManager, Context context)
    {
        this.filtrations = filtrations;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void updateFiltrationData(ArrayList<FiltrationOption> filtrations)
    {
        // The caller's list object is kept itself, so later clear or addAll calls change that same
        // list.
        this.filtrations = filtrations;
        notifyDataSetChanged();
    }


    public void clear() {
        // Empties the list in place, which also empties any list the caller still holds that is
        // the same object.
        this.filtrations.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<FiltrationOption> list) {
        filtrations.addAll(list);
        notifyDataSetChanged();
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(FiltrationViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public FiltrationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.organization_filter_single_row, parent, false);
        itemView.setTag(viewType);
        return new FiltrationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FiltrationViewHolder holder, int position) {
        FiltrationOption filtrationModel = getItemByIndex(position);
        holder.icon.setImageResource(filtrationModel.getIconRes());
        holder.title.setText(filtrationModel.getTitle());
        holder.desc.setText(filtrationModel.getDesc());
        // With MULTIPLY, each icon pixel is multiplied by the primary colour, so white areas take
        // on that colour and transparent areas stay transparent.
        holder.icon.setColorFilter(ContextCompat.getColor(context, com.valrelia.R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
    }


    @Override
    public int getItemCount() {
        return filtrations.size();
    }

    /**
     * No bounds check is done; an index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public FiltrationOption getItemByIndex(int index)
    {
        return filtrations.get(index);
    }

    public class FiltrationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        CustomTextView title;
        CustomTextView desc;

        /**
         * Looks up the three views once per holder and registers the holder as the row's click
         * listener, so each bind only sets values.
         */
        FiltrationViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            title = (CustomTextView) itemView.findViewById(R.id.tv_filter_title);
            desc = (CustomTextView) itemView.findViewById(R.id.tv_filter_desc);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // All three index rows share one range screen. The position goes in as "requestFrom"
            // so that screen can tell which index it filters. Positions outside 0-9 open nothing.
            if (getAdapterPosition() == PROGRESS_INDEX || getAdapterPosition() == SATISFACTION_INDEX || getAdapterPosition() == OVERALL_INDEX) {
                Bundle args = new Bundle();
                // For example, tapping the row at position 4 sends requestFrom 4, which equals
                // SATISFACTION_INDEX. Rows that open other screens pass a null bundle instead.
                args.putInt("requestFrom", getAdapterPosition());
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new FilterByNumberRangeFragment(), args);
            } else if (getAdapterPosition() == PROJECTS) {
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new FilterByProjectManagersFragment(), null);
            } else if (getAdapterPosition() == DUE_DATE) {
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new FilterByDueDateFragment(), null);
            } else if (getAdapterPosition() == TERRITORIES) {
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new FilterByTerritoriesFragment(), null);
            } else if (getAdapterPosition() == STATE) {
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new FilterByStatesFragment(), null);
            } else if (getAdapterPosition() == LABELS) {
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new FilterByLabelsFragment(), null);
            } else if (getAdapterPosition() == CATEGORY) {
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new FilterByCategoryFragment(), null);
            } else if (getAdapterPosition() == TAGS) {
                ((HomeActivity) context).ReplaceFragmentWithBundleOnBackStack(new FilterByTagFragment(), null);
            }


        }
    }


}
