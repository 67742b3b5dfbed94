/*
 * Holds one organization's entry in an org chart: ids, name, beneficiaries, open, executed and
 * completed totals, and the allowed actions of its parent organization. It is a plain holder with
 * getters and setters and no logic.
 */
package pojo;

import java.util.ArrayList;
import java.util.List;

public class OrganizationChartModel {

    /**
     * Boxed, so an id or label group missing from the data stays null. Callers that unbox it to
     * int must check for null first.
     */
    private Integer Id;
    private Integer LabelGroupId;
    private String Name;
    /**
     * Starts empty, so getBeneficiaries returns an empty list until a setter or deserializer
     * replaces it.
     */
    private List<BeneficiaryOrgChart> beneficiaries = new ArrayList<>();
    /**
     * Plain ints, so a total that is never set reads as 0.
     */
    private int TotalOpen;
    private int TotalExecuted;
    private int TotalCompleted;
    /**
     * Has no initial value, so it stays null until set.
     */
    private ArrayList<AllowedAction> ParentOrganizationAllowedActions;

    public ArrayList<AllowedAction> getParentOrganizationAllowedActions() {
        return ParentOrganizationAllowedActions;
    }

    public void setParentOrganizationAllowedActions(ArrayList<AllowedAction> parentOrganizationAllowedActions) {
        ParentOrganizationAllowedActions = parentOrganizationAllowedActions;
    }

    public int getTotalExecuted() {
        return TotalExecuted;
    }

    public void setTotalExecuted(int totalExecuted) {
        TotalExecuted = totalExecuted;
    }

    public int getTotalOpen() {
        return TotalOpen;
    }

    public void setTotalOpen(int totalOpen) {
        TotalOpen = totalOpen;
    }

    public int getTotalCompleted() {
        return TotalCompleted;
    }

    public void setTotalCompleted(int totalCompleted) {
        TotalCompleted = totalCompleted;
    }

    public Integer getLabelGroupId() {
        return LabelGroupId;
    }

    public void setLabelGroupId(Integer labelGroupId) {
        LabelGroupId = labelGroupId;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<BeneficiaryOrgChart> getBeneficiaries() {
        return beneficiaries;
    }

    public void setBeneficiaries(List<BeneficiaryOrgChart> beneficiaries) {
        this.beneficiaries = beneficiaries;
    }

}
