/*
 * Holds typed references to the views of a coupon user list item: four buttons, two auto-fitting
 * text views and a scalable layout container. inflate builds the item from its layout, and bind
 * resolves each view by ID in a fixed order. The binding is constructed only once all seven views
 * are present; the first missing view aborts with a NullPointerException carrying its resource
 * name. getRoot returns the outer LinearLayout, which is a different view from the rootLayout
 * field.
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
import com.ssomai.android.scalablelayout.ScalableLayout;

import me.grantland.widget.AutofitTextView;

public final class CouponUserItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buyCouponButton;

  @NonNull
  public final Button editButton;

  @NonNull
  public final AutofitTextView hpTextView;

  @NonNull
  public final AutofitTextView nameTextView;

  @NonNull
  public final Button pointManageButton;

  /**
   * Found among the root's descendants, so it is a different view from the one getRoot returns,
   * despite its name.
   */
  @NonNull
  public final ScalableLayout rootLayout;

  @NonNull
  public final Button showPointButton;

  private CouponUserItemBinding(@NonNull LinearLayout rootView, @NonNull Button buyCouponButton,
      @NonNull Button editButton, @NonNull AutofitTextView hpTextView,
      @NonNull AutofitTextView nameTextView, @NonNull Button pointManageButton,
      @NonNull ScalableLayout rootLayout, @NonNull Button showPointButton) {
    this.rootView = rootView;
    this.buyCouponButton = buyCouponButton;
    this.editButton = editButton;
    this.hpTextView = hpTextView;
    this.nameTextView = nameTextView;
    this.pointManageButton = pointManageButton;
    this.rootLayout = rootLayout;
    this.showPointButton = showPointButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponUserItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the item comes back detached and without
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouponUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, and addView runs only when attachToParent is true. A
    // null parent in that case throws a NullPointerException.
    View root = inflater.inflate(R.layout.coupon_user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouponUserItemBinding bind(@NonNull View rootView) {
    // Any required view that is absent breaks out to the missing-ID error below.
    int id;
    // id keeps the ID of the current lookup, so the error after a break names exactly the view
    // that was absent. A root that is not a ViewGroup has no children, so the first lookup already
    // fails.
    missingId: {
      id = R.id.buyCouponButton;
      Button buyCouponButton = ViewBindings.findChildViewById(rootView, id);
      if (buyCouponButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.hpTextView;
      AutofitTextView hpTextView = ViewBindings.findChildViewById(rootView, id);
      if (hpTextView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      AutofitTextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.pointManageButton;
      Button pointManageButton = ViewBindings.findChildViewById(rootView, id);
      if (pointManageButton == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      ScalableLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.showPointButton;
      Button showPointButton = ViewBindings.findChildViewById(rootView, id);
      if (showPointButton == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws a ClassCastException here
      // rather than the missing-ID error.
      return new CouponUserItemBinding((LinearLayout) rootView, buyCouponButton, editButton,
          hpTextView, nameTextView, pointManageButton, rootLayout, showPointButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
