/*
 * Carries one email address string, readable and writable through the public field or its getter
 * and setter.
 */
package com.valrelia.models;

public class ESP_LIB_ForgotPasswordDAO {

    public String emailAddress;

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
