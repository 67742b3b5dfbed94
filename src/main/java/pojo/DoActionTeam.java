/*
 * Pairs a team id, read and written through getTeam and setTeam, with an int action code that has
 * only a setter.
 */
package pojo;

public class DoActionTeam {


    private int TeamId;
    private int TeamAction;

    public void setTeamAction(int teamAction) {
        TeamAction = teamAction;
    }

    public int getTeam() {
        return TeamId;
    }


    public void setTeam(int teamId) {
        TeamId = teamId;
    }

}
