/*
 * Serializable record of one job, holding its id, title, description and two boolean flags.
 */
package pojo;

import java.io.Serializable;

public class JobsDAO implements Serializable {
    private int JobId;
    private String Title;
    private String Description;
    private boolean Status;
    /**
     * The accessors are isDeleted and setDeleted, so bean-style tools see a property named
     * deleted, not IsDeleted.
     */
    private boolean IsDeleted;

    public int getJobId() {
        return JobId;
    }

    public void setJobId(int jobId) {
        JobId = jobId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(boolean deleted) {
        IsDeleted = deleted;
    }
}
