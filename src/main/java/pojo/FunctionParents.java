/*
 * Plain holder for a team's id, name, score, label group and profile picture URL, plus its related
 * User and Beneficiary, with one getter and setter per field and no other logic. Because
 * parentTeam has the same type as the class, instances can link into a chain from a team up
 * through its parents.
 */
package pojo;

/**
 * Model class for FunctionParents object.
 */
public class FunctionParents {
    private Integer LabelGroupId;
    private Integer TeamId;
    private String TeamName;
    private Integer TeamScore;
    private String UserProfilePictureUrl;

    public Integer getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        LabelGroupId = labelGroupId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    private User user;
    private Beneficiary beneficiary;
    /**
     * A walk up the chain of parents ends where getParentTeam returns null. The capitalized fields
     * above and these lower-case ones are plain fields of the same kind.
     */
    private FunctionParents parentTeam;

    public Integer getTeamId() {
        return TeamId;
    }

    public void setTeamId(Integer teamId) {
        TeamId = teamId;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String teamName) {
        TeamName = teamName;
    }

    public Beneficiary getBeneficiary() {
        return beneficiary;
    }

    public void setBeneficiary(Beneficiary beneficiary) {
        this.beneficiary = beneficiary;
    }

    public FunctionParents getParentTeam() {
        return parentTeam;
    }

    public void setParentTeam(FunctionParents parentTeam) {
        this.parentTeam = parentTeam;
    }

    public Integer getTeamScore() {
        return TeamScore;
    }

    public void setTeamScore(Integer teamScore) {
        TeamScore = teamScore;
    }

    public String getUserProfilePictureUrl() {
        return UserProfilePictureUrl;
    }

    public void setUserProfilePictureUrl(String userProfilePictureUrl) {
        this.UserProfilePictureUrl = userProfilePictureUrl;
    }
}
