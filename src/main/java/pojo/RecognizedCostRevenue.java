/*
 * Holds one recognized record: actual and target amounts as BigDecimal, a currency, a Period and
 * an id, mapped from JSON keys by Gson, plus a lock flag that Gson reads under its field name
 * IsLocked. It moves between Android components as a Parcelable and sorts through compareTo by the
 * end date of its period.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class RecognizedCostRevenue implements Parcelable, Comparable<RecognizedCostRevenue> {

    @SerializedName("ActualAmount")
    private BigDecimal actualValue;

    @SerializedName("TargetAmount")
    private BigDecimal targetValue;

    @SerializedName("Currency")
    private String currency;

    @SerializedName("Period")
    private Period period;

    @SerializedName("RecognizedRecordId")
    private String id;

    private boolean IsLocked;

    public boolean isLocked() {
        return IsLocked;
    }

    public void setLocked(boolean locked) {
        IsLocked = locked;
    }

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        this.targetValue = targetValue;
    }

    public BigDecimal getActualValue() {
        return actualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        this.actualValue = actualValue;
    }

    public RecognizedCostRevenue() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads currency, id, period, both amounts and the lock flag in this same
     * order. The two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currency);
        dest.writeString(this.id);
        dest.writeParcelable(this.period, flags);
        // BigDecimal has no Parcel writer of its own, so each amount goes through Java
        // serialization and the constructor casts it back.
        dest.writeSerializable(this.actualValue);
        dest.writeSerializable(this.targetValue);
        dest.writeByte(this.IsLocked ? (byte) 1 : (byte) 0);
    }

    protected RecognizedCostRevenue(Parcel in) {
        this.currency = in.readString();
        this.id = in.readString();
        // Period is itself read as a Parcelable, so its class loader is passed to find the right
        // type.
        this.period = in.readParcelable(Period.class.getClassLoader());
        this.actualValue = (BigDecimal) in.readSerializable();
        this.targetValue = (BigDecimal) in.readSerializable();
        // Any nonzero byte reads back as locked; writeToParcel writes only 1 or 0.
        this.IsLocked = in.readByte() != 0;
    }

    @Override
    public int compareTo(RecognizedCostRevenue other) {
        // Both end dates must be non-null to compare; the order then follows the end dates' own
        // compareTo, ascending.
        if (this.getPeriod().getEndDateAsDateTime()!=null && other.getPeriod().getEndDateAsDateTime() !=null) {
            return this.getPeriod().getEndDateAsDateTime().compareTo(other.getPeriod().getEndDateAsDateTime());
        } else {
            // With either end date null, the two records count as equal, whatever their other
            // fields hold.
            return 0;
        }
    }

    /**
     * Creator that the platform uses to rebuild records from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<RecognizedCostRevenue> CREATOR = new Parcelable.Creator<RecognizedCostRevenue>() {
        @Override
        public RecognizedCostRevenue createFromParcel(Parcel source) {
            return new RecognizedCostRevenue(source);
        }

        @Override
        public RecognizedCostRevenue[] newArray(int size) {
            return new RecognizedCostRevenue[size];
        }
    };
}
