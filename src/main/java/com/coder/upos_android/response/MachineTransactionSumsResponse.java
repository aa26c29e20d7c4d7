/*
 * Holds the list of machine transaction sums carried by a response.
 */
package com.coder.upos_android.response;

import com.coder.upos_android.model.MachineTransactionSum;

import java.util.List;

public class MachineTransactionSumsResponse {
    public List<MachineTransactionSum> sums;
}
