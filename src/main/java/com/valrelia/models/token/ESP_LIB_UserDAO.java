/*
 * Wraps a token answer with a role string; this role and loginResponse.role are separate fields,
 * and nothing in this class keeps them in step.
 */
package com.valrelia.models.token;

import java.io.Serializable;

public class ESP_LIB_UserDAO implements Serializable {

    public ESP_LIB_TokenDAO loginResponse;
    public String role;

    public ESP_LIB_TokenDAO getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(ESP_LIB_TokenDAO loginResponse) {
        this.loginResponse = loginResponse;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
