/*
 * Wraps one condition string, fixed at construction because no setter exists.
 */
package pojo;

public class Condition {
    private String condition;

    public Condition(String condition) {
        this.condition = condition;

    }

    public String getCondition(){
        return this.condition;
    }

}
