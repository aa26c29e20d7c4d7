/*
 * Holds the single machine calculation carried by a response object.
 */
package com.coder.upos_android.response;

import com.coder.upos_android.model.MachineCalculation;

public class MachineCalculationResponse {
    public MachineCalculation calculation;
}
