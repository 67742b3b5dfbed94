/*
 * Pairs a tag id with a tactic id, which Gson writes under the keys TagId and TacticId. Both come
 * through the constructor, and either may be null since nothing checks them.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class CreateTacticTagModel {

    @SerializedName("TagId")
    private Integer tagId;

    @SerializedName("TacticId")
    private Integer tacticId;

    public CreateTacticTagModel(Integer tagId, Integer tacticId) {
        this.tagId = tagId;
        this.tacticId = tacticId;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public Integer getTacticId() {
        return tacticId;
    }

    public void setTacticId(Integer tacticId) {
        this.tacticId = tacticId;
    }
}
