/*
 * Names one indicator and the indicator ids before and after it. All three are set at construction
 * and can be changed through setters.
 */
package pojo;

public class ReOrderIndicator {
    /**
     * All three parameters are ints, so the compiler cannot catch swapped arguments. The order is
     * indicator id, then the id before it, then the id after it.
     */
    public ReOrderIndicator(int indicatorId , int indicatorIdBefore , int indicatorIdAfter){
        IndicatorId = indicatorId;
        IndicatorIdBefore = indicatorIdBefore;
        IndicatorIdAfter = indicatorIdAfter;

    }
    private int IndicatorId;

    public int getIndicatorIdBefore() {
        return IndicatorIdBefore;
    }

    public void setIndicatorIdBefore(int indicatorIdBefore) {
        IndicatorIdBefore = indicatorIdBefore;
    }

    public int getIndicatorIdAfter() {
        return IndicatorIdAfter;
    }

    public void setIndicatorIdAfter(int indicatorIdAfter) {
        IndicatorIdAfter = indicatorIdAfter;
    }

    /**
     * With Gson's default naming, the JSON keys are these field names exactly, including the
     * leading capital.
     */
    private int IndicatorIdBefore;
    private int IndicatorIdAfter;

    public int getIndicatorId() {
        return IndicatorId;
    }

    public void setIndicatorId(int indicatorId) {
        IndicatorId = indicatorId;
    }
}
