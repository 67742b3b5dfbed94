/*
 * Holds one item as Gson maps it: identifiers, title, parent and description, counts of key
 * results, comments and tags, a score, label group, week and year, an alert date, nested
 * indicators and a due date kept as a string. getTacticDueDate turns that string into a Date by
 * trying four timestamp patterns in turn and records the result in obtainedDueDate. The other
 * members are plain accessors.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ObjectiveMySpaceModel {

    private boolean GroupingBoard;
    public List<IndicatorsModel> getIndicators() {
        return Indicators;
    }

    public void setIndicators(List<IndicatorsModel> indicators) {
        Indicators = indicators;
    }

    private List<IndicatorsModel> Indicators;

    public String getAlertDate() {
        return AlertDate;
    }

    public void setAlertDate(String alertDate) {
        AlertDate = alertDate;
    }

    private String AlertDate;
    public boolean isGroupingBoard() {
        return GroupingBoard;
    }

    public void setGroupingBoard(boolean groupingBoard) {
        GroupingBoard = groupingBoard;
    }

    public int getWeek() {
        return Week;
    }

    public void setWeek(int week) {
        Week = week;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    /**
     * These are primitives, so a payload without Week or Year leaves them at 0.
     */
    private int Week, Year;
    /**
     * A Double, so fractional targets are held in binary floating point and may not be exact, and
     * null means the value was absent.
     */
    private Double TacticTargetValue;


    public Double getTacticTargetValue() {
        return TacticTargetValue;
    }

    public void setTacticTargetValue(Double tacticTargetValue) {
        TacticTargetValue = tacticTargetValue;
    }

    /**
     * Returns a Date parsed from TacticDueDate rather than the raw string. It tries T-separated
     * seconds, then T with milliseconds, then space-separated seconds, then space with
     * milliseconds, each only while the result is null. Failures print a stack trace, and null
     * comes back when nothing matches.
     */
    public Date getTacticDueDate() {


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatWithMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat simpleDateFormatWithoutT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormatWithMillisWithoutT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Reset first so that a stale result is not returned. For example, '2023-06-07
        // 08:09:10.500' fails the first two patterns at the space and matches the third, which
        // stops at the '.', so the milliseconds are lost.
        obtainedDueDate = null;

        try {
            obtainedDueDate = simpleDateFormat.parse(TacticDueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(obtainedDueDate==null){
            try {
                obtainedDueDate = simpleDateFormatWithMillis.parse(TacticDueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(obtainedDueDate==null){
            try {
                obtainedDueDate = simpleDateFormatWithoutT.parse(TacticDueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(obtainedDueDate==null){
            try {
                obtainedDueDate = simpleDateFormatWithMillisWithoutT.parse(TacticDueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return obtainedDueDate;
    }

    /**
     * This stores the raw string. No getter returns that string; only the parsed getTacticDueDate
     * reads it.
     */
    public void setTacticDueDate(String tacticDueDate) {
        TacticDueDate = tacticDueDate;
    }

    /**
     * Accepts TacticDueDate, KeyPointDueDate or CheckPointDueDate, so one class serves payloads
     * that use any of the three keys.
     */
    @SerializedName(value = "TacticDueDate", alternate = {"KeyPointDueDate","CheckPointDueDate"})
    private String TacticDueDate;

    private Integer LabelGroupId;
    private Integer Score;
    private Integer Id;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    private String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    private String ParentName;

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    private String Description;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getKeyResultCount() {
        return KeyResultCount;
    }

    public void setKeyResultCount(Integer keyResultCount) {
        KeyResultCount = keyResultCount;
    }

    /**
     * Any of the three count keys fills this one field, and output uses KeyResultCount.
     */
    @SerializedName(value  = "KeyResultCount", alternate = {"IndicatorCount","MeasureCount"})
    private Integer KeyResultCount;
    private Integer CommentCount;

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

    private Integer TagCount;
    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }
    public Integer getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        LabelGroupId = labelGroupId;
    }

    /**
     * Holds the last result of getTacticDueDate. It is not refreshed by setTacticDueDate.
     */
    Date obtainedDueDate;
}
