/*
 * Holds one item decoded by Gson, where the same data arrives under different JSON keys depending
 * on the record kind, such as team, expectation, tactic, beneficiary or GOOB. Each annotation's
 * alternate names fold those keys into one field, and the fields are read and written through
 * plain getters and setters. The tactic due date is kept as raw text and becomes a Date only when
 * getDueDate is called, which also stores the result in obtainedDueDate.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GenericEntities {
    /**
     * When decoding, Gson accepts the primary key or any alternate, and if one object carried
     * several of them, the one read last is kept; when encoding, only the primary name is written,
     * e.g. TeamId 5 is read into id and written back as Id.
     */
    @SerializedName(value = "Id", alternate = {"TeamId", "ExpectationId", "TacticId", "BeneficiaryId", "GOOBId"})
    private Integer id;
    /**
     * Title, TacticTitle and the other alternates all land here, so callers read one name field
     * whatever the record kind.
     */
    @SerializedName(value = "Name", alternate = {"TeamName", "Title", "GOOBName", "BeneficiaryName", "TacticTitle", "ExpectationName"})
    private String name;
    @SerializedName(value = "Description", alternate = {"ExpectationDescription", "BeneficiaryPurpose", "GOOBDescription", "TeamPurpose", "TacticDescription"})
    private String description;

    @SerializedName("ExpectationPriorityId")
    private Integer priorityId;

    /**
     * Raw due-date text as received; getDueDate parses it again on every call rather than once.
     */
    @SerializedName("TacticDueDate")
    public String DueDate;

    /**
     * Result of the most recent getDueDate call: reset to null first, then set by the first
     * pattern that parses, so it stays null for absent or unparseable text.
     */
    public Date obtainedDueDate;

    /**
     * Filled from either KeyResultCount or IndicatorCount, so one count field serves both record
     * kinds.
     */
    @SerializedName(value = "KeyResultCount", alternate = {"IndicatorCount"})
    private Integer KeyResultCount;

    @SerializedName("ParentName")
    private String parentName;

    @SerializedName("CommentCount")
    private Integer CommentCount;

    @SerializedName("TagCount")
    private Integer TagCount;

    @SerializedName(value = "LabelGroupId", alternate = {"LabelGroupID"})
    public Integer LabelGroupId;

    @SerializedName(value = "BeneficiaryScore", alternate = {"TeamScore"})
    private Integer Score;


    @SerializedName("GOOBWeight")
    private Integer weight;

    @SerializedName(value = "VPUser", alternate = "user")
    public VPUser vpUser;

    /**
     * Has no annotation, so Gson matches this field and Value by their own field names under its
     * default naming.
     */
    public String UserProfilePictureUrl;

    private Double Value;

    @SerializedName(value = "AllowedActions", alternate = "allowedActions")
    public ArrayList<AllowedAction> AllowedActions;

    public ArrayList<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(ArrayList<AllowedAction> allowedActions) {
        AllowedActions = allowedActions;
    }

    public Double getValue() {
        return Value;
    }

    public void setValue(Double value) {
        Value = value;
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

    public Integer getKeyResultCount() {
        return KeyResultCount;
    }

    public void setKeyResultCount(Integer keyResultCount) {
        KeyResultCount = keyResultCount;
    }

    public Integer getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        LabelGroupId = labelGroupId;
    }

    public VPUser getVpUser() {
        return vpUser;
    }

    public void setVpUser(VPUser vpUser) {
        this.vpUser = vpUser;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getUserProfilePictureUrl() {
        return UserProfilePictureUrl;
    }

    public void setUserProfilePictureUrl(String userProfilePictureUrl) {
        UserProfilePictureUrl = userProfilePictureUrl;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPriorityId() {
        return priorityId;
    }

    public void setPriorityId(Integer priorityId) {
        this.priorityId = priorityId;
    }

    /**
     * Tries four patterns in a fixed order: 'T'-separated without and then with milliseconds, then
     * space-separated without and then with milliseconds. It returns the first result that parses,
     * and each failure prints a stack trace and moves on. For example, 2021-03-04 10:00:00 fails
     * both 'T' patterns at the space and parses with the third. The text carries no zone, so
     * SimpleDateFormat reads it in the device's default time zone. New formatters are built on
     * each call.
     */
    public Date getDueDate() {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        obtainedDueDate = null;
        // Returns before any parse attempt, leaving obtainedDueDate null.
        if (DueDate == null) {
            return null;
        }
        try {
            obtainedDueDate = simpleDateFormat1.parse(DueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each later attempt runs only while every earlier pattern has failed, so the first match
        // wins.
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormat2.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormat3.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = simpleDateFormat4.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Null when DueDate was absent or none of the four patterns matched.
        return obtainedDueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }
}
