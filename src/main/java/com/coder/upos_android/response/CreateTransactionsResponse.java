/*
 * Holds a message string and a user object from a transactions response.
 */
package com.coder.upos_android.response;

import com.coder.upos_android.model.User;

public class CreateTransactionsResponse {
    public String message;
    public User user;
}
