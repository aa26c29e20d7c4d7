/*
 * Holds the auth object and a type string from a login response.
 */
package com.coder.upos_android.response;

import com.coder.upos_android.model.UposAuth;

public class LoginResponse {
    public UposAuth auth;
    public String type;
}
