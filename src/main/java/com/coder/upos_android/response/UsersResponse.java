/*
 * Holds a list of users with pagination; being Serializable, writing it also needs Pagination and
 * User to be serializable.
 */
package com.coder.upos_android.response;

import com.coder.upos_android.model.Pagination;
import com.coder.upos_android.model.User;

import java.io.Serializable;
import java.util.List;

public class UsersResponse implements Serializable {
    public Pagination pagination;
    public List<User> users;
}
