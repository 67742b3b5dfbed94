/*
 * Holds one user id, which is 0 until set.
 */
package pojo;

public class PostWeeklyTask {
    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    int UserId;
}
