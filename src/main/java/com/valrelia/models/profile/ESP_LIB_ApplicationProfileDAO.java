/*
 * Nests the profile data four levels deep: the outer object holds form sections and an Applicant,
 * the Applicant holds ApplicationSection entries, each entry holds Values, and a Values may carry
 * file Details. All four nested classes are static and Serializable, and every member is a public
 * field with a plain getter and setter. An ApplicationSection refers to its section by the integer
 * sectionId rather than holding the section object.
 */
package com.valrelia.models.profile;

import com.valrelia.models.form.ESP_LIB_DynamicFormSectionDAO;
import java.io.Serializable;
import java.util.List;

/**
 * The applicant's profile: the profile form's sections and the applicant with the values of each section.
 */
public class ESP_LIB_ApplicationProfileDAO implements Serializable {

    public List<ESP_LIB_DynamicFormSectionDAO> sections;
    public Applicant applicant;

    public List<ESP_LIB_DynamicFormSectionDAO> getSections() {
        return sections;
    }

    public void setSections(List<ESP_LIB_DynamicFormSectionDAO> sections) {
        this.sections = sections;
    }

    public Applicant getApplicant() {
        return applicant;
    }

    public void setApplicant(Applicant applicant) {
        this.applicant = applicant;
    }

    /**
     * Static nested class, so it can be created and serialized without an outer
     * ESP_LIB_ApplicationProfileDAO instance.
     */
    public static class Applicant implements Serializable {

        public int id;
        public String name;
        public String emailAddress;
        public String imageUrl;
        public String idenediKey;
        /**
         * Boxed Boolean started at false; getIsProfileSubmitted() and getProfileSubmitted() both
         * read it, so both give false for a new Applicant and null only after
         * setProfileSubmitted(null).
         */
        public Boolean isProfileSubmitted = false;
        /**
         * Held as a single string; nothing in this class parses or checks it.
         */
        public String profileTemplateString;
        /**
         * Null until set; each entry gives one section's id and its values.
         */
        public List<ApplicationSection> applicantSections;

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

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getIdenediKey() {
            return idenediKey;
        }

        public void setIdenediKey(String idenediKey) {
            this.idenediKey = idenediKey;
        }

        public Boolean getIsProfileSubmitted() {
            return isProfileSubmitted;
        }

        public Boolean getProfileSubmitted() {
            return isProfileSubmitted;
        }

        public void setProfileSubmitted(Boolean isProfileSubmitted) {
            this.isProfileSubmitted = isProfileSubmitted;
        }

        public String getProfileTemplateString() {
            return profileTemplateString;
        }

        public void setProfileTemplateString(String profileTemplateString) {
            this.profileTemplateString = profileTemplateString;
        }

        public List<ApplicationSection> getApplicantSections() {
            return applicantSections;
        }

        public void setApplicantSections(List<ApplicationSection> applicantSections) {
            this.applicantSections = applicantSections;
        }
    }

    public static class ApplicationSection implements Serializable {

        /**
         * Only the section's id is stored, so matching an entry to a section in the outer sections
         * list has to be done by comparing ids.
         */
        public int sectionId;
        /**
         * Null until set; each Values entry is one field of this section.
         */
        public List<Values> values;

        public int getSectionId() {
            return sectionId;
        }

        public void setSectionId(int sectionId) {
            this.sectionId = sectionId;
        }

        public List<Values> getValues() {
            return values;
        }

        public void setValues(List<Values> values) {
            this.values = values;
        }
    }

    public static class Values implements Serializable {

        /**
         * Primitive int, so an unset id reads as 0 rather than null.
         */
        public int sectionFieldId;
        public String value;
        /**
         * Boxed Integer, unlike the int ids, so it can be null; unboxing a null type into an int
         * throws NullPointerException.
         */
        public Integer type;
        /**
         * A separate string from value; the class does not tie the two together.
         */
        public String lookupValue;
        /**
         * Null unless set; holds file metadata as a Details object.
         */
        public Details details;

        public int getSectionFieldId() {
            return sectionFieldId;
        }

        public void setSectionFieldId(int sectionFieldId) {
            this.sectionFieldId = sectionFieldId;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getLookupValue() {
            return lookupValue;
        }

        public void setLookupValue(String lookupValue) {
            this.lookupValue = lookupValue;
        }

        public Details getDetails() {
            return details;
        }

        public void setDetails(Details details) {
            this.details = details;
        }
    }

    /**
     * File metadata: a name, a MIME type, a download URL and a creation time, all strings.
     */
    public static class Details implements Serializable {

        public String name;
        public String mimeType;
        public String downloadUrl;
        /**
         * Kept as a string; no date parsing or format check happens here.
         */
        public String createdOn;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }
    }
}
