package pojo.multitasks;

import java.io.Serializable;

/**
 * One task of an imported task list: its description and its start and end dates as text.
 */
public class MutlipleTaskDAO implements Serializable {

    private String taskDesc;
    private String startDate;
    private String endDate;

    public String getTaskDesc() {
        return taskDesc;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
