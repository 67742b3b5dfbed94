/*
 * A single comment on a stage criterion: its text, whether the applicant may see it, and
 * attachments typed as form field details. It is Serializable so it can travel inside the
 * criterion that lists it.
 */
package com.valrelia.models.form;

import java.io.Serializable;
import java.util.List;

public class ESP_LIB_DynamicStagesCriteriaCommentsListDAO implements Serializable {

    public String comment;
    /**
     * isVisibletoApplicant() and getVisibletoApplicant() both return this field, which defaults to
     * false until set.
     */
    public boolean isVisibletoApplicant;
    public List<ESP_LIB_DyanmicFormSectionFieldDetailsDAO> attachments;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isVisibletoApplicant() {
        return isVisibletoApplicant;
    }

    public boolean getVisibletoApplicant() {
        return isVisibletoApplicant;
    }

    public void setVisibletoApplicant(boolean isVisibletoApplicant) {
        this.isVisibletoApplicant = isVisibletoApplicant;
    }

    public List<ESP_LIB_DyanmicFormSectionFieldDetailsDAO> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<ESP_LIB_DyanmicFormSectionFieldDetailsDAO> attachments) {
        this.attachments = attachments;
    }
}
