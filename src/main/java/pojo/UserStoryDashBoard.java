/*
 * Holds counts for a user story dashboard: open, planned and done stories, a total count, a
 * progress value and a rated count. Each value is a primitive int that starts at 0, and nothing
 * here checks that the parts add up to count.
 */
package pojo;

public class UserStoryDashBoard {
    private int Open;
    private int Planned;
    private int Done;
    private int count;
    /**
     * Stored as given; this class does not derive it from Done and count.
     */
    private int progress;
    private int ratedCount;

    public int getOpen() {
        return Open;
    }

    public void setOpen(int open) {
        Open = open;
    }

    public int getPlanned() {
        return Planned;
    }

    public void setPlanned(int planned) {
        Planned = planned;
    }

    public int getDone() {
        return Done;
    }

    public void setDone(int done) {
        Done = done;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRatedCount() {
        return ratedCount;
    }

    public void setRatedCount(int ratedCount) {
        this.ratedCount = ratedCount;
    }
}
