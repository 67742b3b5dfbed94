/*
 * Gathers a settings id, its definitions and searchable values, two extra-info objects, an
 * EspSetttingDAO, and a client id and login URI under the saveidenedi prefix. Each is exposed
 * through a getter and setter. Nothing here links the fields or checks them; they are stored as
 * given.
 */
package pojo;

import java.util.List;

public class EspDefinationDAO {
    /**
     * A static string rather than an instance field, so every instance shares it and it is not
     * part of any serialized object.
     */
    public static String BUNDLE_KEY = "EspDefinationDAO";
    private List<Definitions> definitions;
    private int settingId;
    private String saveidenediClientId;
    private String saveidenediLoginUri;

    public String getSaveidenediLoginUri() {
        return saveidenediLoginUri;
    }

    public void setSaveidenediLoginUri(String saveidenediLoginUri) {
        this.saveidenediLoginUri = saveidenediLoginUri;
    }

    public String getSaveidenediClientId() {
        return saveidenediClientId;
    }

    public void setSaveidenediClientId(String saveidenediClientId) {
        this.saveidenediClientId = saveidenediClientId;
    }

    public EspextraInfo1DAO getInfo1DAO() {
        return info1DAO;
    }

    public void setInfo1DAO(EspextraInfo1DAO info1DAO) {
        this.info1DAO = info1DAO;
    }

    public List<EspextraInfo2DAO> getInfo2DAO() {
        return info2DAO;
    }

    public void setInfo2DAO(List<EspextraInfo2DAO> info2DAO) {
        this.info2DAO = info2DAO;
    }

    /**
     * These fields are package-private, unlike the private ones above, so other classes in pojo
     * can reach info1DAO and info2DAO directly without the accessors.
     */
    EspextraInfo1DAO info1DAO;
    List<EspextraInfo2DAO> info2DAO;

    public List<Definitions> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(List<Definitions> definitions) {
        this.definitions = definitions;
    }

    public List<SearchableValues> getSearchableValues() {
        return searchableValues;
    }

    public void setSearchableValues(List<SearchableValues> searchableValues) {
        this.searchableValues = searchableValues;
    }

    private List<SearchableValues> searchableValues;

    public int getSettingId() {
        return settingId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public EspSetttingDAO getSettings() {
        return settings;
    }

    public void setSettings(EspSetttingDAO settings) {
        this.settings = settings;
    }

    EspSetttingDAO settings;

}
