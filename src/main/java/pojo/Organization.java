/*
 * Holds one organization's details: name, summary, id, score, counts, label group, rollup
 * settings, allowed actions, EPM flag and president. It is read from JSON by Gson and moves
 * between Android components as a Parcelable or by Java serialization. On the Parcel path,
 * writeToParcel writes fourteen values in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The accessors only read and store fields.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Organization implements Parcelable , Serializable {
    private int OrganizationId;
    private String OrganizationName;

    /**
     * Boxed so that a missing score stays null instead of 0. It is parcelled with writeValue and
     * readValue, which carry null through.
     */
    private Integer OrganizationScore;

    /**
     * Starts as an empty list, so an instance built by the name constructor returns an empty list,
     * not null. Unparceling replaces it with whatever createTypedArrayList returns.
     */
    private List<AllowedAction> allowedActions = new ArrayList<>();

    private boolean IsEPMIntegrated;

    private int ExpectationCount;
    private int TacticCount;

    private int BeneficiaryCount;
    /**
     * The JSON key is CoreValueCount, which differs from the field name.
     */
    @SerializedName("CoreValueCount")
    private int CoreValuesCount;

    public boolean isEPMIntegrated() {
        return IsEPMIntegrated;
    }

    public void setEPMIntegrated(boolean EPMIntegrated) {
        IsEPMIntegrated = EPMIntegrated;
    }


    private String OrganizationSummary;

    private int LabelGroupId;
    /**
     * Gson reads this from the userPresident key, or from president when the JSON uses that key
     * instead.
     */
    @SerializedName(value = "userPresident", alternate = {"president"})
    private President president;

    private List<Entity> rollupEntities;

    public List<Entity> getRollupEntities() {
        return rollupEntities;
    }

    public void setRollupEntities(List<Entity> rollupEntities) {
        this.rollupEntities = rollupEntities;
    }

    public int getRollupType() {
        return rollupType;
    }

    public void setRollupType(int rollupType) {
        this.rollupType = rollupType;
    }

    private int rollupType;

    public String getOrganizationSummary() {
        return OrganizationSummary;
    }

    public void setOrganizationSummary(String organizationSummary) {
        OrganizationSummary = organizationSummary;
    }

    public int getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(int labelGroupId) {
        LabelGroupId = labelGroupId;
    }

    public President getPresident() {
        return president;
    }

    public void setPresident(President president) {
        this.president = president;
    }

    public List<AllowedAction> getAllowedActions() {
        return allowedActions;
    }

    public void setAllowedActions(List<AllowedAction> allowedActions) {
        this.allowedActions = allowedActions;
    }

    /**
     * Read order is name, summary, beneficiary count, core value count, label group id, rollup
     * type, rollup entities, id, score, allowed actions, EPM flag, expectation count, tactic
     * count, president. If a field is moved or added on one side only, every later value is
     * misread.
     */
    protected Organization(Parcel in) {

        try {
            OrganizationName = in.readString();
            OrganizationSummary = in.readString();

            BeneficiaryCount = in.readInt();
            CoreValuesCount = in.readInt();
            LabelGroupId = in.readInt();
            rollupType = in.readInt();
            // A fresh list is needed because readList appends into the list it is given, finding
            // Entity values through Entity's class loader.
            rollupEntities = new ArrayList<>();
            in.readList(rollupEntities, Entity.class.getClassLoader());
            OrganizationId = in.readInt();
            OrganizationScore = (Integer) in.readValue(Integer.class.getClassLoader());
            allowedActions = in.createTypedArrayList(AllowedAction.CREATOR);
            // The flag is stored as one byte, 1 for true and 0 for false. Any nonzero byte reads
            // back as true.
            IsEPMIntegrated = in.readByte() != 0;
            ExpectationCount = in.readInt();
            TacticCount = in.readInt();
            // The president is nested as its own Parcelable, so its own field order applies inside
            // this value.
            president = in.readParcelable(President.class.getClassLoader());
        }
        catch(NullPointerException ex){

        }
    }

    /**
     * Only the name is set. The counts are 0, score, president and rollupEntities are null, and
     * allowedActions is an empty list.
     */
    public Organization(String orgName){
        this.OrganizationName = orgName;
    }

    public int getOrganizationId() {
        return OrganizationId;
    }

    public String getOrganizationName() {
        return OrganizationName;
    }

    public Integer getOrganizationScore() {
        return OrganizationScore;
    }

    public int getExpectationCount() {
        return ExpectationCount;
    }

    public int getCoreValuesCount() {
        return CoreValuesCount;
    }

    public int getBeneficiaryCount() {
        return BeneficiaryCount;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(getOrganizationName());
            dest.writeString(getOrganizationSummary());
            dest.writeInt(getBeneficiaryCount());
            dest.writeInt(getCoreValuesCount());
            dest.writeInt(LabelGroupId);
            dest.writeInt(rollupType);
            dest.writeList(rollupEntities);
            dest.writeInt(OrganizationId);
            dest.writeValue(OrganizationScore);
            dest.writeTypedList(allowedActions);
            dest.writeByte((byte) (IsEPMIntegrated ? 1 : 0));
            dest.writeInt(ExpectationCount);
            dest.writeInt(TacticCount);
            // writeParcelable also writes the class name, which readParcelable uses to find
            // President's CREATOR. Passing flags on gives the nested object the same write flags.
            dest.writeParcelable(president, flags);
        }catch(NullPointerException ex){}
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
