/*
 * Holds an idenedi client id and login URI as strings and implements Serializable so the pair can
 * be written as one object. BUNDLE_KEY is static, so it is not part of that form.
 */
package pojo;

import java.io.Serializable;

public class EspIdendiSettings implements Serializable{
    public static String BUNDLE_KEY = "EspIdendiSettings";

    String idenediClientId;
    String idenediLoginUri;


    public String getIdenediClientId() {
        return idenediClientId;
    }

    public void setIdenediClientId(String idenediClientId) {
        this.idenediClientId = idenediClientId;
    }

    public String getIdenediLoginUri() {
        return idenediLoginUri;
    }

    public void setIdenediLoginUri(String idenediLoginUri) {
        this.idenediLoginUri = idenediLoginUri;
    }
}
