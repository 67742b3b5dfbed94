/*
 * Plain data holder for a measure row: id, actual and target values, score, parent name, key point
 * and key result ids, the key result title and a GOOBTitle. Every number is boxed, so a value
 * absent from the source stays null instead of becoming zero. The values use Double, not the
 * BigDecimal that Measure uses.
 */
package pojo;

public class MeasureMySpaceModel {

    private Integer Id;
    private Double ActualValue;
    private String ParentName;
    private Integer KeyPoint_KeyPointId;
    private String KeyResultTitle;
    private Integer KeyResult_KeyResultId;
    private Double TargetValue;
    private String GOOBTitle;
    private Integer Score;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        this.Id = id;
    }

    public Double getTargetValue() {
        return TargetValue;
    }

    public void setTargetValue(Double targetValue) {
        this.TargetValue = targetValue;
    }

    public Double getActualValue() {
        return ActualValue;
    }

    public void setActualValue(Double actualValue) {
        this.ActualValue = actualValue;
    }

    /**
     * The accessor names drop the underscore of KeyPoint_KeyPointId; the same holds for
     * KeyResult_KeyResultId below.
     */
    public Integer getKeyPointKeyPointId() {
        return KeyPoint_KeyPointId;
    }

    public void setKeyPointKeyPointId(Integer keyPointKeyPointId) {
        this.KeyPoint_KeyPointId = keyPointKeyPointId;
    }

    public Integer getKeyResultKeyResultId() {
        return KeyResult_KeyResultId;
    }

    public void setKeyResultKeyResultId(Integer keyResultKeyResultId) {
        this.KeyResult_KeyResultId = keyResultKeyResultId;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        this.ParentName = parentName;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer score) {
        this.Score = score;
    }

    public String getKeyResultTitle() {
        return KeyResultTitle;
    }

    public void setKeyResultTitle(String keyResultTitle) {
        this.KeyResultTitle = keyResultTitle;
    }

    public String getGOOBTitle() {
        return GOOBTitle;
    }

    public void setGOOBTitle(String GOOBTitle) {
        this.GOOBTitle = GOOBTitle;
    }


}
