/*
 * Shows a dimmed, fixed-size dialog with the user terms and reports whether the user agreed. The
 * terms text comes from the Info cached in Singleton, or from a server fetch that fills that cache
 * when it is empty. The agree button, the disagree button and back each call the static listener
 * at most once, clear it, and close the screen. A further button opens the full terms in a
 * browser. Callers must register with setListener before starting the activity to receive the
 * answer.
 */
package com.coder.upos_android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.inputmethod.InputMethodManager;

import com.coder.upos_android.base.activity.UposBaseActivity;
import com.coder.upos_android.databinding.ActivityTermsBinding;
import com.coder.upos_android.model.Info;
import com.coder.upos_android.model.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TermsActivity extends UposBaseActivity {

    /**
     * Receives true when the agree button is pressed and false for the disagree button or back.
     */
    static public interface OnTermsListener {
        public void TermsAgreed(boolean agreed);
    }

    /**
     * Static so the caller can register before starting this screen. It holds whoever set it until
     * a button or the back key clears it.
     */
    static OnTermsListener listener;

    private ActivityTermsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityTermsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Closes the soft keyboard if some view already holds focus; with no focused view there is
        // nothing to hide.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        afterViews();
    }

    private void afterViews() {
        getWindow().setDimAmount(0.5f);

        setSize(binding.rootLayout, 1920, 920);

        binding.termsTextView.setMovementMethod(new ScrollingMovementMethod());
        Info info = Singleton.getInstance().getInfo();
        // A cached Info avoids a network round trip; only when nothing is cached is the server
        // asked.
        if (info != null) {
            binding.termsTextView.setText(info.getContract_user());
        } else {
            Call<Info> call = Singleton.serverAPI().getInfo();
            call.enqueue(new Callback<Info>() {
                @Override
                public void onResponse(Call<Info> call, Response<Info> response) {
                    // Only a successful response updates the cache and the text. An unsuccessful
                    // HTTP status leaves the text empty with no message, while a network failure
                    // shows a toast.
                    if (response.isSuccessful()) {
                        Info info = response.body();
                        Singleton.getInstance().setInfo(info);
                        // The callback may not run on the main thread, so the text update is
                        // posted to it.
                        runOnUiThread(() -> binding.termsTextView.setText(info.getContract_user()));
                    }
                }

                @Override
                public void onFailure(Call<Info> call, Throwable t) {
                    showToast(getString(R.string.error_network));
                }
            });
        }

        binding.showAllTerms.setOnClickListener(e -> {
            showAllTerms();
        });
        binding.agreeButton.setOnClickListener(e -> {
            agreeButton();
        });
        binding.disAgreeButton.setOnClickListener(e -> {
            disAgreeButton();
        });

    }

    private void showAllTerms() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://admin.vendor.example/member/contract_user"));
        startActivity(browserIntent);
    }

    private void agreeButton() {
        // With no listener registered, the button only closes the screen. Clearing the listener
        // after the call means a later press cannot answer the same registration twice.
        if (listener != null) {
            listener.TermsAgreed(true);
            listener = null;
        }
        finish();
    }

    private void disAgreeButton() {
        if (listener != null) {
            listener.TermsAgreed(false);
            listener = null;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving with back answers as the disagree button does.
        disAgreeButton();
    }


    /**
     * Replaces any earlier registration; call it before starting this activity.
     */
    public static void setListener(OnTermsListener pListener) {
        listener = pListener;
    }
}
