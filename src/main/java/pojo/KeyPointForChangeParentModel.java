/*
 * Holds a smaller key point record read through Gson, whose due date is kept as text and parsed
 * into a Date only when getDueDate is called. The completion and satisfaction values are primitive
 * ints, so missing values read as 0, while Id, Score, status and MeasureCount are boxed and stay
 * null when absent. getDueDate runs the four-pattern chain and needs DueDate set first.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KeyPointForChangeParentModel {

    /**
     * Primitive, so an absent JSON value leaves 0, which cannot be told apart from a real 0.
     */
    private int KeyPointPlannedCompletion;
    private int KeyPointActualCompletion;
    private int KeyPointCustomerSatisfaction;
    private String AlertDate;
    private boolean GroupingBoard;
    private Integer Id;
    private String Title;
    private String DueDate;
    private Integer Score;

    /**
     * Filled from either "MeasureCount" or "IndicatorCount"; if both keys appear, Gson keeps the
     * last one read.
     */
    @SerializedName(value = "MeasureCount", alternate = "IndicatorCount")
    private Integer MeasureCount;
    Date obtainedDueDate;
    private Integer status;

    public int getKeyPointPlannedCompletion() {
        return KeyPointPlannedCompletion;
    }

    public void setKeyPointPlannedCompletion(int keyPointPlannedCompletion) {
        KeyPointPlannedCompletion = keyPointPlannedCompletion;
    }

    public int getKeyPointActualCompletion() {
        return KeyPointActualCompletion;
    }

    public void setKeyPointActualCompletion(int keyPointActualCompletion) {
        KeyPointActualCompletion = keyPointActualCompletion;
    }

    public int getKeyPointCustomerSatisfaction() {
        return KeyPointCustomerSatisfaction;
    }

    public void setKeyPointCustomerSatisfaction(int keyPointCustomerSatisfaction) {
        KeyPointCustomerSatisfaction = keyPointCustomerSatisfaction;
    }

    public String getAlertDate() {
        return AlertDate;
    }

    public void setAlertDate(String alertDate) {
        AlertDate = alertDate;
    }

    public boolean isGroupingBoard() {
        return GroupingBoard;
    }

    public void setGroupingBoard(boolean groupingBoard) {
        GroupingBoard = groupingBoard;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }


    /**
     * DueDate is not checked for null: a null text throws NullPointerException from the first
     * parse, and the ParseException catches do not stop it. Otherwise the patterns are tried in
     * order and the first success wins, with each failure printing its stack trace.
     */
    public Date getDueDate() {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat dateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        // Reset, so a text that matches no pattern returns null rather than the previous date.
        obtainedDueDate = null;

        try {
            obtainedDueDate = dateFormat1.parse(DueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = dateFormat2.parse(DueDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = dateFormat3.parse(DueDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (obtainedDueDate == null) {
            try {
                obtainedDueDate = dateFormat4.parse(DueDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return obtainedDueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        Score = score;
    }

    public Integer getMeasureCount() {
        return MeasureCount;
    }

    public void setMeasureCount(Integer measureCount) {
        MeasureCount = measureCount;
    }
}
