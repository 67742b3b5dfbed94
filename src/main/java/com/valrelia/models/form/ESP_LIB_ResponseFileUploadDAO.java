/*
 * Holds a download URL and a file id as strings, both null until set; it does not implement
 * Serializable.
 */
package com.valrelia.models.form;

public class ESP_LIB_ResponseFileUploadDAO {

    public String downloadUrl;
    public String fileId;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
