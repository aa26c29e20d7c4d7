/*
 * Checks the two fields, sends them with the device's Android ID to the token endpoint behind a
 * loading popup, and on success keeps the returned auth in Singleton and the key and shop type in
 * the "pref" preferences before replacing itself with a home screen. Each callback hides the popup
 * first, so it does not outlive the request.
 */
package com.coder.upos_android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.coupon.CouponMainActivity;
import com.coder.upos_android.databinding.ActivityLoginBinding;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.request.LoginRequest;
import com.coder.upos_android.response.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start: logs in with the shop's key and key password, then opens the home of the shop's
 * type. The server checks the key's licence; a refusal is shown and nothing opens.
 */
public class LoginActivity extends UposBaseAppCompatActivity {

    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.loginButton.setOnClickListener(v -> loginButton());
    }

    /**
     * The key is checked before the password and the method returns at the first empty one, so
     * only one field shows an error at a time.
     */
    void loginButton() {
        String key = binding.keyEditText.getText().toString();
        String pwd = binding.pwEditText.getText().toString();
        if (key.isEmpty()) {
            binding.keyEditText.setError(getString(R.string.error_field_required));
            return;
        }
        if (pwd.isEmpty()) {
            binding.pwEditText.setError(getString(R.string.error_field_required));
            return;
        }
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        showLoadingPopupWindow();
        Call<LoginResponse> response = Singleton.serverAPI().createToken(new LoginRequest(key, pwd, deviceId));
        response.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                hideLoadingPopupWindow();
                if (response.isSuccessful()) {
                    Singleton.getInstance().setAuth(response.body().auth);
                    // apply writes to disk in the background, but reads of these prefs in this
                    // process see the new values at once.
                    SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
                    editor.putString("auth_key", key);
                    editor.putString("type", response.body().type);
                    editor.apply();

                    // Only the exact, case-sensitive type "Coupon" opens the coupon home; any
                    // other type, or none, opens MainActivity.
                    boolean coupon = "Coupon".equals(response.body().type);
                    startActivity(new Intent(LoginActivity.this, coupon ? CouponMainActivity.class : MainActivity.class));
                    // Finishing takes the login off the back stack, so Back from the home does not
                    // return here.
                    finish();
                } else {
                    // An error reply stores nothing and keeps the screen, so the user can correct
                    // the fields and retry.
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                hideLoadingPopupWindow();
                showToast(getString(R.string.error_network));
            }
        });
    }
}
