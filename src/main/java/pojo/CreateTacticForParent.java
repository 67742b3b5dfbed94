/*
 * Gathers tactic fields for a Gson request body, with keys fixed by @SerializedName for the owner,
 * dates, status, title, description and the organization, beneficiary and team ids. Boxed Integer
 * fields stay null until set, and a default Gson leaves null fields out, so unset links are absent
 * from the JSON. The two plain int fields condition and definition have no annotation and default
 * to 0.
 */
package pojo;

import com.google.gson.annotations.SerializedName;

public class CreateTacticForParent {
    private int condition;


    @SerializedName("Owner_UserId")
    private Integer Owner_UserId;

    /**
     * Start and due dates are plain strings; no format or order check is made here, so a due date
     * before the start date passes through unchanged.
     */
    @SerializedName("TacticStartDate")
    private String  tacticStartDate;


    @SerializedName("TacticDueDate")
    private String  tacticDueDate;


    /**
     * A boxed number with no range check here; null leaves the TacticStatus key out.
     */
    @SerializedName("TacticStatus")
    private Integer  tacticStatus;


    @SerializedName("TacticTitle")
    private String tacticTitle;



    @SerializedName("TacticDescription")
    private String tacticDescription;


    @SerializedName("TacticOrganization_OrganizationId")
    private Integer  tacticOrganizationOrganizationId;


    @SerializedName("TacticBeneficiary_BeneficiaryId")
    private Integer  tacticBeneficiaryBeneficiaryId;

    @SerializedName("TacticTeam_TeamId")
    private Integer tacticTeamTeamId;
    /**
     * Like condition, a default Gson writes this under its own field name definition.
     */
    private int definition;


    public Integer getOwner_UserId() {
        return Owner_UserId;
    }

    public void setOwner_UserId(Integer owner_UserId) {
        Owner_UserId = owner_UserId;
    }

    public String getTacticTitle() {
        return tacticTitle;
    }

    public void setTacticTitle(String tacticTitle) {
        this.tacticTitle = tacticTitle;
    }

    public String getTacticDescription() {
        return tacticDescription;
    }

    public void setTacticDescription(String tacticDescription) {
        this.tacticDescription = tacticDescription;
    }

    public Integer getTacticOrganizationOrganizationId() {
        return tacticOrganizationOrganizationId;
    }

    public void setTacticOrganizationOrganizationId(Integer tacticOrganizationOrganizationId) {
        this.tacticOrganizationOrganizationId = tacticOrganizationOrganizationId;
    }

    public Integer getTacticBeneficiaryBeneficiaryId() {
        return tacticBeneficiaryBeneficiaryId;
    }

    public void setTacticBeneficiaryBeneficiaryId(Integer tacticBeneficiaryBeneficiaryId) {
        this.tacticBeneficiaryBeneficiaryId = tacticBeneficiaryBeneficiaryId;
    }

    public Integer getTacticTeamTeamId() {
        return tacticTeamTeamId;
    }

    public void setTacticTeamTeamId(Integer tacticTeamTeamId) {
        this.tacticTeamTeamId = tacticTeamTeamId;
    }

    public Integer getTacticStatus() {
        return tacticStatus;
    }

    public void setTacticStatus(Integer tacticStatus) {
        this.tacticStatus = tacticStatus;
    }

    public String getTacticDueDate() {
        return tacticDueDate;
    }

    public void setTacticDueDate(String tacticDueDate) {
        this.tacticDueDate = tacticDueDate;
    }

    public String getTacticStartDate() {
        return tacticStartDate;
    }

    public void setTacticStartDate(String tacticStartDate) {
        this.tacticStartDate = tacticStartDate;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }
}
