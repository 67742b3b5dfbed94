/*
 * Pairs a category text with a team id.
 */
package pojo;

public class CategoryModel {
    String Text;
    Integer TeamId;

    /**
     * Unboxes TeamId, so it throws NullPointerException if the object was built with a null team
     * id.
     */
    public int getTeamId() {
        return TeamId;
    }

    public void setTeamId(int teamId) {
        TeamId = teamId;
    }



    public CategoryModel(String text, Integer teamId) {
        Text = text;
        TeamId = teamId;
    }



    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

}
