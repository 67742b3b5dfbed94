/*
 * Carries a category id with a text, both set by the constructor and changeable through setters.
 */
package pojo;

public class CategoryUpdateModel {

    /**
     * Package-private, so other classes in pojo can read and write them directly.
     */
    int CategoryId;
    String Text;

    public CategoryUpdateModel(int categoryId, String text) {
        CategoryId = categoryId;
        Text = text;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }


    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
