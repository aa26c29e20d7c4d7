/*
 * An editable row in a per-machine settlement list held in a RecyclerView. bind copies a
 * MachineCalculation into three editable point fields and three sum labels, and updateTotalPoint
 * derives two totals from them. Every edit of a field is parsed and written straight into the
 * bound calculation, so the model and both totals stay current while the user types. Losing focus
 * rewrites the field with comma grouping, and the listener is told about each focus change. The
 * next action on the last field moves focus to the following row's first field.
 */
package com.coder.upos_android.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.coder.upos_android.databinding.MachineCalculationItemBinding;
import com.coder.upos_android.model.MachineCalculation;
import com.coder.upos_android.model.MachineTransactionSum;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class MachineCalculationView extends LinearLayout {

    private static final String TAG = "MachineCalculationView";

    private OnMachineCalculationViewListener listener;

    private MachineCalculationItemBinding binding;

    /**
     * Multiplied into each layout-declared text size to set the autofit maximums in afterViews;
     * fixed at construction.
     */
    private float ratio;

    /**
     * Adapter position from the latest bind; the next-row jump compares it with other rows'
     * positions.
     */
    private int position;

    /**
     * The text watchers write into this object, so user edits change the very calculation passed
     * to bind.
     */
    private MachineCalculation calculation;

    public MachineCalculationView(Context context, float ratio) {
        super(context);

        this.ratio = ratio;

        init();
    }

    private void init() {
        binding = MachineCalculationItemBinding.inflate(LayoutInflater.from(getContext()), this, true);
        afterViews();
    }

    public void bind(MachineCalculation calculation, int position) {
        // Assigned before the setText calls below, because those calls fire the already-attached
        // text watchers, which write into calculation and call updateTotalPoint. Each value
        // round-trips unchanged, since formatted output parses back to the same int.
        this.calculation = calculation;
        this.position = position;

        binding.machineTextView.setText(getStringFromValue(calculation.getMachineNum()));
        binding.removedPointEditText.setText(getStringFromValue(calculation.getRemovedPoint()));
        binding.insertedPointEditText.setText(getStringFromValue(calculation.getInsertedPoint()));
        binding.machinePointEditText.setText(getStringFromValue(calculation.getMachinePoint()));

        // A null sum is shown and totalled as all zeros.
        MachineTransactionSum sum = calculation.getSum();
        int addSum = 0;
        int subtractSum = 0;
        int bonusSum = 0;
        if (sum != null) {
            addSum = sum.getAdd();
            subtractSum = sum.getSubtract();
            bonusSum = sum.getBonus();
        }

        // Only the magnitudes are displayed here; updateTotalPoint uses the signed values.
        binding.addSumTextView.setText(getStringFromValue(Math.abs(addSum)));
        binding.subtractSumTextView.setText(getStringFromValue(Math.abs(subtractSum)));
        binding.bonusSumTextView.setText(getStringFromValue(Math.abs(bonusSum)));

        updateTotalPoint();
    }

    /**
     * Runs on every keystroke. Example: add 50000 and removed 20000 give an add total of 30000.
     * Subtract -40000, bonus 5000, inserted 10000 and machine 3000 give (-40000 - 5000) + 10000 -
     * 3000 = -38000.
     */
    private void updateTotalPoint() {
        MachineTransactionSum sum = calculation.getSum();
        int addSum = 0;
        int subtractSum = 0;
        int bonusSum = 0;
        if (sum != null) {
            addSum = sum.getAdd();
            subtractSum = sum.getSubtract();
            bonusSum = sum.getBonus();
        }

        binding.addTotalTextView.setText(getStringFromValue(addSum - calculation.getRemovedPoint()));
        binding.subtractTotalTextView.setText(getStringFromValue((subtractSum - bonusSum) + calculation.getInsertedPoint() - calculation.getMachinePoint()));
    }

    public void setListener(OnMachineCalculationViewListener listener) {
        this.listener = listener;
    }

    /**
     * Empty or non-numeric text gives 0, and fractions are truncated. The watchers turn an empty
     * field into "0" before calling this anyway.
     */
    private int getValueFromString(String str) {
        try {
            return NumberFormat.getNumberInstance(Locale.US).parse(str).intValue();
        } catch (ParseException e) {
            return 0;
        }
    }

    private String getStringFromValue(int value) {
        return NumberFormat.getNumberInstance(Locale.US).format(value);
    }

    /**
     * Runs once from init, after inflation and before any bind.
     */
    private void afterViews() {

        // Each text view's maximum autofit size is its ScalableLayout scale text size times ratio.
        // Any exception skips the remaining views, which keep their default sizes.
        try {

            ScalableLayout.LayoutParams machineTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.machineTextView);
            binding.machineTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, machineTextViewLayout.getScale_TextSize() * ratio);

            ScalableLayout.LayoutParams addSumTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.addSumTextView);
            binding.addSumTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, addSumTextViewLayout.getScale_TextSize() * ratio);

            ScalableLayout.LayoutParams subtractSumTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.subtractSumTextView);
            binding.subtractSumTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, subtractSumTextViewLayout.getScale_TextSize() * ratio);

            ScalableLayout.LayoutParams addTotalTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.addTotalTextView);
            binding.addTotalTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, addTotalTextViewLayout.getScale_TextSize() * ratio);

            ScalableLayout.LayoutParams subtractTotalTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.subtractTotalTextView);
            binding.subtractTotalTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, subtractTotalTextViewLayout.getScale_TextSize() * ratio);

            ScalableLayout.LayoutParams bonusSumTextViewLayout = binding.rootLayout.getChildLayoutParams(binding.bonusSumTextView);
            binding.bonusSumTextView.getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, bonusSumTextViewLayout.getScale_TextSize() * ratio);

        } catch (Exception ignored) {
        }

        // TYPE_NULL gives input methods no content-type hint for these fields.
        binding.removedPointEditText.setRawInputType(InputType.TYPE_NULL);
        binding.insertedPointEditText.setRawInputType(InputType.TYPE_NULL);
        binding.machinePointEditText.setRawInputType(InputType.TYPE_NULL);

        // Attached before any bind, which is why bind's setText calls already reach these
        // listeners.
        setupRemovedPointEditText();
        setupInsertedPointEditText();
        setupMachinePointEditText();
    }

    private void setupRemovedPointEditText() {
        binding.removedPointEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String string = binding.removedPointEditText.getText().toString();
                    if (string.isEmpty()) {
                        string = "0";
                    }
                    calculation.setRemovedPoint(getValueFromString(string));
                    updateTotalPoint();

                } catch (Exception ignored) { }
            }
        });

        // On gaining focus, a lone "0" is cleared so typing replaces it. On losing focus, empty
        // text becomes "0", the value is stored, and the field is rewritten grouped, e.g. "12000"
        // becomes "12,000". Each setText here also fires the watcher above.
        binding.removedPointEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (binding.removedPointEditText.getText().toString().equals("0")) {
                    binding.removedPointEditText.setText("");
                }

            } else {
                if (binding.removedPointEditText.getText().toString().isEmpty()) {
                    binding.removedPointEditText.setText("0");
                }

                calculation.setRemovedPoint(getValueFromString(binding.removedPointEditText.getText().toString()));
                binding.removedPointEditText.setText(getStringFromValue(calculation.getRemovedPoint()));

                updateTotalPoint();
            }

            // Reported for both gaining and losing focus, after the field has been normalised.
            if (listener != null) {
                listener.onEditTextFocusChanged(binding.removedPointEditText, hasFocus);
            }
        });
    }

    /**
     * Mirrors the removed-point setup; this value enters the subtract total with a plus sign.
     */
    private void setupInsertedPointEditText() {
        binding.insertedPointEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String string = binding.insertedPointEditText.getText().toString();
                    if (string.isEmpty()) {
                        string = "0";
                    }
                    calculation.setInsertedPoint(getValueFromString(string));
                    updateTotalPoint();

                } catch (Exception ignored) { }
            }
        });

        binding.insertedPointEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (binding.insertedPointEditText.getText().toString().equals("0")) {
                    binding.insertedPointEditText.setText("");
                }

            } else {
                if (binding.insertedPointEditText.getText().toString().isEmpty()) {
                    binding.insertedPointEditText.setText("0");
                }

                calculation.setInsertedPoint(getValueFromString(binding.insertedPointEditText.getText().toString()));
                binding.insertedPointEditText.setText(getStringFromValue(calculation.getInsertedPoint()));

                updateTotalPoint();
            }

            if (listener != null) {
                listener.onEditTextFocusChanged(binding.insertedPointEditText, hasFocus);
            }
        });
    }

    /**
     * Mirrors the removed-point setup; this value is subtracted in the subtract total. This field
     * also carries the row-to-row next action.
     */
    private void setupMachinePointEditText() {
        binding.machinePointEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String string = binding.machinePointEditText.getText().toString();
                    if (string.isEmpty()) {
                        string = "0";
                    }
                    calculation.setMachinePoint(getValueFromString(string));
                    updateTotalPoint();

                } catch (Exception ignored) { }
            }
        });

        binding.machinePointEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (binding.machinePointEditText.getText().toString().equals("0")) {
                    binding.machinePointEditText.setText("");
                }

            } else {
                if (binding.machinePointEditText.getText().toString().isEmpty()) {
                    binding.machinePointEditText.setText("0");
                }

                calculation.setMachinePoint(getValueFromString(binding.machinePointEditText.getText().toString()));
                binding.machinePointEditText.setText(getStringFromValue(calculation.getMachinePoint()));

                updateTotalPoint();
            }

            if (listener != null) {
                listener.onEditTextFocusChanged(binding.machinePointEditText, hasFocus);
            }
        });

        // Moves focus to the next row's first field once the list has scrolled to it
        binding.machinePointEditText.setOnEditorActionListener((v, actionId, event) -> {
            // IME_ACTION_UNSPECIFIED is also accepted, because an enter key press, as the keypad's
            // next key produces, reports that code.
            if ((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {

                // Requires this row's direct parent to be the RecyclerView; the cast fails
                // otherwise.
                RecyclerView recyclerView = (RecyclerView) getParent();
                // Scrolls first so the next row is laid out; its view may not exist yet at this
                // moment.
                recyclerView.scrollToPosition(getPosition() + 1);
                // After 50 ms the attached children are searched for the one bound to position +
                // 1. If it is still not laid out, nothing takes focus. Every child is cast to this
                // class, so the list must hold only these rows.
                recyclerView.postDelayed(() -> {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        MachineCalculationView view = (MachineCalculationView) recyclerView.getChildAt(i);
                        if (view.getPosition() == getPosition() + 1) {
                            view.getFocus();
                        }
                    }
                }, 50);

                // Returning true consumes the action, so the default handling of the next action
                // does not also run.
                return true;
            }
            return false;
        });
    }

    public int getPosition() {
        return position;
    }

    /**
     * The removed-point field is the row's first editable field; its focus listener then clears a
     * lone "0".
     */
    public void getFocus() {
        binding.removedPointEditText.requestFocus();
    }

    public MachineCalculation getCalculation() {
        return calculation;
    }

    public interface OnMachineCalculationViewListener {
        void onEditTextFocusChanged(EditText editText, boolean hasFocus);
    }
}
