/*
 * Holds one indicator with its description, score, target and actual values, comment count and a
 * linked Tactic. Every numeric field is a boxed Integer, so any of them can be null when the data
 * leaves it out, and callers that unbox must check first.
 */
package pojo;

public class CascadeIndicatorModel {

    private Integer Id;
    private String Description;
    private Integer Score;
    private Tactic tactic;
    private Integer  TargetValue;
    private Integer  ActualValue;
    private Integer  CommentCount;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getTargetValue() {
        return TargetValue;
    }

    public void setTargetValue(Integer targetValue) {
        TargetValue = targetValue;
    }

    public Integer getActualValue() {
        return ActualValue;
    }

    public void setActualValue(Integer actualValue) {
        ActualValue = actualValue;
    }

    public Tactic getTactic() {
        return tactic;
    }

    public void setTactic(Tactic tactic) {
        this.tactic = tactic;
    }

    /**
     * Returns null, not 0, when no score was set.
     */
    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }

    public Integer getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(Integer commentCount) {
        CommentCount = commentCount;
    }
}
