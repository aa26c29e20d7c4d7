/*
 * Binds the user-edit screen's layout to typed view references. inflate builds the
 * activity_user_edit tree and hands its root to bind. bind resolves ten child views by id,
 * including text fields, a point display and several buttons, and exposes the root LinearLayout
 * twice. Instances come only from inflate or bind, which makes sure every public field is
 * non-null.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;

public final class ActivityUserEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activationButton;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final EditText phoneEditText;

  @NonNull
  public final TextView pointTextView;

  @NonNull
  public final EditText pwdEditText;

  @NonNull
  public final Button registerFaceButton;

  @NonNull
  public final Button registerFingerButton;

  @NonNull
  public final Button registerRFIDButton;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final EditText userNameEditText;

  /**
   * bind calls this only after all ten lookups have succeeded, so no field is left null.
   */
  private ActivityUserEditBinding(@NonNull LinearLayout rootView, @NonNull Button activationButton,
      @NonNull Button closeButton, @NonNull EditText phoneEditText,
      @NonNull TextView pointTextView, @NonNull EditText pwdEditText,
      @NonNull Button registerFaceButton, @NonNull Button registerFingerButton,
      @NonNull Button registerRFIDButton, @NonNull LinearLayout rootLayout,
      @NonNull Button saveButton, @NonNull EditText userNameEditText) {
    this.rootView = rootView;
    this.activationButton = activationButton;
    this.closeButton = closeButton;
    this.phoneEditText = phoneEditText;
    this.pointTextView = pointTextView;
    this.pwdEditText = pwdEditText;
    this.registerFaceButton = registerFaceButton;
    this.registerFingerButton = registerFingerButton;
    this.registerRFIDButton = registerRFIDButton;
    this.rootLayout = rootLayout;
    this.saveButton = saveButton;
    this.userNameEditText = userNameEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserEditBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached, so the caller must attach getRoot, for example as the activity's
    // content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, because attaching would make it return parent and bind
    // would search the wrong tree. Parent is still passed so the root's layout parameters fit it.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_user_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserEditBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, then breaks on null. The first missing view ends the search, and
    // id is left naming it for the message below.
    missingId: {
      id = R.id.activationButton;
      Button activationButton = ViewBindings.findChildViewById(rootView, id);
      if (activationButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      EditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.pointTextView;
      TextView pointTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointTextView == null) {
        break missingId;
      }

      id = R.id.pwdEditText;
      EditText pwdEditText = ViewBindings.findChildViewById(rootView, id);
      if (pwdEditText == null) {
        break missingId;
      }

      id = R.id.registerFaceButton;
      Button registerFaceButton = ViewBindings.findChildViewById(rootView, id);
      if (registerFaceButton == null) {
        break missingId;
      }

      id = R.id.registerFingerButton;
      Button registerFingerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerFingerButton == null) {
        break missingId;
      }

      id = R.id.registerRFIDButton;
      Button registerRFIDButton = ViewBindings.findChildViewById(rootView, id);
      if (registerRFIDButton == null) {
        break missingId;
      }

      // Taken by casting because findChildViewById searches only below rootView and would never
      // find the root. A non-LinearLayout root throws ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.userNameEditText;
      EditText userNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      // rootView and rootLayout are the same object, and both parameters receive it.
      return new ActivityUserEditBinding((LinearLayout) rootView, activationButton, closeButton,
          phoneEditText, pointTextView, pwdEditText, registerFaceButton, registerFingerButton,
          registerRFIDButton, rootLayout, saveButton, userNameEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if every view up to pointTextView exists but pwdEditText does not, id is
    // R.id.pwdEditText, and the message ends with package:id/pwdEditText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
