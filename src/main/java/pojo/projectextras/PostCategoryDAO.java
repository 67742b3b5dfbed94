package pojo.projectextras;

/**
 * A category of a project risk, issue or change request. The record keeps its categories as a
 * JSON array of these.
 */
public class PostCategoryDAO {

    private int id;
    private String name;

    public PostCategoryDAO(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
