/*
 * Holds the fields of a token request: client id, grant type, user name, password, scope and
 * refresh token, all strings with plain accessors.
 */
package com.valrelia.models.token;

import java.io.Serializable;

public class ESP_LIB_PostTokenDAO implements Serializable {

    /**
     * Field names are snake_case and match OAuth 2.0 token request parameter names; renaming them
     * would change the names that any field-name-based serializer writes.
     */
    public String client_id;
    public String grant_type;
    public String username;
    public String password;
    public String scope;
    public String refresh_token;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
