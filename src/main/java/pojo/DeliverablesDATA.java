/*
 * Wraps a list of DeliverablesDAO rows in the field Data; both the list and its rows are
 * Serializable, so they serialize together.
 */
package pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class DeliverablesDATA implements Serializable {
    ArrayList<DeliverablesDAO> Data;

    public ArrayList<DeliverablesDAO> getData() {
        return Data;
    }

    public void setData(ArrayList<DeliverablesDAO> data) {
        Data = data;
    }
}
