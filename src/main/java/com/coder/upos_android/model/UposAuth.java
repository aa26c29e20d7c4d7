/*
 * Holds a login result: the token, a password and the expiry time as text. getValidDate parses
 * valid_date once and caches the Date; text that does not match leaves null, and parsing is
 * retried on the next call.
 */
package com.coder.upos_android.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UposAuth {
    private Date validDate;
    private String valid_date;
    /**
     * Sent as the authorization header by both interceptors in Singleton.
     */
    private String token;
    private String password;

    public Date getValidDate() {
        if (validDate == null) {
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                validDate = transFormat.parse(valid_date);
            } catch (ParseException e) {
                // Fail
            }
        }
        return validDate;
    }

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return password;
    }
}
