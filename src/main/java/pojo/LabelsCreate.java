/*
 * Carries organization, system label, team and team system label ids, plus a system label title,
 * as a Serializable bean whose accessors only read and write fields.
 */
package pojo;

import java.io.Serializable;

/**
 * All fields are boxed Integer or String, so any of them may be null, and Java serialization
 * stores that null as is.
 */
public class LabelsCreate implements Serializable {
    private Integer OrganizationId;
    private String SystemLabelTitle;
    private Integer SystemLabelID;
    private Integer TeamID;
    private Integer TeamSystemLabelId;
    public Integer getTeamSystemLabelId() {
        return TeamSystemLabelId;
    }

    public void setTeamSystemLabelId(Integer teamSystemLabelId) {
        TeamSystemLabelId = teamSystemLabelId;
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

    public Integer getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationId(Integer organizationId) {
        OrganizationId = organizationId;
    }

    public String getSystemLabelTitle() {
        return SystemLabelTitle;
    }

    public void setSystemLabelTitle(String systemLabelTitle) {
        SystemLabelTitle = systemLabelTitle;
    }

}
