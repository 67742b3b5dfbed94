/*
 * Describes a link between two entities by id and type, with Integer fields that stay null until
 * set; Gson maps the ids to the keys EntityOneId and EntityTwoId and the types to their own field
 * names.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class RelationCreateModel {
    @SerializedName("EntityOneId")
    private Integer entityOneId;

    /**
     * There is no SerializedName, so this field's JSON key is entityOneType itself; the same holds
     * for entityTwoType.
     */
    private Integer entityOneType;

    @SerializedName("EntityTwoId")
    private Integer entityTwoId;

    private Integer entityTwoType;

    public Integer getEntityOneId() {
        return entityOneId;
    }

    public void setEntityOneId(Integer entityOneId) {
        this.entityOneId = entityOneId;
    }

    public Integer getEntityOneType() {
        return entityOneType;
    }

    public void setEntityOneType(Integer entityOneType) {
        this.entityOneType = entityOneType;
    }

    public Integer getEntityTwoId() {
        return entityTwoId;
    }

    public void setEntityTwoId(Integer entityTwoId) {
        this.entityTwoId = entityTwoId;
    }

    public Integer getEntityTwoType() {
        return entityTwoType;
    }

    public void setEntityTwoType(Integer entityTwoType) {
        this.entityTwoType = entityTwoType;
    }
}
