/*
 * Groups a dynamic form with its section values, an application card holding a summary and a
 * submission count, a dismissed flag, a list of applications named mySubmissions, and a
 * multiple-submissions flag. Every field is public with plain accessors, and only isDismissed has
 * a starting value.
 */
package com.valrelia.models.form;

import com.valrelia.models.ESP_LIB_SummaryDAO;
import java.io.Serializable;
import java.util.List;
import utilities.data.applicants.dynamics.ESP_LIB_DynamicFormDAO;
import utilities.data.applicants.dynamics.ESP_LIB_DynamicSectionValuesDAO;

public class ESP_LIB_SubmittalApplicationsDAO implements Serializable {

    public ESP_LIB_DynamicFormDAO form;
    public List<ESP_LIB_DynamicSectionValuesDAO> sectionValues;
    public ApplicationCard applicationCard;
    /**
     * Boxed Boolean started at false, so getIsDismissed() and getDismissed(), which both read it,
     * return false until setDismissed is called; setDismissed(null) makes them return null.
     */
    public Boolean isDismissed = false;
    public List<ESP_LIB_ApplicationsDAO> mySubmissions;
    /**
     * isMultipleSubmissionsAllowed() and getMultipleSubmissionsAllowed() both return this field,
     * which starts false.
     */
    public boolean isMultipleSubmissionsAllowed;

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

    public ApplicationCard getApplicationCard() {
        return applicationCard;
    }

    public void setApplicationCard(ApplicationCard applicationCard) {
        this.applicationCard = applicationCard;
    }

    public Boolean getIsDismissed() {
        return isDismissed;
    }

    public Boolean getDismissed() {
        return isDismissed;
    }

    public void setDismissed(Boolean isDismissed) {
        this.isDismissed = isDismissed;
    }

    public List<ESP_LIB_ApplicationsDAO> getMySubmissions() {
        return mySubmissions;
    }

    public void setMySubmissions(List<ESP_LIB_ApplicationsDAO> mySubmissions) {
        this.mySubmissions = mySubmissions;
    }

    public boolean isMultipleSubmissionsAllowed() {
        return isMultipleSubmissionsAllowed;
    }

    public boolean getMultipleSubmissionsAllowed() {
        return isMultipleSubmissionsAllowed;
    }

    public void setMultipleSubmissionsAllowed(boolean isMultipleSubmissionsAllowed) {
        this.isMultipleSubmissionsAllowed = isMultipleSubmissionsAllowed;
    }

    /**
     * Static nested class, so it holds no reference to the outer object and can be built, held and
     * serialized on its own.
     */
    public static class ApplicationCard implements Serializable {

        public ESP_LIB_SummaryDAO summary;
        /**
         * Stored apart from mySubmissions: nothing here keeps it equal to that list's size, so the
         * two can disagree.
         */
        public int numberOfSubmissions;

        public ESP_LIB_SummaryDAO getSummary() {
            return summary;
        }

        public void setSummary(ESP_LIB_SummaryDAO summary) {
            this.summary = summary;
        }

        public int getNumberOfSubmissions() {
            return numberOfSubmissions;
        }

        public void setNumberOfSubmissions(int numberOfSubmissions) {
            this.numberOfSubmissions = numberOfSubmissions;
        }
    }
}
