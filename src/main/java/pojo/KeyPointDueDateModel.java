/*
 * Wraps a single already parsed due date with a plain getter and setter.
 */
package pojo;

import java.util.Date;

public class KeyPointDueDateModel {
    private Date DueDate;

    public Date getDueDate() {
        return DueDate;
    }

    public void setDueDate(Date dueDate) {
        DueDate = dueDate;
    }
}
