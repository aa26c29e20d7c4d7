/*
 * Holds totals of added, subtracted and bonus points plus an overall total, read from JSON. The
 * string getters use US digit grouping; add, subtract and bonus drop the sign while total keeps
 * it, so -1200 shows as "1,200" for subtract but "-1,200" for total.
 */
package com.coder.upos_android.model;

import java.text.NumberFormat;
import java.util.Locale;

public class TransactionSum {
    private int add;
    private int subtract;
    private int bonus;
    private int total;

    public int getAdd() {
        return add;
    }

    public String getAddString() {
        return NumberFormat.getNumberInstance(Locale.US).format(Math.abs(add));
    }

    public int getSubtract() {
        return subtract;
    }

    public String getSubtractString() {
        return NumberFormat.getNumberInstance(Locale.US).format(Math.abs(subtract));
    }

    public int getBonus() {
        return bonus;
    }

    public String getBonusString() {
        return NumberFormat.getNumberInstance(Locale.US).format(Math.abs(bonus));
    }

    public int getTotal() {
        return total;
    }

    public String getTotalString() {
        return NumberFormat.getNumberInstance(Locale.US).format(total);
    }
}
