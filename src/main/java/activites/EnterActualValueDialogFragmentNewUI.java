/*
 * Shows a full-screen dialog where the user logs an actual value for an indicator, or completes or
 * cancels it with a close date and an optional reason. newInstance stores the IndicatorPassObject
 * in the arguments. onCreateDialog inflates the layout, fills the labels and input from that
 * object and wires the buttons. The OK handler validates the input, writes the new actual value,
 * close date and reason onto the same indicator object, passes it to the listener's onSubmit and
 * dismisses. The date row opens a picker whose chosen string replaces alertDateSet, and the OK
 * handler validates that string. The static flags isPercentage and isValid are shared by all
 * instances, updated by the text watcher and reset in onDestroyView.
 */
package activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.garnorix.engpro.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import pojo.IndicatorPassObject;

import uicomponents.CustomButton;
import uicomponents.CustomEditText;
import uicomponents.CustomTextView;
import uicomponents.DatePickerDialog;

import utils.CalendarUtil;
import utils.FormatsUtil;

public class EnterActualValueDialogFragmentNewUI extends DialogFragment {

    /**
     * Callbacks delivered to whoever creates this dialog fragment.
     */
    public interface DialogOnOptionsSelect {
        public void onDialogPositiveClick(DialogFragment dialog);

        public void onDialogNegativeClick(DialogFragment dialog);

        /**
         * Receives the indicator only after the OK handler has passed every check and written the
         * new actual value, closing date and reason onto it.
         */
        public void onSubmit(IndicatorPassObject indicator);

    }

    // Use this instance of the interface to deliver action events
    public DialogOnOptionsSelect dialogOnOptionsSelect;
    AlertDialog dialog;
    /**
     * Closing date string that the OK handler validates and stores, not close_date's displayed
     * text; it starts as CalendarUtil's default start date and each date chosen in the picker
     * replaces it.
     */
    String alertDateSet = null;
    LinearLayout end_date_row;
    CustomTextView close_date;
    public CustomEditText etActualValue;
    /**
     * Last date parsed from the picker; stays null until a pick parses successfully.
     */
    Date dueDate = null;
    CustomTextView errorMsgTextView;
    public EnterActualValueDialogFragmentNewUI() {
        // Empty constructor required for DialogFragment
    }

    LinearLayout actual_row;
    LinearLayout actual_row_input;
    LinearLayout unit_value_row;
    CustomTextView actual_value_show;
    CustomTextView target_value_show;
    CustomTextView unit_value;
    ImageView cancel_btn;
    CustomButton ok_btn;
    CustomTextView label, label_sub;
    public CustomEditText reason;
    IndicatorPassObject indicator;
    /**
     * Seeds the date picker's initial day; it is set to now in onCreateDialog and moved to each
     * picked date, so reopening the picker starts at the last choice.
     */
    Calendar startDateCalendar = null;

