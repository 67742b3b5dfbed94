package pojo.projectextras;

import java.io.Serializable;

/**
 * One row of a general selection list (risks, issues, change sets, ...): id, title, subtitle,
 * whether it is selected and the index it was last shown at.
 */
public class GeneralListDAO implements Serializable {

    private int id;
    private String title;
    private String subtitle;
    private boolean selected;
    private int selectedIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
