/*
 * Holds the single transaction sum carried by a response object.
 */
package com.coder.upos_android.response;

import com.coder.upos_android.model.TransactionSum;

public class TransactionSumResponse {
    public TransactionSum sum;
}