    /**
     * The indicator travels in the arguments as a Serializable under "indicator", but the listener
     * is kept only in the field, so onSubmit is skipped whenever that field is null.
     */
    public static EnterActualValueDialogFragmentNewUI newInstance(DialogOnOptionsSelect dialogOnOptionsSelect, IndicatorPassObject indicator) {

        EnterActualValueDialogFragmentNewUI frag = new EnterActualValueDialogFragmentNewUI(dialogOnOptionsSelect);
        Bundle args = new Bundle();
        args.putSerializable("indicator", indicator);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Static, so every instance of the dialog reads and writes the same two flags until
     * onDestroyView resets both to false.
     */
    public static boolean isPercentage;
    public static boolean isValid;

    public EnterActualValueDialogFragmentNewUI(DialogOnOptionsSelect dialogOnOptionsSelect) {
        this.dialogOnOptionsSelect = dialogOnOptionsSelect;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        try {
            View view = inflater.inflate(R.layout.enter_actual_value_dialog_fragment_new_ui, null);

            startDateCalendar = Calendar.getInstance();
            etActualValue = view.findViewById(R.id.actual_value);
            reason = view.findViewById(R.id.reason);
            close_date = view.findViewById(R.id.close_date);
            // The default date is parsed with the API format and shown with the text-view format;
            // on ParseException close_date stays empty, and completing or cancelling then stops at
            // the close-date check.
            alertDateSet = CalendarUtil.getInstance().getStartDateDefaultString();
            Date lDate = null;
            try {
                lDate = FormatsUtil.getInstance().getApiFormatDate().parse(alertDateSet);
                close_date.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(lDate));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            unit_value_row = view.findViewById(R.id.unit_value_row);
            actual_row = view.findViewById(R.id.actual_row);
            actual_row_input = view.findViewById(R.id.actual_row_input);
            target_value_show = view.findViewById(R.id.target_value_show);
            actual_value_show = view.findViewById(R.id.actual_value_show);
            unit_value = view.findViewById(R.id.unit_value);
            errorMsgTextView = view.findViewById(R.id.tv_error_msg);
            errorMsgTextView.setVisibility(View.GONE);
            label = view.findViewById(R.id.label);
            label_sub = view.findViewById(R.id.label_sub);

            end_date_row = (LinearLayout) view.findViewById(R.id.end_date_row);

            end_date_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePickerStartDate();
                }
            });
            ok_btn = view.findViewById(R.id.ok_btn);
            cancel_btn = view.findViewById(R.id.cancel_btn);


