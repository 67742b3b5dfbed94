package pojo;

/**
 * Body of the DoAction call: the action to apply to entity Id on behalf of OwnerId, with the
 * edited KeyPoint when the action is an edit.
 */
public class DoActionKeyPointModel {

    private Integer Id;
    private Integer Action;
    private int OwnerId;
    private KeyPoint KeyPoint;

    public void setId(Integer id) {
        Id = id;
    }

    public void setAction(Integer action) {
        Action = action;
    }

    public void setOwnerId(int ownerId) {
        OwnerId = ownerId;
    }

    public void setKeyPoint(KeyPoint keyPoint) {
        KeyPoint = keyPoint;
    }
}
