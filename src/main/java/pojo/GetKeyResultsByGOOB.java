package pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Key results of one objective (or category), with the actions allowed on the parent objective.
 */
public class GetKeyResultsByGOOB {

    private List<KeyResult> KeyResults = new ArrayList<>();
    private List<AllowedAction> AllowedActions = new ArrayList<>();

    public List<KeyResult> getKeyResults() {
        return KeyResults;
    }

    public List<AllowedAction> getAllowedActions() {
        return AllowedActions;
    }
}
