/*
 * Holds the values returned for a login as public string fields with plain getters and setters:
 * access and refresh tokens, email, organization id, applicant persona id, role, password and
 * personas. ESP_LIB_UserDAO holds one of these as loginResponse.
 */
package com.valrelia.models.token;

import java.io.Serializable;

/**
 * The token answer: OAuth fields plus the user's role and personas (a JSON array in a string).
 */
public class ESP_LIB_TokenDAO implements Serializable {

    public String access_token;
    /**
     * Same snake_case name as the refresh_token field of ESP_LIB_PostTokenDAO, but the two classes
     * share no code, so nothing links the two values.
     */
    public String refresh_token;
    public String email;
    public String organizationId;
    public String applicantPersonaId;
    public String role;
    public String password;
    /**
     * Kept as one String, not as ESP_LIB_OrganizationPersonaDao or a list, so callers must parse
     * it before use.
     */
    public String personas;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getApplicantPersonaId() {
        return applicantPersonaId;
    }

    public void setApplicantPersonaId(String applicantPersonaId) {
        this.applicantPersonaId = applicantPersonaId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPersonas() {
        return personas;
    }

    public void setPersonas(String personas) {
        this.personas = personas;
    }
}
