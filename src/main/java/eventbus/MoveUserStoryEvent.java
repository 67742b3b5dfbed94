/*
 * Carries a KeyResult together with an item position and committed and overdue flags, all
 * changeable through setters.
 */
package eventbus;

import pojo.KeyResult;

public class MoveUserStoryEvent {

    /**
     * Both flags default to false and the position to 0, so an event with nothing set reads as
     * uncommitted, not overdue, at position 0.
     */
    private boolean isCommited;

    private  boolean isOverDue;

    private int itemPosition;

    private KeyResult keyResult;

    public KeyResult getKeyResult() {
        return keyResult;
    }

    public void setKeyResult(KeyResult keyResult) {
        this.keyResult = keyResult;
    }

    public boolean isCommited() {
        return isCommited;
    }

    public void setCommited(boolean commited) {
        isCommited = commited;
    }

    public boolean isOverDue() {
        return isOverDue;
    }

    public void setOverDue(boolean overDue) {
        isOverDue = overDue;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
