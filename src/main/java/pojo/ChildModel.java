/*
 * Holds one name string; the no-argument constructor leaves it null.
 */
package pojo;

public class ChildModel {

    private String name;

    public ChildModel(String name) {
        this.name = name;
    }

    public ChildModel() {

    }

    public String getName() {
        return name;
    }
}
