package pojo;

/**
 * One measure of a key result's dashboard: the month and year it is due and its score (null until
 * scored).
 */
public class DashboardMeasure {

    private int DueDateMonth;
    private int DueDateYear;
    private Integer Score;

    public int getDueDateMonth() {
        return DueDateMonth;
    }

    public int getDueDateYear() {
        return DueDateYear;
    }

    public Integer getScore() {
        return Score;
    }
}
