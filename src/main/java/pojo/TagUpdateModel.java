/*
 * Holds a tag id, its text and its color as one value; the constructor takes them in id, text,
 * color order, while the fields are declared id, color, text.
 */
package pojo;

public class TagUpdateModel {
    int TagId;
    String Color;

    public TagUpdateModel(int tagId, String text, String color) {
        TagId = tagId;
        Color = color;
        Text = text;
    }

    String Text;
    public int getTagId() {
        return TagId;
    }

    public void setTagId(int tagId) {
        TagId = tagId;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
