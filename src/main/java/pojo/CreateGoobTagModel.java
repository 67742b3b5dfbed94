/*
 * Pairs a tag id with a GoobId for Gson, under the keys TagId and GoobId. Both values come through
 * the constructor, and either may be null.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class CreateGoobTagModel {

    @SerializedName("TagId")
    private Integer tagId;

    @SerializedName("GoobId")
    private Integer goobId;

    public CreateGoobTagModel(Integer tagId, Integer goobId) {
        this.tagId = tagId;
        this.goobId = goobId;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public Integer getGoobId() {
        return goobId;
    }

    public void setGoobId(Integer goobId) {
        this.goobId = goobId;
    }
}
