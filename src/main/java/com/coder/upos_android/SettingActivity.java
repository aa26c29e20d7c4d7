/*
 * Shows and edits device settings: the stored auth key and its valid-until date, the keep-Wi-Fi
 * flag, the app version, the coupon machine numbers, screen rotation and keypad type, plus browser
 * links to a payment page and a manual. Most values live in the "pref" SharedPreferences and are
 * written with apply. Keypad type and auth data live on the Singleton instead. Changing the
 * password chains three PasswordActivity screens through its static listener, replacing that
 * listener before each screen starts. The chain ends in a server request whose returned auth
 * replaces the Singleton's.
 */
package com.coder.upos_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivitySettingBinding;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.request.UpdatePasswordRequest;
import com.coder.upos_android.response.LoginResponse;

import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends UposBaseAppCompatActivity {

    private ActivitySettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        afterViews();
    }

    private void afterViews() {

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        String authKey = pref.getString("auth_key", "");
        // The validity date comes from the Singleton's auth and is shown with a year-month-day
        // pattern in the default locale.
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyy년 MM월 dd일");
        binding.keyTextView.setText(authKey);
        binding.validDateTextView.setText(transFormat.format(Singleton.getInstance().getAuth().getValidDate()));

        // The flag defaults to true when it was never stored; each toggle writes the new state
        // immediately.
        binding.keepWifiCheckBox.setChecked(pref.getBoolean("KeepWifi", true));
        binding.keepWifiCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("KeepWifi", isChecked);
            editor.apply();
        });

        try {
            // Reads this app's own version name. The lookup exception is swallowed, so the text
            // view keeps its layout text if the lookup fails.
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            binding.versionTextView.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The panel is scaled to 680 only for the exact type "Coupon"; every other type, including
        // an unset one, gets 540.
        if (pref.getString("type", "").equals("Coupon")) {
            binding.mainPanel.setScaleHeight(680f);
        } else {
            binding.mainPanel.setScaleHeight(540f);
        }

        updateMachineNumButtons();
        updateKeypadType();
        setupClickListeners();
    }

    private void setupClickListeners() {
        binding.pointMachineNumButton.setOnClickListener(v -> pointMachineNumButton());
        binding.purchaseMachineNumButton.setOnClickListener(v -> purchaseMachineNumButton());
        binding.rotateButton.setOnClickListener(v -> rotateButton());
        binding.changePwdButton.setOnClickListener(v -> changePwdButton());
        binding.applyPaymentButton.setOnClickListener(v -> applyPaymentButton());
        binding.downloadMenualButton.setOnClickListener(v -> downloadMenualButton());
        binding.keypadTypeButton.setOnClickListener(v -> keypadTypeButton());
        binding.closeButton.setOnClickListener(v -> closeButton());
    }

    /**
     * Both numbers default to 0 when unset; this runs on open and after each successful save to
     * refresh the labels.
     */
    private void updateMachineNumButtons() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        int pointNum = pref.getInt("coupon_point_machine_num", 0);
        int purchaseNum = pref.getInt("coupon_purchase_machine_num", 0);

        binding.pointMachineNumButton.setText("배출번호 : " + pointNum);
        binding.purchaseMachineNumButton.setText("발매번호 : " + purchaseNum);
    }

    private void updateKeypadType() {
        if (Singleton.getInstance().getKeypadType() == Singleton.KeypadType.UPOS) {
            binding.keypadTypeButton.setText("유포스키패드");
        } else {
            binding.keypadTypeButton.setText("일반키패드");
        }
    }

    private void pointMachineNumButton() {

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // The current number pre-fills the dialog, so saving without edits writes back the same
        // value.
        int pointNum = pref.getInt("coupon_point_machine_num", 0);

        // Set an EditText view to get user input
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("배출번호를 설정해주세요");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Requests the number keypad for the raw input type.
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(pointNum));
        alert.setView(input);

        // Parsing happens before apply, so bad input, such as empty text or "99999999999", which
        // does not fit an int, leaves both the stored number and the label unchanged.
        alert.setPositiveButton("저장", (dialog, whichButton) -> {
            SharedPreferences.Editor editor = pref.edit();
            try {
                editor.putInt("coupon_point_machine_num", Integer.valueOf(input.getText().toString()));
            } catch (NumberFormatException e) {
                // empty or invalid input keeps the stored number
                return;
            }
            editor.apply();

            updateMachineNumButtons();
        });

        alert.setNegativeButton("취소", (dialog, whichButton) -> {
        });

        alert.show();
    }

    private void purchaseMachineNumButton() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        int purchaseNum = pref.getInt("coupon_purchase_machine_num", 0);

        // Set an EditText view to get user input
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("발매번호를 설정해주세요");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(purchaseNum));
        alert.setView(input);

        // Same save rules as the point number dialog, but written under the purchase key.
        alert.setPositiveButton("저장", (dialog, whichButton) -> {
            SharedPreferences.Editor editor = pref.edit();
            try {
                editor.putInt("coupon_purchase_machine_num", Integer.valueOf(input.getText().toString()));
            } catch (NumberFormatException e) {
                // empty or invalid input keeps the stored number
                return;
            }
            editor.apply();

            updateMachineNumButtons();
        });

        alert.setNegativeButton("취소", (dialog, whichButton) -> {
        });

        alert.show();
    }

    private void rotateButton() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // Defaults to "left". The toggle maps "left" to "right" and any other value to "left";
        // apply updates the in-memory prefs at once, so updateRotation reads the new value.
        String rotation = pref.getString("rotation", "left");

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("rotation", rotation.equals("left") ? "right" : "left");
        editor.apply();

        updateRotation();
    }

    private void changePwdButton() {
        // First stage: the entered text must equal the Singleton's current password. A mismatch
        // shows a toast and ends the flow, and cancelling at any stage does nothing.
        PasswordActivity.setListener(new PasswordActivity.OnPasswordListener() {
            @Override
            public void onPasswordInput(String pwd) {
                if (pwd.compareTo(Singleton.getInstance().getAuth().getPassword()) != 0) {
                    showToast(getString(R.string.password_not_correct));
                } else {
                    // The listener is swapped for the new-password stage before that screen
                    // starts, so the next input is treated as the new password.
                    PasswordActivity.setListener(new PasswordActivity.OnPasswordListener() {
                        @Override
                        public void onPasswordCanceled() {
                        }

                        @Override
                        public void onPasswordInput(String pwd) {
                            // The new password is captured here so the confirmation stage can
                            // compare against it.
                            String newPwd = pwd;

                            PasswordActivity.setListener(new PasswordActivity.OnPasswordListener() {
                                @Override
                                public void onPasswordInput(String pwd) {
                                    // A confirmation that differs ends the flow with no request;
                                    // the user must restart from the current password.
                                    if (pwd.compareTo(newPwd) != 0) {
                                        showToast("비밀번호 확인이 일치하지 않습니다.");
                                    } else {

                                        // Sends the stored current password and the new one; on
                                        // success the auth from the response replaces the
                                        // Singleton's, so the next comparison uses the new
                                        // password.
                                        Call<LoginResponse> response = Singleton.serverAPI().updateKeyPassword(new UpdatePasswordRequest(Singleton.getInstance().getAuth().getPassword(), newPwd));
                                        response.enqueue(new Callback<LoginResponse>() {
                                            @Override
                                            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                                                if (response.isSuccessful()) {
                                                    Singleton.getInstance().setAuth(response.body().auth);
                                                    showToast("비밀번호가 변경되었습니다.");
                                                } else {
                                                    showToast(Singleton.getErrorMessage(response));
                                                }
                                            }

                                            @Override
                                            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                                                showToast(getString(R.string.error_network));
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void onPasswordCanceled() {
                                }
                            });

                            Intent intent = new Intent(SettingActivity.this, PasswordActivity.class);
                            intent.putExtra("title", "비밀번호 확인");
                            startActivity(intent);
                        }
                    });

                    Intent intent = new Intent(SettingActivity.this, PasswordActivity.class);
                    intent.putExtra("title", "새 비밀번호");
                    startActivity(intent);
                }

            }

            @Override
            public void onPasswordCanceled() {

            }
        });

        // The first screen starts only after the first-stage listener is in place.
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.putExtra("title", "현재 비밀번호");
        startActivity(intent);
    }

    private void applyPaymentButton() {
        // The payment page gets the current auth token as a query parameter so the browser session
        // is tied to this device's auth.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://admin.pos-vendor.example/payment/apply?auth_token=" + Singleton.getInstance().getAuth().getToken()));
        startActivity(browserIntent);
    }

    private void downloadMenualButton() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://files.pos-vendor.example/downloads/menual/android-manual.pdf"));
        startActivity(browserIntent);
    }

    private void keypadTypeButton() {

        // Toggles between UPOS and DEFAULT, with any non-UPOS value becoming UPOS; the button
        // label is refreshed right after.
        if (Singleton.getInstance().getKeypadType() == Singleton.KeypadType.UPOS) {
            Singleton.getInstance().setKeypadType(Singleton.KeypadType.DEFAULT);
        } else {
            Singleton.getInstance().setKeypadType(Singleton.KeypadType.UPOS);
        }
        updateKeypadType();
    }

    private void closeButton() {
        finish();
    }
}
