/*
 * Carries one key result: a title, numeric values, two boolean flags, a checked flag kept only
 * locally, and start and due dates held as strings. The setters store the raw date strings
 * unchecked. The date getters parse them on each call by trying four timestamp patterns in turn,
 * store the outcome in a field and return it. A string no pattern accepts shows up as null from
 * the getter, not as an error when it is set.
 */
package pojo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetKeyResultsByKeyPoint {

    private Integer Id;
    private String Title;
    private BigDecimal Value;
    private BigDecimal TargetValue;
    private BigDecimal ActualValue;
    private String GoobName;
    private String StartDate;
    private String DueDate;
    private boolean IsIncremental;
    private boolean IsCommitted;

    /**
     * Marked transient, so Java serialization and Gson's default field mapping both skip it; it
     * stays false until setChecked is called.
     */
    private transient boolean isChecked;

    /**
     * Hold the last results of getStartDate and getDueDate; each call resets its field to null
     * first, so a failed parse never leaves an earlier date behind.
     */
    Date obtainedStartDate;
    Date obtainedDueDate;

    public boolean isIncremental() {
        return IsIncremental;
    }

    public BigDecimal getTargetValue() {
        return TargetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        TargetValue = targetValue;
    }

    public BigDecimal getActualValue() {
        return ActualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        ActualValue = actualValue;
    }

    public void setIncremental(boolean incremental) {
        IsIncremental = incremental;
    }

    public boolean isCommitted() {
        return IsCommitted;
    }

    public void setCommitted(boolean committed) {
        IsCommitted = committed;
    }

    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public BigDecimal getValue() {
        return Value;
    }

    public void setValue(BigDecimal value) {
        Value = value;
    }

    public String getGoobName() {
        return GoobName;
    }

    /**
     * Tries ISO with 'T', ISO with milliseconds, space-separated, then space-separated with
     * milliseconds, and keeps the first pattern that parses. Each failed attempt prints its stack
     * trace, so a string that only the last pattern accepts prints three. The formatters are built
     * per call because a SimpleDateFormat must not be shared between threads, and with no zone set
     * they read times in the default time zone.
     */
    public Date getStartDate() {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat isoFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat displayFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        obtainedStartDate = null;

        // A null string skips parsing and returns null; a non-null string that no pattern accepts
        // also yields null.
        if(StartDate != null) {
            try {
                obtainedStartDate = isoFormat.parse(StartDate);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

            if (obtainedStartDate == null) {
                try {
                    obtainedStartDate = isoFormatWithMillis.parse(StartDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            if (obtainedStartDate == null) {
                try {
                    obtainedStartDate = displayFormat.parse(StartDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            if (obtainedStartDate == null) {
                try {
                    obtainedStartDate = displayFormatWithMillis.parse(StartDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            return obtainedStartDate;
        }else{
            return null;
        }
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    /**
     * Uses the same four patterns in the same order as getStartDate, but only a failure of the
     * millisecond ISO pattern prints a stack trace; failures of the other three are dropped
     * silently.
     */
    public Date getDueDate() {

        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat isoFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat displayFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        obtainedDueDate = null;

        if(DueDate != null) {
            try {
                obtainedDueDate = isoFormat.parse(DueDate);
            } catch (ParseException ex) {
            }

            if (obtainedDueDate == null) {
                try {
                    obtainedDueDate = isoFormatWithMillis.parse(DueDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }

            if (obtainedDueDate == null) {
                try {
                    obtainedDueDate = displayFormat.parse(DueDate);
                } catch (ParseException ex) {
                }
            }

            if (obtainedDueDate == null) {
                try {
                    obtainedDueDate = displayFormatWithMillis.parse(DueDate);
                } catch (ParseException ex) {
                }
            }

            return obtainedDueDate;
        }else{
            return null;
        }
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

}
