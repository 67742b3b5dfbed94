/*
 * Shows the recognized cost or revenue periods of one parent cost/revenue record as rows, and lets
 * the user edit or delete them. The constructor takes the row list, a type (REVENUE_TYPE or
 * COST_TYPE) and a Bundle, and reads the parent record and its index from that Bundle. Each row
 * shows formatted values, dates and a lock icon. A row click opens an action sheet: edit pushes
 * AddAmountFragment with a Bundle describing the row, while delete asks for confirmation, calls
 * the delete endpoint and, on success, removes the row from the financial data cached in
 * TeamDetailsSecondScreenFragment before refreshing. The context captured while creating rows must
 * be a HomeActivity, since navigation and the progress dialog go through it.
 */
package adapters.project;

import activites.HomeActivity;
import activites.projects.TeamDetailsSecondScreenFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnorix.engpro.R;

import interfaces.ActionSheetCallBack;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pojo.ActionSheetModel;
import pojo.CostRevenue;
import pojo.ProjectCRMFinantial;
import pojo.RecognizedCostRevenue;

import rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uicomponents.ActionSheet.ActionSheet;
import uicomponents.CustomTextView;

import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.ConstantsUtil;
import utils.FormatsUtil;

public class AllRecognizedCostRevenueAdapter extends RecyclerView.Adapter<AllRecognizedCostRevenueAdapter.RecognizedViewHolder> {

    /**
     * Row data; click handling and the delete path also index it directly, so its positions must
     * match adapter positions.
     */
    private ArrayList<RecognizedCostRevenue> items;
    /**
     * REVENUE_TYPE or COST_TYPE. It is sent to the edit screen and the delete endpoint, and it
     * picks the wording of the delete prompt.
     */
    private int type;
    /**
     * Set in onCreateViewHolder, so it is null until the first row is created; the click-driven
     * methods depend on it.
     */
    private Context mContext;
    private Bundle argsRecived;
    /**
     * Parent record whose recognized periods are listed; its record id becomes ParentId when
     * editing.
     */
    private CostRevenue costRevenue;
    /**
     * Position of the parent record inside the cached cost or revenue record list; the delete path
     * uses it to find the list to shrink.
     */
    int costRevenueRecordIndex=0;
    int recoginzedRecordIndex=0;

    public static final int COST_TYPE = 2;
    public static final int REVENUE_TYPE = 1;

    /**
     * bundle must not be null because it is read here directly. The same Bundle is kept for the
     * canAddRecognized check on clicks.
     */
    public AllRecognizedCostRevenueAdapter(ArrayList<RecognizedCostRevenue> items, int type, Bundle bundle) {
        this.items = items;
        this.type = type;
        this.argsRecived=bundle;
        costRevenue = bundle.getParcelable("revenueCostObj");
        // A missing key makes getInt return 0, which points at the first parent record.
        costRevenueRecordIndex=argsRecived.getInt("costREvenuePosition");

    }

