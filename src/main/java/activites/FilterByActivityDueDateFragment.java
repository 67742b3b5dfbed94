/*
 * Lets the user choose between no date limit ("all") and a start/due date range for a task list.
 * The chosen dates are kept as API-format strings in the static fields
 * AllTasksForResourceFragment.StartDate and DueDate, where an empty string means no bound.
 * UpdateViewAccordigly rebuilds the checkboxes, the section visibility and the display labels from
 * those strings. It runs when the view is created and after every change. Picked dates also go,
 * parsed, into this class's static startDate and dueDate. Tapping the toolbar back icon checks
 * that the start date is not after the due date before it pops the back stack.
 */
package activites;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnorix.engpro.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import uicomponents.DatePickerDialog;

import utils.AlertDialogUtil;
import utils.CalendarUtil;
import utils.FormatsUtil;

public class FilterByActivityDueDateFragment extends Fragment {
    CheckBox ch_all, ch_selectdates;
    LinearLayout da_section, row_start_date, row_due_date;
    TextView start_date, due_date;
    /**
     * Starts at the current date. Each picked date moves it, so the next picker opens on the last
     * chosen day.
     */
    Calendar datesCalendar = Calendar.getInstance();
    /**
     * These are static, so the parsed dates outlive this fragment instance. They are written only
     * when a date is picked.
     */
    public static Date startDate;
    public static Date dueDate;

