/*
 * Groups a team id, an integer action code and a Team object; the fields stay null until their
 * setters run.
 */
package pojo;

public class TeamDoAction {

    private Integer TeamId;
    private Integer TeamAction;
    private Team team;


    public Integer getTeamId() {
        return TeamId;
    }

    public void setTeamId(Integer teamId) {
        TeamId = teamId;
    }

    public void setTeamAction(Integer teamAction) {
        TeamAction = teamAction;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }
}
