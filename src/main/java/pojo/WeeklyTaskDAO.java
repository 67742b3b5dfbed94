/*
 * Serializable summary of one week: week number, indicator and overdue counts, an effort sum,
 * start and end dates kept as strings, and a list of WeeklyTaskIndicatorsDAO entries. Two methods
 * turn the date strings into Date objects by trying four patterns in a fixed order. Each stores
 * its result in a field that also has a getter and setter, so getObtainedDueDate returns whatever
 * the last parse or set left there.
 */
package pojo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WeeklyTaskDAO implements Serializable
{

    private int WeekNumber;
    private int IndicatorCount;
    private int OverdueCount;

    private String WeekStartDate;
    private String WeekEndDate;
    private double EffortSum;

    /**
     * Package-private with no initializer, so it is null until setIndicators is called.
     */
    ArrayList<WeeklyTaskIndicatorsDAO> Indicators;

    public int getWeekNumber()
    {
        return WeekNumber;
    }

    public void setWeekNumber(int weekNumber)
    {
        WeekNumber = weekNumber;
    }

    public int getIndicatorCount()
    {
        return IndicatorCount;
    }

    public void setIndicatorCount(int indicatorCount)
    {
        IndicatorCount = indicatorCount;
    }

    public int getOverdueCount()
    {
        return OverdueCount;
    }

    public void setOverdueCount(int overdueCount)
    {
        OverdueCount = overdueCount;
    }

    public String getWeekStartDate()
    {
        return WeekStartDate;
    }

    public void setWeekStartDate(String weekStartDate)
    {
        WeekStartDate = weekStartDate;

    }

    public String getWeekEndDate()
    {
        return WeekEndDate;
    }

    public void setWeekEndDate(String weekEndDate)
    {
        WeekEndDate = weekEndDate;
    }

    public double getEffortSum()
    {
        return EffortSum;
    }

    public void setEffortSum(double effortSum)
    {
        EffortSum = effortSum;
    }

    public ArrayList<WeeklyTaskIndicatorsDAO> getIndicators()
    {
        return Indicators;
    }

    public void setIndicators(ArrayList<WeeklyTaskIndicatorsDAO> indicators)
    {
        Indicators = indicators;
    }

    /**
     * Written only by getWeekStartDateObject, which overwrites it on every call; it has no getter
     * of its own.
     */
    Date obtainedStartDate;

    public Date getObtainedDueDate()
    {
        return obtainedDueDate;
    }

    public void setObtainedDueDate(Date obtainedDueDate)
    {
        this.obtainedDueDate = obtainedDueDate;
    }

    /**
     * Either set directly through setObtainedDueDate or replaced by the next call to
     * getWeekStartDueDateObject, which discards the set value.
     */
    Date obtainedDueDate;

    /**
     * Tries four patterns against WeekStartDate in order: 'T' separator without and then with
     * milliseconds, then a space separator without and then with milliseconds. It returns the
     * first successful parse. Each failed attempt prints a stack trace and moves on, and if all
     * four fail the result is null. Each call builds its own formatters, so no SimpleDateFormat
     * instance is shared between calls. Parsing uses the JVM default time zone because none is
     * set.
     */
    public Date getWeekStartDateObject()
    {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat dateTimeMillisFormat =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat spaceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat spaceMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        // Clearing first keeps a date from an earlier call from surviving a failed parse; the null
        // checks below depend on it to decide whether to try the next pattern.
        obtainedStartDate = null;
        try
        {
            obtainedStartDate = dateTimeFormat.parse(WeekStartDate);
        }
                catch (ParseException e) {
            e.printStackTrace();
        }

        if(obtainedStartDate == null)
        {
            try
            {
                obtainedStartDate = dateTimeMillisFormat.parse(WeekStartDate);

            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(obtainedStartDate == null)
        {
            try
            {
                obtainedStartDate = spaceFormat.parse(WeekStartDate);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

        }

        if(obtainedStartDate == null)
        {
            try
            {
                obtainedStartDate = spaceMillisFormat.parse(WeekStartDate);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return obtainedStartDate;
    }


    /**
     * Runs the same four-pattern sequence as getWeekStartDateObject, but against WeekEndDate, and
     * stores the result in obtainedDueDate.
     */
    public Date getWeekStartDueDateObject()
    {

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat dateTimeMillisFormat =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat spaceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat spaceMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        obtainedDueDate = null;

        try

        {
            obtainedDueDate = dateTimeFormat.parse(WeekEndDate);
        }
                catch (ParseException e)
        {
            e.printStackTrace();
        }

        if(obtainedDueDate == null)
        {
            try
            {
                obtainedDueDate = dateTimeMillisFormat.parse(WeekEndDate);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(obtainedDueDate == null)
        {
            try
            {
                obtainedDueDate = spaceFormat.parse(WeekEndDate);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

        }

        if(obtainedDueDate == null)
        {
            try
            {
                obtainedDueDate = spaceMillisFormat.parse(WeekEndDate);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return obtainedDueDate;
    }
}
