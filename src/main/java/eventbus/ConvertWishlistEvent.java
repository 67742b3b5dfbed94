/*
 * Carries one list item position; the no-argument constructor leaves it 0 until setItemPosition is
 * called.
 */
package eventbus;

public class ConvertWishlistEvent {

    private int itemPosition;

    public int getItemPosition() {
        return itemPosition;
    }

    public ConvertWishlistEvent(int position) {
        itemPosition = position;
    }

    public ConvertWishlistEvent() {

    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
