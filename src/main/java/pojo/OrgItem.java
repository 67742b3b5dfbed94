/*
 * Data holder for one item read from JSON, where Gson fills the private capitalised fields by
 * their own names. Level and userInfo have getters but no setters, so here only deserialization
 * sets them.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class OrgItem {
    private Integer Id;
    private String Name;
    private Integer Type;
    private Integer Level;
    private boolean Enabled;
    private String UserProfilePictureUrl;
    private boolean NavigationType;
    private UserInfo userInfo;
    /**
     * Gson accepts either "LabelGroupID" or "LabelGroupId" when reading and writes "LabelGroupID".
     */
    @SerializedName(value = "LabelGroupID",alternate = "LabelGroupId")
    private Integer LabelGroupID;

    public Integer getLabelGroupId() {
        return LabelGroupID;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        LabelGroupID = labelGroupId;
    }

    /**
     * Boolean flag kept as read from JSON; absent keys leave it false.
     */
    public boolean isNavigationType() {
        return NavigationType;
    }

    public void setNavigationType(boolean navigationType) {
        NavigationType = navigationType;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    public String getUserProfilePictureUrl() {
        return UserProfilePictureUrl;
    }

    public void setUserProfilePictureUrl(String userProfilePictureUrl) {
        UserProfilePictureUrl = userProfilePictureUrl;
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

    public UserInfo getUserInfo() {
        return userInfo;
    }




}
