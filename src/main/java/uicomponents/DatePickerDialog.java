package uicomponents;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import java.util.Calendar;

import utils.FormatsUtil;

/**
 * A date picker dialog that hands the picked date to its listener as a string in the API date
 * format (FormatsUtil.getApiFormatDate()), the format its callers parse.
 */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    public interface OnDateSetListener {
        void onDateSet(String date);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private boolean themeDark;
    private boolean dismissOnPause;
    private boolean vibrate = true;
    private boolean yearPickerFirst;
    private String title;
    private Integer accentColor;

    /**
     * @param month zero-based, as Calendar.MONTH
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    public void dismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    public void vibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * Opens the picker on its year list; the platform picker offers that only in its calendar
     * mode, through a tap on the year, so this is kept but not acted on.
     */
    public void showYearPickerFirst(boolean yearPickerFirst) {
        this.yearPickerFirst = yearPickerFirst;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int theme = themeDark ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        final android.app.DatePickerDialog dialog =
                new android.app.DatePickerDialog(getActivity(), theme, this, year, month, day);
        dialog.setTitle(title);
        if (accentColor != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
                }
            });
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (vibrate && view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onDateSet(formatDate(year, month, dayOfMonth));
        }
    }

    /**
     * The date at midnight in the API date format.
     */
    static String formatDate(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        return FormatsUtil.getInstance().getApiFormatDate().format(calendar.getTime());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dismissOnPause) {
            dismiss();
        }
    }
}
