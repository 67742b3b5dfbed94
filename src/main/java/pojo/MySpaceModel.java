/*
 * Carries one item with an id, title, owner name, a type code, four counts, a profile picture URL
 * and a score. The type code, counts, owner name and picture URL are fixed by the constructor and
 * have only getters. Parent name, label group, user id, title, id and score can also be changed
 * afterwards through setters.
 */
package pojo;

public class MySpaceModel {
    private String Title;
    private String FullName;
    private Integer Score;

    public String getUserProfilePictureUrl() {
        return UserProfilePictureUrl;
    }

    private String UserProfilePictureUrl;
    /**
     * Id is a primitive int, so it defaults to 0 rather than null, unlike Score and UserId, which
     * are Integer.
     */
    private int Id;
    private int mySpaceType, ExpectationCount, ObjectiveCount, TacticCount, ChildCount;

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    private String ParentName;

    /**
     * Sets every field except ParentName, LabelGroupId and UserId, which keep their defaults
     * (null, 0 and null) until their setters run. The score argument may be null.
     */
    public MySpaceModel(int id, String title, String fullName,int mySpaceType, int ExpectationCount, int ObjectiveCount, int TacticCount, int ChildCount, String UserProfilePictureUrl, Integer score)  {
        Id = id;
        Title = title;
        this.mySpaceType = mySpaceType;
        FullName = fullName;
        this.ExpectationCount = ExpectationCount;
        this.ObjectiveCount = ObjectiveCount;
        this.TacticCount = TacticCount;
        this.ChildCount = ChildCount;
        this.UserProfilePictureUrl = UserProfilePictureUrl;
        Score = score;
    }

    public int getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(int labelGroupId) {
        LabelGroupId = labelGroupId;
    }

    private int LabelGroupId;

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer userId) {
        UserId = userId;
    }

    private Integer UserId;

    public String getFullName() {
        return FullName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getMySpaceType() {
        return mySpaceType;
    }

    public int getExpectationCount() {
        return ExpectationCount;
    }

    public int getObjectiveCount() {
        return ObjectiveCount;
    }

    public int getTacticCount() {
        return TacticCount;
    }

    public int getChildCount() {
        return ChildCount;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }
}
