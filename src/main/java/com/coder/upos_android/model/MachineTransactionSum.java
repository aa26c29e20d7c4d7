/*
 * A TransactionSum tagged with the machine number it was totalled for, read from machine_num.
 */
package com.coder.upos_android.model;

import com.google.gson.annotations.SerializedName;

public class MachineTransactionSum extends TransactionSum {
    @SerializedName("machine_num")
    private int machineNum;

    public int getMachineNum() {
        return machineNum;
    }
}
