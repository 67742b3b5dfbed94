package pojo;

import com.google.gson.annotations.SerializedName;

/**
 * An OAuth-style error reply of the server ({"error": ..., "error_description": ...}).
 */
public class Error {

    @SerializedName("error_description")
    private String errorDescription;

    public String getErrorDescription() {
        return errorDescription;
    }
}
