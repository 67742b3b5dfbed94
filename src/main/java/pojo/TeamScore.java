/*
 * Pairs a team id with its score for Gson, with both fields marked @Expose so they are kept even
 * when Gson is set to skip unmarked fields.
 */
package pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamScore {
    /**
     * A primitive int, so a missing "TeamId" key reads as 0, while a missing "TeamScore" leaves
     * the score null.
     */
    @Expose
    @SerializedName("TeamId")
    private int TeamId;
    @Expose
    @SerializedName("TeamScore")
    private Integer TeamScore;

    public Integer getTeamScore() {
        return TeamScore;
    }

    public void setTeamScore(Integer teamScore) {
        TeamScore = teamScore;
    }


    public int getTeamId() {
        return TeamId;
    }

    public void setTeamId(int teamId) {
        TeamId = teamId;
    }
}
