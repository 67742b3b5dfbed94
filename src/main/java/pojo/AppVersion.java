package pojo;

/**
 * The application version the store API reports.
 */
public class AppVersion {

    private String Version;

    public String getVersion() {
        return Version;
    }
}
