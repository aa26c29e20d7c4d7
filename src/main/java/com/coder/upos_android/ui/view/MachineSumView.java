/*
 * Shows one machine's add, subtract, bonus and total strings, each followed by "p", under a button
 * labelled with the machine number. Tapping the button passes the bound machine number to the
 * listener, so bind must come before any tap.
 */
package com.coder.upos_android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.coder.upos_android.databinding.MachineSumItemBinding;
import com.coder.upos_android.model.MachineTransactionSum;

public class MachineSumView extends LinearLayout {

    private MachineSumItemBinding binding;

    private MachineSumViewListener listener;

    private MachineTransactionSum machineSum;

    public MachineSumView(Context context) {
        super(context);

        init();
    }

    private void init() {
        binding = MachineSumItemBinding.inflate(LayoutInflater.from(getContext()), this, true);
        setupClickListeners();
    }

    private void setupClickListeners() {
        // Registered once at construction. Because the listener and machineSum are read at tap
        // time, later setListener or bind calls take effect without registering again.
        binding.machineNumButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMachineNumClicked(machineSum.getMachineNum());
            }
        });
    }

    public void bind(MachineTransactionSum machineSum) {
        this.machineSum = machineSum;

        // The machine number is used both as the button label and as the value reported on click.
        binding.machineNumButton.setText(String.valueOf(machineSum.getMachineNum()));
        binding.addSumTextView.setText(machineSum.getAddString() + "p");
        binding.subtractSumTextView.setText(machineSum.getSubtractString() + "p");
        binding.bonusSumTextView.setText(machineSum.getBonusString() + "p");
        binding.totalSumTextView.setText(machineSum.getTotalString() + "p");
    }

    public MachineTransactionSum getMachineSum() {
        return machineSum;
    }

    public void setListener(MachineSumViewListener listener) {
        this.listener = listener;
    }

    public interface MachineSumViewListener {
        void onMachineNumClicked(int machineNum);
    }
}
