/*
 * Holds one measure's form state for Android data binding and can be passed between components as
 * a Parcelable. Getters marked @Bindable let layouts read the period, resource, description, unit,
 * target value, owner and both date texts, while plain setters store whatever the screen or caller
 * supplies. writeToParcel and the Parcel constructor must list the same fields in the same order.
 * Only ten fields travel that way; the rest, such as the dates, key result and measure ids,
 * currency text and the edit and unit flags, come back at their Java defaults after a round trip.
 */
package pojo.databinding;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.math.BigDecimal;

public class AddUsMeasure extends BaseObservable implements Parcelable {
    private String period;

    private int periodId;

    private String resource;

    private int resourceId;

    private String description;

    private String unit;

    /**
     * BigDecimal keeps exact decimal digits and scale, so 12.50 and 12.5 are unequal under equals
     * even though compareTo returns 0 for them.
     */
    private BigDecimal targetValue;

    private BigDecimal actualValue;

    private String currency_value;

    private String owner;

    private int owenerId;

    /**
     * These raw date strings are separate from the SpannableString display versions below; setting
     * one does not update the other.
     */
    private String StartDate, DueDate;

    private SpannableString StartDateText;

    private SpannableString DueDateText;

    /**
     * The field is transient and is also left out of writeToParcel, so a copy rebuilt from a
     * parcel starts with it false.
     */
    private transient boolean isEditMode;

    private String KeyResultTitle;

    private Integer KeyResultId;

    private Integer MeasureId;

    public boolean isUnitEnabled;

    public String getKeyResultTitle() {
        return KeyResultTitle;
    }

    public void setKeyResultTitle(String keyResultTitle) {
        KeyResultTitle = keyResultTitle;
    }

    public String getCurrency_value() {
        return currency_value;
    }

    public void setCurrency_value(String currency_value) {
        this.currency_value = currency_value;
    }

    public Integer getKeyResultId() {
        return KeyResultId;
    }

    public void setKeyResultId(Integer keyResultId) {
        KeyResultId = keyResultId;
    }

    public Integer getMeasureId() {
        return MeasureId;
    }

    public void setMeasureId(Integer measureId) {
        MeasureId = measureId;
    }

    public boolean isUnitEnabled() {
        return isUnitEnabled;
    }

    public void setUnitEnabled(boolean unitEnabled) {
        isUnitEnabled = unitEnabled;
    }


    @Bindable
    public SpannableString getStartDateText() {
        return StartDateText;
    }

    public void setStartDateText(SpannableString startDateText) {
        StartDateText = startDateText;
    }

    @Bindable
    public SpannableString getDueDateText() {
        return DueDateText;
    }

    public void setDueDateText(SpannableString dueDateText) {
        DueDateText = dueDateText;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    @Bindable
    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getPeriodId() {
        return periodId;
    }

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    @Bindable
    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    @Bindable
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Bindable
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Bindable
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

    @Bindable
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getOwenerId() {
        return owenerId;
    }

    public void setOwenerId(int owenerId) {
        this.owenerId = owenerId;
    }


    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the wire format: each write must match the read at the same
     * position in the Parcel constructor, so a new field goes into both at the same place, and a
     * mismatch shifts every later read. The BigDecimal values go through Java serialization inside
     * the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.period);
        dest.writeInt(this.periodId);
        dest.writeString(this.resource);
        dest.writeInt(this.resourceId);
        dest.writeString(this.description);
        dest.writeString(this.unit);
        dest.writeSerializable(this.targetValue);
        dest.writeSerializable(this.actualValue);
        dest.writeString(this.owner);
        dest.writeInt(this.owenerId);
    }

    /**
     * Leaves every field at its Java default, for callers that fill the object through setters.
     */
    public AddUsMeasure() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; the two casts rely on those
     * slots holding BigDecimal values.
     */
    protected AddUsMeasure(Parcel in) {
        this.period = in.readString();
        this.periodId = in.readInt();
        this.resource = in.readString();
        this.resourceId = in.readInt();
        this.description = in.readString();
        this.unit = in.readString();
        this.targetValue = (BigDecimal) in.readSerializable();
        this.actualValue = (BigDecimal) in.readSerializable();
        this.owner = in.readString();
        this.owenerId = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel, and newArray lets
     * the framework allocate typed arrays of this class.
     */
    public static final Parcelable.Creator<AddUsMeasure> CREATOR = new Parcelable.Creator<AddUsMeasure>() {
        @Override
        public AddUsMeasure createFromParcel(Parcel source) {
            return new AddUsMeasure(source);
        }

        @Override
        public AddUsMeasure[] newArray(int size) {
            return new AddUsMeasure[size];
        }
    };
}
