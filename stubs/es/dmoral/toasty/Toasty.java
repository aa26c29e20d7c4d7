/*
 * Stand-in written for this project. It replaces es.dmoral:toasty (Toasty), which no registry
 * here serves. Only what the app calls is here: Config.getInstance().setTextSize(int).apply(),
 * info(Context, CharSequence) and error(Context, CharSequence).
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

/**
 * Short toasts with a coloured background: blue for info, red for error. Each returned Toast is
 * made with Toast.makeText (so it carries its text) and then given a TextView as its view, in the
 * text size set through Config.
 */
public final class Toasty {

    private static final int INFO_COLOR = Color.parseColor("#3F51B5");
    private static final int ERROR_COLOR = Color.parseColor("#D32F2F");
    private static final int DEFAULT_TEXT_SIZE_SP = 16;

    private static int textSizeSp = DEFAULT_TEXT_SIZE_SP;

    private Toasty() {
    }

    @NonNull
    public static Toast info(@NonNull Context context, @NonNull CharSequence message) {
        return make(context, message, INFO_COLOR);
    }

    @NonNull
    public static Toast error(@NonNull Context context, @NonNull CharSequence message) {
        return make(context, message, ERROR_COLOR);
    }

    @SuppressWarnings("deprecation")
    private static Toast make(Context context, CharSequence message, int backgroundColor) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(8 * density);

        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setGravity(Gravity.CENTER);
        view.setBackground(background);
        int padding = (int) (12 * density);
        view.setPadding(2 * padding, padding, 2 * padding, padding);

        toast.setView(view);
        return toast;
    }

    /**
     * Settings for all toasts made afterwards. getInstance() starts from the current settings;
     * apply() makes the changed ones current.
     */
    public static final class Config {

        private int textSizeSp;

        private Config() {
            this.textSizeSp = Toasty.textSizeSp;
        }

        @NonNull
        public static Config getInstance() {
            return new Config();
        }

        /**
         * Sets the text size in sp.
         */
        @NonNull
        public Config setTextSize(int sizeInSp) {
            this.textSizeSp = sizeInSp;
            return this;
        }

        public void apply() {
            Toasty.textSizeSp = textSizeSp;
        }
    }
}
