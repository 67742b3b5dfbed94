/*
 * A plain holder for one dashboard entry with an id, an integer score and a title, all set at
 * construction and changeable later through setters.
 */
package pojo;

public class DashboardModel {
    private int Id;
    private int Score;
    private String Title;

    public DashboardModel(int id, int score, String title) {
        Id = id;
        Score = score;
        Title = title;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }
}
