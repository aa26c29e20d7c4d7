/*
 * Bundles a list of point transactions with a verification code and a request time held as a
 * double, all stored unchanged and fixed once constructed.
 */
package com.coder.upos_android.request;

import com.coder.upos_android.model.PointTransaction;

import java.util.List;

public class CreateTransactionsRequest {
    private final List<PointTransaction> transactions;
    private final String verification_code;
    private final double request_time;

    public CreateTransactionsRequest(List<PointTransaction> transactions, String verification_code, double request_time) {
        this.transactions = transactions;
        this.verification_code = verification_code;
        this.request_time = request_time;
    }
}
