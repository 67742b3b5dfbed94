package pojo;

/**
 * One option of an action sheet: its title and text colour.
 */
public class ActionSheetModel {

    private final String title;
    private final int color;

    public ActionSheetModel(String title, int color) {
        this.title = title;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }
}
