/*
 * Carries one cost or revenue record in two forms. Gson reads and writes the annotated fields
 * under their JSON keys, and Android's Parcelable path copies every field, including the two check
 * amounts and the nested RecognizedCostRevenue list. writeToParcel and the Parcel constructor form
 * a pair that must change in step, and CREATOR is how the framework reaches that constructor.
 * Amounts are doubles, so sums carry binary rounding.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * this class is related to Cost & revenues
 */

public class CostRevenue implements Parcelable {


    @Expose
    @SerializedName("RecordId")
    private String RecordId;

    @Expose
    @SerializedName("Title")
    private String Title;

    @Expose
    @SerializedName("Description")
    private String Description;

    @Expose
    @SerializedName("Currency")
    private String Currency;

    @Expose
    @SerializedName("AllocatedAmount")
    private double AllocatedAmount;

    @Expose
    @SerializedName("RecognizedAmount")
    private double RecognizedAmount;


    /**
     * Stored as received; nothing here derives it from AllocatedAmount minus RecognizedAmount, so
     * the three values can disagree.
     */
    @Expose
    @SerializedName("BalanceAmount")
    private double BalanceAmount;

    @Expose
    @SerializedName("RecognizedCount")
    private int RecognizedCount;

    @Expose
    @SerializedName("OPSID")
    private String OPSID;

    public double PlanningCheckAmount;
    public double ActualCheckAmount;

    /**
     * Package-private and null until set; writeTypedList records a null list as a marker and
     * createTypedArrayList turns it back into null, so null survives a parcel round trip.
     */
    ArrayList<RecognizedCostRevenue> RecognizedRecords;

    public double getActualCheckAmount() {
        return ActualCheckAmount;
    }

    public void setActualCheckAmount(double actualCheckAmount) {
        ActualCheckAmount = actualCheckAmount;
    }

    public String getOPSID() {
        return OPSID;
    }

    public void setOPSID(String opsid) {
        OPSID = opsid;
    }

    public double getPlanningCheckAmount() {
        return PlanningCheckAmount;
    }

    public void setPlanningCheckAmount(double planningCheckAmount) {
        PlanningCheckAmount = planningCheckAmount;
    }

    public ArrayList<RecognizedCostRevenue> getRecognizedRecords() {
        return RecognizedRecords;
    }

    public void setRecognizedRecords(ArrayList<RecognizedCostRevenue> recognizedRecords) {
        RecognizedRecords = recognizedRecords;
    }

    public int getRecognizedCount() {
        return RecognizedCount;
    }

    public void setRecognizedCount(int recognizedCount) {
        RecognizedCount = recognizedCount;
    }

    public double getBalanceAmount() {
        return BalanceAmount;
    }

    public void setBalanceAmount(double balanceAmount) {
        BalanceAmount = balanceAmount;
    }

    public double getRecognizedAmount() {
        return RecognizedAmount;
    }

    public void setRecognizedAmount(double recognizedAmount) {
        RecognizedAmount = recognizedAmount;
    }

    public double getAllocatedAmount() {
        return AllocatedAmount;
    }

    public void setAllocatedAmount(double allocatedAmount) {
        AllocatedAmount = allocatedAmount;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getRecordId() {
        return RecordId;
    }

    public void setRecordId(String recordId) {
        RecordId = recordId;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor exactly, because the parcel stores no
        // field names. Swapping two writeDouble calls would silently swap the amounts.
        dest.writeInt(this.RecognizedCount);
        dest.writeDouble(this.BalanceAmount);
        dest.writeDouble(this.RecognizedAmount);
        dest.writeDouble(this.AllocatedAmount);
        dest.writeString(this.Currency);
        dest.writeString(this.Description);
        dest.writeString(this.Title);
        dest.writeString(this.RecordId);
        dest.writeString(this.OPSID);
        dest.writeDouble(this.PlanningCheckAmount);
        dest.writeDouble(this.ActualCheckAmount);
        // Each element is written by its own writeToParcel, so RecognizedCostRevenue must keep its
        // own write and read order in step as well.
        dest.writeTypedList(this.RecognizedRecords);
    }

    /**
     * This no-arg constructor must be declared because the Parcel constructor stops Java from
     * adding a default one; it leaves doubles at 0.0 and references null.
     */
    public CostRevenue() {
    }

    /**
     * Reads in write order: one int, three doubles, five strings, two doubles, then the list. For
     * example, the first readDouble yields BalanceAmount because BalanceAmount was the first
     * double written.
     */
    protected CostRevenue(Parcel in) {
        this.RecognizedCount = in.readInt();
        this.BalanceAmount = in.readDouble();
        this.RecognizedAmount = in.readDouble();
        this.AllocatedAmount = in.readDouble();
        this.Currency = in.readString();
        this.Description = in.readString();
        this.Title = in.readString();
        this.RecordId = in.readString();
        this.OPSID = in.readString();
        this.PlanningCheckAmount = in.readDouble();
        this.ActualCheckAmount = in.readDouble();
        this.RecognizedRecords = in.createTypedArrayList(RecognizedCostRevenue.CREATOR);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances and arrays;
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<CostRevenue> CREATOR = new Creator<CostRevenue>() {
        @Override
        public CostRevenue createFromParcel(Parcel source) {
            return new CostRevenue(source);
        }

        @Override
        public CostRevenue[] newArray(int size) {
            return new CostRevenue[size];
        }
    };
}
