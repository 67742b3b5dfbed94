/*
 * Holds one label entry with its checked and remove-on-deactivate flags, title and ids, as a
 * Serializable bean with plain accessors.
 */
package pojo;

import java.io.Serializable;

public class LabelsResponse implements Serializable {
    /**
     * The two flags are primitive booleans and so default to false.
     */
    private boolean IsChecked;
    private boolean RemoveOnDeactive;
    /**
     * TeamSystemLabelID and TeamSystemLabelId are two separate fields that differ only in case.
     * Each has its own getter and setter, and setting one leaves the other unchanged.
     */
    private Integer TeamSystemLabelID;
    private String Title;
    private Integer SystemLabelID;
    private Integer TeamSystemLabelId;
    public Integer getTeamSystemLabelId() {
        return TeamSystemLabelId;
    }

    public void setTeamSystemLabelId(Integer teamSystemLabelId) {
        TeamSystemLabelId = teamSystemLabelId;
    }


    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean checked) {
        IsChecked = checked;
    }
    public boolean isRemoveOnDeactive() {
        return RemoveOnDeactive;
    }

    public void setRemoveOnDeactive(boolean removeOnDeactive) {
        RemoveOnDeactive = removeOnDeactive;
    }

    public Integer getTeamSystemLabelID() {
        return TeamSystemLabelID;
    }

    public void setTeamSystemLabelID(Integer teamSystemLabelID) {
        TeamSystemLabelID = teamSystemLabelID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public Integer getSystemLabelID() {
        return SystemLabelID;
    }

    public void setSystemLabelID(Integer systemLabelID) {
        SystemLabelID = systemLabelID;
    }
}
