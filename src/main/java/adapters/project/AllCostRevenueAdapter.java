/*
 * Shows the revenue or cost records of a ProjectCRMFinantial in a RecyclerView, with a text filter
 * over each row's OPS id, description and currency. items is the full list taken from the model at
 * construction. Rows are bound from filtereditems, which each filter result replaces. A row tap
 * maps the filtered position back to items and opens RecognizedCostRevenueFragment for that
 * record, using bundle keys such as costREvenuePosition that AddAmountFragment also reads.
 */
package adapters.project;

import activites.HomeActivity;
import activites.projects.CostRevenueFragment;
import activites.projects.RecognizedCostRevenueFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import pojo.CostRevenue;
import pojo.ProjectCRMFinantial;

import uicomponents.CustomTextView;

import utils.FormatsUtil;
import utils.StringCustomFunctions;

public class AllCostRevenueAdapter extends RecyclerView.Adapter<AllCostRevenueAdapter.CostRevenueHolder> implements Filterable {

    /**
     * Type codes shared with AddAmountFragment, which sends them to the server and uses them to
     * choose between the cost and revenue lists.
     */
    public static final int COST_TYPE = 2;
    public static final int REVENUE_TYPE = 1;

    private ArrayList<CostRevenue> items;
    private ArrayList<CostRevenue> filtereditems;
    /**
     * The hosting screen's arguments; only canAddRecognized is read from them and forwarded on a
     * tap.
     */
    private Bundle argsRecived;


    private int type;

    CostRevenueFragment parent = null;

    /**
     * Any type other than REVENUE_TYPE selects the cost records. filtereditems starts as the same
     * list object as items, so the unfiltered view needs no copy.
     */
    public AllCostRevenueAdapter(int type, ProjectCRMFinantial projectCRMFinantial, CostRevenueFragment parent, Bundle arg) {
        this.type = type;
        this.argsRecived = arg;
        this.parent = parent;
        if (type == REVENUE_TYPE)
            items = projectCRMFinantial.getRevenueRecords();
        else
            items = projectCRMFinantial.getCostRecords();
        this.filtereditems = items;
    }


    @NonNull
    @Override
    public CostRevenueHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The context is kept for row clicks, which cast it to HomeActivity, so the list must live
        // inside that activity.
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_cost_revenue_row, viewGroup, false);
        return new CostRevenueHolder(v);
    }

    private Context mContext;

    @Override
    public void onBindViewHolder(@NonNull final CostRevenueHolder costRevenueHolder, int i) {
        CostRevenue costRevenue = getItemAt(i);

        // The view named actualValue shows the allocated amount, and targetValue shows the
        // recognized amount.
        costRevenueHolder.actualValue.setText(FormatsUtil.getInstance().getFormatedCostRevenueValue
                (new BigDecimal(String.valueOf(costRevenue.getAllocatedAmount()))));

        costRevenueHolder.targetValue.setText(FormatsUtil.getInstance().getFormatedCostRevenueValue
                (new BigDecimal(String.valueOf(costRevenue.getRecognizedAmount()))));

        costRevenueHolder.currency.setText(costRevenue.getCurrency());

        // The current query is highlighted in the title and description; before any filter has
        // run, searchQuery is null and an empty string is passed.
        costRevenueHolder.title.setText(StringCustomFunctions.getInstance().getSpannableText(searchQuery == null ? "" : searchQuery,
                StringCustomFunctions.getInstance().removeWhiteSpaces(costRevenue.getOPSID())));

        costRevenueHolder.desc.setText(StringCustomFunctions.getInstance().getSpannableText(searchQuery == null ? "" : searchQuery,
                StringCustomFunctions.getInstance().removeWhiteSpaces(costRevenue.getDescription())));
    }

    private CostRevenue getItemAt(int position) {
        return filtereditems.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return filtereditems != null ? filtereditems.size() : 0;
    }
    /**
     * Set only in publishResults, so it always matches the query that produced filtereditems.
     */
    String searchQuery;
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query returns items itself and restores the full list. Otherwise
                // matching is a case-insensitive substring test, so "usd" matches a row whose
                // currency is USD.
                String charString = charSequence.toString();
                ArrayList<CostRevenue> result;
                if (charString.isEmpty()) {
                    result = items;
                } else {
                    ArrayList<CostRevenue> filteredList = new ArrayList<>();
                    for (CostRevenue row : items) {
                        if (row.getOPSID().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getDescription().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getCurrency().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                // The count comes from the chosen list, so an empty query reports the size of the
                // full list.
                filterResults.count = result.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter calls this on the UI thread after performFiltering.
                searchQuery = charSequence.toString();
                // The unchecked cast holds because performFiltering always stores an ArrayList of
                // CostRevenue in values.
                filtereditems = (ArrayList<CostRevenue>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Each row view is clickable as a whole; the holder reads the adapter's lists, type and
     * context at click time.
     */
    public class CostRevenueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_service_name)
        CustomTextView title;

        @BindView(R.id.tv_service_provider)
        CustomTextView desc;

        @BindView(R.id.tv_target)
        CustomTextView targetValue;

        @BindView(R.id.tv_actual)
        CustomTextView actualValue;

        @BindView(R.id.tv_currency)
        CustomTextView currency;


        public CostRevenueHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder itself handles clicks, so onClick works out the record from the current
            // adapter position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Remove the color tint of the cost revenue fragment
            Fragment frag = ((HomeActivity) (mContext)).getSupportFragmentManager().
                    findFragmentByTag("CostRevenueFragment");
            // The tint is reversed only when a fragment tagged CostRevenueFragment is present and
            // already flagged as opened.
            if (frag instanceof CostRevenueFragment) {
                if (((CostRevenueFragment) frag).isOpenedAlready)
                    ((CostRevenueFragment) frag).reverseTintSystemBars();
            }

            // Position of the clicked record in the unfiltered list
            int position = items.indexOf(getItemAt(getAdapterPosition()));
            // indexOf matches by CostRevenue.equals and returns the first match, so the position
            // sent is an index into items, the unfiltered list the shared model is indexed by.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRevenue", type == REVENUE_TYPE);
            // The key spelling must stay identical to what AddAmountFragment reads back.
            bundle.putInt("costREvenuePosition", position);
            bundle.putParcelable("revenueCostObj", items.get(position));
            bundle.putBoolean("canAddRecognized",argsRecived.getBoolean("canAddRecognized"));
            bundle.putParcelableArrayList("recognizedCostRevenueList",
                    items.get(position).getRecognizedRecords());

            ((HomeActivity) (mContext)).ReplaceFragmentWithBundleOnBackStack
                    (new RecognizedCostRevenueFragment(), bundle);
        }
    }
}
