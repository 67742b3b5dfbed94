/*
 * Describes a signature with a type string, a signatory name, a font family and a nested File
 * holding a download URL; all are null until set.
 */
package com.valrelia.models.signature;

import java.io.Serializable;

public class ESP_LIB_SignatureDAO implements Serializable {

    public String type;
    public String signatoryName;
    public String fontFamily;
    public File file;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSignatoryName() {
        return signatoryName;
    }

    public void setSignatoryName(String signatoryName) {
        this.signatoryName = signatoryName;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Inside this class the simple name File means this nested class, not java.io.File, which is
     * not imported here; code in this class that needs java.io.File must use its full name.
     */
    public static class File implements Serializable {

        public String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
