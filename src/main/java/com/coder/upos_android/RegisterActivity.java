/*
 * Collects a new user's name, four-character password, phone number and optional fingerprint, RFID
 * and face image, then creates that user on the server. The credentials arrive asynchronously from
 * different sources. Fingerprint enrollment and RFID come through the shared Bluetooth listener,
 * which is installed in onResume and cleared in onPause. RFID and the phone number also come
 * through the NFC service, and the face image path comes back from a capture activity. Each
 * handler stores its value in a field and calls updateInputButtons to mark it done. Pressing
 * register opens the terms screen first; only after agreement are the fields checked, createUser
 * sent, and, if a face path exists, the image uploaded under the returned user index.
 */
package com.coder.upos_android;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityRegisterBinding;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.request.CreateUserRequest;
import com.coder.upos_android.response.UserResponse;
import com.coder.upos_android.service.BlueToothMessageListener;
import com.coder.upos_android.service.NFCService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends UposBaseAppCompatActivity {

    private ActivityRegisterBinding binding;

    String TAG = "RegisterActivity";
    /**
     * Set only by the face-capture result or restored from saved state; it is the only credential
     * written to the saved bundle, so a recreated activity keeps the face but loses fingerprint
     * and RFID.
     */
    String mFaceImagePath;
    String mFingerData;
    String mRfidData;
    /**
     * Set true by the RFID button and never reset here; until then rfidHandler ignores every
     * scanned tag from either Bluetooth or NFC.
     */
    boolean isGettingRFID = false;
    /**
     * Set true only when enrollment is actually requested over a connected reader; enrollReceived
     * results arriving before that are dropped.
     */
    boolean isGettingFingerData = false;

    NFCService nfcService;

    /**
     * Registered as a field initializer because result launchers must exist before the activity
     * starts. Only RESULT_OK with data stores the "file_path" extra, so a cancelled capture keeps
     * any earlier path.
     */
    private final ActivityResultLauncher<Intent> faceCaptureResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    mFaceImagePath = result.getData().getStringExtra("file_path");
                    updateInputButtons();
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The binding is already inflated at this point, so the restored face path can be shown on
        // the buttons straight away.
        if (savedInstanceState != null) {
            mFaceImagePath = savedInstanceState.getString("mFaceImagePath");
            updateInputButtons();
        }
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // Created before onResume runs, because onResume and onPause call into this service; its
        // listener is set once for the activity's lifetime.
        nfcService = new NFCService(this);
        registerNFCListener();

        afterViews();
    }

    @Override
    protected void onResume() {
        nfcService.onResume();

        super.onResume();
        // The Bluetooth singleton holds one listener, so it is reinstalled on every resume and
        // nulled on pause; enrollment and RFID events reach this screen only while it is in the
        // foreground.
        registerBtServiceListener();
    }

    @Override
    protected void onPause() {
        nfcService.onPause();

        super.onPause();
        Singleton.bluetooth().setListener(null);
    }

    private void afterViews() {
        getWindow().setDimAmount(0.5f);
        setSize(binding.rootLayout, 1920, 920);

        binding.registerFingerButton.setVisibility(View.GONE);
        binding.registerFaceButton.setVisibility(View.GONE);

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        String type = pref.getString("type", "");
        // Only one of the two capture buttons is shown: the exact value "Face" shows the face
        // button, and any other value, including the empty default when nothing is stored, shows
        // the fingerprint button.
        if (type.equals("Face")) {
            binding.registerFaceButton.setVisibility(View.VISIBLE);
        } else {
            binding.registerFingerButton.setVisibility(View.VISIBLE);
        }

        setupClickListeners();
    }
    
    private void setupClickListeners() {
        binding.registerFingerButton.setOnClickListener(v -> registerFingerButton());
        binding.registerFaceButton.setOnClickListener(v -> registerFaceButton());
        binding.registerRFIDButton.setOnClickListener(v -> registerRFIDButton());
        binding.registerButton.setOnClickListener(v -> registerButton());
        binding.closeButton.setOnClickListener(v -> finish());
    }

    private void registerFingerButton() {
        // Enrollment needs a connected reader; the popup opened here is closed in enrollReceived
        // whether or not the enrollment succeeded.
        if (Singleton.bluetooth().isConnected()) {
            isGettingFingerData = true;
            Singleton.bluetooth().enrollFingerPrint();
            showFingerPrintPopupWindow("손가락을 두 번 올려주세요.\n소리가 나면 손가락을 잠시 떼었다 다시 올려주세요.");
        } else {
            showToast(getString(R.string.bluetooth_not_connected));
        }
    }

    private void registerFaceButton() {
        Intent intent = new Intent(this, FaceCaptureActivity.class);
        faceCaptureResultLauncher.launch(intent);

    }

    private void registerRFIDButton() {
        // Either source is enough to arm RFID capture: a connected Bluetooth reader or a device
        // with NFC support; the next non-empty tag from either one is kept.
        if (Singleton.bluetooth().isConnected() || nfcService.isSupported()) {
            isGettingRFID = true;
            showToast(getString(R.string.get_rfid));
        } else {
            showToast(getString(R.string.bluetooth_not_connected));
        }
    }

    private void registerButton() {
        // The static listener must be set before TermsActivity starts so that its answer comes
        // back here; if the user does not agree, nothing is validated or sent.
        TermsActivity.setListener(agreed -> {
            if (agreed) {
                String userName = binding.userNameEditText.getText().toString();
                String userPwd = binding.pwdEditText.getText().toString();
                String phoneNumber = binding.phoneEditText.getText().toString();

                if (userName.length() == 0) {
                    showToast(getString(R.string.put_user_name));
                    return;
                }

                // The password must be exactly four characters, while the phone number is not
                // checked and may be empty; mRfidData may be null when no tag was read.
                if (userPwd.length() != 4) {
                    showToast(getString(R.string.put_user_password));
                    return;
                }

                Gson gson = new Gson();
                // Holds at most one entry, number 0, carrying the enrolled template; an empty
                // array is sent when no fingerprint was captured.
                JsonArray fingerDataAry = new JsonArray();
                if (mFingerData != null && mFingerData.length() > 0) {
                    JsonObject data = new JsonObject();
                    data.add("number", gson.toJsonTree(0));
                    data.add("data", gson.toJsonTree(mFingerData));

                    fingerDataAry.add(data);
                }

                showLoadingPopupWindow();

                Call<UserResponse> call = Singleton.serverAPI().createUser(new CreateUserRequest(userName, userPwd, phoneNumber,
                        fingerDataAry, mRfidData));
                call.enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<UserResponse> call, @NonNull Response<UserResponse> response) {
                        // The face upload needs the server-assigned user index, so it can only
                        // start after createUser succeeds, using the index from the response body.
                        if (response.isSuccessful()) {
                            if (mFaceImagePath != null && mFaceImagePath.length() > 0) {
                                File file = new File(mFaceImagePath);
                                MultipartBody.Part faceImagePart = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                                Call<ResponseBody> createFaceCall = Singleton.serverAPI().createUserFace(response.body().user.getUserIdx(), faceImagePart);

                                createFaceCall.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                        hideLoadingPopupWindow();
                                        if (response.isSuccessful()) {
                                            showToast("회원등록이 완료되었습니다");
                                        } else {
                                            showToast(Singleton.getErrorMessage(response));
                                        }
                                        // The user already exists at this point, so the screen
                                        // closes even when the face upload fails, just as it does
                                        // on a network failure.
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                        hideLoadingPopupWindow();
                                        showToast("얼굴 등록에 실패하였습니다.");
                                        finish();
                                    }
                                });

                            } else {
                                hideLoadingPopupWindow();
                                showToast("회원등록이 완료되었습니다");
                                finish();
                            }
                        } else {
                            // On an error status the screen stays open with the entered data
                            // intact, so the user can correct it and register again.
                            hideLoadingPopupWindow();
                            showToast(Singleton.getErrorMessage(response));
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<UserResponse> call, @NonNull Throwable t) {
                        hideLoadingPopupWindow();
                        showToast(getString(R.string.error_network));
                    }
                });
            }
        });

        Intent intent = new Intent(this, TermsActivity.class);
        startActivity(intent);

    }

    void registerBtServiceListener() {
        Singleton.bluetooth().setListener(new BlueToothMessageListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnectionFailed(BluetoothDevice device) {

            }

            @Override
            public void rfidReceived(String rfid) {
                rfidHandler(rfid);
            }

            @Override
            public void fingerPrintReceived(String fingerData) {

            }

            @Override
            public void enrollReceived(String fingerData) {
                // The popup is hidden for every enroll result. An empty template counts as failure
                // and leaves any earlier fingerprint in place.
                hideFingerPrintPopupWindow();

                if (isGettingFingerData) {
                    if (fingerData.length() == 0) {
                        showToast(getString(R.string.fingerprint_failed));
                    } else {
                        mFingerData = fingerData;
                    }

                    updateInputButtons();
                }
            }
        });
    }

    void registerNFCListener() {

        nfcService.setListener(new NFCService.NFCServiceListener() {
            @Override
            public void phoneNumberReceived(String phoneNumber) {
                // The NFC service reports missing permission and missing number with these marker
                // strings, compared ignoring case, rather than a real number.
                if (phoneNumber.equalsIgnoreCase("NOPERMISSION")) {
                    showToast(getString(R.string.error_number_permission));
                    return;
                }
                if (phoneNumber.equalsIgnoreCase("NONUMBER")) {
                    showToast(getString(R.string.error_no_number));
                    return;
                }

                // Posted to the main thread so the view is changed there whatever thread delivers
                // the callback.
                runOnUiThread(() -> binding.phoneEditText.setText(phoneNumber));
            }

            @Override
            public void rfidReceived(String rfid) {
                rfidHandler(rfid);
            }
        });

    }

    /**
     * Shared by the Bluetooth and NFC listeners. An empty tag is reported as a failure and keeps
     * the previous value, while a later non-empty tag replaces it.
     */
    void rfidHandler(String rfid) {
        if (isGettingRFID) {
            if (rfid.length() == 0) {
                showToast(getString(R.string.rfid_failed));
            } else {
                mRfidData = rfid;
            }
            runOnUiThread(this::updateInputButtons);
        }
    }

    void updateInputButtons() {
        // Each button switches color and label by whether its field is non-empty; for example,
        // mRfidData of "" or null still shows the unregistered label in white.
        binding.registerFingerButton.setTextColor((mFingerData == null || mFingerData.length() == 0) ? Color.WHITE : 0xfffe2323);
        binding.registerRFIDButton.setTextColor((mRfidData == null || mRfidData.length() == 0) ? Color.WHITE : 0xfffe2323);
        binding.registerFaceButton.setTextColor((mFaceImagePath == null || mFaceImagePath.length() == 0) ? Color.WHITE : 0xfffe2323);

        binding.registerFingerButton.setText((mFingerData == null || mFingerData.length() == 0) ? "지문등록" : "등록완료");
        binding.registerRFIDButton.setText((mRfidData == null || mRfidData.length() == 0) ? "RFID등록" : "등록완료");
        binding.registerFaceButton.setText((mFaceImagePath == null || mFaceImagePath.length() == 0) ? "얼굴등록" : "등록완료");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("mFaceImagePath", mFaceImagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Hides the loading popup so it does not outlive the activity when the activity is
        // destroyed during a request.
        hideLoadingPopupWindow();
        super.onDestroy();
    }

}
