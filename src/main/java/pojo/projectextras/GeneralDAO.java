/*
 * Describes a list page: its title, whether entries can be selected, whether more than one may be
 * selected at once, and the GeneralListDAO entries. Everything is plain stored state, and nothing
 * here ties the two flags together, so each must be set on its own.
 */
package pojo.projectextras;

import java.io.Serializable;
import java.util.List;

public class GeneralDAO implements Serializable {

    public static String BUNDLE_KEY = "GeneralDAO";

    String PageTitle;
    boolean isSelectable, isMutipleSelection;
    /**
     * Returned as stored, not copied; serialization needs the list and its entries to be
     * serializable.
     */
    List<GeneralListDAO> list;

    public GeneralDAO() {
    }

    public String getPageTitle() {
        return PageTitle;
    }

    public void setPageTitle(String pageTitle) {
        PageTitle = pageTitle;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public boolean isMutipleSelection() {
        return isMutipleSelection;
    }

    public void setMutipleSelection(boolean mutipleSelection) {
        isMutipleSelection = mutipleSelection;
    }

    public List<GeneralListDAO> getList() {
        return list;
    }

    public void setList(List<GeneralListDAO> list) {
        this.list = list;
    }
}
