/*
 * Wraps one priority string, which is fixed at construction because there is no setter.
 */
package pojo;

public class Priority {
    private String priority;

    public Priority(String priority) {
        this.priority = priority;
    }

    public String getPriority() {
        return priority;
    }
}
