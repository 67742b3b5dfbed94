/*
 * Serializable pairing of a due date kept as an unparsed string with an int count; WeeklyTaskDAO
 * holds a list of these.
 */
package pojo;

import java.io.Serializable;

public class WeeklyTaskIndicatorsDAO implements Serializable
{
    private String DueDate;
    private int Count;

    public String getDueDate()
    {
        return DueDate;
    }

    public void setDueDate(String dueDate)
    {
        DueDate = dueDate;
    }

    public int getCount()
    {
        return Count;
    }

    public void setCount(int count)
    {
        Count = count;
    }
}