    /**
     * Captures the parent's context for later dialogs and navigation. Inflating with false leaves
     * attaching the row to RecyclerView.
     */
    public AllRecognizedCostRevenueAdapter.RecognizedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_recognized_cost_revenue_row, parent, false);
        return new AllRecognizedCostRevenueAdapter.RecognizedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecognizedViewHolder holder, int position) {

        final RecognizedCostRevenue item = getItemAt(position);
        // A missing actual or target value shows "--" instead of a formatted number; missing dates
        // below use the same placeholder.
        if (item.getActualValue() != null)
            holder.actualValue.setText(FormatsUtil.getInstance().getFormatedValue(item.getActualValue()));
        else
            holder.actualValue.setText("--");

        if (item.getTargetValue() != null)
            holder.targetValue.setText(FormatsUtil.getInstance().getFormatedValue(item.getTargetValue()));
        else
            holder.targetValue.setText("--");

        holder.currency.setText(item.getCurrency());

        // getPeriod() is dereferenced without a check, so every row needs a period even when its
        // dates are null. A date string becomes a Date through CalendarUtil and is then shown in
        // FormatsUtil's display format.
        if (item.getPeriod().getStartDate() != null)
            holder.startDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(item.getPeriod().getStartDate())));
        else
            holder.startDate.setText("--");
        if(item.getPeriod().getEndDate()!=null)
            holder.endDate.setText(FormatsUtil.getInstance().getTextViewFormatDateSec().format(CalendarUtil.getInstance().getDate(item.getPeriod().getEndDate())));
        else
            holder.endDate.setText("--");

        // The same isLocked flag also decides in onClick whether the options may open.
        if(item.isLocked())
            holder.lockStatus.setImageResource(R.drawable.ic_lock_period);
        else
            holder.lockStatus.setImageResource(R.drawable.ic_unlock_period);

    }

    private RecognizedCostRevenue getItemAt(int position) {
        return items.get(position);
    }

    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return items != null ? items.size() : 0;
    }

    /**
     * A non-static inner class, so its click handler can read the adapter's items and Bundle.
     */
    public class RecognizedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_target)
        CustomTextView targetValue;

        @BindView(R.id.tv_actual)
        CustomTextView actualValue;

        @BindView(R.id.tv_currency)
        CustomTextView currency;

        @BindView(R.id.tv_start_date)
        CustomTextView startDate;

        @BindView(R.id.tv_end_date)
        CustomTextView endDate;

        @BindView(R.id.iv_lock_states)
        ImageView lockStatus;

        public RecognizedViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Options open for an unlocked row only when the Bundle's "canAddRecognized" flag is
            // true. Otherwise they open only if ConstantsUtil.IS_RR_RS_TEST_MODE is set, whatever
            // the lock or flag.
            if(!items.get(getAdapterPosition()).isLocked() && argsRecived.getBoolean("canAddRecognized")) {
                showOptionsPopup(v, getAdapterPosition());

            }
            else   if(ConstantsUtil.IS_RR_RS_TEST_MODE) ///////for test
                showOptionsPopup(v, getAdapterPosition());
        }


    }


    /**
     * The order of options matters because the callback switches on the chosen index: 0 is edit, 1
     * is delete. The row position is captured as final, so the callback acts on the tapped row and
     * not on the option index position1.
     */
    private void showOptionsPopup(View v, final int position) {

        ArrayList<ActionSheetModel> optionsTitles = new ArrayList<>();
        optionsTitles.add(new ActionSheetModel(mContext.getString(R.string.edit), mContext.getResources().getColor(R.color.black40)));
        optionsTitles.add(new ActionSheetModel(mContext.getString(R.string.delete), mContext.getResources().getColor(R.color.Red)));

        new ActionSheet(mContext, optionsTitles)
                .setTitle("Select Action")
                .setCancelTitle("Cancel")
                .setColorTitle(mContext.getResources().getColor(R.color.black25))
                .setColorTitleCancel(mContext.getResources().getColor(R.color.black70))
                .setOptionTitleSize(15)
                .setColorSelected(mContext.getResources().getColor(R.color.black70))
                .create(new ActionSheetCallBack() {
                    @Override
                    public void data(ActionSheetModel data, int position1) {
                        switch (position1) {
                            case 0: { //edit
                                Bundle args = new Bundle();//here parent id will be recordId of revenueCost , and period id of recognized costRevenue
                                args.putString("ParentId",costRevenue.getRecordId());
                                args.putString("PeriodId",items.get(position).getPeriod().getPeriodId());
                                args.putInt("type",type);
                                args.putInt("costREvenuePosition",costRevenueRecordIndex);
                                args.putInt("costREvenueRecPosition",position);
                                args.putParcelable("revenueCostObj", costRevenue);
                                args.putBoolean("isEditMode", true);
                                // The cast needs the row object to be Parcelable at runtime. The
                                // parent record and both indexes go along so the edit screen can
                                // locate the same entry.
                                args.putParcelable("recognizedCostRevenue",(Parcelable) items.get(position));
                                ((HomeActivity)mContext).ReplaceFragmentWithBundleOnBackStack(new AddAmountFragment(),args);
                                break;
                            }

                            case 1: {
                                deleteRecognized(position);
                                break;
                            }
                        }
                    }
                });
    }

    private void deleteRecognized(final int position) {
        // Only asks for confirmation; deletion runs from the positive button, and the cancel
        // button gets no listener. The message says "revenue" for REVENUE_TYPE and "cost" for any
        // other type.
        AlertDialogUtil.getInstance().showMessage(
                mContext,
                mContext.getString(R.string.delete_space) + "Record",
                "Are you sure you want to delete recognized " + ((type==REVENUE_TYPE)?"revenue":"cost") + " ?",
                mContext.getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int j) {
                        deleteRecoginzedWebApi(position);
                    }
                },
                mContext.getString(R.string.CANCEL),
                null);
    }

    /**
     * The progress dialog shown here is hidden in both callbacks. The token comes from
     * HomeActivity's launch intent extras under "accessToken", and the request carries the row's
     * id and the type.
     */
    private void deleteRecoginzedWebApi(final int position){
        ((HomeActivity)mContext).showDialog();
        RestClient.getClient().deleteReconized(((HomeActivity)mContext).getIntent().getExtras().getString("accessToken"),items.get(position).getId(),type).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ((HomeActivity)mContext).hideDialog();
                // An unsuccessful HTTP status only hides the dialog: no toast, and the list is
                // left as it is.
                if (!response.isSuccessful())
                    return;
                // This is a static cache; when it is null, nothing is removed and the rows are not
                // refreshed.
                ProjectCRMFinantial projectCRMFinantial=TeamDetailsSecondScreenFragment.projectCRMFinantial;
                if(projectCRMFinantial!=null){
                    // Only COST_TYPE selects cost records; any other type changes the revenue
                    // records. Removal is by row position within the parent record at
                    // costRevenueRecordIndex.
                    if(type==COST_TYPE){
                        if( projectCRMFinantial.getCostRecords()!=null && projectCRMFinantial.getCostRecords().get(costRevenueRecordIndex).getRecognizedRecords()!=null)
                            projectCRMFinantial.getCostRecords().get(costRevenueRecordIndex).getRecognizedRecords().remove(position);
                    }
                    else     if(projectCRMFinantial.getRevenueRecords()!=null && projectCRMFinantial.getRevenueRecords().get(costRevenueRecordIndex).getRecognizedRecords()!=null)
                        projectCRMFinantial.getRevenueRecords().get(costRevenueRecordIndex).getRecognizedRecords().remove(position);

                    // items is that same cached list (RecognizedCostRevenueFragment hands it over),
                    // so the row is gone already. notifyDataSetChanged then rebinds every row, so
                    // later clicks read fresh positions.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ((HomeActivity)mContext).hideDialog();
                // Network failures leave the list untouched and only show a toast.
                Toast.makeText(mContext, "Could not delete record", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
