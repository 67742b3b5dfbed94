package pojo;

/**
 * One objective or key result row of a dashboard; Score is null until it has been scored.
 */
public class DashboardObjectiveKeyResult {

    private int Id;
    private String Title;
    private Integer Score;

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public Integer getScore() {
        return Score;
    }
}
