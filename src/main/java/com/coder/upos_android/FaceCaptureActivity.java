/*
 * Takes one photo with the camera and returns it to the caller as a JPEG file path. afterViews
 * asks for camera permission, and only after it is granted does openCamera attach the listener and
 * open the view. shotButton then triggers a capture, and its bitmap is written on a background
 * thread to faces/face.jpg in the app's external pictures folder. On success the path is returned
 * as the "file_path" extra with RESULT_OK; a refused permission or a camera error just finishes,
 * and a failed capture or write re-enables the shot button.
 */
package com.coder.upos_android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.databinding.ActivityFaceCaptureBinding;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.PictureResult;

import java.io.File;
import java.io.FileOutputStream;

public class FaceCaptureActivity extends UposBaseAppCompatActivity {
    private ActivityFaceCaptureBinding binding;
    /**
     * Request code that callers can use when starting this screen for its result.
     */
    public static int REQUEST_CODE = 100;

    String TAG = "FaceCaptureActivity";

    /**
     * Set once the camera has opened; gates reopening in onResume and keeps a repeated grant from
     * attaching a second listener.
     */
    boolean isCameraStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        binding = ActivityFaceCaptureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        afterViews();
    }

    private void afterViews() {
        Dexter.withContext(this)
                .withPermission(android.Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        if (isCameraStarted == false) {
                            openCamera();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        finish();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest rationale, PermissionToken token) {
                        // Goes straight on to the system dialog without showing any rationale.
                        token.continuePermissionRequest();
                    }
                }).check();


        binding.shotButton.setOnClickListener(v -> {
            shotButton();
        });
        binding.closeButton.setOnClickListener(v -> {
            finish();
        });
    }

    void openCamera() {
        binding.cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                super.onCameraOpened(options);
                isCameraStarted = true;
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
                showToast(exception.getLocalizedMessage());
                finish();
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // The conversion is asynchronous and gives null on failure; the button and popup
                // are then restored so the user can try again.
                result.toBitmap(bitmap -> {
                    if (bitmap == null) {
                        showToast("Failed to capture image");
                        binding.shotButton.setEnabled(true);
                        hideLoadingPopupWindow();
                        return;
                    }

                    File myDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "faces");
                    myDir.mkdirs();
                    File file = new File(myDir, "face.jpg");
                    // The file name is fixed, so each capture replaces the previous one.
                    if (file.exists()) {
                        file.delete();
                    }

                    // JPEG compression at quality 90 and the write run off the main thread; the
                    // result and UI changes go back through runOnUiThread.
                    new Thread(() -> {
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();
                            String filePath = file.getAbsolutePath();
                            runOnUiThread(() -> {
                                Intent intent = new Intent();
                                intent.putExtra("file_path", filePath);
                                setResult(RESULT_OK, intent);
                                finish();
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(() -> {
                                showToast("Failed to save image");
                                binding.shotButton.setEnabled(true);
                                hideLoadingPopupWindow();
                            });
                        }
                    }).start();
                });
            }
        });

        binding.cameraView.open();
    }

    private void shotButton() {
        // Disabled until the capture finishes or fails, so a second tap can't start another
        // picture in the meantime.
        binding.shotButton.setEnabled(false);
        binding.cameraView.takePicture();

        showLoadingPopupWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first open happens in openCamera after permission is granted; before that, resuming
        // must not open the camera.
        if (isCameraStarted) {
            binding.cameraView.open();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing on every pause releases the camera while the screen is hidden; onResume reopens
        // it.
        binding.cameraView.close();
    }

    @Override
    protected void onDestroy() {
        hideLoadingPopupWindow();

        super.onDestroy();
        // Releases the camera view's resources once the activity is torn down.
        binding.cameraView.destroy();
    }
}
