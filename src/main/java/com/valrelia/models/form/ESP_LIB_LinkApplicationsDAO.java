/*
 * Counts linked applications by state (pending, accepted, rejected) and carries a flag for whether
 * submission is allowed. ESP_LIB_SubmissionCardDetails reads it with getSerializableExtra from the
 * "linkApplicationsDAO" extra, so it has to stay Serializable, and formats the three counts in
 * that order into its message.
 */
package com.valrelia.models.form;

import java.io.Serializable;

public class ESP_LIB_LinkApplicationsDAO implements Serializable {

    public int pendingLinkApplications;
    public int acceptedLinkApplications;
    public int rejectedLinkApplications;
    /**
     * isSubmissionAllowed() and getSubmissionAllowed() both return this field; it defaults to
     * false, so an unset flag makes the card show the not-allowed text.
     */
    public boolean isSubmissionAllowed;

    public int getPendingLinkApplications() {
        return pendingLinkApplications;
    }

    public void setPendingLinkApplications(int pendingLinkApplications) {
        this.pendingLinkApplications = pendingLinkApplications;
    }

    public int getAcceptedLinkApplications() {
        return acceptedLinkApplications;
    }

    public void setAcceptedLinkApplications(int acceptedLinkApplications) {
        this.acceptedLinkApplications = acceptedLinkApplications;
    }

    public int getRejectedLinkApplications() {
        return rejectedLinkApplications;
    }

    public void setRejectedLinkApplications(int rejectedLinkApplications) {
        this.rejectedLinkApplications = rejectedLinkApplications;
    }

    public boolean isSubmissionAllowed() {
        return isSubmissionAllowed;
    }

    public boolean getSubmissionAllowed() {
        return isSubmissionAllowed;
    }

    public void setSubmissionAllowed(boolean isSubmissionAllowed) {
        this.isSubmissionAllowed = isSubmissionAllowed;
    }
}
