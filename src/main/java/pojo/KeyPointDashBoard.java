/*
 * Carries a key point's id with three boxed values (actual value, satisfaction and score), each of
 * which stays null when not set, while the int Id defaults to 0.
 */
package pojo;

public class KeyPointDashBoard {
    private Integer ActualValue,Satisfaction,Score;
    private int Id;

    public Integer getActualValue() {
        return ActualValue;
    }

    public void setActualValue(Integer actualValue) {
        ActualValue = actualValue;
    }

    public Integer getSatisfaction() {
        return Satisfaction;
    }

    public void setSatisfaction(Integer satisfaction) {
        Satisfaction = satisfaction;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
