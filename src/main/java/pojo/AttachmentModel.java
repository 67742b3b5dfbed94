/*
 * Gson mapping for a response that holds attachments under "attachments" and allowed actions under
 * "allowedActions".
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttachmentModel {

    /**
     * The fields are public as well as reachable through accessors; a key missing from the JSON
     * leaves its list null, not empty.
     */
    @SerializedName("attachments")
    public ArrayList<AttachmentViewModel> attachmentViewModels;

    @SerializedName("allowedActions")
    public ArrayList<AllowedAction> allowedActions;


    public ArrayList<AttachmentViewModel> getAttachmentViewModels() {
        return attachmentViewModels;
    }

    public void setAttachmentViewModels(ArrayList<AttachmentViewModel> attachmentViewModels) {
        this.attachmentViewModels = attachmentViewModels;
    }

    public ArrayList<AllowedAction> getAllowedActions() {
        return allowedActions;
    }

    public void setAllowedActions(ArrayList<AllowedAction> allowedActions) {
        this.allowedActions = allowedActions;
    }
}
