/*
 * Wraps a list of MutlipleTaskDAO objects; Java serialization succeeds only if that list and its
 * elements are serializable.
 */
package pojo.multitasks;

import java.io.Serializable;
import java.util.List;

public class AddMutlipleTaskDAO implements Serializable {
    List<MutlipleTaskDAO> myTasks;

    public List<MutlipleTaskDAO> getMyTasks() {
        return myTasks;
    }

    public void setMyTasks(List<MutlipleTaskDAO> myTasks) {
        this.myTasks = myTasks;
    }
}
