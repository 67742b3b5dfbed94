package eventbus;

/**
 * Sticky event asking the key results list to refresh; with actionType DELETE the item at
 * itemPosition is removed first.
 */
public class ForceReloadEvent {

    public enum ActionType {
        DELETE,
        UPDATE
    }

    public ActionType actionType;

    private int itemPosition;

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
