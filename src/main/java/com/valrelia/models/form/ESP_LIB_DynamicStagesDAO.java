/*
 * Holds one stage in public fields with plain accessors: id, name, status, type, an order number,
 * several flags, a link definition id, its criteria, a response object and a nested list of
 * stages. Each criterion is an ESP_LIB_DynamicStagesCriteriaListDAO, so a stage object reaches
 * down through its criteria to their comments, forms and signatures.
 */
package com.valrelia.models.form;

import java.io.Serializable;
import java.util.List;

/**
 * A stage of an application with its criteria (assessments).
 */
public class ESP_LIB_DynamicStagesDAO implements Serializable {

    public int id;
    public String name;
    public String status;
    public String type;
    /**
     * A plain int with no check, so duplicate or missing order numbers are possible; nothing in
     * this class sorts by it.
     */
    public int order;
    /**
     * Boxed Boolean started at false, so getIsAll() and getAll(), which both read it, return false
     * rather than null until setAll is called.
     */
    public Boolean isAll = false;
    /**
     * isEnabled() and getEnabled() return the same field, as do isComingfromAssessor() and
     * getComingfromAssessor(); myActionRequired and reassign have only a get reader.
     */
    public boolean isEnabled;
    public int linkDefinitionId;
    public boolean myActionRequired;
    public boolean isComingfromAssessor;
    public boolean reassign;
    /**
     * Null until setCriteriaList is called; no empty list is created here.
     */
    public List<ESP_LIB_DynamicStagesCriteriaListDAO> criteriaList;
    public ESP_LIB_DynamicResponseDAO actual_response;
    /**
     * A list of this same class, so a stage can hold further stages, each with its own
     * criteriaList and actual_list; code walking it recursively has to stop at null lists.
     */
    public List<ESP_LIB_DynamicStagesDAO> actual_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Boolean getIsAll() {
        return isAll;
    }

    public Boolean getAll() {
        return isAll;
    }

    public void setAll(Boolean isAll) {
        this.isAll = isAll;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean getEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public int getLinkDefinitionId() {
        return linkDefinitionId;
    }

    public void setLinkDefinitionId(int linkDefinitionId) {
        this.linkDefinitionId = linkDefinitionId;
    }

    public boolean getMyActionRequired() {
        return myActionRequired;
    }

    public void setMyActionRequired(boolean myActionRequired) {
        this.myActionRequired = myActionRequired;
    }

    public boolean isComingfromAssessor() {
        return isComingfromAssessor;
    }

    public boolean getComingfromAssessor() {
        return isComingfromAssessor;
    }

    public void setComingfromAssessor(boolean isComingfromAssessor) {
        this.isComingfromAssessor = isComingfromAssessor;
    }

    public boolean getReassign() {
        return reassign;
    }

    public void setReassign(boolean reassign) {
        this.reassign = reassign;
    }

    public List<ESP_LIB_DynamicStagesCriteriaListDAO> getCriteriaList() {
        return criteriaList;
    }

    public void setCriteriaList(List<ESP_LIB_DynamicStagesCriteriaListDAO> criteriaList) {
        this.criteriaList = criteriaList;
    }

    public ESP_LIB_DynamicResponseDAO getActual_response() {
        return actual_response;
    }

    public void setActual_response(ESP_LIB_DynamicResponseDAO actual_response) {
        this.actual_response = actual_response;
    }

    public List<ESP_LIB_DynamicStagesDAO> getActual_list() {
        return actual_list;
    }

    public void setActual_list(List<ESP_LIB_DynamicStagesDAO> actual_list) {
        this.actual_list = actual_list;
    }
}
