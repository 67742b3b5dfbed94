/*
 * One persona with its organization: id, orgId, orgName, orgImageUrl, type, name and locales, all
 * strings with plain accessors and null until set.
 */
package com.valrelia.models.token;

import java.io.Serializable;

public class ESP_LIB_PersonaDAO implements Serializable {

    public String id;
    public String orgId;
    public String orgName;
    public String orgImageUrl;
    public String type;
    public String name;
    /**
     * A single String, not a list; this class does no splitting into separate locales.
     */
    public String locales;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgImageUrl() {
        return orgImageUrl;
    }

    public void setOrgImageUrl(String orgImageUrl) {
        this.orgImageUrl = orgImageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocales() {
        return locales;
    }

    public void setLocales(String locales) {
        this.locales = locales;
    }
}
