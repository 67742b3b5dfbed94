/*
 * Holds one criterion of a stage in public fields, each with a plain getter and setter and no
 * checks: ids, name and owner, status and type strings, texts for approve and reject, permissions,
 * comments, signing state, a form with its values, and a response object. It sits in the
 * criteriaList of ESP_LIB_DynamicStagesDAO, and each entry of its comments list is an
 * ESP_LIB_DynamicStagesCriteriaCommentsListDAO. Only isSigned, formValues and form get starting
 * values; every other reference field starts null and every primitive at zero or false.
 */
package com.valrelia.models.form;

import com.valrelia.models.signature.ESP_LIB_SignatureDAO;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormDAO;

/**
 * A criterion (assessment) of a stage: its owner, status, form, values, comments and signature.
 */
public class ESP_LIB_DynamicStagesCriteriaListDAO implements Serializable {

    public int id;
    public int assessmentId;
    public String name;
    public String ownerName;
    public int daysToComplete;
    public boolean isOwner;
    public String assessmentStatus;
    public String type;
    public String approveText;
    public String rejectText;
    public List<String> permissions;
    /**
     * No default, so this stays null until setComments is called and callers must check before
     * iterating.
     */
    public List<ESP_LIB_DynamicStagesCriteriaCommentsListDAO> comments;
    /**
     * Boxed Boolean started at false, so getIsSigned() and getSigned() give false rather than null
     * for a new object; setSigned(null) brings null back, and unboxing that would throw.
     */
    public Boolean isSigned = false;
    public ESP_LIB_SignatureDAO signature;
    /**
     * formValues and form start as empty objects, so a fresh criterion can be read without null
     * checks; passing null to either setter removes that guarantee.
     */
    public List<ESP_LIB_DynamicFormValuesDAO> formValues = new ArrayList<>();
    public ESP_LIB_DynamicFormDAO form = new ESP_LIB_DynamicFormDAO();
    /**
     * Has the same type that the card screen reads from its "actualResponseJson" extra.
     */
    public ESP_LIB_DynamicResponseDAO actualResponseJson;
    public boolean isDeadLock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(int assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getDaysToComplete() {
        return daysToComplete;
    }

    public void setDaysToComplete(int daysToComplete) {
        this.daysToComplete = daysToComplete;
    }

    /**
     * isOwner() and getOwner() read the same field, as do isDeadLock() with getDeadLock() and
     * getIsSigned() with getSigned(); a change to the field shows through both names.
     */
    public boolean isOwner() {
        return isOwner;
    }

    public boolean getOwner() {
        return isOwner;
    }

    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public String getAssessmentStatus() {
        return assessmentStatus;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApproveText() {
        return approveText;
    }

    public void setApproveText(String approveText) {
        this.approveText = approveText;
    }

    public String getRejectText() {
        return rejectText;
    }

    public void setRejectText(String rejectText) {
        this.rejectText = rejectText;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public List<ESP_LIB_DynamicStagesCriteriaCommentsListDAO> getComments() {
        return comments;
    }

    public void setComments(List<ESP_LIB_DynamicStagesCriteriaCommentsListDAO> comments) {
        this.comments = comments;
    }

    public Boolean getIsSigned() {
        return isSigned;
    }

    public Boolean getSigned() {
        return isSigned;
    }

    public void setSigned(Boolean isSigned) {
        this.isSigned = isSigned;
    }

    public ESP_LIB_SignatureDAO getSignature() {
        return signature;
    }

    public void setSignature(ESP_LIB_SignatureDAO signature) {
        this.signature = signature;
    }

    public List<ESP_LIB_DynamicFormValuesDAO> getFormValues() {
        return formValues;
    }

    public void setFormValues(List<ESP_LIB_DynamicFormValuesDAO> formValues) {
        this.formValues = formValues;
    }

    public ESP_LIB_DynamicFormDAO getForm() {
        return form;
    }

    public void setForm(ESP_LIB_DynamicFormDAO form) {
        this.form = form;
    }

    public ESP_LIB_DynamicResponseDAO getActualResponseJson() {
        return actualResponseJson;
    }

    public void setActualResponseJson(ESP_LIB_DynamicResponseDAO actualResponseJson) {
        this.actualResponseJson = actualResponseJson;
    }

    public boolean isDeadLock() {
        return isDeadLock;
    }

    public boolean getDeadLock() {
        return isDeadLock;
    }

    public void setDeadLock(boolean isDeadLock) {
        this.isDeadLock = isDeadLock;
    }
}
