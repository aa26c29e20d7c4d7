/*
 * Wraps a list of machine calculations in one object, stored as given and fixed at construction.
 */
package com.coder.upos_android.request;

import com.coder.upos_android.model.MachineCalculation;

import java.util.List;

public class CreateMachineCalculationsRequest {
    public final List<MachineCalculation> calculations;

    public CreateMachineCalculationsRequest(List<MachineCalculation> calculations) {
        this.calculations = calculations;
    }
}
