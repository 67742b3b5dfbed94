/*
 * Wraps a list of indicator ids as a Serializable payload. The list is null until it is set.
 */
package pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class PostSignRevokeIndicators implements Serializable {
    ArrayList<Integer> IndicatorId;

    public ArrayList<Integer> getIndicatorId() {
        return IndicatorId;
    }

    public void setIndicatorId(ArrayList<Integer> indicatorId) {
        IndicatorId = indicatorId;
    }

}
