/*
 * Represents one point change for a user on a machine: the balance before it (prevPoint), the
 * signed change, a log note and a bonus flag. Built locally through the constructor with only
 * those values, or filled from JSON with the server-side fields as well, such as transaction
 * index, user name, phone number and creation time. The string getters format with US digit
 * grouping, so 12345 shows as "12,345".
 */
package com.coder.upos_android.model;

import android.telephony.PhoneNumberUtils;

import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PointTransaction {
    @SerializedName("transaction_idx")
    private int transactionIdx;
    @SerializedName("user_idx")
    private int userIdx;
    @SerializedName("machine_num")
    private int machineNum;
    @SerializedName("prev_point")
    private int prevPoint;
    @SerializedName("point_changed")
    private int pointChanged;
    private String log;
    @SerializedName("is_bonus")
    private int is_bonus;

    @SerializedName("user_name")
    private String userName;
    /**
     * Cache for getCreatedDate; created_date holds the raw text.
     */
    private Date createdDate;
    private String created_date;
    @SerializedName("phone_number")
    private String phoneNumber;
    private String auth_key;



    public PointTransaction(int userIdx, int machineNum, boolean isBonus, int pointChanged, String log) {
        this.userIdx = userIdx;
        this.machineNum = machineNum;
        this.pointChanged = pointChanged;
        // Encoded as 1 or 0; isBonus treats only the value 1 as true.
        this.is_bonus = isBonus ? 1 : 0;

        this.log = log;
    }

    public int getTransactionIdx() {
        return transactionIdx;
    }

    public int getUserIdx() {
        return userIdx;
    }

    public int getMachineNum() {
        return machineNum;
    }

    public void setMachineNum(int machineNum) {
        this.machineNum = machineNum;
    }

    public int getPrevPoint() {
        return prevPoint;
    }

    public String getPrevPointString() {
        return NumberFormat.getNumberInstance(Locale.US).format(prevPoint);
    }

    public String getResultPointString() {
        // For a bonus the change is shown on its own instead of being added to prevPoint:
        // prevPoint 1000 with a change of 500 gives "500" for a bonus and "1,500" otherwise.
        if (isBonus()) {
            return NumberFormat.getNumberInstance(Locale.US).format(getPointChanged());
        }
        return NumberFormat.getNumberInstance(Locale.US).format(getPointChanged() + prevPoint);
    }

    public int getPointChanged() {
        return pointChanged;
    }

    public String getPointChangedString() {
        return NumberFormat.getNumberInstance(Locale.US).format(pointChanged);
    }

    public String getPointChangedAbsString() {
        // Drops the sign, so a change of -300 shows as "300".
        return NumberFormat.getNumberInstance(Locale.US).format(Math.abs(pointChanged));
    }

    public String getLog() {
        return log;
    }

    /**
     * Parsed once and cached. A string that does not match the pattern, or none (a transaction
     * built locally), leaves the value null, and parsing is retried on the next call.
     */
    public Date getCreatedDate() {
        if (createdDate == null && created_date != null) {
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                createdDate = transFormat.parse(created_date);
            } catch (ParseException e) {
                // Fail
            }
        }
        return createdDate;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberString() {
        if (phoneNumber == null) {
            return "";
        }
        // Formats with the region rules of the device's default country; PhoneNumberUtils returns
        // null for input it cannot format, and that null is passed straight through here.
        return PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry());
    }

    public boolean isBonus() {
        return is_bonus == 1;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuth_key() {
        return auth_key;
    }

}
