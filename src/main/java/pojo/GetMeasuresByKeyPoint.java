/*
 * Wraps a list of measures with the actions allowed on their parent; both lists start empty and
 * have getters only.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetMeasuresByKeyPoint {

    private List<Measure> measures = new ArrayList<>();

    private List<AllowedAction> parentAllowedActions = new ArrayList<>();

    public List<Measure> getMeasures() {
        return measures;
    }

    public List<AllowedAction> getAllowedActions() {
        return parentAllowedActions;
    }

}
