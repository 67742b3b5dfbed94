/*
 * Data-binding model for closing a project. Gson fills it through the SerializedName keys,
 * bindable getters feed a layout, and the setters that call notifyPropertyChanged refresh bound
 * views. Transient fields are skipped by Gson and hold view-only state: two drawable resource ids,
 * the read-only flag and a preformatted date. Only signatory name and id, status text, notes and
 * the raw close date go into a parcel, written and read in the same order.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.garnorix.engpro.R;

import java.util.Date;

import utils.CalendarUtil;
import utils.FormatsUtil;

public class CloseProject extends BaseObservable implements Parcelable {
    /**
     * Drawable resource ids for the view; transient keeps them out of JSON mapping.
     */
    public transient int lockIcon = R.drawable.ic_lock_period;
    public transient int rightArrowIcon = R.drawable.ic_link_arrow_right;
    private String authrizedSignitory;
    private int authrizedSignitoryId;
    private String status;
    @SerializedName("Notes")
    private String notes;
    @SerializedName("CloseDate")
    private String closeDate;

    @SerializedName(value ="ProjectName")
    private String projectName;

    /**
     * The JSON "Status" key fills this int, while the String status field is separate text handled
     * by setStatus.
     */
    @SerializedName("Status")
    private int statusId;

    @SerializedName("ProcessedOn")
    private String processedOn;

    @SerializedName("ProcessedByName")
    private String processedByName;

    private transient boolean isAllFieldsReadOnly;

    @SerializedName("ProjectId")
    private int projectId;
    @SerializedName("SendToUser")
    private ExternalUser sendToUser;

    public String getSendToUserName(){
        // Uses the send-to user's full name when one is set, and otherwise falls back to the
        // authorised-signatory text.
        return sendToUser != null?sendToUser.getUserFullName() : authrizedSignitory;
    }

    public boolean isAllFieldsReadOnly() {
        return isAllFieldsReadOnly;
    }

    public void setAllFieldsReadOnly(boolean allFieldsReadOnly) {
        isAllFieldsReadOnly = allFieldsReadOnly;
    }

    public  CloseProject() {
    }

    public String getProcessedOn() {
        return processedOn;
    }

    /**
     * Kept separate from closeDate; setCloseDate does not update it, and only
     * setFormattedCloseDate notifies views bound to it.
     */
    private transient String formattedCloseDate;

    @Bindable
    public String getFormattedCloseDate() {
        return formattedCloseDate;
    }

    public void setFormattedCloseDate(String formattedDate) {
        this.formattedCloseDate = formattedDate;
        // The argument is the generated binding id for this property; views bound to other
        // properties are not refreshed.
        notifyPropertyChanged(19);
    }

    public ExternalUser getSendToUser() {
        return sendToUser;
    }

    public void setSendToUser(ExternalUser sendToUser) {
        this.sendToUser = sendToUser;
    }

    public void setProcessedOn(String processedOn) {
        this.processedOn = processedOn;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getStatusAsString(){
        // Only 2 yields "Accepted"; any other value yields "Rejected", including 0 when the JSON
        // had no Status.
        return statusId == 2? "Accepted":"Rejected";
    }

    public String getProcessedByName() {
        return processedByName;
    }

    /**
     * Maps the given argument, not the statusId field: 1 and 2 have fixed texts, and any other
     * value returns null.
     */
    public String getStatusById(int status) {
        switch (status) {
            case 1:
                return "Work is Completed";
            case 2:
                return "Project is Cancelled";
            default:
                return null;
        }
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    @Bindable
    public String getAuthrizedSignitory() {
        return authrizedSignitory;
    }

    public int getAuthrizedSignitoryId() {
        return authrizedSignitoryId;
    }

    /**
     * Unlike the name setter, this stores the id without notifying bound views.
     */
    public void setAuthrizedSignitoryId(int authrizedSignitoryId) {
        this.authrizedSignitoryId = authrizedSignitoryId;
    }

    public void setAuthrizedSignitory(String authrizedSignitory) {
        this.authrizedSignitory = authrizedSignitory;
        notifyPropertyChanged(5);
    }

    @Bindable
    public String getStatus() {
        return status;
    }



    public void setStatus(String status) {
        this.status = status;
        notifyPropertyChanged(34);
    }

    @Bindable
    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
        notifyPropertyChanged(24);
    }

    @Bindable
    public String getCloseDate() {
        // Parses the stored raw string with CalendarUtil and formats it with the shared
        // day-month-year formatter; a null closeDate is returned as null. Setter and getter do not
        // round-trip, because the setter keeps the raw text.
        return closeDate != null?FormatsUtil.getInstance().getTextViewFormatDayMonYear().format(CalendarUtil.obtainDateFromString(closeDate)):closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
        notifyPropertyChanged(9);
    }

    /**
     * Restores only the five fields writeToParcel sends, in the same order; every other field
     * keeps its default value.
     */
    protected CloseProject(Parcel parcel) {
        authrizedSignitory = parcel.readString();
        authrizedSignitoryId = parcel.readInt();
        status = parcel.readString();
        notes = parcel.readString();
        closeDate = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authrizedSignitory);
        dest.writeInt(authrizedSignitoryId);
        dest.writeString(status);
        dest.writeString(notes);
        dest.writeString(closeDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<CloseProject> CREATOR = new Creator<CloseProject>() {
        @Override
        public CloseProject createFromParcel(Parcel in) {
            return new CloseProject(in);
        }

        @Override
        public CloseProject[] newArray(int size) {
            return new CloseProject[size];
        }
    };
}
