/*
 * Groups a list of indicators with their parent checkpoint's allowed actions and a header object,
 * through plain getters and setters with no logic of their own.
 */
package pojo;

import java.util.List;

public class CheckPointsIndicatorListModel {
    private List<Indicator> indicators;

    /**
     * These actions belong to the parent checkpoint as a whole, not to any single indicator in the
     * list.
     */
    private List<AllowedAction> parentCheckPointAllowedActions;

    private TaskHeaderDAO Header;

    public List<Indicator> getIndicators() {
        return indicators;
    }

    public void setIndicators(List<Indicator> indicators) {
        this.indicators = indicators;
    }

    public List<AllowedAction> getParentCheckPointAllowedActions() {
        return parentCheckPointAllowedActions;
    }

    public void setParentCheckPointAllowedActions(List<AllowedAction> parentCheckPointAllowedActions) {
        this.parentCheckPointAllowedActions = parentCheckPointAllowedActions;
    }

    public TaskHeaderDAO getHeader() {
        return Header;
    }

    public void setHeader(TaskHeaderDAO header) {
        Header = header;
    }
}
