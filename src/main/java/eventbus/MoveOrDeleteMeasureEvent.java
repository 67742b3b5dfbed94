package eventbus;

/**
 * Sticky event telling the measures board that the measure at position was moved away or
 * deleted; -1 means no row to remove.
 */
public class MoveOrDeleteMeasureEvent {

    private final int position;

    public MoveOrDeleteMeasureEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
