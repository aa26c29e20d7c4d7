/*
 * Holds the list of machine calculations carried by a response.
 */
package com.coder.upos_android.response;

import com.coder.upos_android.model.MachineCalculation;

import java.util.List;

public class MachineCalculationsResponse {
    public List<MachineCalculation> calculations;
}
