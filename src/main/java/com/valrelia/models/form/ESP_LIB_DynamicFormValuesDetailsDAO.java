/*
 * Holds file metadata attached to a form value: name, MIME type, creation time and download URL.
 * All are strings left null until set and never validated here, and the class is Serializable so
 * it travels with its owning value.
 */
package com.valrelia.models.form;

import java.io.Serializable;

public class ESP_LIB_DynamicFormValuesDetailsDAO implements Serializable {

    public String name;
    public String mimeType;
    public String createdOn;
    public String downloadUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
