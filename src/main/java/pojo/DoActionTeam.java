package pojo;

public class DoActionTeam {


    private int TeamId;
    private int TeamAction;

    /**
     * Despite its name, this sets TeamAction.
     */
    public void setBeneficiaryAction(int teamAction) {
        TeamAction = teamAction;
    }

    public int getTeam() {
        return TeamId;
    }


    public void setTeam(int teamId) {
        TeamId = teamId;
    }

}
