package pojo;

/**
 * Body of the DoAction call: the action to apply to entity Id on behalf of OwnerId, with the
 * edited CheckPoint when the action is an edit.
 */
public class DoActionCheckPointModel {

    private Integer Id;
    private Integer Action;
    private int OwnerId;
    private CheckPoint CheckPoint;

    public void setId(Integer id) {
        Id = id;
    }

    public void setAction(Integer action) {
        Action = action;
    }

    public void setOwnerId(int ownerId) {
        OwnerId = ownerId;
    }

    public void setCheckPoint(CheckPoint checkPoint) {
        CheckPoint = checkPoint;
    }
}
