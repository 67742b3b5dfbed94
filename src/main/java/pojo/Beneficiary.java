/*
 * Holds one beneficiary record read from JSON, with its counts, rank, ownership, territory and
 * rollup data, and passes it between Android components through a Parcel. The Gson annotations set
 * the JSON key where it differs from the field name or has an alternative; every other field uses
 * its own name as the key. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, because a Parcel holds no field names and each read takes the next bytes.
 * CREATOR is the hook Android uses to rebuild an instance, and it just calls that constructor.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Beneficiary implements Parcelable, Serializable {

    private int BeneficiaryId;
    private String BeneficiaryName;
    private String BeneficiaryPurpose;
    private int UnReadExpectationCount;

    /**
     * Maps the capitalised JSON key onto this lower-case field; without the annotation the key
     * would have to be "keyPointCount".
     */
    @SerializedName("KeyPointCount")
    private int keyPointCount;
    @SerializedName("CheckPointCount")
    private int checkPointCount;

    /**
     * Either JSON key fills this field, so a response that calls it UserProfilePictureUrl still
     * sets the picture.
     */
    @SerializedName(value = "BeneficiaryProfilePictureUrl", alternate = "UserProfilePictureUrl")
    private String BeneficiaryProfilePictureUrl;
    private String BeneficaryVPEmailId;
    private int ExpectationCount;
    @SerializedName("GOOBCount")
    private int GOOBCount;
    private int TacticCount;
    private int TeamCount;
    private int RelationCount;
    private String BeneficaryVPName;
    /**
     * BigDecimal keeps the rank exact; it is parcelled with writeValue, which writes a type tag
     * before the value so readValue can rebuild it.
     */
    private BigDecimal BeneficiaryRank;
    private int BeneficiaryOrganization_OrganizationId;
    private int LabelGroupId;
    private Organization organization;
    private String TerritoryName;
    private int BeneficiaryVPUser_UserId;
    private boolean NavigationType;
    private int Weight;
    /**
     * Boxed so that a missing score stays null instead of reading as 0.
     */
    private Integer BeneficiaryScore;
    private boolean BeneficiaryEnabled;
    private String BeneficiaryNotes;
    private int BeneficiaryHealth;
    private int TerritoryId;

    private int rollupType;
    /**
     * Parcelled last, after VPUser; after unparceling it is always a newly created list, even if
     * null was written.
     */
    private List<Entity> rollupEntities;

    public String getTerritoryName() {
        return TerritoryName;
    }

    public void setTerritoryName(String territoryName) {
        TerritoryName = territoryName;
    }

    public int getTerritoryId() {
        return TerritoryId;
    }

    public void setTerritoryId(int territoryId) {
        TerritoryId = territoryId;
    }

    public boolean isBeneficiaryEnabled() {
        return BeneficiaryEnabled;
    }

    public void setBeneficiaryEnabled(boolean beneficiaryEnabled) {
        BeneficiaryEnabled = beneficiaryEnabled;
    }

    public boolean isNavigationType() {
        return NavigationType;
    }

    public void setNavigationType(boolean navigationType) {
        NavigationType = navigationType;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public int getRollupType() {
        return rollupType;
    }

    public void setRollupType(int rollupType) {
        this.rollupType = rollupType;
    }

    public List<Entity> getRollupEntities() {
        return rollupEntities;
    }

    public void setRollupEntities(List<Entity> rollupEntities) {
        this.rollupEntities = rollupEntities;
    }

    public int getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(int labelGroupId) {
        LabelGroupId = labelGroupId;
    }

    public void setBeneficaryVPEmailId(String beneficaryVPEmailId) {
        BeneficaryVPEmailId = beneficaryVPEmailId;
    }

    /**
     * Starts as an empty list, but a Parcel that recorded it as absent rebuilds it as null, so
     * callers must check for null.
     */
    private List<AllowedAction> AllowedActions = new ArrayList<>();

    public int getUnReadExpectationCount() {
        return UnReadExpectationCount;
    }

    public int getKeyPointCount() {
        return keyPointCount;
    }

    public int getCheckPointCount() {
        return checkPointCount;
    }

    public String getBeneficiaryProfilePictureUrl() {
        return BeneficiaryProfilePictureUrl;
    }

    public void setBeneficiaryProfilePictureUrl(String beneficiaryProfilePictureUrl) {
        BeneficiaryProfilePictureUrl = beneficiaryProfilePictureUrl;
    }

    public String getBeneficaryVPName() {
        return BeneficaryVPName;
    }

    public void setBeneficaryVPName(String beneficaryVPName) {
        BeneficaryVPName = beneficaryVPName;
    }

    public int getExpectationCount() {
        return ExpectationCount;
    }

    public int getGOOBCount() {
        return GOOBCount;
    }

    public int getTacticCount() {
        return TacticCount;
    }

    public int getTeamCount() {
        return TeamCount;
    }

    public int getBeneficiaryId() {
        return BeneficiaryId;
    }

    public void setBeneficiaryId(int beneficiaryId) {
        BeneficiaryId = beneficiaryId;
    }

    public String getBeneficiaryName() {
        return BeneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        BeneficiaryName = beneficiaryName;
    }

    public String getBeneficiaryPurpose() {
        return BeneficiaryPurpose;
    }

    public BigDecimal getBeneficiaryRank() {
        return BeneficiaryRank;
    }

    public void setBeneficiaryRank(BigDecimal rank) {
        this.BeneficiaryRank = rank;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Integer getBeneficiaryScore() {
        return BeneficiaryScore;
    }

    public int getBeneficiaryVPUser_UserId() {
        return BeneficiaryVPUser_UserId;
    }

    public List<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }

    public void setAllowedActions(List<AllowedAction> allowedActions) {
        AllowedActions = allowedActions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(BeneficiaryId);
        dest.writeString(BeneficiaryName);
        dest.writeString(BeneficiaryPurpose);
        dest.writeInt(UnReadExpectationCount);
        dest.writeInt(keyPointCount);
        dest.writeInt(checkPointCount);
        dest.writeInt(rollupType);
        dest.writeInt(Weight);
        dest.writeString(BeneficiaryProfilePictureUrl);
        dest.writeString(BeneficaryVPEmailId);
        dest.writeInt(ExpectationCount);
        dest.writeInt(GOOBCount);
        dest.writeInt(TacticCount);
        dest.writeInt(TeamCount);
        dest.writeString(BeneficaryVPName);
        dest.writeValue(BeneficiaryRank);
        dest.writeInt(BeneficiaryOrganization_OrganizationId);
        dest.writeValue(organization);
        try {
            dest.writeInt(RelationCount);
            dest.writeInt(LabelGroupId);
            // A presence byte lets a null score come back as null rather than as 0.
            if (BeneficiaryScore == null) {
                dest.writeByte((byte) (0));
            } else {
                dest.writeByte((byte) (1));
                dest.writeInt(BeneficiaryScore);
            }
        }catch (NullPointerException e){}
        // Each boolean goes out as one byte, 1 for true and 0 for false, matching the byte checks
        // in the constructor.
        dest.writeByte((byte) (BeneficiaryEnabled ? 1 : 0));
        dest.writeByte((byte) (NavigationType ? 1 : 0));
        dest.writeInt(BeneficiaryHealth);
        dest.writeInt(BeneficiaryVPUser_UserId);
        dest.writeString(BeneficiaryNotes);
        // A presence byte comes first, so a null list is restored as null and an empty list as
        // empty.
        if (AllowedActions == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(AllowedActions);
        }
        dest.writeValue(VPUser);
        dest.writeList(rollupEntities);
    }

    /**
     * The score read takes a presence byte first. A zero byte yields null without consuming an
     * int.
     */
    protected Beneficiary(Parcel in) {
        BeneficiaryId = in.readInt();
        BeneficiaryName = in.readString();
        BeneficiaryPurpose = in.readString();
        UnReadExpectationCount = in.readInt();
        keyPointCount = in.readInt();
        checkPointCount = in.readInt();
        rollupType = in.readInt();
        Weight = in.readInt();
        BeneficiaryProfilePictureUrl = in.readString();
        BeneficaryVPEmailId = in.readString();
        ExpectationCount = in.readInt();
        GOOBCount = in.readInt();
        TacticCount = in.readInt();
        TeamCount = in.readInt();
        BeneficaryVPName = in.readString();
        BeneficiaryRank = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        BeneficiaryOrganization_OrganizationId = in.readInt();
        organization = (Organization) in.readValue(Organization.class.getClassLoader());
        RelationCount = in.readInt();
        LabelGroupId = in.readInt();
        BeneficiaryScore = in.readByte() == 0x00 ? null : in.readInt();
        byte BeneficiaryEnabledbyte = in.readByte();
        // Bytes 0x02 and 0x00 both read as false and any other byte as true; the writer only
        // produces 0 or 1.
        BeneficiaryEnabled = BeneficiaryEnabledbyte == 0x02 ? false : BeneficiaryEnabledbyte != 0x00;
        byte NavigationTypebyte = in.readByte();
        NavigationType = NavigationTypebyte == 0x02 ? false : NavigationTypebyte != 0x00;
        BeneficiaryHealth = in.readInt();
        BeneficiaryVPUser_UserId = in.readInt();
        BeneficiaryNotes = in.readString();
        // Only a byte of exactly 1 means a list follows; any other value leaves the field null and
        // reads nothing more for it.
        if (in.readByte() == 0x01) {
            AllowedActions = new ArrayList<>();
            in.readList(AllowedActions, AllowedAction.class.getClassLoader());
        } else {
            AllowedActions = null;
        }
        VPUser = (VPUser) in.readValue(VPUser.class.getClassLoader());
        // Filled in place, so this field is never null here; the Entity class loader is needed to
        // rebuild the list items.
        rollupEntities = new ArrayList<>();
        in.readList(rollupEntities, Entity.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild a Beneficiary and newArray to size arrays of them;
     * both hand straight back to this class.
     */
    public static final Parcelable.Creator<Beneficiary> CREATOR = new Parcelable.Creator<Beneficiary>() {
        @Override
        public Beneficiary createFromParcel(Parcel in) {
            return new Beneficiary(in);
        }

        @Override
        public Beneficiary[] newArray(int size) {
            return new Beneficiary[size];
        }
    };

    /**
     * Has a getter but no setter in this class, so it is filled only by deserialization or by the
     * Parcel constructor.
     */
    private VPUser VPUser;
    public VPUser getVPUser() {
        return VPUser;
    }
    public int getRelationCount() {
        return RelationCount;
    }

    public void setRelationCount(int relationCount) {
        RelationCount = relationCount;
    }
}
