/*
 * Builds the request body for posting a comment: the text plus one nullable id for each kind of
 * item a comment can attach to. Each field is mapped to its JSON key by @SerializedName, and all
 * nine values are set through the constructor in its parameter order. Gson leaves null fields out
 * unless serializeNulls is enabled on the Gson instance, so ids left null are then omitted from
 * the body. Accessor names follow the Java fields rather than the JSON keys.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class CommentCreateModel {

    @SerializedName("Text")
    private String text;

    @SerializedName("Expectation_ExpectationId")
    private Integer expectationExpectationId;

    /**
     * Sent under "GOOB_GOOBId", although its accessors are named getGOOBGOOBId and setGOOBGOOBId.
     */
    @SerializedName("GOOB_GOOBId")
    private Integer GOOBId;

    @SerializedName("KeyResult_KeyResultId")
    private Integer keyResultKeyResultId;

    @SerializedName("Tactic_TacticId")
    private Integer tacticTacticId;

    @SerializedName("Measure_MeasureId")
    private Integer measureMeasureId;

    @SerializedName("Indicator_IndicatorId")
    private Integer indicatorIndicatorId;

    @SerializedName("Journey_JourneyId")
    private Integer journeyJourneyId;

    /**
     * The key keeps a lower-case k after the underscore, unlike the other keys, and the field and
     * accessors reuse that spelling.
     */
    @SerializedName("KeyPoint_keyPointId")
    private Integer KeyPoint_keyPointId;

    /**
     * The nine arguments are positional, so two swapped Integer ids in a call still compile. The
     * order is text, expectation, GOOB, key result, tactic, measure, indicator, journey, then key
     * point.
     */
    public CommentCreateModel(String text,
                              Integer expectationExpectationId,
                              Integer GOOBId,
                              Integer keyResultKeyResultId,
                              Integer tacticTacticId,
                              Integer measureMeasureId,
                              Integer indicatorIndicatorId,
                              Integer journeyJourneyId,
                              Integer keyPoint_keyPointId) {
        this.text = text;
        this.expectationExpectationId = expectationExpectationId;
        this.GOOBId = GOOBId;
        this.keyResultKeyResultId = keyResultKeyResultId;
        this.tacticTacticId = tacticTacticId;
        this.measureMeasureId = measureMeasureId;
        this.indicatorIndicatorId = indicatorIndicatorId;
        this.journeyJourneyId = journeyJourneyId;
        this.KeyPoint_keyPointId = keyPoint_keyPointId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getExpectationExpectationId() {
        return expectationExpectationId;
    }

    public void setExpectationExpectationId(Integer expectationExpectationId) {
        this.expectationExpectationId = expectationExpectationId;
    }

    public Integer getGOOBGOOBId() {
        return GOOBId;
    }

    public void setGOOBGOOBId(Integer GOOBId) {
        this.GOOBId = GOOBId;
    }

    public Integer getKeyResultKeyResultId() {
        return keyResultKeyResultId;
    }

    public void setKeyResultKeyResultId(Integer keyResultKeyResultId) {
        this.keyResultKeyResultId = keyResultKeyResultId;
    }

    public Integer getKeyPoint_keyPointId() {
        return KeyPoint_keyPointId;
    }

    public void setKeyPoint_keyPointId(Integer KeyPoint_keyPointId) {
        this.KeyPoint_keyPointId = KeyPoint_keyPointId;
    }

    public Integer getTacticTacticId() {
        return tacticTacticId;
    }

    public void setTacticTacticId(Integer tacticTacticId) {
        this.tacticTacticId = tacticTacticId;
    }

    public Integer getMeasureMeasureId() {
        return measureMeasureId;
    }

    public void setMeasureMeasureId(Integer measureMeasureId) {
        this.measureMeasureId = measureMeasureId;
    }

    public Integer getIndicatorIndicatorId() {
        return indicatorIndicatorId;
    }

    public void setIndicatorIndicatorId(Integer indicatorIndicatorId) {
        this.indicatorIndicatorId = indicatorIndicatorId;
    }
}
