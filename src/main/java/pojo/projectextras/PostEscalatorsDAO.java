package pojo.projectextras;

/**
 * A user an issue is escalated to. The issue keeps its escalators as a JSON array of these.
 */
public class PostEscalatorsDAO {

    private int userid;
    private String username;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
