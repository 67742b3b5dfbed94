/*
 * Holds a user story's id, title and commit flag, and implements Serializable so Java
 * serialization can write all three fields as one object.
 */
package pojo;

import java.io.Serializable;

public class UserStoriesDAO implements Serializable {

    private int Id;
    private String Title;
    /**
     * A primitive flag that defaults to false, so a story counts as uncommitted until
     * setCommit(true) is called.
     */
    private boolean isCommit;

    public boolean isCommit() {
        return isCommit;
    }

    public void setCommit(boolean commit) {
        isCommit = commit;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
