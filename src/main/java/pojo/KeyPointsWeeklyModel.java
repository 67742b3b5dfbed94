/*
 * Holds a weekly recurrence: a list of day entries in OnDays, an interval, and due and until dates
 * kept as text. getDueDate and getUntilDate parse their text fields with four fallback patterns
 * and store the results in obtainedDueDate and obtainedUntilDate. Those public cache fields
 * reflect the text only after the matching getter has been called. Nothing here parcels or
 * validates the values.
 */
package pojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class KeyPointsWeeklyModel {
    /**
     * getOnDays returns this same list and setOnDays stores the caller's list, so changes made
     * through either reference are shared with this object.
     */
    public  ArrayList<String> OnDays;

    public ArrayList<String> getOnDays() {
        return OnDays;
    }

    public void setOnDays(ArrayList<String> onDays) {
        OnDays = onDays;
    }

    public int Interval;

    public int getInterval() {
        return Interval;
    }

    public void setInterval(int interval) {
        Interval = interval;
    }

    public String UntilDate;
    public String DueDate;
    public Date obtainedDueDate;
    public Date obtainedUntilDate;

    /**
     * Clears obtainedDueDate, then tries the 'T' form, the 'T' form with milliseconds, and the two
     * space-separated forms in that order. It stops at the first pattern that yields a date.
     * Failures print a stack trace and fall through, and the method returns null when all four
     * fail. Parsing uses Locale.US and the default time zone.
     */
    public Date getDueDate() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormat_withSpace = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatMillis_withSpace = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);


        obtainedDueDate = null;

        try {
            // Because DateFormat.parse accepts a matching prefix, "2022-07-01T09:30:00.125"
            // succeeds here and its 125 milliseconds are discarded.
            obtainedDueDate = simpleDateFormat.parse(DueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormatMillis.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormat_withSpace.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormatMillis_withSpace.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return obtainedDueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    /**
     * Runs the same ordered fallback over UntilDate and writes the outcome, or null, into
     * obtainedUntilDate on every call.
     */
    public Date getUntilDate() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormat_withSpace = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatMillis_withSpace = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);


        obtainedUntilDate = null;

        try {
            obtainedUntilDate = simpleDateFormat.parse(UntilDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (obtainedUntilDate == null) {
            try {
                obtainedUntilDate = simpleDateFormatMillis.parse(UntilDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (obtainedUntilDate == null) {
            try {
                obtainedUntilDate = simpleDateFormat_withSpace.parse(UntilDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (obtainedUntilDate == null) {
            try {
                obtainedUntilDate = simpleDateFormatMillis_withSpace.parse(UntilDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return obtainedUntilDate;
    }

    public void setUntilDate(String untilDate) {
        UntilDate = untilDate;
    }
}
