/*
 * Carries the auth key, password and device udid for a login, each stored unchanged in a final
 * field.
 */
package com.coder.upos_android.request;

public class LoginRequest {
    private final String auth_key;
    private final String password;
    private final String udid;

    public LoginRequest(String authKey, String pwd, String udid) {
        this.auth_key = authKey;
        this.password = pwd;
        this.udid = udid;
    }
}
