package pojo;

/**
 * The default ESP settings, parsed from the ValueTitle JSON of the default ESP option; urlLink is
 * the address of the ESP web API.
 */
public class EspSetttingDAO {

    private String urlLink;

    public String getUrlLink() {
        return urlLink;
    }
}
