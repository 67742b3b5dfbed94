/*
 * JSON envelope holding a code, a message and an unparsed result.
 */
package pojo;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("ResponseCode")
    private Integer responseCode;
    @SerializedName("ResponseMessage")
    private String responseMessage;
    /**
     * Left as a JsonElement so callers can convert it to the expected type later; the boxed code
     * stays null if its key is absent.
     */
    @SerializedName("ResponseResult")
    private JsonElement responseResult;

    public Integer getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public JsonElement getResponseResult() {
        return responseResult;
    }
}
