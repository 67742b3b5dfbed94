/*
 * Models the form for closing a sprint. Gson maps the annotated fields to and from server JSON,
 * data-binding layouts read the @Bindable getters, and the Parcelable methods carry part of the
 * state between Android components. Typed input flows through a TextWatcher that parses text into
 * sprintContribution. getFormatedCurrentProgress then adds lastPercentage and writes both
 * currentPercentage and formatedCurrentPercentage, so reading that getter also changes state.
 * Server timestamps arrive as strings and two parsers turn them into Date objects by trying four
 * UTC patterns in turn. Recipients are one send-to id plus a cc list, and each can be turned into
 * a list of integer ids.
 */
package pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.SerializedName;
import com.garnorix.engpro.BR;
import com.garnorix.engpro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import utils.Global;

/**
 * Extends BaseObservable so notifyPropertyChanged can refresh bound views. Only setSendToId calls
 * it, so every other setter changes its value without telling the layout.
 */
public class CloseSprint extends BaseObservable implements Parcelable {

    /**
     * Not written to the parcel, so a parceled copy comes back with sprintId 0.
     */
    @SerializedName("SprintId")
    private int sprintId;

    @SerializedName("SprintName")
    private String sprintName;
    /**
     * The sendToUser object comes from JSON, while the separate sendToId and sendToUserName fields
     * further down are the ones parceled and bound. Nothing in this class keeps the two in step.
     */
    @SerializedName("SendToUser")
    private ExternalUser sendToUser;
    @SerializedName("CcUsers")
    private ArrayList<ExternalUser> cc;
    @SerializedName("Subject")
    private String subject;
    /**
     * These are boxed Integers so that null can mean no value yet. The formatting getters below
     * show a New text in that case instead of a number.
     */
    @SerializedName("SprintProgress")
    private Integer sprintProgress;
    @SerializedName("SprintContribution")
    private Integer sprintContribution;
    @SerializedName("LastPercentage")
    private Integer lastPercentage;
    @SerializedName("CurrentPercentage")
    private Integer currentPercentage;
    /**
     * Read and written under the JSON key "Exceptions", although the field and its accessors use
     * the name expectations.
     */
    @SerializedName("Exceptions")
    private String expectations;


    public CloseSprint() {
    }

    public double getPlannedCompletion() {
        return PlannedCompletion;
    }

    public void setPlannedCompletion(double plannedCompletion) {
        PlannedCompletion = plannedCompletion;
    }

    /**
     * CreatedOn and ProcessedOn hold raw timestamp strings. getCreatedOnDate and getProcessOnDate
     * parse them again on every call.
     */
    private String CreatedOn;
    private Integer ProcessedById;
    private String ProcessedByEmail;
    private String Description;
    private String Info1;
    private String Info2;
    private String sprintsprintContributionText;
    private int Status;
    private String ProcessedOn;
    private String ProcessedByName;
    /**
     * transient keeps these four out of Gson serialization and deserialization, so UI state such
     * as the cancel and read-only flags and the icon ids is never sent to or filled from the
     * server.
     */
    private transient boolean isCancelRequest;
    private transient boolean isAllFieldsReadOnly;
    /**
     * Drawable resource ids fixed when the object is built. The getters expose them for binding,
     * and no setter changes them.
     */
    private transient int lockIcon = R.drawable.ic_lock_period;
    private transient int rightArrow = R.drawable.ic_link_arrow_right;
    /**
     * Holds the text last produced by getFormatedCurrentProgress, or whatever
     * setFormatedCurrentPercentage stored, whichever ran last.
     */
    private String formatedCurrentPercentage;
    private Integer teamScore;

    private double PlannedCompletion;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    private int actionType;

    /**
     * Cache fields overwritten by each call to the matching parse method.
     */
    private Date obtainedProcessOn;
    private Date obtainedCreatedOn;

