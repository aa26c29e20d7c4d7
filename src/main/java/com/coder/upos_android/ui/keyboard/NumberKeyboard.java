/*
 * An on-screen keypad that adds fixed amounts to the comma-grouped whole number in an attached
 * EditText, and can also clear the field, move focus away from it, or send a "next" editor action.
 * showKeyboard attaches the target field and builds an input connection for it. hideKeyboard
 * detaches both, and every tap is ignored until showKeyboard is called again. Each amount key
 * reads the field, parses it with US grouping, adds its amount and writes the result back
 * formatted. The optional listener is notified after each handled tap.
 */
package com.coder.upos_android.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.coder.upos_android.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class NumberKeyboard extends LinearLayout implements View.OnClickListener {

    private Button                                 numButton1;
    private Button                                 numButton2;
    private Button                                 numButton3;
    private Button                                 numButton4;
    private Button                                 numButton5;
    private Button                                 numButton6;
    private Button                                 numButton7;
    private Button                                 numButton8;
    private Button                                 numButton9;
    private Button                                 numButton0;
    private Button                                 numButton5000;
    private Button                                 numButton1000;
    private Button                                 numButtonClear;
    private Button                                 numButtonClose;
    private Button                                 numButtonNext;

    /**
     * Receives focus when the close key is pressed; when null, the close key clears the edit
     * text's focus instead.
     */
    private ViewGroup focusView;

    /**
     * Target field, set by showKeyboard and cleared by hideKeyboard; onClick returns at once while
     * it is null.
     */
    EditText editText;
    /**
     * Connection bound to editText and used only by the next key; it is rebuilt on each
     * showKeyboard, so it always targets the field attached most recently.
     */
    BaseInputConnection ic;

    public NumberKeyboard(Context context) {
        this(context, null);
    }

    public NumberKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot set to true adds the layout's buttons as children of this
        // view, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.keyboard_number, this, true);

        numButton1 = findViewById(R.id.numButton1);
        numButton2 = findViewById(R.id.numButton2);
        numButton3 = findViewById(R.id.numButton3);
        numButton4 = findViewById(R.id.numButton4);
        numButton5 = findViewById(R.id.numButton5);
        numButton6 = findViewById(R.id.numButton6);
        numButton7 = findViewById(R.id.numButton7);
        numButton8 = findViewById(R.id.numButton8);
        numButton9 = findViewById(R.id.numButton9);
        numButton0 = findViewById(R.id.numButton0);
        numButton5000 = findViewById(R.id.numButton5000);
        numButton1000 = findViewById(R.id.numButton1000);
        numButtonClear = findViewById(R.id.numButtonClear);
        numButtonClose = findViewById(R.id.numButtonClose);
        numButtonNext = findViewById(R.id.numButtonNext);

        // All fifteen buttons share this single listener, and onClick tells them apart by
        // reference.
        numButton1.setOnClickListener(this);
        numButton2.setOnClickListener(this);
        numButton3.setOnClickListener(this);
        numButton4.setOnClickListener(this);
        numButton5.setOnClickListener(this);
        numButton6.setOnClickListener(this);
        numButton7.setOnClickListener(this);
        numButton8.setOnClickListener(this);
        numButton9.setOnClickListener(this);
        numButton0.setOnClickListener(this);
        numButton5000.setOnClickListener(this);
        numButton1000.setOnClickListener(this);
        numButtonClear.setOnClickListener(this);
        numButtonClose.setOnClickListener(this);
        numButtonNext.setOnClickListener(this);
    }

    public void setFocusView(ViewGroup viewGroup) {
        focusView = viewGroup;
    }

    public void showKeyboard(EditText editText) {
        this.editText = editText;
        ic = new BaseInputConnection(editText, true);
        setVisibility(VISIBLE);
    }

    public void hideKeyboard() {
        this.editText = null;
        ic = null;
        setVisibility(GONE);
    }

    /**
     * US grouping makes "12,000" read as 12000. Text that does not start with a number, including
     * an empty field, throws ParseException and yields 0. A fraction such as "1.5" is cut to 1 by
     * intValue.
     */
    int getValueFromString(String str) {
        try {
            return NumberFormat.getNumberInstance(Locale.US).parse(str).intValue();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * US grouping turns 125000 into "125,000", which getValueFromString reads back as the same
     * value.
     */
    String getStringFromValue(int value) {
        return NumberFormat.getNumberInstance(Locale.US).format(value);
    }

    /**
     * Optional; called after every tap handled while a field is attached, whichever key it was.
     */
    NumberKeyboardListener listener;

    @Override
    public void onClick(View view) {

        if (editText == null) {
            return;
        }

        // Digit keys add ten thousand times their digit. For example, "25,000" with key 3 becomes
        // 25000 + 30000 = "55,000". Key 0 adds 100000, not zero.
        if (view == numButton1) {
            int value = getValueFromString(editText.getText().toString());
            value += 10000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButton2) {
            int value = getValueFromString(editText.getText().toString());
            value += 20000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButton3) {
            int value = getValueFromString(editText.getText().toString());
            value += 30000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButton4) {
            int value = getValueFromString(editText.getText().toString());
            value += 40000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButton5) {
            int value = getValueFromString(editText.getText().toString());
            value += 50000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButton6) {
            int value = getValueFromString(editText.getText().toString());
            value += 60000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButton7) {
            int value = getValueFromString(editText.getText().toString());
            value += 70000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButton8) {
            int value = getValueFromString(editText.getText().toString());
            value += 80000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButton9) {
            int value = getValueFromString(editText.getText().toString());
            value += 90000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButton0) {
            int value = getValueFromString(editText.getText().toString());
            value += 100000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButton5000) {
            // The 5000 and 1000 keys add their amounts in the same read-add-format way, e.g.
            // "55,000" plus 5000 gives "60,000".
            int value = getValueFromString(editText.getText().toString());
            value += 5000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButton1000) {
            int value = getValueFromString(editText.getText().toString());
            value += 1000;
            editText.setText(getStringFromValue(value));

        } else if (view == numButtonClear) {
            // Leaves the field empty rather than "0"; the next amount key still works because
            // empty text parses to 0.
            editText.setText("");

        } else if (view == numButtonClose) {
            // Closing only moves focus; the keyboard stays visible and attached until hideKeyboard
            // is called.
            if (focusView != null) {
                focusView.requestFocus();
            } else {
                editText.clearFocus();
            }

        } else if (view == numButtonNext) {
            // BaseInputConnection's default performEditorAction delivers the action to the field
            // as an enter key press, so the field's editor-action listener handles it.
            if (ic != null) {
                ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
            }
        }

        // Runs for every key, including clear, close and next, once editText was non-null at
        // entry.
        if (listener != null) {
            listener.onClicked();
        }
    }

    public void setListener(NumberKeyboardListener listener) {
        this.listener = listener;
    }

    public interface NumberKeyboardListener {
        void onClicked();
    }
}
