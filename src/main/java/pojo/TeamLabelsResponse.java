/*
 * Holds one team-to-system-label link as a plain serializable bean: the ids of the link, the team
 * and the system label, the label's title, and the actions allowed on it. Each getter returns its
 * stored field as is and each setter overwrites it, with no checks or defaults.
 */
package pojo;

import java.io.Serializable;
import java.util.List;

public class TeamLabelsResponse implements Serializable {

    private Integer TeamSystemLabelID;
    private Integer TeamID;
    private Integer SystemLabelID;
    private String SystemLabelTitle;
    /**
     * Java serialization of this object also writes this list, so the list and each AllowedAction
     * in it must be serializable too or writing fails.
     */
    private List<AllowedAction> AllowedActions;

    public Integer getTeamSystemLabelID() {
        return TeamSystemLabelID;
    }

    public void setTeamSystemLabelID(Integer teamSystemLabelID) {
        TeamSystemLabelID = teamSystemLabelID;
    }

    public Integer getTeamID() {
        return TeamID;
    }

    public void setTeamID(Integer teamID) {
        TeamID = teamID;
    }

    public Integer getSystemLabelID() {
        return SystemLabelID;
    }

    public void setSystemLabelID(Integer systemLabelID) {
        SystemLabelID = systemLabelID;
    }

    public String getSystemLabelTitle() {
        return SystemLabelTitle;
    }

    public void setSystemLabelTitle(String systemLabelTitle) {
        SystemLabelTitle = systemLabelTitle;
    }

    public List<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(List<AllowedAction> allowedActions) {
        AllowedActions = allowedActions;
    }
}
