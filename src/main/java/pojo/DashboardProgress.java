/*
 * Pairs a team id with its score as boxed Integers, so either can be null, and unboxing a null
 * value throws.
 */
package pojo;

public class DashboardProgress {
    private Integer TeamId;
    private Integer TeamScore;

    public Integer getTeamId() {
        return TeamId;
    }

    public void setTeamId(Integer teamId) {
        TeamId = teamId;
    }

    public Integer getTeamScore() {
        return TeamScore;
    }

    public void setTeamScore(Integer teamScore) {
        TeamScore = teamScore;
    }
}
