/*
 * Holds one list entry for an application. It carries an id and status code, a signed flag,
 * definition name, start and submit times, number, stage status strings, a summary, and optional
 * parent, category, submission count and type. Values are stored as given and never parsed or
 * checked here, so dates stay in whatever string form they arrived in. It is Serializable, and the
 * summary type must also be Serializable for an entry with a summary set to be written out.
 */
package com.valrelia.models.form;

import com.valrelia.models.ESP_LIB_SummaryDAO;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * An application (or feed item) as the lists show it. statusId: 0 invited, 1 draft, 2 open, 3 accepted, 4 rejected, 5 cancelled.
 */
public class ESP_LIB_ApplicationsDAO implements Serializable {

    public int id;
    /**
     * Plain int with no range check; a value outside the documented codes is kept as is, and a
     * fresh instance starts at 0.
     */
    public int statusId;
    public boolean isSigned;
    public String definitionName;
    public String startedOn;
    public String submittedOn;
    public String applicationNumber;
    /**
     * Declared as ArrayList rather than List, so whatever is passed to the setter must already be
     * an ArrayList.
     */
    public ArrayList<String> stageStatuses;
    public ESP_LIB_SummaryDAO summary;
    /**
     * Boxed so null can mean no parent, distinct from an id of 0.
     */
    public Integer parentApplicationId;
    public String category;
    /**
     * Boxed, so null means unknown rather than zero; auto-unboxing a null here throws
     * NullPointerException.
     */
    public Integer numberOfSubmissions;
    public String type;
    public boolean cardStack;
    /**
     * Starts as an empty string instead of null, unlike the other String fields, so it can be used
     * before any setter runs; setCharSequence(null) still makes it null.
     */
    public String charSequence = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public boolean getSigned() {
        return isSigned;
    }

    public void setSigned(boolean isSigned) {
        this.isSigned = isSigned;
    }

    public String getDefinitionName() {
        return definitionName;
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public String getStartedOn() {
        return startedOn;
    }

    public void setStartedOn(String startedOn) {
        this.startedOn = startedOn;
    }

    public String getSubmittedOn() {
        return submittedOn;
    }

    public void setSubmittedOn(String submittedOn) {
        this.submittedOn = submittedOn;
    }

    public String getApplicationNumber() {
        return applicationNumber;
    }

    public void setApplicationNumber(String applicationNumber) {
        this.applicationNumber = applicationNumber;
    }

    public ArrayList<String> getStageStatuses() {
        return stageStatuses;
    }

    public void setStageStatuses(ArrayList<String> stageStatuses) {
        this.stageStatuses = stageStatuses;
    }

    public ESP_LIB_SummaryDAO getSummary() {
        return summary;
    }

    public void setSummary(ESP_LIB_SummaryDAO summary) {
        this.summary = summary;
    }

    public Integer getParentApplicationId() {
        return parentApplicationId;
    }

    public void setParentApplicationId(Integer parentApplicationId) {
        this.parentApplicationId = parentApplicationId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getNumberOfSubmissions() {
        return numberOfSubmissions;
    }

    public void setNumberOfSubmissions(Integer numberOfSubmissions) {
        this.numberOfSubmissions = numberOfSubmissions;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getCardStack() {
        return cardStack;
    }

    public void setCardStack(boolean cardStack) {
        this.cardStack = cardStack;
    }

    public String getCharSequence() {
        return charSequence;
    }

    public void setCharSequence(String charSequence) {
        this.charSequence = charSequence;
    }

    public static final String BUNDLE_KEY = "ApplicationsDAO";
}
