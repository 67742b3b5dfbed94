/*
 * Holds two configuration strings, a client id and a login URI, both null until set; nothing here
 * checks their format.
 */
package com.valrelia.models;

public class ESP_LIB_SettingsDAO {

    public String idenediClientId;
    public String idenediLoginUri;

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
