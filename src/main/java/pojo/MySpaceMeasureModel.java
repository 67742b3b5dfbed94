/*
 * Holds one measure row as Gson maps it from JSON: identifiers, titles, scores, target and actual
 * values, allowed actions, and the due, completed and cancelled dates kept as raw strings. Three
 * methods turn those date strings into Date values by trying several timestamp patterns in turn.
 * Each stores its result in a package-private Date field before returning it. Those fields hold
 * only what the most recent call produced, so they should be read through the methods rather than
 * directly. The remaining members are plain accessors with no checks.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MySpaceMeasureModel {
    /**
     * Gson reads either key into this field, so a payload that names the title TacticName fills
     * the same value as GOOBTitle. On output only GOOBTitle is written.
     */
    @SerializedName(value = "GOOBTitle", alternate = {"TacticName"})
    private String GOOBTitle;
    /**
     * Description is accepted as an alternate key, so both payload shapes land in KeyResultTitle.
     */
    @SerializedName(value = "KeyResultTitle", alternate = {"Description"})
    private String KeyResultTitle;

    /**
     * The JSON key carries an underscore that the Java name drops, so without the annotation the
     * value would not bind.
     */
    @SerializedName("KeyResult_KeyResultId")
    private Integer KeyResultKeyResultId;
    @SerializedName("KeyPoint_KeyPointId")
    private Integer KeyPointKeyPointId;
    /**
     * Unannotated fields bind to JSON keys spelled exactly like the field, capital letters
     * included, so renaming one breaks the mapping.
     */
    private Integer Id, Score, LabelGroupID;
    private boolean checked;
    /**
     * Dates arrive as strings and stay unparsed here. getTaskDueDate, getTaskCompletedDate and
     * getTaskCancelledDate turn them into Date only when called.
     */
    private String StartDate, ParentName, DueDate, SignedBy,TacticUnit;
    private String CompletedOnDate;
    private String CancelledOnDate;
    /**
     * BigDecimal keeps the decimal digits from the JSON exactly, with no binary floating-point
     * rounding.
     */
    private BigDecimal TargetValue;
    private BigDecimal ActualValue;

    public List<AllowedAction> getActions() {
        return Actions;
    }

    public void setActions(List<AllowedAction> actions) {
        Actions = actions;
    }

    private List<AllowedAction> Actions;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSignedBy() {
        return SignedBy;
    }

    public void setSignedBy(String signedBy) {
        SignedBy = signedBy;
    }

    public Integer getTacticCondition() {
        return TacticCondition;
    }

    public void setTacticCondition(Integer tacticCondition) {
        TacticCondition = tacticCondition;
    }

    public Integer getTacticDefinition() {
        return TacticDefinition;
    }

    public void setTacticDefinition(Integer tacticDefinition) {
        TacticDefinition = tacticDefinition;
    }

    /**
     * These fields are package-private, so classes in pojo can reach them directly as well as
     * through the accessors above. Gson binds them by name like the private fields.
     */
    Integer TacticCondition, TacticDefinition;

    public String getCompletedOnDate() {
        return CompletedOnDate;
    }

    public void setCompletedOnDate(String completedOnDate) {
        CompletedOnDate = completedOnDate;
    }

    public String getCancelledOnDate() {
        return CancelledOnDate;
    }

    public void setCancelledOnDate(String cancelledOnDate) {
        CancelledOnDate = cancelledOnDate;
    }

    private Integer State;

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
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

    public String getTacticUnit() {
        return TacticUnit;
    }

    public void setTacticUnit(String tacticUnit) {
        TacticUnit = tacticUnit;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    /**
     * Parses DueDate by trying, in order, T-separated seconds, T-separated with milliseconds,
     * space-separated seconds and space-separated with milliseconds. A later pattern runs only
     * while the result is still null, and each failure only prints its stack trace.
     */
    public Date getTaskDueDate(){

        // Fresh formatters are made on each call, in Locale.US. Because the patterns carry no
        // zone, the text is read in the default time zone. Parsing stops once the pattern is used
        // up, so '2021-03-04T05:06:07.890' already matches this first pattern and its fraction is
        // dropped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormatWithoutT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatWithMillisWithoutT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        // The field is cleared first so that a Date left by an earlier call cannot make the null
        // checks below skip parsing of the current DueDate.
        obtainedDueDate = null;

        try {
            obtainedDueDate = simpleDateFormat.parse(DueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // This is reached only when the first pattern threw. For example, '2021-03-04 05:06:07'
        // fails at the space where 'T' is expected, fails the millisecond variant the same way,
        // and is matched by the third pattern.
        if(obtainedDueDate==null){
            try {
                obtainedDueDate = simpleDateFormatWithMillis.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(obtainedDueDate==null){
            try {
                obtainedDueDate = simpleDateFormatWithoutT.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(obtainedDueDate==null){
            try {
                obtainedDueDate = simpleDateFormatWithMillisWithoutT.parse(DueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Null means every pattern failed, so callers must handle it.
        return obtainedDueDate;
    }

    /**
     * Holds the last value getTaskDueDate produced. It is not updated when setDueDate changes the
     * string.
     */
    Date obtainedDueDate;

    public Integer getId() {
        return Id;
    }
    public void setId(Integer id) {
        Id = id;
    }

    public BigDecimal getTargetValue() {
        return TargetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        TargetValue = targetValue;
    }

    public BigDecimal getActualValue() {
        return ActualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        ActualValue = actualValue;
    }

    public Integer getKeyPointKeyPointId() {
        return KeyPointKeyPointId;
    }

    public void setKeyPointKeyPointId(Integer keyPointKeyPointId) {
        KeyPointKeyPointId = keyPointKeyPointId;
    }

    public Integer getKeyResultKeyResultId() {
        return KeyResultKeyResultId;
    }

    public void setKeyResultKeyResultId(Integer keyResultKeyResultId) {
        KeyResultKeyResultId = keyResultKeyResultId;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }

    public Integer getLabelGroupID() {
        return LabelGroupID;
    }

    public void setLabelGroupID(Integer labelGroupID) {
        LabelGroupID = labelGroupID;
    }

    public String getKeyResultTitle() {
        return KeyResultTitle;
    }

    public void setKeyResultTitle(String keyResultTitle) {
        KeyResultTitle = keyResultTitle;
    }

    public String getGOOBTitle() {
        return GOOBTitle;
    }

    public void setGOOBTitle(String gOOBTitle) {
        GOOBTitle = gOOBTitle;
    }

    /**
     * Applies the same four-pattern sequence as getTaskDueDate to CompletedOnDate and stores the
     * result in CompletedOnDateObject. It returns null when no pattern matches.
     */
    public Date getTaskCompletedDate(){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormatWithoutT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatWithMillisWithoutT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        // Reset so that a previous result cannot mask a parse of the current CompletedOnDate.
        CompletedOnDateObject = null;

        try {
            CompletedOnDateObject = simpleDateFormat.parse(CompletedOnDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(CompletedOnDateObject==null){
            try {
                CompletedOnDateObject = simpleDateFormatWithMillis.parse(CompletedOnDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(CompletedOnDateObject==null){
            try {
                CompletedOnDateObject = simpleDateFormatWithoutT.parse(CompletedOnDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(CompletedOnDateObject==null){
            try {
                CompletedOnDateObject = simpleDateFormatWithMillisWithoutT.parse(CompletedOnDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return CompletedOnDateObject;
    }
    /**
     * Parses CancelledOnDate with the same formatter patterns as getTaskDueDate and keeps the
     * outcome in CancelledOnDateObject.
     */
    public Date getTaskCancelledDate(){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormatWithoutT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatWithMillisWithoutT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        // Cleared before parsing so that the returned value comes from this call only.
        CancelledOnDateObject = null;

        try {
            CancelledOnDateObject = simpleDateFormat.parse(CancelledOnDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(CompletedOnDateObject==null){
            try {
                CancelledOnDateObject = simpleDateFormatWithMillis.parse(CancelledOnDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The space-separated patterns run only while no Date has been obtained, so a value found
        // earlier is not overwritten.
        if(CancelledOnDateObject==null){
            try {
                CancelledOnDateObject = simpleDateFormatWithoutT.parse(CancelledOnDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(CancelledOnDateObject==null){
            try {
                CancelledOnDateObject = simpleDateFormatWithMillisWithoutT.parse(CancelledOnDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return CancelledOnDateObject;
    }

    /**
     * These cache fields are filled by the parsing methods above. Each reflects only the most
     * recent call, not later changes to the matching string.
     */
    Date CompletedOnDateObject;
    Date CancelledOnDateObject;
}
