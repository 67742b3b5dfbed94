/*
 * Holds tactics for one check point; setTactics swaps the list itself, so a null argument makes
 * getTactics return null.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class GetTacticsByCheckPoint {

    private List<Tactic> Tactics = new ArrayList<>();

    public List<Tactic> getTactics() {
        return Tactics;
    }

    public void setTactics(List<Tactic> tactics) {
        this.Tactics = tactics;
    }

}
