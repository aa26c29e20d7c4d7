/*
 * Holds the list of notices carried by a response object.
 */
package com.coder.upos_android.response;

import com.coder.upos_android.model.Notice;

import java.util.List;

public class NoticesResponse {
    public List<Notice> notices;
}
