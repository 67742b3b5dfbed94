/*
 * Wraps a list of UserGraphFunction items. The list starts empty, so getFunctions returns null
 * only after setFunctions is passed null.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class UserGraph {
    private List<UserGraphFunction> functions = new ArrayList<>();

    public List<UserGraphFunction> getFunctions() {
        return functions;
    }

    public void setFunctions(List<UserGraphFunction> functions) {
        this.functions = functions;
    }
}
