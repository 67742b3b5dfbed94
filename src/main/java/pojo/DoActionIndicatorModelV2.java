package pojo;

/**
 * Body of the DoAction call: the action to apply to entity Id on behalf of OwnerId, with the
 * edited Indicator when the action is an edit.
 */
public class DoActionIndicatorModelV2 {

    private Integer Id;
    private Integer Action;
    private int OwnerId;
    private IndicatorDoActionUpdateModelV2 Indicator;
    private String Unit;

    public void setId(Integer id) {
        Id = id;
    }

    public void setAction(Integer action) {
        Action = action;
    }

    public void setOwnerId(int ownerId) {
        OwnerId = ownerId;
    }

    public void setIndicator(IndicatorDoActionUpdateModelV2 indicator) {
        Indicator = indicator;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }
}