    /**
     * Reads values in exactly the order writeToParcel writes them: the int id, the two strings,
     * four Integers through readValue so that null survives, then expectations. Every other field
     * comes back at its default, such as a null cc and false flags, while the icon ids are still
     * set by their initializers.
     */
    protected CloseSprint(Parcel in) {
        sendToId = in.readInt();
        sendToUserName = in.readString();
        subject = in.readString();
        sprintProgress = (Integer) in.readValue(Integer.class.getClassLoader());
        sprintContribution = (Integer) in.readValue(Integer.class.getClassLoader());
        lastPercentage = (Integer) in.readValue(Integer.class.getClassLoader());
        currentPercentage = (Integer) in.readValue(Integer.class.getClassLoader());
        expectations = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR. createFromParcel delegates to the protected
     * constructor, and newArray sizes arrays for the framework.
     */
    public static final Creator<CloseSprint> CREATOR = new Creator<CloseSprint>() {
        @Override
        public CloseSprint createFromParcel(Parcel in) {
            return new CloseSprint(in);
        }

        @Override
        public CloseSprint[] newArray(int size) {
            return new CloseSprint[size];
        }
    };

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public Integer getProcessedById() {
        return ProcessedById;
    }

    public void setProcessedById(Integer processedById) {
        ProcessedById = processedById;
    }

    public String getProcessedByEmail() {
        return ProcessedByEmail;
    }

    public void setProcessedByEmail(String processedByEmail) {
        ProcessedByEmail = processedByEmail;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getInfo1() {
        return Info1;
    }

    public void setInfo1(String info1) {
        Info1 = info1;
    }

    public String getInfo2() {
        return Info2;
    }

    public void setInfo2(String info2) {
        Info2 = info2;
    }

    @Bindable
    public String getSprintsprintContributionText() {
        return sprintsprintContributionText;
    }

    public void setSprintsprintContributionText(String sprintsprintContributionText) {
        this.sprintsprintContributionText = sprintsprintContributionText;
    }

    public int getStatus() {
        return Status;
    }

    /**
     * Only status 2 maps to "Accepted". Every other value, including the default 0, reads as
     * "Rejected".
     */
    public String getStatusAsString() {
        return Status == 2 ? "Accepted" : "Rejected";
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getProcessedOn() {
        return ProcessedOn;
    }

    /**
     * Tries four patterns in a fixed order, with and without a literal T and with and without
     * milliseconds. All use Locale.US and UTC, so the device's region and time zone do not shift
     * the result. Each failed pattern prints a stack trace and falls through to the next; the
     * method returns null if none matches.
     */
    public Date getProcessOnDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat sdfMS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf1MS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdfMS.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf1MS.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Reset first so the null checks below start clean and a failure on this call cannot
        // return an earlier call's date.
        obtainedProcessOn = null;
        try {
            try {
                obtainedProcessOn = sdf.parse(ProcessedOn);
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
            if (obtainedProcessOn == null) {
                try {
                    obtainedProcessOn = sdfMS.parse(ProcessedOn);
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
            if (obtainedProcessOn == null) {
                try {
                    // A value with a space between date and time fails both T patterns and is
                    // first matched here.
                    obtainedProcessOn = sdf1.parse(ProcessedOn);
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
            if (obtainedProcessOn == null) {
                try {
                    obtainedProcessOn = sdf1MS.parse(ProcessedOn);
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Reached for failures other than ParseException, such as a null ProcessedOn rejected
            // by parse; the result then stays null.
            e.printStackTrace();
        }
        return obtainedProcessOn;
    }

    /**
     * Same four-pattern UTC parse as getProcessOnDate, applied to CreatedOn and cached in
     * obtainedCreatedOn. It returns null when no pattern matches or CreatedOn is null.
     */
    public Date getCreatedOnDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat sdfMS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat sdf1MS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdfMS.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf1MS.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Reset so a failed parse returns null and not the date from a previous call.
        obtainedCreatedOn = null;
        try {
            try {
                obtainedCreatedOn = sdf.parse(CreatedOn);
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
            if (obtainedCreatedOn == null) {
                try {
                    obtainedCreatedOn = sdfMS.parse(CreatedOn);
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
            if (obtainedCreatedOn == null) {
                try {
                    obtainedCreatedOn = sdf1.parse(CreatedOn);
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
            if (obtainedCreatedOn == null) {
                try {
                    obtainedCreatedOn = sdf1MS.parse(CreatedOn);
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obtainedCreatedOn;
    }

    public void setProcessedOn(String processedOn) {
        ProcessedOn = processedOn;
    }

    public String getProcessedByName() {
        return ProcessedByName;
    }

    public void setProcessedByName(String processedByName) {
        ProcessedByName = processedByName;
    }

    @Bindable
    public boolean isCancelRequest() {
        return isCancelRequest;
    }

    public void setCancelRequest(boolean cancelRequest) {
        isCancelRequest = cancelRequest;
    }

    @Bindable
    public boolean isAllFieldsReadOnly() {
        return isAllFieldsReadOnly;
    }

    @Bindable
    public int getLockIcon() {
        return lockIcon;
    }

    @Bindable
    public int getRightArrowIcon() {
        return rightArrow;
    }

    public void setAllFieldsReadOnly(boolean allFieldsReadOnly) {
        isAllFieldsReadOnly = allFieldsReadOnly;
    }

    public int getSprintId() {
        return sprintId;
    }

    public void setSprintId(int sprintId) {
        this.sprintId = sprintId;
    }

    public ExternalUser getSendToUser() {
        return sendToUser;
    }

    public void setSendToUser(ExternalUser sendToUser) {
        this.sendToUser = sendToUser;
    }

    @Bindable
    public String getFormatedCurrentPercentage() {
        return formatedCurrentPercentage;
    }

    public void setFormatedCurrentPercentage(String formatedCurrentPercentage) {
        this.formatedCurrentPercentage = formatedCurrentPercentage;
    }

    public Integer getSprintProgress() {
        return sprintProgress;
    }

    public Integer getTeamScore() {
        return teamScore;
    }

    public void setTeamScore(Integer teamScore) {
        this.teamScore = teamScore;
    }

    /**
     * Wraps the single send-to id in a one-element list. For example, sendToId 7 gives [7], and an
     * unset id still gives [0] rather than an empty list.
     */
    public ArrayList<Integer> getSelectedSendToId() {
        ArrayList<Integer>list=new ArrayList<>();
        list.add(sendToId);
        return list;
    }

    @Bindable
    public ArrayList<ExternalUser> getCc() {
        // A null cc yields a fresh empty list that is not stored. Items added to that returned
        // list are lost unless they are passed back through setCc.
        return cc == null ? new ArrayList<>() : cc;
    }

    public void setCc(ArrayList<ExternalUser> cc) {
        this.cc = cc;
    }

    /**
     * Maps the given users to their ids in list order. Null input gives an empty list, and
     * duplicate users give duplicate ids.
     */
    public ArrayList<Integer> processCcIds(ArrayList<ExternalUser> cc) {
        ArrayList<Integer> ccIds = new ArrayList<>();
        if (cc != null) {
            for (int i = 0; i < cc.size(); i++) {
                ccIds.add(cc.get(i).getUserId());
            }
        }
        return ccIds;
    }

    /**
     * Same mapping, applied to the cc field directly; a null field also gives an empty list.
     */
    public ArrayList<Integer> processCcIds() {
        ArrayList<Integer> ccIds = new ArrayList<>();
        if (cc != null) {
            for (int i = 0; i < cc.size(); i++) {
                ccIds.add(cc.get(i).getUserId());
            }
        }
        return ccIds;
    }

    private int sendToId;

    @Bindable
    public int getSendToId() {
        return sendToId;
    }

    public void setSendToId(int sendToId) {
        this.sendToId = sendToId;
        // Views bound to sendToId refresh here. Setting sendToUserName alongside it does not
        // trigger an update.
        notifyPropertyChanged(BR.sendToId);
    }

    @Bindable
    public String getSendToUserName() {
        return sendToUserName;
    }

    public void setSendToUserName(String sendToUserName) {
        this.sendToUserName = sendToUserName;
    }

    private String sendToUserName;

    @Bindable
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFormatedSprintProgress() {
        // When no progress is set, falls back to the New string resource fetched through the
        // context Global returns. For example, 30 gives "30".
        return sprintProgress != null ? String.valueOf(sprintProgress) : Global.getContext().getString(R.string.New);
    }

    @Bindable
    public String getFormatedCurrentProgress() {
        // Both values present: contribution 15 and last 40 give currentPercentage 55 and text
        // "55". The sum is plain int addition with no clamp to 100.
        if (sprintContribution != null && lastPercentage != null) {
            currentPercentage=sprintContribution+lastPercentage;
            formatedCurrentPercentage =String.valueOf(sprintContribution+lastPercentage);
        } else if (sprintContribution != null) {
            // With no last percentage the contribution stands alone, so 15 gives "15".
            currentPercentage=sprintContribution;
            formatedCurrentPercentage =String.valueOf(sprintContribution);
        } else {
            // Without a contribution the text is the literal "New", not the string resource the
            // other formatters use, and currentPercentage keeps whatever value it had before.
            formatedCurrentPercentage ="New";
        }
        return formatedCurrentPercentage;
    }

    @Bindable
    public String getFormatedProjectProgress() {
        // Shows lastPercentage as text, or the New resource when it is null.
        return lastPercentage != null ? String.valueOf(lastPercentage) : Global.getContext().getString(R.string.New);
    }

    public String getFormatedCc() {
        // Starts as null so a missing list returns null, while an empty list returns "".
        String ccFullNames = null;
        if (cc != null) {
            ccFullNames = "";
            for (int i = 0; i < cc.size(); i++) {
                // Appends a comma with no space after every name but the last, so three users give
                // "first,second,third".
                ccFullNames += i < cc.size() - 1 ? cc.get(i).getUserFullName() + "," : cc.get(i).getUserFullName();
            }
        }
        return ccFullNames;
    }

    public void setSprintProgress(Integer sprintProgress) {
        this.sprintProgress = sprintProgress;
    }

    @Bindable
    public Integer getSprintContribution() {
        return sprintContribution;
    }

    /**
     * Public listener meant to be added to an editable text view. Only onTextChanged does any
     * work, and it runs on every edit.
     */
    public TextWatcher sprintContributionTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Empty text clears the contribution to null, and text like "12" sets 12. Text
                // that parseInt rejects, such as a lone minus sign, a decimal or a number beyond
                // int range, throws before the assignment. The exception is swallowed and the
                // previous contribution stays.
                sprintContribution = s.length() > 0 ? Integer.parseInt(s.toString()) : null;
                CloseSprint.this.setSprintContribution(sprintContribution);
            } catch (Exception e) {
            }

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    public String dash = "-";

    @Bindable
    public String getFormatedSprintContribution() {
        // Returns null while fields are editable. In read-only mode it returns the contribution as
        // text, or "-" when none is set.
        return isAllFieldsReadOnly ? sprintContribution != null ? String.valueOf(sprintContribution) : "-" : null;
    }

    public void setSprintContribution(Integer sprintContribution) {
        this.sprintContribution = sprintContribution;
    }

    @Bindable
    public Integer getLastPercentage() {
        return lastPercentage;
    }

    public void setLastPercentage(Integer lastPercentage) {
        this.lastPercentage = lastPercentage;
    }

    @Bindable
    public Integer getCurrentPercentage() {
        return currentPercentage;
    }

    public void setCurrentPercentage(Integer currentPercentage) {
        this.currentPercentage = currentPercentage;
    }

    public String New = "New";

    public String getExpectations() {
        return expectations;
    }

    @Bindable
    public void setExpectations(String expectations) {
        this.expectations = expectations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the protected constructor, so a new field
        // goes at the same position in both. writeValue is used for the Integer fields so null
        // ones round-trip as null.
        dest.writeInt(sendToId);
        dest.writeString(sendToUserName);
        dest.writeString(subject);
        dest.writeValue(sprintProgress);
        dest.writeValue(sprintContribution);
        dest.writeValue(lastPercentage);
        dest.writeValue(currentPercentage);
        dest.writeString(expectations);
    }
}
