/*
 * Binds the activity_face_capture layout to its LinearLayout root and three children: a CameraView
 * and two buttons. inflate builds the tree and passes it to bind, which finds each child by ID.
 * bind throws a NullPointerException naming the first missing ID, so a finished binding never
 * holds a null view.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;
import com.otaliastudios.cameraview.CameraView;

public final class ActivityFaceCaptureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the third-party CameraView. The layout's view with this ID must be that class, or the
   * assignment in bind fails.
   */
  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button shotButton;

  private ActivityFaceCaptureBinding(@NonNull LinearLayout rootView,
      @NonNull CameraView cameraView, @NonNull Button closeButton, @NonNull Button shotButton) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.closeButton = closeButton;
    this.shotButton = shotButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root that bind searches.
    // parent, if given, only shapes layout params here.
    View root = inflater.inflate(R.layout.activity_face_capture, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceCaptureBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Checked first, so a tree missing both cameraView and shotButton reports cameraView.
      id = R.id.cameraView;
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.shotButton;
      Button shotButton = ViewBindings.findChildViewById(rootView, id);
      if (shotButton == null) {
        break missingId;
      }

      // The root cast happens only after all three lookups succeed.
      return new ActivityFaceCaptureBinding((LinearLayout) rootView, cameraView, closeButton,
          shotButton);
    }
    // The failing ID is turned into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
