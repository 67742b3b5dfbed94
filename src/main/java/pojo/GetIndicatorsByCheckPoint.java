/*
 * Holds the indicators under one check point, a header of totals and the actions allowed on that
 * parent check point.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetIndicatorsByCheckPoint {
    private List<Indicator> indicators = new ArrayList<>();

    public List<Indicator> getIndicators() {
        return indicators;
    }

    /**
     * Null until set, while both lists start empty.
     */
    private TaskHeaderDAO Header;

    public TaskHeaderDAO getHeader() {
        return Header;
    }

    public void setHeader(TaskHeaderDAO header) {
        Header = header;
    }

    private List<AllowedAction> parentCheckPointAllowedActions = new ArrayList<>();


    /**
     * Returns parentCheckPointAllowedActions.
     */
    public List<AllowedAction> getAllowedActions() {
        return parentCheckPointAllowedActions;
    }
}
