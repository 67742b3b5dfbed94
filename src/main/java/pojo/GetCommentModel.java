/*
 * Carries one nullable id slot for each kind of item: expectation, GOOB, key result, tactic,
 * measure, indicator, journey and key point. Gson writes each slot under a prefixed key such as
 * Tactic_TacticId. With Gson's default settings, null fields are left out of the output, so
 * passing null for the unused slots sends only the ids that are set.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class GetCommentModel {
    @SerializedName("Expectation_ExpectationId")
    private Integer expectationExpectationId;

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
     * Its JSON key keeps a lowercase k after the underscore, unlike the other seven keys.
     */
    @SerializedName("KeyPoint_keyPointId")
    private Integer KeyPoint_keyPointId;

    /**
     * The arguments follow the field order above and are all Integer, so swapped arguments still
     * compile. For example, new GetCommentModel(null, null, null, 42, null, null, null, null)
     * fills only the tactic slot.
     */
    public GetCommentModel(Integer expectationExpectationId, Integer GOOBId, Integer keyResultKeyResultId, Integer tacticTacticId, Integer measureMeasureId, Integer indicatorIndicatorId, Integer journeyJourneyId, Integer keyPoint_keyPointId) {
        this.expectationExpectationId = expectationExpectationId;
        this.GOOBId = GOOBId;
        this.keyResultKeyResultId = keyResultKeyResultId;
        this.tacticTacticId = tacticTacticId;
        this.measureMeasureId = measureMeasureId;
        this.indicatorIndicatorId = indicatorIndicatorId;
        this.journeyJourneyId = journeyJourneyId;
        KeyPoint_keyPointId = keyPoint_keyPointId;
    }

    public Integer getExpectationExpectationId() {
        return expectationExpectationId;
    }

    public void setExpectationExpectationId(Integer expectationExpectationId) {
        this.expectationExpectationId = expectationExpectationId;
    }

    /**
     * The accessors for GOOBId are named getGOOBGOOBId and setGOOBGOOBId, matching the JSON key
     * rather than the field name.
     */
    public Integer getGOOBGOOBId() {
        return GOOBId;
    }

    public void setGOOBGOOBId(Integer gOOBId) {
        this.GOOBId = gOOBId;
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

    public void setKeyPoint_keyPointId(Integer keyPoint_keyPointId) {
        KeyPoint_keyPointId = keyPoint_keyPointId;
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
