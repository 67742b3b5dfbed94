/*
 * Describes one child entry: id, name, purpose, team leader names, score, label group id and
 * profile picture URL.
 */
package pojo;

public class GetMyChilde {
    private Integer Id;
    private String Name;
    /**
     * Purpose and score are typed Object, so callers must check the runtime type before using
     * either as text or as a number.
     */
    private Object Purpose;
    /**
     * The team leader names are public fields with no accessors, so they are read and written
     * directly.
     */
    public String TeamLeaderFirstName;
    public String TeamLeaderLastName;
    private Object score;
    private Integer LabelGroupId;

    private String UserProfilePictureUrl;

    public Integer getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        LabelGroupId = labelGroupId;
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

    public Object getPurpose() {
        return Purpose;
    }

    public void setPurpose(Object purpose) {
        Purpose = purpose;
    }

    public Object getScore() {
        return score;
    }

    public void setScore(Object score) {
        this.score = score;
    }

    public String getUserProfilePictureUrl() {
        return UserProfilePictureUrl;
    }

    public void setUserProfilePictureUrl(String userProfilePictureUrl) {
        UserProfilePictureUrl = userProfilePictureUrl;
    }
}
