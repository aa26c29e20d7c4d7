/*
 * Holds a customer record read from JSON: identity, phone number, password, point balance,
 * timestamps, bonus count, an active status and biometric enrolment. Dates are parsed lazily from
 * yyyy-MM-dd HH:mm:ss text and cached, and the yes/no checks come from nullness or an exact string
 * match. The class implements Serializable, and every field is an int, a String or a Date.
 */
package com.coder.upos_android.model;

import android.telephony.PhoneNumberUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class User implements Serializable {
    @SerializedName("user_idx")
    private int userIdx;
    private String name;
    @SerializedName("phone_number")
    private String phoneNumber;
    private String pwd;
    private int point;
    private Date createdDate;
    private String created_date;
    private Date updatedDate;
    private String updated_date;
    /**
     * Read from the bouns_count key exactly as written; changing the annotation text changes which
     * key is read.
     */
    @SerializedName("bouns_count")
    private int bonusCount;
    @SerializedName("finger_number")
    private String fingerNumber;
    @SerializedName("face_id")
    private String faceId;
    private String active;

    public int getUserIdx() {
        return userIdx;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberString() {
        // Works on a local copy, so the stored raw number is never replaced by its formatted form.
        String phoneNumber = this.phoneNumber;
        if (phoneNumber != null) {
            phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry());
        }
        // Also catches formatNumber returning null for input it cannot format, so the result is
        // never null.
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        return phoneNumber;
    }

    public String getPwd() {
        return pwd;
    }

    public int getPoint() {
        return point;
    }

    public String getPointString() {
        return NumberFormat.getNumberInstance(Locale.US).format(point);
    }

    public Date getCreatedDate() {
        // Same lazy parse and cache as getUpdatedDate; text that does not match returns null and
        // is parsed again on the next call.
        if (createdDate == null) {
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                createdDate = transFormat.parse(created_date);
            } catch (ParseException e) {
                // Fail
            }
        }
        return createdDate;
    }

    public Date getUpdatedDate() {
        if (updatedDate == null) {
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                updatedDate = transFormat.parse(updated_date);
            } catch (ParseException e) {
                // Fail
            }
        }
        return updatedDate;
    }

    public int getBonusCount() {
        return bonusCount;
    }

    public boolean isActived() {
        // Exact, case-sensitive match: "active" or a null value gives false.
        return active != null && active.equals("Active");
    }

    public boolean hasFingerPrint() {
        // Judged only by presence, so an empty string still counts as enrolled; hasFace works the
        // same way.
        return fingerNumber != null;
    }
    public boolean hasFace() {
        return faceId != null;
    }
}
