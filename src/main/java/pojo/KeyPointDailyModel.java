/*
 * Holds a repeat interval and two timestamps kept as text, parsing each into a Date only when its
 * getter is called. getDueDate and getUntilDate try the same four patterns in the same order, stop
 * at the first that parses, and store the result in the public obtained… field. Both need their
 * text set first: neither checks for null, and a null text throws NullPointerException out of the
 * getter.
 */
package pojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KeyPointDailyModel {
    /**
     * Public fields can be set directly; the setters do the same assignment.
     */
    public int Interval;
    public String DueDate;
    public Date obtainedDueDate;

    public int getInterval() {
        return Interval;
    }

    public void setInterval(int interval) {
        Interval = interval;
    }

    public String UntilDate;
    public Date obtainedUntilDate;

    /**
     * Seconds-only 'T' text matches the first pattern, and text with a space in place of 'T' fails
     * the first two and matches the third. An earlier pattern can match and leave trailing
     * milliseconds unread. Each failed pattern prints its stack trace.
     */
    public Date getDueDate() {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Cleared first, so text that matches no pattern returns null instead of a previous
        // result.
        obtainedDueDate = null;

        try {
            obtainedDueDate = dateFormat1.parse(DueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = dateFormat2.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = dateFormat3.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = dateFormat4.parse(DueDate);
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
     * Same chain as getDueDate, applied to UntilDate. obtainedUntilDate is overwritten on every
     * call, so a value assigned to it directly does not survive a call to this getter.
     */
    public Date getUntilDate() {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        obtainedUntilDate = null;

        try {
            obtainedUntilDate = dateFormat1.parse(UntilDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (obtainedUntilDate == null) {
            try {
                obtainedUntilDate = dateFormat2.parse(UntilDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedUntilDate == null) {
            try {
                obtainedUntilDate = dateFormat3.parse(UntilDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedUntilDate == null) {
            try {
                obtainedUntilDate = dateFormat4.parse(UntilDate);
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
