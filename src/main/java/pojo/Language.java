package pojo;

/**
 * A language the app can be shown in: its id and display name.
 */
public class Language {

    private final int id;
    private final String name;

    public Language(int id, String name) {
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
