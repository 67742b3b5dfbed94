/*
 * Holds a team's id, name, type, level, owner name, score and GOOB count, with Gson annotations
 * mapping JSON keys onto fields. Several fields accept an alternate key, so one class reads
 * payloads that use either name.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class DashboardTeam {
    private Integer Id;
    /**
     * Gson reads either "Name" or "Title" into this field but always writes "Name". If both keys
     * arrive, the later one in the JSON wins.
     */
    @SerializedName(value = "Name", alternate = "Title")
    private String Name;
    @SerializedName(value = "Type", alternate = "myTeamType")
    private Integer Type;
    private Integer LabelGroupId;
    private Integer Level;
    /**
     * The JSON key is "FullName" while the Java name is OwnerTitle, so renaming the field does not
     * change the wire format.
     */
    @SerializedName("FullName")
    private String OwnerTitle;
    private Integer Score;
    @SerializedName(value = "GoobCount", alternate = "ObjectiveCount")
    private Integer GoobCount;


    public Integer getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        LabelGroupId = labelGroupId;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public Integer getLevel() {
        return Level;
    }

    public void setLevel(Integer level) {
        Level = level;
    }

    public String getOwnerTitle() {
        return OwnerTitle;
    }

    public void setOwnerTitle(String ownerTitle) {
        OwnerTitle = ownerTitle;
    }

    public Integer getGoobCount() {
        return GoobCount;
    }

    public void setGoobCount(Integer goobCount) {
        GoobCount = goobCount;
    }
}
