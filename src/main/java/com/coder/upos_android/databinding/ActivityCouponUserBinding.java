/*
 * Binds the activity_coupon_user layout to eleven typed child views plus its LinearLayout root.
 * inflate builds the tree and always finishes by calling bind, which can also be used on a tree
 * inflated elsewhere. bind looks up each view by ID in field order and builds the binding only
 * when all are present. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;
import com.ssomai.android.scalablelayout.ScalableLayout;

/**
 * Only bind creates instances, so no field of a finished binding is ever null. Several IDs, such
 * as closeButton and timerTextView, have the same names as in the coupon select binding; R.id
 * constants are shared across the app, so one constant serves both layouts.
 */
public final class ActivityCouponUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScalableLayout buttonPanel;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView nameTitleTextView;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final TextView phoneTitleTextView;

  /**
   * Held as pointTextView here, where the coupon select binding calls its counterpart
   * userPointTextView. Code moved between the two screens must use the right name.
   */
  @NonNull
  public final TextView pointTextView;

  @NonNull
  public final TextView pointTitleTextView;

  @NonNull
  public final TextView timerTextView;

  @NonNull
  public final TextView timerTitleTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Stores references without checks; bind is responsible for passing only non-null views.
   */
  private ActivityCouponUserBinding(@NonNull LinearLayout rootView,
      @NonNull ScalableLayout buttonPanel, @NonNull Button closeButton,
      @NonNull TextView nameTextView, @NonNull TextView nameTitleTextView,
      @NonNull TextView phoneTextView, @NonNull TextView phoneTitleTextView,
      @NonNull TextView pointTextView, @NonNull TextView pointTitleTextView,
      @NonNull TextView timerTextView, @NonNull TextView timerTitleTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.buttonPanel = buttonPanel;
    this.closeButton = closeButton;
    this.nameTextView = nameTextView;
    this.nameTitleTextView = nameTitleTextView;
    this.phoneTextView = phoneTextView;
    this.phoneTitleTextView = phoneTitleTextView;
    this.pointTextView = pointTextView;
    this.pointTitleTextView = pointTitleTextView;
    this.timerTextView = timerTextView;
    this.timerTitleTextView = timerTitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCouponUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with no attachment: the root has no parent-supplied layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root instead of parent, which bind requires.
    View root = inflater.inflate(R.layout.activity_coupon_user, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null or addView
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCouponUserBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id always holds the most recent lookup's ID, so a break leaves the failing one for the
    // message.
    missingId: {
      // Order decides which ID is reported. With buttonPanel and titleTextView both missing,
      // buttonPanel is named.
      id = R.id.buttonPanel;
      ScalableLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.nameTitleTextView;
      TextView nameTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTitleTextView == null) {
        break missingId;
      }

      id = R.id.phoneTextView;
      TextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.phoneTitleTextView;
      TextView phoneTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitleTextView == null) {
        break missingId;
      }

      id = R.id.pointTextView;
      TextView pointTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointTextView == null) {
        break missingId;
      }

      id = R.id.pointTitleTextView;
      TextView pointTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointTitleTextView == null) {
        break missingId;
      }

      id = R.id.timerTextView;
      TextView timerTextView = ViewBindings.findChildViewById(rootView, id);
      if (timerTextView == null) {
        break missingId;
      }

      id = R.id.timerTitleTextView;
      TextView timerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (timerTitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; it runs after all eleven views are
      // found.
      return new ActivityCouponUserBinding((LinearLayout) rootView, buttonPanel, closeButton,
          nameTextView, nameTitleTextView, phoneTextView, phoneTitleTextView, pointTextView,
          pointTitleTextView, timerTextView, timerTitleTextView, titleTextView);
    }
    // getResourceName gives the full package:type/entry name for the failing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
