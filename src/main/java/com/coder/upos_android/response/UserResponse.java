/*
 * Holds the single user object carried by a response object.
 */
package com.coder.upos_android.response;

import com.coder.upos_android.model.User;

public class UserResponse {
    public User user;
}