            String tagActionName = null;
            Bundle bundle = getArguments();
            if (bundle != null) {
                indicator = (IndicatorPassObject) bundle.getSerializable("indicator");
                // A non-empty unit is appended after a space, e.g. unit "kg" gives the suffix "
                // kg"; with no unit the suffix is empty and the unit row is hidden.
                if (indicator.getUnit() != null && indicator.getUnit().length() > 0) {
                    tagActionName = " " + indicator.getUnit();
                    unit_value_row.setVisibility(View.VISIBLE);
                    unit_value.setText(indicator.getUnit());
                } else {
                    tagActionName = "";
                    unit_value_row.setVisibility(View.GONE);

                }
                if (indicator.getActualValue() != null) {
                    actual_row.setVisibility(View.VISIBLE);


                    // The value is cast to int, so the fraction is dropped rather than rounded: an
                    // actual of 12.7 with unit "kg" shows "12 kg".
                    actual_value_show.setText(((int) Float.parseFloat(indicator.getActualValue().toPlainString()) + tagActionName));
                } else {
                    actual_row.setVisibility(View.GONE);
                }
                if (indicator.getTargetValue() != null) {
                    target_value_show.setText(((int) Float.parseFloat(indicator.getTargetValue().toPlainString()) + tagActionName));
                }
                // The three mode blocks run in order and each overwrites the label and button
                // text, so if several flags are true the cancelled settings win.
                if (indicator.isActual()) {

                    label.setText("Log Actual");

                    label_sub.setVisibility(View.GONE);
                    end_date_row.setVisibility(View.GONE);
                    ok_btn.setText("Log");
                }
                // Completing shows both the close-date row and the actual input, while cancelling
                // shows the date row but hides the input.
                if (indicator.isCompleted()) {
                    label.setText("Complete Task");
                    label_sub.setVisibility(View.GONE);
                    label_sub.setText("Completed");
                    ok_btn.setText("Complete");

                    end_date_row.setVisibility(View.VISIBLE);
                    actual_row_input.setVisibility(View.VISIBLE);
                }
                if (indicator.isCanceled()) {
                    label.setText("Cancel Task");
                    label_sub.setVisibility(View.GONE);
                    label_sub.setText("Cancelled");
                    ok_btn.setText("Cancel");
                    end_date_row.setVisibility(View.VISIBLE);
                    actual_row_input.setVisibility(View.GONE);
                }
                String actualValue = "";

                if (indicator != null) {
                    if (indicator.getActualValue() != null) {
                        actualValue = indicator.getActualValue().toPlainString();
                    }
                }
                if (actualValue != null) {
                    if (actualValue.equals("-1")) {

                    }
                }
                // The input is cleared first and then prefilled with the current actual in the
                // comma-free format, so reopening shows the stored value.
                etActualValue.setText("");
                if (!TextUtils.isEmpty(actualValue)) {
                    try {
                        DecimalFormat integerFormat = FormatsUtil.getInstance().valuesFormatWithOutComma();
                        String afterformatText = integerFormat.format(new BigDecimal(actualValue));
                        // If the formatted text is not a plain integer, parseInt throws, the empty
                        // catch runs, and isValid keeps its previous value.
                        int amount = Integer.parseInt(afterformatText);
                        if (isPercentage) {

                            if (amount > 100) {
                                isValid = false;
                            }
                        } else {
                            isValid = true;
                        }
                    } catch (Exception e) {

                    }
                    etActualValue.append(FormatsUtil.getInstance().valuesFormatWithOutComma().format(new BigDecimal(actualValue)));
                }
            }
            builder.setView(view);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty input is rejected except when cancelling; a cancelled task can be
                    // submitted without a new actual value.
                    if (etActualValue.getText().toString().length() == 0) {
                        if (!indicator.isCanceled()) {
                            errorMsgTextView.setText("Please provide actual");
                            errorMsgTextView.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        errorMsgTextView.setVisibility(View.GONE);
                        BigDecimal lBigDecimalActualValue;
                        try {
                            // BigDecimal parsing rejects text such as "12,5" or "abc" and keeps
                            // the dialog open with an error; on success the value is stored with
                            // setNewActualValue.
                            lBigDecimalActualValue = new BigDecimal(etActualValue.getText().toString());
                        } catch (NumberFormatException nfe) {
                            errorMsgTextView.setText("Please provide a valid actual");
                            errorMsgTextView.setVisibility(View.VISIBLE);
                            return;
                        }
                        indicator.setNewActualValue(lBigDecimalActualValue);
                    }
                    // close_date is filled at creation when the default date parses and again by
                    // the picker, so this check fails only when neither has happened.
                    if (indicator.isCompleted() || indicator.isCanceled()) {
                        if (close_date.getText().toString().length() == 0) {
                            errorMsgTextView.setText("Please provide close date.");
                            errorMsgTextView.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    if (indicator.isCompleted() || indicator.isCanceled()) {
                        if (close_date.getText().toString().length() > 0) {
                            Date start_date = null;
                            Date closing_date = null;
                            try {
                                // Parse failures are swallowed here, leaving the date null; each
                                // comparison below runs only when the dates it needs are non-null.
                                start_date = FormatsUtil.getInstance().getDateFromAllFormate(indicator.getStartDate());
                            } catch (Exception ex) {
                            }

                            try {
                                closing_date = FormatsUtil.getInstance().getDateFromAllFormate(alertDateSet);

                            } catch (Exception ex) {
                            }
                            try {
                                if (start_date != null && closing_date != null) {
                                    // A close date before the indicator's start date is rejected,
                                    // e.g. start 10 March and close 5 March shows the error and
                                    // keeps the dialog open.
                                    if (closing_date.before(start_date)) {
                                        errorMsgTextView.setText("Close date should be after task start date.");
                                        errorMsgTextView.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }
                                if (closing_date != null) {
                                    // The close date is compared against the current instant, so
                                    // any date after now is refused.
                                    if (closing_date.after(new Date())) {
                                        errorMsgTextView.setText("Close date should not be future date.");
                                        errorMsgTextView.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }
                            } catch (Exception ex) {

                            }
                            errorMsgTextView.setVisibility(View.GONE);
                            indicator.setClosing_date(alertDateSet);
                        }
                    }

                    // A blank reason is stored as an empty string, never left unset, so the
                    // listener always sees a non-null reason.
                    if (reason.getText().toString().length() == 0) {
                        indicator.setReason("");
                    } else {
                        errorMsgTextView.setVisibility(View.GONE);
                        indicator.setReason(reason.getText().toString());
                    }
                    if (dialogOnOptionsSelect != null) {
                        dialogOnOptionsSelect.onSubmit(indicator);
                    }
                    // Dismisses only after every validation step has passed; each failure returns
                    // early and leaves the dialog showing its error.
                    dismiss();
                }
            });
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (NullPointerException e) {
            Log.e("NullPointerException", e.getMessage().toString());
        }

        // Added after the try block, so it relies on etActualValue having been found during
        // inflation.
        etActualValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only in percentage mode; any text that is not an integer, including empty text
                // or "12.5", marks the value invalid and shows the error view.
                if (isPercentage) {
                    try {
                        int num = Integer.parseInt(s.toString());
                        if (num <= 100) {
                            isValid = true;
                            errorMsgTextView.setVisibility(View.GONE);
                        } else {
                            errorMsgTextView.setVisibility(View.VISIBLE);
                            isValid = false;
                        }
                    } catch (Exception ex) {
                        isValid = false;
                        errorMsgTextView.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (isPercentage) {

                        // Values over 100 are clamped: typing "150" first marks it invalid, then
                        // this replace writes "100", which runs the watcher again and makes
                        // onTextChanged mark it valid and hide the error.
                        if (Integer.parseInt(s.toString()) > 100) {
                            s.replace(0, s.length(), "100");
                        }
                        isValid = true;
                    } else {
                        isValid = true;
                    }
                } catch (NumberFormatException nfe) {
                }
            }
        });

