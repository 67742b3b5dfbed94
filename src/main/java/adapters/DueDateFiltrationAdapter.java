/*
 * Backs the single-choice due-date section of the organization filter with three fixed rows: all
 * projects, overdue projects, and a due-on-date row that shows a date and opens a date picker. The
 * no-argument constructor restores the checked row and date from the shared filter model returned
 * by getFilter(). Each click writes an option code plus untilDateSet back to that model. The
 * picker callback later replaces the date and refreshes the list. prevSelection, currentSelection,
 * untilDateSet and datesCalendar are shared by the constructor, binding, the click handler and the
 * picker callback.
 */
package adapters;

import activites.HomeActivity;
import activites.OrganizationChartFragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorix.engpro.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pojo.OrgFiltration;
import pojo.UserInfo;

import uicomponents.CustomTextView;
import uicomponents.DatePickerDialog;

import utils.CalendarUtil;
import utils.FormatsUtil;

public class DueDateFiltrationAdapter extends RecyclerView.Adapter<DueDateFiltrationAdapter.FiltrationViewHolder> {

    /**
     * Assigned in onCreateViewHolder from the inflated row, and showDatePicker casts it to
     * HomeActivity to obtain the fragment manager that shows the dialog.
     */
    public  Context context=null;
    private FragmentManager fragmentManager;
    /**
     * Row index of the latest click; the picker callback writes the chosen date into this row,
     * which is always DATE_CELL when the picker is open.
     */
    private int currentSelection;
    /**
     * Index of the currently checked row, or -1 before any row has been restored or clicked;
     * onClick unchecks this row to keep exactly one row checked.
     */
    private  int prevSelection=-1;

    private ArrayList<DueDateFilter> filterOptions= new ArrayList<>();
    private Date untilDate;
    /**
     * Due date in the API date format. It is sent with every option code, not only the date
     * option, so it can still hold a date after the user switches to All or Overdue.
     */
    private String untilDateSet=null;
    /**
     * Seeds the picker's initial year, month and day, and is moved to each restored, defaulted or
     * picked date so the dialog reopens there.
     */
    Calendar datesCalendar;
    /**
     * Option codes stored in the filter model. The date option uses RANG (3), so any stored code
     * other than ALL or OVERDUE restores to the date row.
     */
    public static final int ALL=1;
    public static final int OVERDUE=2;

    /**
     * Row index, not an option code: it shares the value 2 with OVERDUE, but the two must not be
     * swapped.
     */
    public static final int DATE_CELL =2;
    public static final int RANG =3;

    public DueDateFiltrationAdapter() {
        datesCalendar=Calendar.getInstance();
        filterOptions.clear();
        filterOptions.add(new DueDateFilter(false,"All Projects"));
        filterOptions.add(new DueDateFilter(false,"Overdue Projects"));
        filterOptions.add(new DueDateFilter(false,"Due on Date"));



        // Restores the earlier choice. For a stored date, From is parsed with the API format and
        // formatted again before it goes into the row. If parsing fails, the row keeps no date and
        // the calendar stays at the current time.
        if(getFilter().getDueDate()!=null){
            if(getFilter().getDueDate().Option == DueDateFiltrationAdapter.ALL ) {
                prevSelection=0;
                filterOptions.get(0).setChecked(true);
            }

            else if(getFilter().getDueDate().Option == DueDateFiltrationAdapter.OVERDUE) {
                prevSelection=1;
                filterOptions.get(1).setChecked(true);
            }

            else {
                prevSelection=2;
                filterOptions.get(2).setChecked(true);
                untilDateSet=getFilter().getDueDate().From;
                try {
                    Date date = FormatsUtil.getInstance().getApiFormatDate().parse(untilDateSet);

                    String str_date = FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(date);
                    filterOptions.get(2).setDueDate(FormatsUtil.getInstance().getApiFormatDate().format(date));
                    datesCalendar.setTime(date);
                } catch (ParseException currentModifiedDueDateEx) {
                    currentModifiedDueDateEx.printStackTrace();
                }
            }

        }
        else {
            // With no saved choice, the filter is set to ALL right away. untilDateSet is still
            // null at this point, so no date is recorded.
            prevSelection=0;
            getFilter().setDueDateValue(ALL, untilDateSet);
            filterOptions.get(0).setChecked(true);
        }





    }

    /**
     * Sets only the context and fragment manager. The row list stays empty and datesCalendar is
     * not created, so this instance reports zero items.
     */
    public DueDateFiltrationAdapter(FragmentManager fragmentManager, Context context) {
        this.context=context;
        this.fragmentManager=fragmentManager;
    }

    public void clear() {
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<UserInfo> chatrooms) {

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

        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_org_filter_by_project_manager_row, parent, false);
        FiltrationViewHolder filtrationViewHolder = new FiltrationViewHolder(mView);
        // Refreshed on every row creation so showDatePicker always casts a live view context.
        context = mView.getContext();

