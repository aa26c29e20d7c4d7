/*
 * Pairs the current password with the new one, both stored unchanged in final fields.
 */
package com.coder.upos_android.request;

public class UpdatePasswordRequest {
    private final String password;
    private final String new_password;

    public UpdatePasswordRequest(String pwd, String newPwd) {
        this.password = pwd;
        this.new_password = newPwd;
    }
}
