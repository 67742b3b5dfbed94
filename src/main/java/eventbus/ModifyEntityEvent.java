package eventbus;

/**
 * Sticky event telling a list that one of its entities changed: which change (entity, null for a
 * plain commit of the item) and the position of the item in the list.
 */
public class ModifyEntityEvent {

    public enum Entities {
        EDIT_KEYPOINT,
        UPDATE_LIST_LOCAL
    }

    public Entities entity;

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
