/*
 * Edits one user handed over as the serializable "user" extra. It fetches the server copy to fill
 * the form, then lets the operator collect a new fingerprint over Bluetooth, an RFID over
 * Bluetooth or NFC, or a face photo from FaceCaptureActivity, and toggle the active state. Saving
 * sends the update and, when a face image path is set, uploads that image as multipart, finishing
 * only after both succeed. Collected values live in mRfidData, mFingerData and mFaceImagePath, and
 * updateInputButtons redraws the buttons from them and from user. The Bluetooth listener lives
 * from onResume to onPause, and the NFC listener is registered once in onCreate while nfcService
 * follows the activity lifecycle.
 */
package com.coder.upos_android;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.coder.upos_android.base.activity.UposBaseActivity;
import com.coder.upos_android.databinding.ActivityUserEditBinding;
import com.coder.upos_android.model.Singleton;
import com.coder.upos_android.model.User;
import com.coder.upos_android.request.UpdateUserRequest;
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

public class UserEditActivity extends UposBaseActivity {

    private ActivityUserEditBinding binding;

    String TAG = "UserEditActivity";

    // Activity Params
    User user;
    /**
     * Pending active state that is sent on save; the activation button toggles it locally.
     */
    boolean isActive;
    /**
     * Set by the RFID button. rfidHandler ignores reads until then, and since nothing resets it,
     * every later read replaces mRfidData.
     */
    boolean isGettingRFID = false;
    /**
     * Set by the fingerprint button. enrollReceived ignores results until then, and since nothing
     * resets it, every later result replaces mFingerData.
     */
    boolean isGettingFingerData = false;
    NFCService nfcService;

    // Activity Results
    String mRfidData;
    /**
     * Null or empty means nothing new was collected; only non-empty values turn a button red or
     * add a fingerprint entry on save.
     */
    String mFingerData;
    String mFaceImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityUserEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Only the face image path survives recreation; collected RFID and fingerprint data do
        // not.
        if (savedInstanceState != null) {
            mFaceImagePath = savedInstanceState.getString("mFaceImagePath");
        }

        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // The service must exist before registerNFCListener and before onResume forwards to it.
        nfcService = new NFCService(this);
        registerNFCListener();

