/*
 * Plain value holder for one selectable key point: a title, a due date split into month-year and
 * day text, a type, and four measure values, all kept as strings. The constructor sets everything
 * at once; later changes go through the setters, although title and the month-year date have
 * getters only.
 */
package pojo;

public class KeyPointSelectionModel {



    /**
     * The "Test" initializer never survives, because the only constructor assigns title.
     */
    private String title = "Test";
    private String dueDateMonthYear;
    private String dueDateDay;
    private String type;

    public String getTitle() {
        return title;
    }

    /**
     * Returns only the month-year part; the day part is read through getDueDateDay.
     */
    public String getDueDate() {
        return dueDateMonthYear;
    }

    public KeyPointSelectionModel(String title, String dueDateMonthYear, String dueDateMonthDay, String type,String MeasureScore,String MeasureAcutalValue, String MeasureTargetValue, String MeasuresCount) {
        this.title = title;
        this.dueDateMonthYear = dueDateMonthYear;
        // The parameter named dueDateMonthDay fills dueDateDay.
        this.dueDateDay = dueDateMonthDay;
        this.type = type;
        // measure parameters
        this.MeasureScore = MeasureScore;
        this.MeasureAcutalValue = MeasureAcutalValue;
        this.MeasureTargetValue = MeasureTargetValue;
        this.MeasuresCount = MeasuresCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String MeasureScore;

    public String getDueDateDay() {
        return dueDateDay;
    }

    public void setDueDateDay(String dueDateDay) {
        this.dueDateDay = dueDateDay;
    }

    public String getMeasureScore() {
        return MeasureScore;
    }

    public void setMeasureScore(String measureScore) {
        MeasureScore = measureScore;
    }

    public String getMeasureAcutalValue() {
        return MeasureAcutalValue;
    }

    public void setMeasureAcutalValue(String measureAcutalValue) {
        MeasureAcutalValue = measureAcutalValue;
    }

    public String getMeasureTargetValue() {
        return MeasureTargetValue;
    }

    public void setMeasureTargetValue(String measureTargetValue) {
        MeasureTargetValue = measureTargetValue;
    }

    public String getMeasuresCount() {
        return MeasuresCount;
    }

    public void setMeasuresCount(String measuresCount) {
        MeasuresCount = measuresCount;
    }

    /**
     * These fields are declared below the methods that use them. Java resolves field names across
     * the whole class, so their position changes nothing.
     */
    private String MeasureAcutalValue;
    private String MeasureTargetValue;
    private String MeasuresCount;

}
