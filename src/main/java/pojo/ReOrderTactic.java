/*
 * Holds a tactic id and the ids before and after it as three ints, set through the constructor or
 * the setters.
 */
package pojo;

public class ReOrderTactic {
    private int TacticId;
    private int TacticIdBefore;
    private int TacticIdAfter;

    /**
     * Takes id, before, after in that order; because all three are ints, a swapped pair compiles
     * without error.
     */
    public ReOrderTactic(int tacticId, int TacticIdBefore, int TacticIdAfter){
        this.TacticId = tacticId;
        this.TacticIdBefore = TacticIdBefore;
        this.TacticIdAfter = TacticIdAfter;
    }

    public int getTacticIdBefore(){
        return TacticIdBefore;
    }
    public void setTacticIdBefore(int valueBefore){
        this.TacticIdBefore = valueBefore;
    }

    public int getTacticIdAfter(){
        return TacticIdAfter;
    }
    public void setTacticIdAfter(int valueAfter){
     this.TacticIdAfter = valueAfter;
    }

    public int getTacticId(){
        return TacticId;
    }
    public void setTacticId(int value){
        this.TacticId = value;
    }
}
