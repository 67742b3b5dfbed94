package pojo;

/**
 * Body of the DoAction call: the action to apply to entity Id on behalf of OwnerId, with the
 * edited Measure when the action is an edit.
 */
public class DoActionMeasureModel {

    private Integer Id;
    private Integer Action;
    private int OwnerId;
    private Measure Measure;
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

    public void setMeasure(Measure measure) {
        Measure = measure;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }
}
