/*
 * Holds per-shop settings read from the server. Most flags arrive as ints and are exposed as
 * booleans that are true only for exactly 1, so 2 or -1 read as false. subtractEnabled and
 * calculationTime carry field defaults, which hold for a Shop built with new Shop(), as Singleton
 * does before the server replies, and also when Gson finds no such key.
 */
package com.coder.upos_android.model;

import com.google.gson.annotations.SerializedName;

public class Shop {
    @SerializedName("shop_idx")
    private int shopIdx;
    @SerializedName("shop_code")
    private String shopCode;

    @SerializedName("calculation_enabled")
    private int calculationEnabled;

    @SerializedName("minus_point_enabled")
    private int minusPointEnabled;

    @SerializedName("main_transaction_list_num")
    private int mainTransactionListNum;

    @SerializedName("user_transaction_list_num")
    private int userTransactionListNum;

    @SerializedName("machine_num_hide")
    private int machineNumHide;

    @SerializedName("transaction_total_point_visible_client")
    private int transactionTotalPointVisible;

    @SerializedName("transaction_date_visible_client")
    private int transactionDateVisible;
    @SerializedName("shop_machine_count")
    private int shopMachineCount;
    /**
     * Defaults to 1, so subtraction counts as enabled until the server sends another value.
     */
    @SerializedName("subtract_enabled")
    private int subtractEnabled = 1;
    /**
     * Time of day as HH:mm:ss text; nothing here parses it.
     */
    @SerializedName("calculation_time")
    private String calculationTime = "07:00:00";
    @SerializedName("coupon_bonus")
    private int couponBonus;
    @SerializedName("bonus_machine_num2")
    private int bonusMachineNum2;

    public String getShopCode() {
        return shopCode;
    }

    public boolean getCalculationEnabled() {
        return calculationEnabled == 1;
    }

    public int getMainTransactionListNum() {
        return mainTransactionListNum;
    }

    public int getUserTransactionListNum() {
        return userTransactionListNum;
    }

    public boolean getMachineNumHide() {
        return machineNumHide == 1;
    }

    public boolean getTransactionTotalPointVisible() {
        return transactionTotalPointVisible == 1;
    }

    public boolean getTransactionDateVisible() {
        return transactionDateVisible == 1;
    }

    public boolean getSubtractEnabled() {
        return subtractEnabled == 1;
    }

    public String getCalculationTime() {
        return calculationTime;
    }

    public int getCouponBonus() {
        return couponBonus;
    }

    public int getBonusMachineNum2() {
        return bonusMachineNum2;
    }
}
