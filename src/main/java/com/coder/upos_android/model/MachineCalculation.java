/*
 * Tracks one machine's point figures for one day (inserted, removed and machine points), with an
 * optional MachineTransactionSum attached through setSum. Each point setter raises isEdited when
 * the new value differs from the stored one, and only setEdited lowers it again, so callers can
 * pick out rows that changed. The day is kept both as a Date and as text, and getDate rebuilds the
 * Date from the text when only the text is present, as when the object came from JSON.
 */
package com.coder.upos_android.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MachineCalculation {
    /**
     * Set by the constructor; otherwise null until getDate parses date.
     */
    private Date _date;
    private String date;
    @SerializedName("machine_num")
    private int machineNum;
    @SerializedName("inserted_point")
    private int insertedPoint;
    @SerializedName("removed_point")
    private int removedPoint;

    @SerializedName("machine_point")
    private int machinePoint;

    private boolean isEdited = false;

    private MachineTransactionSum sum;

    public MachineCalculation(int machineNum, Date date) {
        super();
        this.machineNum = machineNum;
        this.insertedPoint = 0;
        this.removedPoint = 0;
        this.machinePoint = 0;
        this._date = date;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Stored as year-month-day only, with no time part.
        this.date = dateFormat.format(date);
    }

    public int getMachineNum() {
        return machineNum;
    }

    public void setInsertedPoint(int insertedPoint) {
        // Sticky flag: once true it stays true even if a later call restores the earlier value, so
        // 0 then 5 then 0 still leaves isEdited true.
        isEdited = insertedPoint != this.insertedPoint || isEdited;
        this.insertedPoint = insertedPoint;
    }

    public int getInsertedPoint() {
        return insertedPoint;
    }

    public void setRemovedPoint(int removedPoint) {
        isEdited = removedPoint != this.removedPoint || isEdited;
        this.removedPoint = removedPoint;
    }

    public int getRemovedPoint() {
        return removedPoint;
    }

    public void setMachinePoint(int machinePoint) {
        isEdited = machinePoint != this.machinePoint || isEdited;
        this.machinePoint = machinePoint;
    }

    public int getMachinePoint() {
        return machinePoint;
    }

    public void setSum(MachineTransactionSum sum) {
        this.sum = sum;
    }

    public MachineTransactionSum getSum() {
        return sum;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public Date getDate() {
        if (_date == null) {
            // Expects a date and a time separated by a space; text without the time part throws
            // ParseException, which is swallowed, so the method returns null and parses again on
            // the next call.
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                _date = transFormat.parse(date);
            } catch (ParseException e) {
                // Fail
            }
        }
        return _date;
    }
}
