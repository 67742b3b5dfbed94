/*
 * Describes a file: its name, download URL, creation time, size and MIME type as strings, a local
 * path, and two flags for download progress. Each flag has an is-style and a get-style getter over
 * one field. The two flags are independent: nothing here clears one when the other is set, so the
 * code that downloads must keep them consistent.
 */
package com.valrelia.models.form;

import java.io.Serializable;

/**
 * An attachment: the uploaded file's name, where to download it and its local state.
 */
public class ESP_LIB_DyanmicFormSectionFieldDetailsDAO implements Serializable {

    public String name;
    public String downloadUrl;
    public String createdOn;
    /**
     * Size is kept as a string, so it must be parsed before any numeric comparison or arithmetic.
     */
    public String fileSize;
    /**
     * Null until set; nothing here checks that the path exists.
     */
    public String path;
    public String mimeType;
    public boolean isFileDownling;
    public boolean isFileDownloaded;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isFileDownling() {
        return isFileDownling;
    }

    public boolean getFileDownling() {
        return isFileDownling;
    }

    public void setFileDownling(boolean isFileDownling) {
        this.isFileDownling = isFileDownling;
    }

    public boolean isFileDownloaded() {
        return isFileDownloaded;
    }

    public boolean getFileDownloaded() {
        return isFileDownloaded;
    }

    public void setFileDownloaded(boolean isFileDownloaded) {
        this.isFileDownloaded = isFileDownloaded;
    }
}
