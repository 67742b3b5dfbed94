/*
 * Holds one expectation row: id, name, parent name, description, priority, comment and tag counts,
 * and a label group id, each with a getter and setter. Every numeric field is a boxed Integer, so
 * a missing value stays null instead of 0, and callers must check it before unboxing.
 */
package pojo;

public class ExpecationMySpaceModel {
    private Integer Id;
    private String Name;
    private String ParentName;
    private String Description;
    /**
     * Only this field starts in lowercase. If the object is mapped by field name, its key is
     * expectationPriority while the other keys are capitalized.
     */
    private Integer expectationPriority;
    private Integer CommentCount;
    private Integer TagCount;
    private Integer LabelGroupId;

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

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getExpectationPriority() {
        return expectationPriority;
    }

    public void setExpectationPriority(Integer expectationPriority) {
        this.expectationPriority = expectationPriority;
    }

    public Integer getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(Integer commentCount) {
        CommentCount = commentCount;
    }

    public Integer getTagCount() {
        return TagCount;
    }

    public void setTagCount(Integer tagCount) {
        TagCount = tagCount;
    }

    public Integer getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        LabelGroupId = labelGroupId;
    }
}
