package utilities.model;

import java.io.Serializable;

/**
 * The words the server uses for its entities (application, applicant, definition ...).
 */
public class ESP_LIB_Labels implements Serializable {

    public String application;
    public String applications;
    public String applicant;
    public String applicants;
    public String definition;
    public String definitions;
    public String submissionRequests;

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getApplications() {
        return applications;
    }

    public void setApplications(String applications) {
        this.applications = applications;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getApplicants() {
        return applicants;
    }

    public void setApplicants(String applicants) {
        this.applicants = applicants;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDefinitions() {
        return definitions;
    }

    public void setDefinitions(String definitions) {
        this.definitions = definitions;
    }

    public String getSubmissionRequests() {
        return submissionRequests;
    }

    public void setSubmissionRequests(String submissionRequests) {
        this.submissionRequests = submissionRequests;
    }
}
