/*
 * Holds a list of point transactions together with the pagination object that arrives alongside
 * it.
 */
package com.coder.upos_android.response;

import com.coder.upos_android.model.Pagination;
import com.coder.upos_android.model.PointTransaction;

import java.util.List;

public class TransactionsResponse {
    public List<PointTransaction> transactions;
    public Pagination pagination;
}
