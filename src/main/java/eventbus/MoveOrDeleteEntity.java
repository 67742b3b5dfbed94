package eventbus;

/**
 * Sticky event telling the sprints list that the sprint at position was moved away or deleted;
 * -1 means no row to remove.
 */
public class MoveOrDeleteEntity {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
