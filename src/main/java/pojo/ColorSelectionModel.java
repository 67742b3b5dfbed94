/*
 * Pairs a color code string with a checked flag. Both are set through the only constructor and can
 * be changed later through the setters.
 */
package pojo;

public class ColorSelectionModel {
    private boolean isChecked = false;
    private String colorCode = "";

    public ColorSelectionModel(
            boolean isChecked,
            String colorCode) {
        this.isChecked = isChecked;
        this.colorCode = colorCode;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }
}
