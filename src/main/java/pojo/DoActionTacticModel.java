/*
 * Carries a tactic id, an int action code and the Tactic object. The id and action have setters
 * only, while the Tactic can be both set and read.
 */
package pojo;

public class DoActionTacticModel {

    private int TacticId;
    private int TacticAction;
    private Tactic tactic;

    public void setTacticId(int tacticId) {
        TacticId = tacticId;
    }

    public void setTacticAction(int tacticAction) {
        TacticAction = tacticAction;
    }

    public Tactic getTactic() {
        return tactic;
    }

    public void setTactic(Tactic tactic) {
        this.tactic = tactic;

    }
}
