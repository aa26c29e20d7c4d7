/*
 * Holds typed references to the views of the activity_coupon_main layout so callers can reach them
 * without repeated id lookups. Either inflate method builds the view tree from that layout and
 * hands its root to bind. bind finds each required child by id and passes them all to the private
 * constructor; it can also be called directly on a tree that is already inflated. Every reference
 * is final and is fixed once, when bind succeeds. If any required child is absent, no binding is
 * created and a NullPointerException names the first missing id.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
 * Implements ViewBinding so generic code can reach the tree through getRoot. The instance only
 * stores references and does not observe the views, so holding it keeps the whole view tree
 * reachable for as long as the binding lives.
 */
public final class ActivityCouponMainBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and non-null, because bind refuses to construct the object until
   * every lookup has returned a view.
   */
  @NonNull
  public final TextView adTextView;

  @NonNull
  public final Button bluetoothButton;

  @NonNull
  public final ImageView bluetoothImageView;

  @NonNull
  public final ImageView bluetoothShadowImageView;

  /**
   * bottomPanel, buttonPanel and topPanel are typed as the library's ScalableLayout. The view
   * under each of those ids must be that class or a subclass, or bind fails with a cast error
   * instead of the missing-view error.
   */
  @NonNull
  public final ScalableLayout bottomPanel;

  @NonNull
  public final ScalableLayout buttonPanel;

  @NonNull
  public final Button couponDeviceButton;

  @NonNull
  public final ImageView couponDeviceImageView;

  @NonNull
  public final ImageView couponDeviceShadowImageView;

  @NonNull
  public final Button exitButton;

  @NonNull
  public final Button goAdButton;

  @NonNull
  public final Button pointListButton;

  /**
   * The title views are typed as the library's AutofitTextView rather than the platform TextView,
   * so the layout must declare that widget under these ids for bind to succeed.
   */
  @NonNull
  public final AutofitTextView pointListTitleTextView;

  @NonNull
  public final Button searchUserFingerButton;

  @NonNull
  public final AutofitTextView searchUserFingerTitleTextView;

  @NonNull
  public final Button searchUserNameButton;

  @NonNull
  public final AutofitTextView searchUserNameTitleTextView;

  @NonNull
  public final Button searchUserPhoneButton;

  @NonNull
  public final AutofitTextView searchUserPhoneTitleTextView;

  @NonNull
  public final Button settingButton;

  @NonNull
  public final ImageView settingImageView;

  @NonNull
  public final ImageView settingShadowImageView;

  @NonNull
  public final ScalableLayout topPanel;

  /**
   * Private so that bind is the only way to create an instance; it stores references without
   * checking them. Many parameters share a type (eleven Buttons, six ImageViews), so a swapped
   * argument would still compile, and the call in bind must keep this exact order.
   */
  private ActivityCouponMainBinding(@NonNull LinearLayout rootView, @NonNull TextView adTextView,
      @NonNull Button bluetoothButton, @NonNull ImageView bluetoothImageView,
      @NonNull ImageView bluetoothShadowImageView, @NonNull ScalableLayout bottomPanel,
      @NonNull ScalableLayout buttonPanel, @NonNull Button couponDeviceButton,
      @NonNull ImageView couponDeviceImageView, @NonNull ImageView couponDeviceShadowImageView,
      @NonNull Button exitButton, @NonNull Button goAdButton, @NonNull Button pointListButton,
      @NonNull AutofitTextView pointListTitleTextView, @NonNull Button searchUserFingerButton,
      @NonNull AutofitTextView searchUserFingerTitleTextView, @NonNull Button searchUserNameButton,
      @NonNull AutofitTextView searchUserNameTitleTextView, @NonNull Button searchUserPhoneButton,
      @NonNull AutofitTextView searchUserPhoneTitleTextView, @NonNull Button settingButton,
      @NonNull ImageView settingImageView, @NonNull ImageView settingShadowImageView,
      @NonNull ScalableLayout topPanel) {
    this.rootView = rootView;
    this.adTextView = adTextView;
    this.bluetoothButton = bluetoothButton;
    this.bluetoothImageView = bluetoothImageView;
    this.bluetoothShadowImageView = bluetoothShadowImageView;
    this.bottomPanel = bottomPanel;
    this.buttonPanel = buttonPanel;
    this.couponDeviceButton = couponDeviceButton;
    this.couponDeviceImageView = couponDeviceImageView;
    this.couponDeviceShadowImageView = couponDeviceShadowImageView;
    this.exitButton = exitButton;
    this.goAdButton = goAdButton;
    this.pointListButton = pointListButton;
    this.pointListTitleTextView = pointListTitleTextView;
    this.searchUserFingerButton = searchUserFingerButton;
    this.searchUserFingerTitleTextView = searchUserFingerTitleTextView;
    this.searchUserNameButton = searchUserNameButton;
    this.searchUserNameTitleTextView = searchUserNameTitleTextView;
    this.searchUserPhoneButton = searchUserPhoneButton;
    this.searchUserPhoneTitleTextView = searchUserPhoneTitleTextView;
    this.settingButton = settingButton;
    this.settingImageView = settingImageView;
    this.settingShadowImageView = settingShadowImageView;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the exact view handed to bind; bind's cast means it is always a LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityCouponMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout
    // parameters, and the returned tree is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing parent only lets the inflater build the root's
    // layout parameters for that container. If the inflater attached the view itself it would
    // return the parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.activity_coupon_main, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it. The
    // view is added before bind runs, so it stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree built from this layout, including one inflated elsewhere. rootView must
   * itself be a LinearLayout, and every required child must lie beneath it.
   */
  @NonNull
  public static ActivityCouponMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in field order, so when several views are absent only the first in this sequence
    // is reported. For example, if both exitButton and topPanel are missing, the message names
    // exitButton's id.
    missingId: {
      id = R.id.adTextView;
      // findChildViewById searches the descendants of rootView, and its generic result is cast to
      // the local's declared type. A view of the wrong class under this id therefore raises
      // ClassCastException rather than a null.
      TextView adTextView = ViewBindings.findChildViewById(rootView, id);
      if (adTextView == null) {
        break missingId;
      }

      id = R.id.bluetoothButton;
      Button bluetoothButton = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothButton == null) {
        break missingId;
      }

      id = R.id.bluetoothImageView;
      ImageView bluetoothImageView = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothImageView == null) {
        break missingId;
      }

      id = R.id.bluetoothShadowImageView;
      ImageView bluetoothShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothShadowImageView == null) {
        break missingId;
      }

      id = R.id.bottomPanel;
      ScalableLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      ScalableLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.couponDeviceButton;
      Button couponDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (couponDeviceButton == null) {
        break missingId;
      }

      id = R.id.couponDeviceImageView;
      ImageView couponDeviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (couponDeviceImageView == null) {
        break missingId;
      }

      id = R.id.couponDeviceShadowImageView;
      ImageView couponDeviceShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (couponDeviceShadowImageView == null) {
        break missingId;
      }

      id = R.id.exitButton;
      Button exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.goAdButton;
      Button goAdButton = ViewBindings.findChildViewById(rootView, id);
      if (goAdButton == null) {
        break missingId;
      }

      id = R.id.pointListButton;
      Button pointListButton = ViewBindings.findChildViewById(rootView, id);
      if (pointListButton == null) {
        break missingId;
      }

      id = R.id.pointListTitleTextView;
      AutofitTextView pointListTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointListTitleTextView == null) {
        break missingId;
      }

      id = R.id.searchUserFingerButton;
      Button searchUserFingerButton = ViewBindings.findChildViewById(rootView, id);
      if (searchUserFingerButton == null) {
        break missingId;
      }

      id = R.id.searchUserFingerTitleTextView;
      AutofitTextView searchUserFingerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchUserFingerTitleTextView == null) {
        break missingId;
      }

      id = R.id.searchUserNameButton;
      Button searchUserNameButton = ViewBindings.findChildViewById(rootView, id);
      if (searchUserNameButton == null) {
        break missingId;
      }

      id = R.id.searchUserNameTitleTextView;
      AutofitTextView searchUserNameTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchUserNameTitleTextView == null) {
        break missingId;
      }

      id = R.id.searchUserPhoneButton;
      Button searchUserPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (searchUserPhoneButton == null) {
        break missingId;
      }

      id = R.id.searchUserPhoneTitleTextView;
      AutofitTextView searchUserPhoneTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchUserPhoneTitleTextView == null) {
        break missingId;
      }

      id = R.id.settingButton;
      Button settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.settingImageView;
      ImageView settingImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingImageView == null) {
        break missingId;
      }

      id = R.id.settingShadowImageView;
      ImageView settingShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingShadowImageView == null) {
        break missingId;
      }

      id = R.id.topPanel;
      ScalableLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // Reached only after all twenty-three lookups succeed. The cast throws ClassCastException if
      // the tree's root is not a LinearLayout.
      return new ActivityCouponMainBinding((LinearLayout) rootView, adTextView, bluetoothButton,
          bluetoothImageView, bluetoothShadowImageView, bottomPanel, buttonPanel,
          couponDeviceButton, couponDeviceImageView, couponDeviceShadowImageView, exitButton,
          goAdButton, pointListButton, pointListTitleTextView, searchUserFingerButton,
          searchUserFingerTitleTextView, searchUserNameButton, searchUserNameTitleTextView,
          searchUserPhoneButton, searchUserPhoneTitleTextView, settingButton, settingImageView,
          settingShadowImageView, topPanel);
    }
    // Turns the numeric id left by the last assignment before the break into its full resource
    // name, in package:type/entry form, so the message identifies the view instead of printing a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null lets callers treat every field of a returned binding
    // as present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