        return filtrationViewHolder;
    }

    @Override
    public void onBindViewHolder(final FiltrationViewHolder holder, final int position) {


        holder.optionText.setText(filterOptions.get(position).getLableText());


        // Only the date row shows the date field. Binding it with no date has side effects: it
        // takes CalendarUtil's default start date, stores it in untilDateSet and in the row, and
        // moves datesCalendar there. Later clicks on any row then carry that date.
        if (position== DATE_CELL)
        {
            holder.dueDateValue.setVisibility(View.VISIBLE);

            if(filterOptions.get(position).getDueDate()!=null){
                try {
                    Date date = FormatsUtil.getInstance().getApiFormatDate().parse(filterOptions.get(position).getDueDate());

                    String str_date = FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(date);
                    holder.dueDateValue.setText(str_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            else {

                try {
                    Date date = FormatsUtil.getInstance().getApiFormatDate().parse(CalendarUtil.getInstance().getStartDateDefaultString());

                    String str_date = FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(date);
                    untilDateSet=CalendarUtil.getInstance().getStartDateDefaultString();
                    datesCalendar.setTime(CalendarUtil.getInstance().getDate(untilDateSet));
                    filterOptions.get(2).setDueDate(untilDateSet);

                    holder.dueDateValue.setText(str_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }

        // Set in both branches because recycled holders may still carry the previous row's
        // checkbox state.
        if(filterOptions.get(position).isChecked()){
            holder.checkOption.setChecked(true);

        }
        else {
            holder.checkOption.setChecked(false);

        }
    }


    @Override
    public int getItemCount() {
        return filterOptions.size();

    }


    public static class DueDateFilter {

        private String lableText="",dueDate;
        private boolean isChecked=false;

        public String getDueDate() {
            return dueDate;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public DueDateFilter(boolean isChecked, String lableText) {
            this.isChecked = isChecked;
            this.lableText = lableText;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getLableText() {
            return lableText;
        }

        public void setLableText(String lableText) {
            this.lableText = lableText;
        }
    }


    public class FiltrationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox checkOption;
        CustomTextView optionText,dueDateValue;



        FiltrationViewHolder(View itemView) {
            super(itemView);
            checkOption = (CheckBox) itemView.findViewById(R.id.ch_select_project_manager);
            optionText = (CustomTextView) itemView.findViewById(R.id.tv_project_manager_name);
            dueDateValue = (CustomTextView) itemView.findViewById(R.id.tv_date_value);
            checkOption.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View itemView) {


            // Marks the filter as changed before the position check, so it is flagged even when
            // the click is then ignored.
            getFilter().isFilterApplied = true;
            int position=getAdapterPosition();
            if(position==RecyclerView.NO_POSITION){
                return;
            }
            currentSelection=position;

            // Single selection: check the clicked row, then uncheck the previous row if it
            // differs. Clicking the already checked row keeps it checked.
            filterOptions.get(currentSelection).setChecked(true);

            if(prevSelection>-1 && prevSelection!=currentSelection){
                filterOptions.get(prevSelection).setChecked(false);
            }

            prevSelection=currentSelection;
            // The picker only opens here; the date it returns arrives later through the callback.
            // Until then, the code below stores RANG with the date already shown. If the dialog is
            // dismissed without a choice, that date stays in effect.
            notifyDataSetChanged();
           if(currentSelection== DATE_CELL)
           {
               showDatePicker();
           }



            // Row index to option code: 0 gives ALL (1), 1 gives OVERDUE (2), and DATE_CELL (2)
            // gives RANG (3).
            if(currentSelection== 0) {
                getFilter().setDueDateValue(ALL, untilDateSet);
            }

            else if(currentSelection== 1)
                getFilter().setDueDateValue(OVERDUE, untilDateSet);

            else
                getFilter().setDueDateValue(RANG, untilDateSet);



        }



    }

    private void showDatePicker() {

        // Runs when the user picks a date. The string is parsed and formatted again in the API
        // format, then stored in untilDateSet, the filter model and the date row. The list is
        // redrawn in the display format, and datesCalendar moves so the next dialog opens on this
        // day. On a parse error, untilDateSet keeps the raw string but the filter and row are left
        // unchanged.
        DatePickerDialog.OnDateSetListener startCallback = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {

                DueDateFiltrationAdapter.this.untilDateSet = date;
                try {

                    untilDate = FormatsUtil.getInstance().getApiFormatDate().parse(untilDateSet);

                    untilDateSet = FormatsUtil.getInstance().getApiFormatDate().format(untilDate);
                    String str_date = FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(untilDate);
                    getFilter().setDueDateValue(RANG,untilDateSet);

                    filterOptions.get(currentSelection).setDueDate(untilDateSet);
                    notifyDataSetChanged();

                    datesCalendar.setTime(untilDate);

                } catch (ParseException currentModifiedDueDateEx) {
                    currentModifiedDueDateEx.printStackTrace();
                }
            }
        };

        if (datesCalendar!= null) {

            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    startCallback,
                    datesCalendar.get(Calendar.YEAR), datesCalendar.get(Calendar.MONTH), datesCalendar.get(Calendar.DATE));
            datePickerDialog.setThemeDark(false);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.setTitle(null);
            datePickerDialog.setAccentColor(Color.parseColor("#3E9186"));

            Calendar now = Calendar.getInstance();
            now.add(Calendar.DATE, 0);

            try {
                // Any failure here, including a context that is not a HomeActivity, is swallowed,
                // so the picker simply does not appear.
                android.app.FragmentManager fm = ((HomeActivity) context).getFragmentManager();
                datePickerDialog.show(fm, "Datepickerdialog");

            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the static model shared with OrganizationChartFragment and the other filter
     * adapters. It must be non-null before the no-argument constructor runs.
     */
    private OrgFiltration getFilter() {
        return OrganizationChartFragment.filtrationModel;
    }



}