        afterViews();
    }

    private void afterViews() {
        Intent intent = new Intent(getIntent());
        this.user = (User) intent.getSerializableExtra("user");

        // The activation button stays enabled unless the caller passes false for
        // "activation_enabled".
        binding.activationButton.setEnabled(intent.getBooleanExtra("activation_enabled", true));

        if (user == null) {
            invalidUser();
        } else {
            // The intent's user's state stands until the server copy arrives, or if it never does.
            isActive = user.isActived();

            // Defers the fetch through the view's message queue instead of running it inside
            // onCreate.
            binding.userNameEditText.post(new Runnable() {
                @Override
                public void run() {
                    getUser(user.getUserIdx());
                }
            });
        }

        getWindow().setDimAmount(0.5f);

        setSize(binding.rootLayout, 1920, 1040);

        binding.registerFingerButton.setVisibility(View.GONE);
        binding.registerFaceButton.setVisibility(View.GONE);
        // Exactly one capture button is shown: the face button when the stored "type" is "Face",
        // and the finger button for any other value, including a missing one.
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        if (pref.getString("type", "").equals("Face")) {
            binding.registerFaceButton.setVisibility(View.VISIBLE);
        } else {
            binding.registerFingerButton.setVisibility(View.VISIBLE);
        }
        binding.registerFingerButton.setOnClickListener(e -> {
            registerFingerButton();
        });
        binding.registerFaceButton.setOnClickListener(e -> {
            registerFaceButton();
        });
        binding.registerRFIDButton.setOnClickListener(e -> {
            registerRFIDButton();
        });
        binding.activationButton.setOnClickListener(e -> {
            activationButton();
        });
        binding.saveButton.setOnClickListener(e -> {
            saveButton();
        });
        binding.closeButton.setOnClickListener(e -> {
            closeButton();
        });

    }

    /**
     * Shows the loading popup until the call ends. On success setUser fills the form; otherwise
     * the server's error message or a network error is shown as a toast.
     */
    private void getUser(int userIdx) {
        showLoadingPopupWindow();
        Call<UserResponse> call = Singleton.serverAPI().getUser(userIdx);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                hideLoadingPopupWindow();
                if (response.isSuccessful()) {
                    setUser(response.body().user);
                }else {
                    showToast(Singleton.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                hideLoadingPopupWindow();
                showToast(getString(R.string.error_network));
            }
        });
    }


    @Override
    protected void onResume() {
        // NFC reading is resumed and paused together with the activity, through onPause below.
        nfcService.onResume();

        super.onResume();
        // Registered on every resume and cleared in onPause, so the shared Bluetooth connection
        // only delivers to this screen while it is in front.
        registerBtServiceListener();
    }

    @Override
    protected void onPause() {
        nfcService.onPause();

        super.onPause();
        Singleton.bluetooth().setListener(null);
    }

    void registerFingerButton() {
        // Enrollment needs a connected Bluetooth device; the result arrives later in
        // enrollReceived.
        if (Singleton.bluetooth().isConnected()) {
            isGettingFingerData = true;
            Singleton.bluetooth().enrollFingerPrint();
            showFingerPrintPopupWindow("손가락을 두 번 올려주세요.\n소리가 나면 손가락을 잠시 떼었다 다시 올려주세요.");
        } else {
            showToast(getString(R.string.bluetooth_not_connected));
        }
    }

    void registerFaceButton() {
        Intent intent = new Intent(this, FaceCaptureActivity.class);
        startActivityForResult(intent, FaceCaptureActivity.REQUEST_CODE);
    }

    void registerRFIDButton() {
        // Either a Bluetooth connection or NFC support is enough. The card read arrives through
        // either listener into rfidHandler.
        if (Singleton.bluetooth().isConnected() || nfcService.isSupported()) {
            isGettingRFID = true;
            showToast(getString(R.string.get_rfid));
        } else {
            showToast(getString(R.string.bluetooth_not_connected));
        }
    }

    /**
     * Only flips the local flag and relabels the button; nothing is sent until save.
     */
    void activationButton() {
        isActive = !isActive;
        updateInputButtons();
    }

    void saveButton() {
        String name = binding.userNameEditText.getText().toString();
        String pwd = binding.pwdEditText.getText().toString();
        String phone = binding.phoneEditText.getText().toString();

        // Name and password are required, while the phone number may be empty.
        if (name.length() == 0) {
            showToast(getString(R.string.put_user_name));
        } else if (pwd.length() == 0) {
            showToast(getString(R.string.put_user_password));
        } else {
            Gson gson = new Gson();
            // The array stays empty unless a new fingerprint was collected, in which case it holds
            // one entry with number 0 and the data.
            JsonArray fingerDataAry = new JsonArray();
            if (mFingerData != null && mFingerData.length() > 0) {
                JsonObject data = new JsonObject();
                data.add("number", gson.toJsonTree(0)); // finger number is always 0
                data.add("data", gson.toJsonTree(mFingerData));
                fingerDataAry.add(data);
            }

            showLoadingPopupWindow();
            // Sends mRfidData even when it is null, and the status as "Active" or "InActive" from
            // isActive.
            Call<UserResponse> call = Singleton.serverAPI().updateUser(user.getUserIdx(), new UpdateUserRequest(name, pwd, phone, fingerDataAry, mRfidData, isActive ? "Active" : "InActive"));
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    if (response.isSuccessful()) {
                        // The face image is uploaded only after the user update succeeds, using
                        // the user index from the response. The loading popup stays up until this
                        // second call ends.
                        if (mFaceImagePath != null && mFaceImagePath.length() > 0) {
                            // create RequestBody instance from file
                            File file = new File(mFaceImagePath);
                            RequestBody requestFile =
                                    RequestBody.create(
                                            MediaType.parse("multipart/form-data"),
                                            file
                                    );

                            MultipartBody.Part body =
                                    MultipartBody.Part.createFormData("image", file.getName(), requestFile);

                            Call<ResponseBody> createFaceCall = Singleton.serverAPI().createUserFace(response.body().user.getUserIdx(), body);
                            createFaceCall.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    hideLoadingPopupWindow();
                                    if (response.isSuccessful()) {

                                        showToast("회원정보 수정이 완료되었습니다");
                                        finish();
                                    } else {
                                        showToast(Singleton.getErrorMessage(response));
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    hideLoadingPopupWindow();
                                    showToast("얼굴 등록에 실패하였습니다.");
                                }
                            });
                        } else {
                            // Without a face image the update alone completes the edit.
                            hideLoadingPopupWindow();

                            showToast("회원정보 수정이 완료되었습니다");
                            finish();
                        }

                    } else {
                        hideLoadingPopupWindow();
                        showToast(Singleton.getErrorMessage(response));
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    hideLoadingPopupWindow();
                    showToast(getString(R.string.error_network));
                }
            });
        }
    }

    void closeButton() {
        finish();
    }

    void registerBtServiceListener() {
        // Only RFID and enrollment messages are acted on; the other callbacks are left empty.
        Singleton.bluetooth().setListener(new BlueToothMessageListener() {
            @Override
            public void rfidReceived(String rfid) {
                rfidHandler(rfid);
            }

            @Override
            public void fingerPrintReceived(String fingerData) {

            }

            @Override
            public void enrollReceived(String fingerData) {
                // 지문 수집 완료
                hideFingerPrintPopupWindow();
                // Results that arrive outside a fingerprint request only close the popup. An empty
                // result counts as a failure and keeps any earlier mFingerData.
                if (isGettingFingerData) {
                    if (fingerData.length() == 0) {
                        showToast(getString(R.string.fingerprint_failed));
                    } else {
                        mFingerData = fingerData;
                    }

                    updateInputButtons();
                }
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnectionFailed(BluetoothDevice device) {

            }
        });
    }

    void registerNFCListener() {
        nfcService.setListener(new NFCService.NFCServiceListener() {
            @Override
            public void rfidReceived(String rfid) {
                rfidHandler(rfid);
            }

            @Override
            public void phoneNumberReceived(String phoneNumber) {
                // The two marker strings are matched ignoring case. Any other value is taken as
                // the phone number and written into the field on the UI thread.
                if (phoneNumber.equalsIgnoreCase("NOPERMISSION")) {
                    showToast(getString(R.string.error_number_permission));
                } else if (phoneNumber.equalsIgnoreCase("NONUMBER")) {
                    showToast(getString(R.string.error_no_number));
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            binding.phoneEditText.setText(phoneNumber);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared by the Bluetooth and NFC listeners. An empty read shows the failure toast and keeps
     * the earlier mRfidData, and the buttons are redrawn in either case.
     */
    void rfidHandler(String rfid) {
        if (isGettingRFID) {
            if (rfid.length() == 0) {
                showToast(getString(R.string.rfid_failed));
            } else {
                mRfidData = rfid;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateInputButtons();
                }
            });
        }
    }

    /**
     * Reads user, so it must only run once user is set. Newly collected data turns a button red
     * (0xFFFE2323) with the completed label. Otherwise the text is white, and the finger and face
     * labels depend on whether the user already has that data.
     */
    void updateInputButtons() {
        Log.d(TAG, "onActivityResult2: " + mFaceImagePath);
        binding.registerFingerButton.setTextColor(mFingerData != null && mFingerData.length() != 0 ? 0xFFFE2323 : Color.WHITE);
        binding.registerRFIDButton.setTextColor(mRfidData != null && mRfidData.length() != 0 ? 0xFFFE2323 : Color.WHITE);
        binding.registerFaceButton.setTextColor(mFaceImagePath != null && mFaceImagePath.length() != 0 ? 0xFFFE2323 : Color.WHITE);

        binding.registerFingerButton.setText(mFingerData != null && mFingerData.length() != 0 ? "등록완료" : user.hasFingerPrint() ? "지문있음" : "지문등록");
        binding.registerRFIDButton.setText(mRfidData != null && mRfidData.length() != 0 ? "등록완료" : "RFID등록");
        binding.registerFaceButton.setText(mFaceImagePath != null && mFaceImagePath.length() != 0 ? "등록완료" : user.hasFace() ? "얼굴있음" : "얼굴등록");

        // The activation label and colour follow isActive: white when active and red when
        // inactive.
        binding.activationButton.setText(isActive ? "비활성화" : "활성화");
        binding.activationButton.setTextColor(isActive ? Color.WHITE : 0xFFFE2323);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: %requestCode : " + requestCode + ", resultCode : " + resultCode);
        // Only a successful capture stores the path, so a cancelled capture keeps any earlier
        // image.
        if (requestCode == FaceCaptureActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            mFaceImagePath = data.getStringExtra("file_path");
            updateInputButtons();
            Log.d(TAG, "onActivityResult: " + mFaceImagePath);
        }
    }

    void invalidUser() {
        showToast(getString(R.string.wrong_approach));
        finish();
    }

    /**
     * Replaces the intent's user with the server copy and resets isActive from it, so a toggle
     * made before the response arrives is lost.
     */
    public void setUser(User user) {
        this.user = user;
        this.isActive = user.isActived();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.userNameEditText.setText(user.getName());
                binding.pwdEditText.setText(user.getPwd());
                binding.phoneEditText.setText(user.getPhoneNumber());
                // Points are shown with a "P" suffix.
                binding.pointTextView.setText(user.getPointString() + "P");
                updateInputButtons();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save in outState
        outState.putString("mFaceImagePath", mFaceImagePath);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Removes a loading popup left open when the activity is destroyed during a request.
        hideLoadingPopupWindow();
        super.onDestroy();
    }
}