        return builder.create();
    }

    /**
     * Adds an OK button with an empty handler to the builder only when percentage mode is on and
     * the value is currently invalid.
     */
    private void validatePercent(AlertDialog.Builder builder) {
        if (isPercentage && !isValid) {
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        }
    }

    /**
     * Assumes the host activity is a HomeActivity; a different host makes the cast throw.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) ((HomeActivity) getActivity()).getSystemService("input_method");
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stretches the dialog window to match its parent in both directions; any exception from the
     * window is ignored.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // safety check
            Dialog dialog = getDialog();
            if (dialog != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setLayout(width, height);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared static flags so the next dialog instance starts with percentage mode
        // off and the value not yet valid.
        isPercentage = false;
        isValid = false;
    }

    /**
     * Builds a picker seeded from startDateCalendar; its listener updates alertDateSet, dueDate,
     * the calendar and the close_date text.
     */
    public void showDatePickerStartDate() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String dateStr) {
                // Stored before parsing, so alertDateSet changes even if the string cannot be
                // turned into a Date.
                alertDateSet = dateStr;
                try {
                    dueDate = FormatsUtil.getInstance().getDateFromAllFormate(dateStr);
                    startDateCalendar.setTime(dueDate);
                    String month = (String) DateFormat.format("MMMM", dueDate);
                    String year = (String) DateFormat.format("yyyy", dueDate);
                    // This year and month text is immediately replaced below by the text-view date
                    // format.
                    close_date.setText(String.format("%s %s", year, month));
                } catch (Exception ex) {

                    ex.printStackTrace();
                }

                close_date.setText(FormatsUtil.getInstance().getTextViewFormatDate().format(dueDate));
                if (dueDate != null)
                    ;
            }
        };
        if (startDateCalendar != null) {

            DatePickerDialog dpd = DatePickerDialog.newInstance(dateSetListener, startDateCalendar.get(Calendar.YEAR), startDateCalendar.get(Calendar.MONTH), startDateCalendar.get(Calendar.DAY_OF_MONTH));
            dpd.setThemeDark(false);
            dpd.dismissOnPause(true);
            dpd.showYearPickerFirst(false);
            dpd.setTitle(null);
            dpd.setAccentColor(com.valrelia.R.color.colorPrimary);
            // Shown through the activity's platform FragmentManager, and only while this fragment
            // is attached; the picker dismisses itself when paused.
            if (isAdded()) {
                FragmentManager fm = getActivity().getFragmentManager();
                dpd.show(fm, "Datepickerdialog");
            }
        }
    }
}
