/*
 * Describes one reporting period by id and by start and end date strings, read from JSON by Gson
 * and passed between components as a Parcelable. isChecked is transient and is never parcelled, so
 * it holds selection state only in memory: Gson skips it, and an unparceled copy starts unchecked.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import utils.CalendarUtil;

public class Period implements Parcelable {

    private transient boolean isChecked;
    private String PeriodId;
    /**
     * The JSON keys are StartDate and EndDate, with a capital first letter, while the fields start
     * lower case.
     */
    @SerializedName("StartDate")
    private String startDate;
    @SerializedName("EndDate")
    private String  endDate;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String  getPeriodId() {
        return PeriodId;
    }

    public void setPeriodId(String  periodId) {
        PeriodId = periodId;
    }

    public String  getStartDate() {
        return startDate;
    }

    public void setStartDate(String  startDate) {
        this.startDate = startDate;
    }

    public String  getEndDate() {
        return endDate;
    }

    public void setEndDate(String  endDate) {
        this.endDate = endDate;
    }


    public Period(){

    }

    /**
     * Reads id, start date and end date in the order writeToParcel writes them. isChecked is not
     * read and stays false.
     */
    protected Period(Parcel in) {
        PeriodId = in.readString();
        startDate = in.readString();
        endDate = in.readString();
    }

    public static final Creator<Period> CREATOR = new Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel in) {
            return new Period(in);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PeriodId);
        dest.writeString(startDate);
        dest.writeString(endDate);
    }

    /**
     * Parses endDate through the shared CalendarUtil instance. The accepted format, and the result
     * for a null or unparseable string, depend on CalendarUtil.getDate.
     */
    public Date getEndDateAsDateTime (){
        CalendarUtil calUtil = CalendarUtil.getInstance();
        return calUtil.getDate(endDate);
    }
}
