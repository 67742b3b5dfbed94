/*
 * Holds the text, color and team id for a tag as a plain payload; TeamId is set only through the
 * constructor and has no accessor.
 */
package pojo;

public class TagModel {

    String Text;
    String Color;

    Integer TeamId;

    public TagModel(String Text, String Color, Integer TeamId) {
        this.Text = Text;
        this.Color = Color;
        this.TeamId = TeamId;
    }


    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        this.Color = color;
    }


    public String getText() {
        return Text;
    }

    public void setText(String text) {
        this.Text = text;
    }
}
