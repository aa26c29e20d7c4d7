/*
 * Binds the registration screen's layout to typed view references. inflate builds the
 * activity_register tree and passes its root to bind. bind looks up eight child views by id and
 * returns a binding holding all of them, or throws an exception naming the first view it could not
 * find. Callers can get an instance only through inflate or bind, because the constructor is
 * private.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final EditText phoneEditText;

  @NonNull
  public final EditText pwdEditText;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final Button registerFaceButton;

  @NonNull
  public final Button registerFingerButton;

  @NonNull
  public final Button registerRFIDButton;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final EditText userNameEditText;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of the public fields
   * is ever null.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
      @NonNull EditText phoneEditText, @NonNull EditText pwdEditText,
      @NonNull Button registerButton, @NonNull Button registerFaceButton,
      @NonNull Button registerFingerButton, @NonNull Button registerRFIDButton,
      @NonNull LinearLayout rootLayout, @NonNull EditText userNameEditText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.phoneEditText = phoneEditText;
    this.pwdEditText = pwdEditText;
    this.registerButton = registerButton;
    this.registerFaceButton = registerFaceButton;
    this.registerFingerButton = registerFingerButton;
    this.registerRFIDButton = registerRFIDButton;
    this.rootLayout = rootLayout;
    this.userNameEditText = userNameEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated tree comes back detached, and the caller must attach getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false because with true it would return parent rather than the new
    // tree, and bind would then search the wrong view. Parent is still passed so the root's layout
    // parameters suit it. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the id of the missing
    // view, and no later lookup runs.
    missingId: {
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

      id = R.id.pwdEditText;
      EditText pwdEditText = ViewBindings.findChildViewById(rootView, id);
      if (pwdEditText == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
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

      // The root is taken by casting instead of by lookup, because findChildViewById searches only
      // beneath rootView. The cast throws ClassCastException if the layout root is not a
      // LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.userNameEditText;
      EditText userNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      return new ActivityRegisterBinding((LinearLayout) rootView, closeButton, phoneEditText,
          pwdEditText, registerButton, registerFaceButton, registerFingerButton, registerRFIDButton,
          rootLayout, userNameEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if closeButton and phoneEditText are found but pwdEditText is not, id is
    // R.id.pwdEditText, and the message ends with that id's full name in the form
    // package:id/pwdEditText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
