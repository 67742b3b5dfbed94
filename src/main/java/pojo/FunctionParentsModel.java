/*
 * A mutable row model that a caller fills through its setters, one per field, for the function
 * parents list. Score stays nullable, but a missing label group becomes 0.
 */
package pojo;

/**
 * One row of the function parents list (organization, customer or project above a function),
 * built from FunctionParents. Type 0 is the organization, 1 a customer; self marks the function
 * itself.
 */
public class FunctionParentsModel {

    private String itemName;
    private String ownerName;
    private String profilePictureUrl;
    private int type;
    /**
     * Stays null when the parent has no score, so "no score" can be told apart from 0.
     */
    private Integer score;
    private int labelGroupId;
    private boolean self;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public int getLabelGroupId() {
        return labelGroupId;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        // A null label group id is stored as 0, so getLabelGroupId can return an int.
        this.labelGroupId = labelGroupId == null ? 0 : labelGroupId;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