    public FilterByActivityDueDateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_filter_by_due_date, container, false);
        // AddToolbar runs before the views are looked up; it only touches the host activity's
        // toolbar.
        AddToolbar();
        ch_all = (CheckBox) view.findViewById(R.id.ch_all);
        ch_selectdates = (CheckBox) view.findViewById(R.id.ch_selectdates);
        da_section = (LinearLayout) view.findViewById(R.id.dates_section);
        row_start_date = (LinearLayout) view.findViewById(R.id.row_start_date);
        row_due_date = (LinearLayout) view.findViewById(R.id.due_date_row);
        start_date = (TextView) view.findViewById(R.id.start_date);
        due_date = (TextView) view.findViewById(R.id.due_date);

        ch_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "all" box behaves like a radio button: it stays checked even when tapped
                // while checked. Both date strings are cleared. The final UpdateViewAccordigly
                // call sees empty strings and leaves the date section INVISIBLE, replacing the
                // GONE set just above.
                ch_all.setChecked(true);
                ch_selectdates.setChecked(false);
                da_section.setVisibility(View.GONE);
                AllTasksForResourceFragment.StartDate = "";
                AllTasksForResourceFragment.DueDate = "";
                UpdateViewAccordigly();
            }
        });
        ch_selectdates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date strings are left as they were, so any earlier range stays in effect;
                // the section is shown so both date rows can be tapped.
                ch_all.setChecked(false);
                da_section.setVisibility(View.VISIBLE);
            }
        });
        row_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(true);
            }
        });
        row_due_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(false);
            }
        });

        // This first sync restores an earlier selection. For example, if only StartDate is set,
        // date mode is shown and only the start label is filled in.
        UpdateViewAccordigly();
        return view;
    }

    private void UpdateViewAccordigly() {
        // Either bound on its own is enough to select date mode. Both strings are read with
        // length(), so they must never be null.
        if (AllTasksForResourceFragment.StartDate.length() > 0 || AllTasksForResourceFragment.DueDate.length() > 0) {
            ch_all.setChecked(false);
            ch_selectdates.setChecked(true);
            da_section.setVisibility(View.VISIBLE);
        } else {
            ch_all.setChecked(true);
            ch_selectdates.setChecked(false);
            da_section.setVisibility(View.INVISIBLE);
        }

        if (AllTasksForResourceFragment.StartDate.length() > 0) {
            try {
                // The stored string is parsed with the API date format and shown in the display
                // format. If it fails to parse, the label keeps its previous text.
                Date fromdate = FormatsUtil.getInstance().getApiFormatDate().parse(AllTasksForResourceFragment.StartDate);
                String strdate = FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(fromdate);
                start_date.setText(strdate);
                start_date.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (AllTasksForResourceFragment.DueDate.length() > 0) {
            try {
                Date fromdate = FormatsUtil.getInstance().getApiFormatDate().parse(AllTasksForResourceFragment.DueDate);
                String strdate = FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(fromdate);
                due_date.setText(strdate);
                due_date.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void AddToolbar() {
        ((HomeActivity) getActivity()).getToolbarRightImageView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionOverflowImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getFunctionHierarchyImageButton().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbar().setTitle("Filter By Due Date");
        ((HomeActivity) getActivity()).setSupportActionBar(((HomeActivity) getActivity()).toolbar);
        ((HomeActivity) getActivity()).getToolbarCenterTextView().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getToolbarRightImageView().setAlpha(1.0F);
        ((HomeActivity) getActivity()).getToolbar().setNavigationIcon(((HomeActivity) getActivity()).getDrawableCustom(R.drawable.ic_back));
        ((HomeActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The order check runs only when both bounds are set; with one bound, or none,
                // back always pops.
                if (AllTasksForResourceFragment.StartDate.length() > 0 &&
                        AllTasksForResourceFragment.DueDate.length() > 0) {
                    Date std = CalendarUtil.getDueDate(AllTasksForResourceFragment.StartDate, false);
                    Date edd = CalendarUtil.getDueDate(AllTasksForResourceFragment.DueDate, false);
                    // after() is strict, so equal start and due dates pass. A start date later
                    // than the due date shows an alert and keeps the user on this screen.
                    if (std.after(edd)) {
                        AlertDialogUtil.getInstance().showMessage(getActivity(), "Start Date", "Start date should be befor due date", "Ok", null, null, null);
                        return;
                    }
                }

                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * isStartDate decides whether the picked date is written to StartDate/startDate or to
     * DueDate/dueDate. Both branches update the label and the calendar the same way.
     */
    private void showDatePicker(final boolean isStartDate) {
        final DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String date) {
                if (isStartDate) {
                    AllTasksForResourceFragment.StartDate = date;
                    try {
                        startDate = FormatsUtil.getInstance().getApiFormatDate().parse(date);
                        String strdate = FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(startDate);
                        start_date.setText(strdate);
                        start_date.setVisibility(View.VISIBLE);
                        datesCalendar.setTime(startDate);
                        // StartDate is now non-empty, so this re-sync switches the screen to date
                        // mode even if "all" was checked.
                        UpdateViewAccordigly();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    AllTasksForResourceFragment.DueDate = date;
                    try {
                        dueDate = FormatsUtil.getInstance().getApiFormatDate().parse(date);
                        String strdate = FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(dueDate);
                        due_date.setText(strdate);
                        due_date.setVisibility(View.VISIBLE);
                        datesCalendar.setTime(dueDate);
                        UpdateViewAccordigly();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        if (datesCalendar != null) {
            // The picker opens on the year, month and day currently held in datesCalendar.
            DatePickerDialog dpd = DatePickerDialog.newInstance(callback, datesCalendar.get(Calendar.YEAR), datesCalendar.get(Calendar.MONTH), datesCalendar.get(Calendar.DAY_OF_MONTH));
            dpd.setThemeDark(false);
            // The dialog closes itself when the activity pauses instead of being kept around.
            dpd.dismissOnPause(true);
            dpd.showYearPickerFirst(false);
            dpd.setTitle(null);
            dpd.setAccentColor(Color.parseColor("#3E9186"));
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 0);
            try {
                // The dialog is shown through the host activity's framework fragment manager. An
                // exception from show is caught and dropped, leaving the screen unchanged.
                dpd.show(((HomeActivity) getActivity()).getFragmentManager(), "Datepickerdialog");

            } catch (Exception ex) {
            }
        }
    }

}
