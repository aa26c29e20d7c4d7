/*
 * Binds the settings screen's layout to typed view references. inflate builds the activity_setting
 * tree and hands its root to bind. bind resolves thirteen child views by id, including a
 * ScalableLayout panel, a checkbox and several text views and buttons. It then returns a binding
 * whose public fields are all set, or throws on the first id it cannot resolve.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;
import com.ssomai.android.scalablelayout.ScalableLayout;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button applyPaymentButton;

  @NonNull
  public final Button changePwdButton;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button downloadMenualButton;

  @NonNull
  public final CheckBox keepWifiCheckBox;

  @NonNull
  public final TextView keyTextView;

  @NonNull
  public final Button keypadTypeButton;

  @NonNull
  public final ScalableLayout mainPanel;

  @NonNull
  public final Button pointMachineNumButton;

  @NonNull
  public final Button purchaseMachineNumButton;

  @NonNull
  public final Button rotateButton;

  @NonNull
  public final TextView validDateTextView;

  @NonNull
  public final TextView versionTextView;

  /**
   * Only bind reaches this, and only once every view has been found, so each field holds a
   * non-null view for the binding's whole life.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull Button applyPaymentButton, @NonNull Button changePwdButton,
      @NonNull Button closeButton, @NonNull Button downloadMenualButton,
      @NonNull CheckBox keepWifiCheckBox, @NonNull TextView keyTextView,
      @NonNull Button keypadTypeButton, @NonNull ScalableLayout mainPanel,
      @NonNull Button pointMachineNumButton, @NonNull Button purchaseMachineNumButton,
      @NonNull Button rotateButton, @NonNull TextView validDateTextView,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.applyPaymentButton = applyPaymentButton;
    this.changePwdButton = changePwdButton;
    this.closeButton = closeButton;
    this.downloadMenualButton = downloadMenualButton;
    this.keepWifiCheckBox = keepWifiCheckBox;
    this.keyTextView = keyTextView;
    this.keypadTypeButton = keypadTypeButton;
    this.mainPanel = mainPanel;
    this.pointMachineNumButton = pointMachineNumButton;
    this.purchaseMachineNumButton = purchaseMachineNumButton;
    this.rotateButton = rotateButton;
    this.validDateTextView = validDateTextView;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This narrows ViewBinding's View return type to LinearLayout, so callers get the root without
    // a cast.
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // This is shorthand for inflating with no parent and no attachment, which leaves the caller to
    // put getRoot into a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed to the inflater, because with true it returns parent instead of the
    // inflated root, and bind would receive the wrong view. Parent is still passed so the root's
    // layout parameters are made for it. A true attachToParent with a null parent fails.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field name order, and the first miss breaks out with id still set to that
    // view's id. If both keyTextView and versionTextView are absent, the error names keyTextView.
    missingId: {
      id = R.id.applyPaymentButton;
      Button applyPaymentButton = ViewBindings.findChildViewById(rootView, id);
      if (applyPaymentButton == null) {
        break missingId;
      }

      id = R.id.changePwdButton;
      Button changePwdButton = ViewBindings.findChildViewById(rootView, id);
      if (changePwdButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.downloadMenualButton;
      Button downloadMenualButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadMenualButton == null) {
        break missingId;
      }

      id = R.id.keepWifiCheckBox;
      // findChildViewById casts its result to the declared type. A view with this id but another
      // class therefore fails with ClassCastException rather than the missing-view error.
      CheckBox keepWifiCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (keepWifiCheckBox == null) {
        break missingId;
      }

      id = R.id.keyTextView;
      TextView keyTextView = ViewBindings.findChildViewById(rootView, id);
      if (keyTextView == null) {
        break missingId;
      }

      id = R.id.keypadTypeButton;
      Button keypadTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (keypadTypeButton == null) {
        break missingId;
      }

      id = R.id.mainPanel;
      ScalableLayout mainPanel = ViewBindings.findChildViewById(rootView, id);
      if (mainPanel == null) {
        break missingId;
      }

      id = R.id.pointMachineNumButton;
      Button pointMachineNumButton = ViewBindings.findChildViewById(rootView, id);
      if (pointMachineNumButton == null) {
        break missingId;
      }

      id = R.id.purchaseMachineNumButton;
      Button purchaseMachineNumButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseMachineNumButton == null) {
        break missingId;
      }

      id = R.id.rotateButton;
      Button rotateButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateButton == null) {
        break missingId;
      }

      id = R.id.validDateTextView;
      TextView validDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (validDateTextView == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException here, even after all thirteen lookups pass.
      return new ActivitySettingBinding((LinearLayout) rootView, applyPaymentButton,
          changePwdButton, closeButton, downloadMenualButton, keepWifiCheckBox, keyTextView,
          keypadTypeButton, mainPanel, pointMachineNumButton, purchaseMachineNumButton, rotateButton,
          validDateTextView, versionTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with only rotateButton absent, id ends as R.id.rotateButton, and the message reads
    // "Missing required view with ID: " followed by package:id/rotateButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
