/*
 * Builds default dates for the app's date fields and turns server date strings into Date values.
 * The display helpers start from the current moment or a given Calendar. They may move it to the
 * last day of the month, to 31 December, or three days back, then format it with one of
 * FormatsUtil's text-view, API or title formats. The label variants put a string resource in front
 * and color the label black and the date gray. The parsing helpers try four fixed server patterns
 * in turn and keep the first that succeeds. getInstance hands out one shared instance, and getDate
 * and getDateAsUTC both write their result into the obtainedDate field before returning it.
 */
package utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.garnorix.engpro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtil {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the one obtainedDate field.
     */
    private static CalendarUtil instance = new CalendarUtil();
    /**
     * Holds the result of the latest getDate or getDateAsUTC call. Each of those calls resets it
     * to null before parsing, so a date from an earlier call is never returned.
     */
    private Date obtainedDate;

    public static CalendarUtil getInstance() {
        return instance;
    }

    /**
     * Returns a fresh Calendar for the default zone and locale, or null if creating it throws, so
     * callers must handle null.
     */
    public Calendar getCalendarInstance() {
        try {
            return Calendar.getInstance();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Takes the current instant and shifts it by the device zone's offset through localDateToUTC.
     */
    public Date nowUTC() {
        Date localDate = new Date();
        return localDateToUTC(localDate);
    }

    /**
     * Subtracts the default zone's raw offset, plus its DST savings when the given instant falls
     * in daylight time, so formatting the result in the default zone shows UTC wall-clock time.
     * Example: in a zone at UTC+1 with one hour of DST, a summer instant moves back 2 hours and a
     * winter one moves back 1. A null input returns null.
     */
    public Date localDateToUTC(Date localDate) {
        if (localDate == null) return null;

        TimeZone tz = TimeZone.getDefault();
        return new Date(localDate.getTime() - (tz.getRawOffset() + (tz.inDaylightTime(localDate) ?
                tz.getDSTSavings() : 0)));
    }

    /**
     * Produces the "started" label, three spaces, then today's date in the text-view format, with
     * the current time of day kept.
     */
    public SpannableString getStartDateDefaultValue() {
        Calendar calendar = Calendar.getInstance();
        String text = String.format("%s   %s",
                Global.getAppContext().getResources().getString(R.string.started),
                FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime()));

        SpannableString string = new SpannableString(text);
        // The span bounds are fixed numbers, not taken from the label's real length. Indices 0 to
        // 4 turn black, index 5 keeps the view's own color, and index 6 to the end turns gray.
        string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Same text and spans as the no-argument version, but for the caller's Calendar, which is only
     * read here.
     */
    public SpannableString getStartDateDefaultValue(Calendar calendar) {

        String text = String.format("%s   %s",
                Global.getAppContext().getResources().getString(R.string.started),
                FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime()));

        SpannableString string = new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Same layout and fixed span bounds as the started label, but with the close_date resource and
     * today's date.
     */
    public SpannableString getProjectDateDefaultValue() {
        Calendar calendar = Calendar.getInstance();
        String text = String.format("%s   %s",
                Global.getAppContext().getResources().getString(R.string.close_date),
                FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime()));

        SpannableString string = new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Gives the same output as getStartDateDefaultValue(): the started label and today's date.
     */
    public SpannableString getTacticStartDateDefaultValue() {
        Calendar calendar = Calendar.getInstance();
        String text = String.format("%s   %s",
                Global.getAppContext().getResources().getString(R.string.started),
                FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime()));

        SpannableString string = new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Same as getStartDateDefaultValue(Calendar); the given Calendar is only read.
     */
    public SpannableString getTacticStartDateDefaultValue(Calendar calendar) {

        String text = String.format("%s   %s",
                Global.getAppContext().getResources().getString(R.string.started),
                FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime()));

        SpannableString string = new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 6, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Returns just the formatted date, with no label and no spans.
     */
    public String getTacticStartDateDefaultValueWithoutTextColor(Calendar calendar) {

        return FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime());
    }

    /**
     * Builds the due label followed by the last day of the current month.
     */
    public SpannableString getDueDateDefaultValue() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives the length of the current month, for example 30 in April or 29 in
        // a leap-year February. The hour and minute stay as they are now.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        String text = String.format("%s   %s",
                Global.getAppContext().getResources().getString(R.string.due),
                FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime()));

        SpannableString string = new SpannableString(text);
        // The black span covers indices 0 to 3 and the gray span starts at 4, so unlike the
        // started label no character is left between the two spans.
        string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 4, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Same as the no-argument version, but for the caller's Calendar as it is; the date is not
     * moved to the month end.
     */
    public SpannableString getDueDateDefaultValue(Calendar calendar) {

        String text = String.format("%s   %s",
                Global.getAppContext().getResources().getString(R.string.due),
                FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime()));

        SpannableString string = new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 4, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Returns the plain formatted date as a String; no color or span is applied.
     */
    public String getDueDateDefaultValueWithTextColor(Calendar calendar) {
        return FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime());
    }

    /**
     * Wraps the formatted date in a SpannableString with no spans, so it can go where the spanned
     * variants are expected.
     */
    public SpannableString getDueDateDefaultValueWithoutPrefix(Calendar calendar) {

        String text = FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime());

        return new SpannableString(text);
    }

    /**
     * Gives 31 December of the current year in the text-view format, with the time of day
     * unchanged.
     */
    public SpannableString getUntilDefaultValue() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // January is 0, so December is 11
        int monthToSet = Calendar.DECEMBER;
        // last day of December this year
        int dayToSet = 31;
        // set the date
        calendar.set(year, monthToSet, dayToSet);

        String text = FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime());

        SpannableString string = new SpannableString(text);
        // No label is added here, so the spans apply to the date text itself: its first four
        // characters turn black and the rest gray.
        string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 4, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Sets DAY_OF_MONTH to its own current value, so the date is unchanged. The same Calendar
     * instance that was passed in is returned.
     */
    public Calendar getAlertDefaultCalender(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    /**
     * Changes the caller's Calendar in place, so after the call the caller's own object also
     * points three days earlier.
     */
    public SpannableString getAlertDefaultValue(Calendar calendar) {
        // Calendar is lenient by default, so a day below 1 rolls back into the previous month. For
        // example, day 2 minus 3 gives day -1, which resolves to the second-to-last day of the
        // previous month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 3); // 3 days before the given date

        String text = FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime());

        SpannableString string = new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 4, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Gives today in the text-view format. The "until" default here is the current date, not the
     * end of the year.
     */
    public String getUntilDefaultValueRecurrence() {
        Calendar calendar = Calendar.getInstance();
        return FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime());
    }

    /**
     * Gives the current date and time in the API format, the form the web calls use.
     */
    public String getUntilDefaultValueRecurrenceWebApi() {
        Calendar calendar = Calendar.getInstance();
        return FormatsUtil.getInstance().getApiFormatDate().format(calendar.getTime());
    }

    /**
     * Gives the same output as getUntilDefaultValueRecurrenceWebApi.
     */
    public String getCurrentDateTimeString() {
        Calendar calendar = Calendar.getInstance();
        return FormatsUtil.getInstance().getApiFormatDate().format(calendar.getTime());
    }

    /**
     * Gives the last day of the current month in the API format, keeping the current time of day.
     */
    public String getDueDateDefaultString() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        return FormatsUtil.getInstance().getApiFormatDate().format(calendar.getTime());
    }

    /**
     * Formats the given Calendar in the API format without moving it.
     */
    public String getDueDateDefaultString(Calendar calendar) {

        return FormatsUtil.getInstance().getApiFormatDate().format(calendar.getTime());
    }

    /**
     * Gives 31 December of the current year in the title key-point format.
     */
    public String getDueDateDefaultTitleKeyPointString() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // January is 0, so December is 11
        int monthToSet = Calendar.DECEMBER;
        // last day of December this year
        int dayToSet = 31;
        // set the date
        calendar.set(year, monthToSet, dayToSet);

        return FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(calendar.getTime());
    }

    /**
     * Joins the given text and the formatted date with " - ", so the text "Phase 1" yields "Phase
     * 1 - " followed by the date. The Date is put into a Calendar only to be read back out.
     */
    public String getDueDateDefaultTitleKeyPointString(String sdate, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String text = FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(calendar.getTime());
        text = String.format("%s - %s", sdate, text);
        return text;
    }

    /**
     * Gives today in the title key-point format; no month-end or year-end shift is applied.
     */
    public String getDueDateDefaultTitleString() {
        Calendar calendar = Calendar.getInstance();

        return FormatsUtil.getInstance().getTitleFormatKeyPointDate().format(calendar.getTime());
    }

    /**
     * Gives the current moment in the API format.
     */
    public String getStartDateDefaultString() {
        Calendar calendar = Calendar.getInstance();

        return FormatsUtil.getInstance().getApiFormatDate().format(calendar.getTime());
    }

    /**
     * Gives today in the text-view format, for the timeline's start field.
     */
    public String getTimeLineStartDateDefaultString() {
        Calendar calendar = Calendar.getInstance();

        return FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime());
    }

    /**
     * Gives the last day of the current month in the text-view format, matching the due-date
     * default used elsewhere in this class.
     */
    public String getTimeLineDueDateDefaultString() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        return FormatsUtil.getInstance().getTextViewFormatDate().format(calendar.getTime());
    }

    /**
     * Gives the same value as getStartDateDefaultString: now in the API format.
     */
    public String getStartDateDefaultTacticString() {
        Calendar calendar = Calendar.getInstance();
        return FormatsUtil.getInstance().getApiFormatDate().format(calendar.getTime());
    }

    /**
     * Returns a Calendar on the last day of the current month; the time of day is kept.
     */
    public Calendar getDueDateDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    /**
     * Returns a new Calendar set to now on each call, so callers can change it freely.
     */
    public Calendar getStartDateDefaultDate() {
        return Calendar.getInstance();
    }

    /**
     * Returns a new Calendar set to now; the until default is today.
     */
    public Calendar getUntillDefaultDate() {
        return Calendar.getInstance();
    }

    /**
     * Returns null for null input. Otherwise it tries the four patterns in the default time zone
     * and returns the first successful parse, or null if none succeeds. Each failed attempt prints
     * a stack trace.
     */
    public Date getDate(String sdate) {
        // The formatters are built on every call. Locale.US keeps the digits and parsing the same
        // whatever the device locale.
        SimpleDateFormat serverDateformat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat serverDateformat1 = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

        SimpleDateFormat serverDateformat2 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);

        SimpleDateFormat serverDateformat3 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        // Cleared first so the null checks below only see results from this call.
        obtainedDate = null;
        if (sdate != null) {
            try {
                // Order matters. Text with a space between date and time fails the first two
                // patterns on the literal T and is picked up by the third or fourth pattern.
                obtainedDate = serverDateformat.parse(sdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (obtainedDate == null) {
                try {
                    obtainedDate = serverDateformat1.parse(sdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if(obtainedDate == null){
                try {
                    obtainedDate = serverDateformat2.parse(sdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if(obtainedDate == null){
                try {
                    obtainedDate = serverDateformat3.parse(sdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            return obtainedDate;
        } else {
            return null;
        }
    }


    /**
     * Uses the same four patterns as getDate, but reads the text as UTC wall time. A time of 10:00
     * in the string becomes the instant 10:00 UTC, whatever the device zone.
     */
    public Date getDateAsUTC(String sdate) {
        SimpleDateFormat serverDateformat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat serverDateformat1 = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

        SimpleDateFormat serverDateformat2 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);

        SimpleDateFormat serverDateformat3 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        // Each formatter keeps its own zone, so every one of the four must be set to UTC.
        serverDateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        serverDateformat1.setTimeZone(TimeZone.getTimeZone("UTC"));
        serverDateformat2.setTimeZone(TimeZone.getTimeZone("UTC"));
        serverDateformat3.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Cleared first, so a value left in the shared field by an earlier call cannot pass the
        // null checks below.
        obtainedDate = null;
        try {
            obtainedDate = serverDateformat.parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (obtainedDate == null) {
            try {
                obtainedDate = serverDateformat1.parse(sdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDate == null) {
            try {
                obtainedDate = serverDateformat2.parse(sdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDate == null) {
            try {
                obtainedDate = serverDateformat3.parse(sdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return obtainedDate;
    }

    /**
     * Static variant that parses in the default zone. It keeps its result in a local variable, so
     * it never touches the shared obtainedDate field.
     */
    public static Date obtainDateFromString(String myDate) {
        SimpleDateFormat serverDateformat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat serverDateformat1 = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);

        SimpleDateFormat serverDateformat2 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);

        SimpleDateFormat serverDateformat3 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        Date resultDate = null;
        // The outer catch turns any exception other than ParseException into a null return.
        try {

            Date obtainedDate = null;
            try {
                obtainedDate = serverDateformat.parse(myDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (obtainedDate == null) {
                try {
                    obtainedDate = serverDateformat1.parse(myDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedDate == null) {
                try {
                    obtainedDate = serverDateformat2.parse(myDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (obtainedDate == null) {
                try {
                    obtainedDate = serverDateformat3.parse(myDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            resultDate = obtainedDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultDate;
    }

    /**
     * These formatters use the default locale and zone, unlike the Locale.US ones above. Parse
     * failures are swallowed without logging.
     */
    public static Date getDueDate(String sdate, boolean withoutHH) {
        SimpleDateFormat serverDateformat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat serverDateformat1 = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS");
        SimpleDateFormat serverDateformat2 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat serverDateformat3 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS");

        Date obtainedDate = null;

        try {
            // parse accepts a matching prefix, so the plain T pattern would also succeed on text
            // with a fractional part and drop it. Trying the .SSS pattern first keeps the
            // milliseconds.
            obtainedDate = serverDateformat1.parse(sdate);
        } catch (ParseException e) {
        }
        if (obtainedDate == null) {
            try {
                obtainedDate = serverDateformat.parse(sdate);
            } catch (ParseException e) {
            }
        }
        if (obtainedDate == null) {
            try {
                obtainedDate = serverDateformat2.parse(sdate);
            } catch (ParseException e) {
            }
        }
        if (obtainedDate == null) {
            try {
                obtainedDate = serverDateformat3.parse(sdate);
            } catch (ParseException e) {
            }
        }

        // Cuts the time to midnight in the default zone. If every pattern failed, setTime receives
        // null and throws, and the catch leaves the result null.
        if (withoutHH) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(obtainedDate);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                obtainedDate = cal.getTime();
            } catch (Exception e) {
            }
        }

        return obtainedDate;
    }

    /**
     * Parses the same way as getDueDate, with the millisecond pattern first and failures
     * swallowed.
     */
    public static Date getDateWithoutMiliseconds(String sdate, boolean withoutMiliseconds) {
        SimpleDateFormat serverDateformat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat serverDateformat1 = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS");
        SimpleDateFormat serverDateformat2 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat serverDateformat3 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS");

        Date obtainedDate = null;

        try {
            obtainedDate = serverDateformat1.parse(sdate);
        } catch (ParseException e) {
        }
        if (obtainedDate == null) {
            try {
                obtainedDate = serverDateformat.parse(sdate);
            } catch (ParseException e) {
            }
        }
        if (obtainedDate == null) {
            try {
                obtainedDate = serverDateformat2.parse(sdate);
            } catch (ParseException e) {
            }
        }
        if (obtainedDate == null) {
            try {
                obtainedDate = serverDateformat3.parse(sdate);
            } catch (ParseException e) {
            }
        }

        // Clears the seconds as well as the milliseconds, so a time of hh:mm:30.123 becomes
        // hh:mm:00.000. If parsing failed, the null date makes setTime throw and the result stays
        // null.
        if (withoutMiliseconds) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(obtainedDate);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                obtainedDate = cal.getTime();
            } catch (Exception e) {
            }
        }

        return obtainedDate;
    }

}
