/*
 * Holds label groups and the allowed actions that come with them, which Gson reads from the
 * LabelGroups and AllowedActions keys.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAllLabelViewModels {
    @SerializedName("AllowedActions")
    private ArrayList<AllowedAction> allowedActions;

    /**
     * Neither list has an initializer, so each stays null when its key is missing, and callers
     * must check before iterating.
     */
    @SerializedName("LabelGroups")
    private ArrayList<LabelGroupViewModel> labelGroupViewModels;

    public ArrayList<LabelGroupViewModel> getLabelGroupViewModels() {
        return labelGroupViewModels;
    }

    public void setLabelGroupViewModels(ArrayList<LabelGroupViewModel> labelGroupViewModels) {
        this.labelGroupViewModels = labelGroupViewModels;
    }

    public ArrayList<AllowedAction> getAllowedActions() {
        return allowedActions;
    }

    public void setAllowedActions(ArrayList<AllowedAction> allowedActions) {
        this.allowedActions = allowedActions;
    }
}
