/*
 * Carries a sprint id, an action code, comments and an optional satisfaction value as one
 * Serializable object. SprintId and Action are ints that default to 0, while Satisfaction is boxed
 * and stays null until set.
 */
package pojo;

import java.io.Serializable;

public class ReOpenSprint implements Serializable {
    private int SprintId;

    public int getSprintId() {
        return SprintId;
    }

    public void setSprintId(int sprintId) {
        SprintId = sprintId;
    }

    public int getAction() {
        return Action;
    }

    public void setAction(int action) {
        Action = action;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    private int Action;
    private String Comments;
    /**
     * Callers that unbox this to int must check for null first.
     */
    private Integer Satisfaction;

    public Integer getSatisfaction() {
        return Satisfaction;
    }

    public void setSatisfaction(Integer satisfaction) {
        Satisfaction = satisfaction;
    }

}
