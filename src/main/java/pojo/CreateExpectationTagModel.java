/*
 * Pairs a tag id with an expectation id, which Gson writes under the keys TagId and ExpectationId.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class CreateExpectationTagModel {

    @SerializedName("TagId")
    private Integer tagId;

    @SerializedName("ExpectationId")
    private Integer expectationId;

    /**
     * Both ids come in together here; either may be null, since nothing checks them, and the
     * setters can change them later.
     */
    public CreateExpectationTagModel(Integer tagId, Integer expectationId) {
        this.tagId = tagId;
        this.expectationId = expectationId;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public Integer getExpectationId() {
        return expectationId;
    }

    public void setExpectationId(Integer expectationId) {
        this.expectationId = expectationId;
    }
}
