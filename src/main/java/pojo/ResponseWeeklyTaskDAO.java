/*
 * Carries a list of weekly task entries with three totals beside them: an indicator count, an
 * overdue count and an effort sum. The totals are stored as given and are not computed from Weeks
 * here.
 */
package pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseWeeklyTaskDAO implements Serializable{
    private int IndicatorCount;
    /**
     * A double, so effort can hold fractions such as 7.5.
     */
    private double EffortSum;
    private int OverdueCount;
    ArrayList<WeeklyTaskDAO> Weeks;

    public double getEffortSum() {
        return EffortSum;
    }

    public void setEffortSum(double effortSum) {
        EffortSum = effortSum;
    }

    public int getIndicatorCount() {
        return IndicatorCount;
    }

    public void setIndicatorCount(int indicatorCount) {
        IndicatorCount = indicatorCount;
    }

    public int getOverdueCount() {
        return OverdueCount;
    }

    public void setOverdueCount(int overdueCount) {
        OverdueCount = overdueCount;
    }

    public ArrayList<WeeklyTaskDAO> getWeeks() {
        return Weeks;
    }

    public void setWeeks(ArrayList<WeeklyTaskDAO> weeks) {
        Weeks = weeks;
    }
}
