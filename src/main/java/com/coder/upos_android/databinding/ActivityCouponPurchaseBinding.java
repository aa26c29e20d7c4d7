/*
 * Holds typed references to the views of the activity_coupon_purchase layout, built the same way
 * as the other bindings. An inflate method creates the tree and passes its root to bind, or bind
 * is called directly on an existing tree. bind looks up each child by id and passes them to the
 * private constructor. Success yields an object whose eighteen child references and root never
 * change. Any absent child aborts construction with a NullPointerException naming the first
 * missing id.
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

import me.grantland.widget.AutofitTextView;

/**
 * Implements ViewBinding; the instance only keeps references to views it neither creates nor
 * releases.
 */
public final class ActivityCouponPurchaseBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, typed as LinearLayout because bind casts the root to that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScalableLayout buttonPanel;

  @NonNull
  public final Button closeButton;

  /**
   * Several values come in groups of title, value and suffix views. The value views are typed
   * AutofitTextView while titles and suffixes are plain TextView, so within one group bind expects
   * different classes. The timer pair has no suffix, and its value view is a plain TextView.
   */
  @NonNull
  public final TextView couponCountSuffixTextView;

  @NonNull
  public final AutofitTextView couponCountTextView;

  @NonNull
  public final TextView couponCountTitleTextView;

  @NonNull
  public final Button getCouponButton;

  @NonNull
  public final TextView insertedPointSuffixTextView;

  @NonNull
  public final AutofitTextView insertedPointTextView;

  @NonNull
  public final TextView insertedPointTitleTextView;

  @NonNull
  public final AutofitTextView nameTextView;

  @NonNull
  public final TextView nameTitleTextView;

  @NonNull
  public final AutofitTextView phoneTextView;

  @NonNull
  public final TextView phoneTitleTextView;

  @NonNull
  public final AutofitTextView pointTextView;

  @NonNull
  public final TextView pointTitleTextView;

  @NonNull
  public final TextView timerTextView;

  @NonNull
  public final TextView timerTitleTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private so that only bind can create an instance; it assigns references without checking them.
   * Most parameters are TextView or its subclass, so arguments passed out of order would compile
   * unnoticed, and bind must pass them in this exact order.
   */
  private ActivityCouponPurchaseBinding(@NonNull LinearLayout rootView,
      @NonNull ScalableLayout buttonPanel, @NonNull Button closeButton,
      @NonNull TextView couponCountSuffixTextView, @NonNull AutofitTextView couponCountTextView,
      @NonNull TextView couponCountTitleTextView, @NonNull Button getCouponButton,
      @NonNull TextView insertedPointSuffixTextView,
      @NonNull AutofitTextView insertedPointTextView,
      @NonNull TextView insertedPointTitleTextView, @NonNull AutofitTextView nameTextView,
      @NonNull TextView nameTitleTextView, @NonNull AutofitTextView phoneTextView,
      @NonNull TextView phoneTitleTextView, @NonNull AutofitTextView pointTextView,
      @NonNull TextView pointTitleTextView, @NonNull TextView timerTextView,
      @NonNull TextView timerTitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.buttonPanel = buttonPanel;
    this.closeButton = closeButton;
    this.couponCountSuffixTextView = couponCountSuffixTextView;
    this.couponCountTextView = couponCountTextView;
    this.couponCountTitleTextView = couponCountTitleTextView;
    this.getCouponButton = getCouponButton;
    this.insertedPointSuffixTextView = insertedPointSuffixTextView;
    this.insertedPointTextView = insertedPointTextView;
    this.insertedPointTitleTextView = insertedPointTitleTextView;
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
    // Returns the view given to bind, which bind has already cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityCouponPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout parameters and the tree is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. Doing so would make it return the parent, and bind
    // would then search the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.activity_coupon_purchase, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it. Attachment
    // happens before bind, so a bind failure leaves the view already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree built from this layout. The root must be a LinearLayout, and the eighteen
   * children are looked up among its descendants.
   */
  @NonNull
  public static ActivityCouponPurchaseBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Children are checked in field order, so only the earliest missing one is reported. For
    // example, if closeButton and titleTextView are both absent, the error names closeButton's id.
    missingId: {
      id = R.id.buttonPanel;
      // The found view is cast to ScalableLayout on assignment; a view of another class under this
      // id fails with ClassCastException, not the missing-view error.
      ScalableLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.couponCountSuffixTextView;
      TextView couponCountSuffixTextView = ViewBindings.findChildViewById(rootView, id);
      if (couponCountSuffixTextView == null) {
        break missingId;
      }

      id = R.id.couponCountTextView;
      AutofitTextView couponCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (couponCountTextView == null) {
        break missingId;
      }

      id = R.id.couponCountTitleTextView;
      TextView couponCountTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (couponCountTitleTextView == null) {
        break missingId;
      }

      id = R.id.getCouponButton;
      Button getCouponButton = ViewBindings.findChildViewById(rootView, id);
      if (getCouponButton == null) {
        break missingId;
      }

      id = R.id.insertedPointSuffixTextView;
      TextView insertedPointSuffixTextView = ViewBindings.findChildViewById(rootView, id);
      if (insertedPointSuffixTextView == null) {
        break missingId;
      }

      id = R.id.insertedPointTextView;
      AutofitTextView insertedPointTextView = ViewBindings.findChildViewById(rootView, id);
      if (insertedPointTextView == null) {
        break missingId;
      }

      id = R.id.insertedPointTitleTextView;
      TextView insertedPointTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (insertedPointTitleTextView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      AutofitTextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.nameTitleTextView;
      TextView nameTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTitleTextView == null) {
        break missingId;
      }

      id = R.id.phoneTextView;
      AutofitTextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.phoneTitleTextView;
      TextView phoneTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitleTextView == null) {
        break missingId;
      }

      id = R.id.pointTextView;
      AutofitTextView pointTextView = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when every lookup has returned a view; the LinearLayout cast throws
      // ClassCastException for any other root type.
      return new ActivityCouponPurchaseBinding((LinearLayout) rootView, buttonPanel, closeButton,
          couponCountSuffixTextView, couponCountTextView, couponCountTitleTextView, getCouponButton,
          insertedPointSuffixTextView, insertedPointTextView, insertedPointTitleTextView,
          nameTextView, nameTitleTextView, phoneTextView, phoneTitleTextView, pointTextView,
          pointTitleTextView, timerTextView, timerTitleTextView, titleTextView);
    }
    // Converts the id from the last lookup attempted into its package:type/entry resource name for
    // a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here guarantees that any binding returned has all its fields set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
