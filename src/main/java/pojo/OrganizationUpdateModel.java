/*
 * Holds the editable fields of an organization: name, president user id, summary, label group,
 * rollup type and rollup entities. Every field is boxed or a reference, so any field not set stays
 * null. With Gson's default settings, null fields are left out of the JSON.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrganizationUpdateModel {




    private String Name;
    /**
     * Serialized under the key President_UserId. The other fields use their own field names as
     * keys.
     */
    @SerializedName("President_UserId")
    private Integer PresidentUserId;
    private String Summary;
    private Integer LabelGroupId;

    private Integer rollupType;
    /**
     * Explicitly null until set, like the other fields that have not been assigned.
     */
    private List<Entity> rollupEntities = null;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public Integer getPresidentUserId() {
        return PresidentUserId;
    }

    public void setPresidentUserId(Integer presidentUserId) {
        this.PresidentUserId = presidentUserId;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        this.Summary = summary;
    }

    public Integer getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        this.LabelGroupId = labelGroupId;
    }

    public Integer getRollupType() {
        return rollupType;
    }

    public void setRollupType(Integer rollupType) {
        this.rollupType = rollupType;
    }

    public List<Entity> getRollupEntities() {
        return rollupEntities;
    }

    public void setRollupEntities(List<Entity> rollupEntities) {
        this.rollupEntities = rollupEntities;
    }

}
