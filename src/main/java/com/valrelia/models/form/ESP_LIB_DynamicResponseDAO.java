/*
 * Holds an application in full: ids, number, the form, per-section values, stages, permission
 * strings, a summary, status as both text and id, and descriptive strings. All fields are public
 * and mutable, so one instance can be filled, edited and handed on, and any field never set stays
 * null, 0 or false. It is Serializable. The form, section value, stage and summary types must also
 * be Serializable for an instance holding them to be written out.
 */
package com.valrelia.models.form;

import com.valrelia.models.ESP_LIB_SummaryDAO;
import java.io.Serializable;
import java.util.List;
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormDAO;
import utilities.data.applicants.dynamics.ESP_LIB_DynamicSectionValuesDAO;

/**
 * An application with its form, the values of its sections and its stages; also what a draft or a submission sends.
 */
public class ESP_LIB_DynamicResponseDAO implements Serializable {

    /**
     * applicationId and definitionId are primitive ints, so 0 is both the default and what an
     * unset id looks like; nothing here tells an unset id from a real 0.
     */
    public int applicationId;
    public int definitionId;
    public String applicationNumber;
    public ESP_LIB_DynamicFormDAO form;
    public List<ESP_LIB_DynamicSectionValuesDAO> sectionValues;
    public List<ESP_LIB_DynamicStagesDAO> stages;
    /**
     * Plain strings compared by whoever reads them; the list is null until set, so calling
     * contains on it without a check throws NullPointerException.
     */
    public List<String> permissions;
    public ESP_LIB_SummaryDAO summary;
    /**
     * applicationStatus and applicationStatusId are separate fields; setting one never updates the
     * other, so both must be set together to stay consistent.
     */
    public String applicationStatus;
    public int applicationStatusId;
    public String applicantPictureStatus;
    public String type;
    public String name;
    public String description;
    /**
     * A string, not a boolean; its allowed values are not checked here.
     */
    public String stageVisibilityApplicant;

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public int getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(int definitionId) {
        this.definitionId = definitionId;
    }

    public String getApplicationNumber() {
        return applicationNumber;
    }

    public void setApplicationNumber(String applicationNumber) {
        this.applicationNumber = applicationNumber;
    }

    public ESP_LIB_DynamicFormDAO getForm() {
        return form;
    }

    public void setForm(ESP_LIB_DynamicFormDAO form) {
        this.form = form;
    }

    public List<ESP_LIB_DynamicSectionValuesDAO> getSectionValues() {
        return sectionValues;
    }

    public void setSectionValues(List<ESP_LIB_DynamicSectionValuesDAO> sectionValues) {
        this.sectionValues = sectionValues;
    }

    public List<ESP_LIB_DynamicStagesDAO> getStages() {
        return stages;
    }

    public void setStages(List<ESP_LIB_DynamicStagesDAO> stages) {
        this.stages = stages;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public ESP_LIB_SummaryDAO getSummary() {
        return summary;
    }

    public void setSummary(ESP_LIB_SummaryDAO summary) {
        this.summary = summary;
    }

    public String getApplicationStatus() {
        return applicationStatus;
    }

    public void setApplicationStatus(String applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    public int getApplicationStatusId() {
        return applicationStatusId;
    }

    public void setApplicationStatusId(int applicationStatusId) {
        this.applicationStatusId = applicationStatusId;
    }

    public String getApplicantPictureStatus() {
        return applicantPictureStatus;
    }

    public void setApplicantPictureStatus(String applicantPictureStatus) {
        this.applicantPictureStatus = applicantPictureStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStageVisibilityApplicant() {
        return stageVisibilityApplicant;
    }

    public void setStageVisibilityApplicant(String stageVisibilityApplicant) {
        this.stageVisibilityApplicant = stageVisibilityApplicant;
    }
}
