package pojo;

/**
 * One row of a filter screen: what is filtered, the current choice and its icon.
 */
public class FiltrationOption {

    private final String title;
    private final String desc;
    private final int iconRes;

    public FiltrationOption(String title, String desc, int iconRes) {
        this.title = title;
        this.desc = desc;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getIconRes() {
        return iconRes;
    }
}
