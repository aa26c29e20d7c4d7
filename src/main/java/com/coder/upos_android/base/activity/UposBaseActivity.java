/*
 * Base Activity that screens extend for shared setup. onCreate drops the title bar, keeps the
 * activity open when touched outside, and fetches a FirebaseAnalytics instance. It also inflates
 * two full-screen popups, a fingerprint prompt and a loading overlay, which the show and hide
 * helpers reuse for the life of the activity. onResume reapplies the landscape side saved under
 * "rotation" in the "pref" preferences, and onDestroy recycles the fingerprint view's GIF. setSize
 * fits a layout inside the display margins at a fixed aspect ratio, and the toast and popup
 * helpers go through runOnUiThread so callers may use them from any thread.
 */
package com.coder.upos_android.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coder.upos_android.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import es.dmoral.toasty.Toasty;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class UposBaseActivity extends Activity {

    protected FirebaseAnalytics firebaseAnalytics;
    private PopupWindow fingerPrintPopupWindow;
    private View fingerPopupView;
    private PopupWindow loadingPopupWindow;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Must run before any content is set, so subclasses should call setContentView only after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setFinishOnTouchOutside(false);

        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);




        // Inflated once with no parent and kept for the activity's life; the show methods display
        // these same views rather than inflating new ones.
        this.fingerPopupView = inflater.inflate(R.layout.fingerprint_view, null);
        fingerPrintPopupWindow = new PopupWindow(fingerPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.loadingView = inflater.inflate(R.layout.loading_view, null);
        this.loadingPopupWindow = new PopupWindow(this.loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);



    }

    /**
     * Uses 64 design units of margin on both the top/bottom and the left/right sides.
     */
    protected void setSize(ViewGroup layout, int windowWidth, int windowHeight) {
        setSize(layout, windowWidth, windowHeight, 64, 64);
    }

    /**
     * Scales the layout to fit the screen minus the margins, keeping the width:height ratio.
     * Margins are given in units of a 1080px-high screen.
     */
    protected void setSize(ViewGroup layout, int windowWidth, int windowHeight, int topSize, int rightSize) {

        if (layout != null) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);


            float bm = displayMetrics.heightPixels / 1080.0f;

            // Example on a 1920x1080 display with the defaults: bm is 1, h = 1080 - 128 = 952, and
            // a 1600x900 window gives w = 952 / 900 * 1600 ≈ 1692, below the 1792 width limit, so
            // the layout becomes 1692x952.
            float h = displayMetrics.heightPixels - (topSize * bm) * 2;
            float scale = h / windowHeight;
            float w = h / windowHeight * windowWidth;
            // Too wide at full height, so width is capped and height rescaled from it. This branch
            // subtracts one extra bm from the width.
            if (w >= displayMetrics.widthPixels - (rightSize * bm) * 2) {
                // Example: a 2000x900 window on the same display first gives w ≈ 2116, over 1792,
                // so w = 1920 - 1 - 128 = 1791, scale ≈ 0.8955 and h ≈ 805.95, stored as 805.
                w = displayMetrics.widthPixels - bm - (rightSize * bm) * 2;
                scale = w / windowWidth;
                h = scale * windowHeight;
            }

            // The layout must already carry layout params, for instance from being inflated into a
            // parent, since their fields are written in place.
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // Casting truncates, so each side can come out up to one pixel smaller than the
            // computed float.
            layoutParams.height = (int) h;
            layoutParams.width = (int) w;

            layout.setLayoutParams(layoutParams);
        }
    }

    protected void updateRotation() {

        // Any exception here is swallowed, leaving the requested orientation as it was.
        try {
            SharedPreferences sharedPref = UposBaseActivity.this.getSharedPreferences("pref", Context.MODE_PRIVATE);

            // "left", or no stored value, picks normal landscape; every other string picks reverse
            // landscape.
            String rotation = sharedPref.getString("rotation", "left");


            if (rotation.equals("left")) {

                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            } else {

                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } catch (Exception e) {

        }


    }

    protected void showToast(String msg) {
        runOnUiThread(() -> {
            Toasty.info(this, msg).show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so a rotation setting changed while this activity was in the
        // background applies when it returns.
        updateRotation();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


        try {
            // Frees the GIF's native memory when the activity ends; a missing view or a drawable
            // that is not a GifDrawable is skipped, and any exception is ignored.
            GifImageView gifView = this.fingerPopupView.findViewById(R.id.gifView);
            if (gifView != null) {
                if (gifView.getDrawable() instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) gifView.getDrawable();
                    gifDrawable.recycle();
                }
            }
        } catch (Exception e) {

        }

    }

    protected void showFingerPrintPopupWindow(String msg) {
        runOnUiThread(() -> {
            try {
                // A null msg leaves the text from the layout or from the last call in place.
                if (msg != null) {
                    ((TextView) this.fingerPopupView.findViewById(R.id.msgTextView)).setText(msg);
                }
                this.fingerPrintPopupWindow.showAtLocation(this.fingerPopupView, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


    }

    protected void hideFingerPrintPopupWindow() {
        runOnUiThread(() -> {
            try {
                // Guarding on isShowing makes hiding an already hidden popup a no-op.
                if (fingerPrintPopupWindow != null && fingerPrintPopupWindow.isShowing()) {
                    fingerPrintPopupWindow.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


    }

    protected void showLoadingPopupWindow() {
        runOnUiThread(() -> {
            try {
                this.loadingPopupWindow.showAtLocation(this.loadingView, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    protected void hideLoadingPopupWindow() {
        runOnUiThread(() -> {
            try {
                if (this.loadingPopupWindow != null && this.loadingPopupWindow.isShowing()) {
                    this.loadingPopupWindow.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


}
