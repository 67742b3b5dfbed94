/*
 * An id, title and due date for one selected key point, Serializable for standard Java
 * serialization; DueDate can be set, but this class offers no getter for it.
 */
package pojo;

import java.io.Serializable;

public class MeasureSelectedKeyPoint implements Serializable {

    private int Id;
    private String Title;
    private String DueDate;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public void setDueDate(String dueDate) {
        this.DueDate = dueDate;
    }

}
