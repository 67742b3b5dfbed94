package pojo;

/**
 * Body of the DoAction call: the action to apply to entity Id on behalf of OwnerId.
 */
public class DoActionKeyResultModel {

    private Integer Id;
    private Integer Action;
    private int OwnerId;

    public void setId(Integer id) {
        Id = id;
    }

    public void setAction(Integer action) {
        Action = action;
    }

    public void setOwnerId(int ownerId) {
        OwnerId = ownerId;
    }
}
