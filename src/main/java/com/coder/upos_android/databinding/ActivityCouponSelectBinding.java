/*
 * Binds the activity_coupon_select layout to typed view references. inflate builds the view tree
 * from that layout and passes it to bind. bind finds 26 required child views by ID and hands them,
 * with the root, to the private constructor. The result holds one final field per view, so callers
 * reach the coupon screen's buttons, digit buttons and text views without their own findViewById
 * calls. A view missing from the tree stops binding with a NullPointerException that names its
 * resource ID, and the root must be a LinearLayout.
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
 * Instances can only come from bind, because the constructor is private. So every instance holds
 * non-null references to all 26 child views and the root.
 */
public final class ActivityCouponSelectBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the LinearLayout that every bound view
   * sits beneath.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only field typed as ScalableLayout. bind assigns the lookup result to that type, so the
   * layout's view with this ID must be one, or the assignment fails with ClassCastException.
   */
  @NonNull
  public final ScalableLayout buttonPanel;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView couponCountTextView;

  @NonNull
  public final TextView couponCountTextView2;

  @NonNull
  public final TextView couponTitleTextView;

  @NonNull
  public final Button getCouponButton;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView nameTitleTextView;

  /**
   * The ten digit-named buttons and numButtonReset are separate fields rather than an array. Code
   * that treats them alike must name all eleven.
   */
  @NonNull
  public final Button numButton0;

  @NonNull
  public final Button numButton1;

  @NonNull
  public final Button numButton2;

  @NonNull
  public final Button numButton3;

  @NonNull
  public final Button numButton4;

  @NonNull
  public final Button numButton5;

  @NonNull
  public final Button numButton6;

  @NonNull
  public final Button numButton7;

  @NonNull
  public final Button numButton8;

  @NonNull
  public final Button numButton9;

  @NonNull
  public final Button numButtonReset;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final TextView phoneTitleTextView;

  @NonNull
  public final TextView pointTitleTextView;

  @NonNull
  public final TextView timerTextView;

  @NonNull
  public final TextView timerTitleTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Looked up last in bind, so its absence is reported only when every earlier view was found.
   */
  @NonNull
  public final TextView userPointTextView;

  /**
   * Only stores references and checks nothing. It relies on bind having found every view first,
   * which is why callers can't reach it directly.
   */
  private ActivityCouponSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ScalableLayout buttonPanel, @NonNull Button closeButton,
      @NonNull TextView couponCountTextView, @NonNull TextView couponCountTextView2,
      @NonNull TextView couponTitleTextView, @NonNull Button getCouponButton,
      @NonNull TextView nameTextView, @NonNull TextView nameTitleTextView,
      @NonNull Button numButton0, @NonNull Button numButton1, @NonNull Button numButton2,
      @NonNull Button numButton3, @NonNull Button numButton4, @NonNull Button numButton5,
      @NonNull Button numButton6, @NonNull Button numButton7, @NonNull Button numButton8,
      @NonNull Button numButton9, @NonNull Button numButtonReset, @NonNull TextView phoneTextView,
      @NonNull TextView phoneTitleTextView, @NonNull TextView pointTitleTextView,
      @NonNull TextView timerTextView, @NonNull TextView timerTitleTextView,
      @NonNull TextView titleTextView, @NonNull TextView userPointTextView) {
    this.rootView = rootView;
    this.buttonPanel = buttonPanel;
    this.closeButton = closeButton;
    this.couponCountTextView = couponCountTextView;
    this.couponCountTextView2 = couponCountTextView2;
    this.couponTitleTextView = couponTitleTextView;
    this.getCouponButton = getCouponButton;
    this.nameTextView = nameTextView;
    this.nameTitleTextView = nameTitleTextView;
    this.numButton0 = numButton0;
    this.numButton1 = numButton1;
    this.numButton2 = numButton2;
    this.numButton3 = numButton3;
    this.numButton4 = numButton4;
    this.numButton5 = numButton5;
    this.numButton6 = numButton6;
    this.numButton7 = numButton7;
    this.numButton8 = numButton8;
    this.numButton9 = numButton9;
    this.numButtonReset = numButtonReset;
    this.phoneTextView = phoneTextView;
    this.phoneTitleTextView = phoneTitleTextView;
    this.pointTitleTextView = pointTitleTextView;
    this.timerTextView = timerTextView;
    this.timerTitleTextView = timerTitleTextView;
    this.titleTextView = titleTextView;
    this.userPointTextView = userPointTextView;
  }

  /**
   * Narrows the interface's View return type to LinearLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent
   * until someone adds it to one.
   */
  @NonNull
  public static ActivityCouponSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation itself never attaches; the root is added by hand afterwards when attachToParent is
   * true. In that case parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static ActivityCouponSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs in order to search beneath it. parent may still shape the root's layout params.
    View root = inflater.inflate(R.layout.activity_coupon_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws with the root already attached to
    // parent.
    return bind(root);
  }

  /**
   * Accepts any view tree built from this layout, whether inflated here or elsewhere. If rootView
   * is not a LinearLayout, the cast at the constructor call throws ClassCastException, but only
   * after all lookups succeed.
   */
  @NonNull
  public static ActivityCouponSelectBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id is set before each lookup, so at a break it holds the ID that failed. The error below
    // turns that ID into a readable name.
    missingId: {
      // Lookups run in field order. If both closeButton and timerTextView were absent, only
      // closeButton would be reported, because its check comes first.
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

      id = R.id.couponCountTextView;
      TextView couponCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (couponCountTextView == null) {
        break missingId;
      }

      id = R.id.couponCountTextView2;
      TextView couponCountTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (couponCountTextView2 == null) {
        break missingId;
      }

      id = R.id.couponTitleTextView;
      TextView couponTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (couponTitleTextView == null) {
        break missingId;
      }

      id = R.id.getCouponButton;
      Button getCouponButton = ViewBindings.findChildViewById(rootView, id);
      if (getCouponButton == null) {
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

      id = R.id.numButton0;
      Button numButton0 = ViewBindings.findChildViewById(rootView, id);
      if (numButton0 == null) {
        break missingId;
      }

      id = R.id.numButton1;
      Button numButton1 = ViewBindings.findChildViewById(rootView, id);
      if (numButton1 == null) {
        break missingId;
      }

      id = R.id.numButton2;
      Button numButton2 = ViewBindings.findChildViewById(rootView, id);
      if (numButton2 == null) {
        break missingId;
      }

      id = R.id.numButton3;
      Button numButton3 = ViewBindings.findChildViewById(rootView, id);
      if (numButton3 == null) {
        break missingId;
      }

      id = R.id.numButton4;
      Button numButton4 = ViewBindings.findChildViewById(rootView, id);
      if (numButton4 == null) {
        break missingId;
      }

      id = R.id.numButton5;
      Button numButton5 = ViewBindings.findChildViewById(rootView, id);
      if (numButton5 == null) {
        break missingId;
      }

      id = R.id.numButton6;
      Button numButton6 = ViewBindings.findChildViewById(rootView, id);
      if (numButton6 == null) {
        break missingId;
      }

      id = R.id.numButton7;
      Button numButton7 = ViewBindings.findChildViewById(rootView, id);
      if (numButton7 == null) {
        break missingId;
      }

      id = R.id.numButton8;
      Button numButton8 = ViewBindings.findChildViewById(rootView, id);
      if (numButton8 == null) {
        break missingId;
      }

      id = R.id.numButton9;
      Button numButton9 = ViewBindings.findChildViewById(rootView, id);
      if (numButton9 == null) {
        break missingId;
      }

      id = R.id.numButtonReset;
      Button numButtonReset = ViewBindings.findChildViewById(rootView, id);
      if (numButtonReset == null) {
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

      id = R.id.userPointTextView;
      TextView userPointTextView = ViewBindings.findChildViewById(rootView, id);
      if (userPointTextView == null) {
        break missingId;
      }

      // Reached only when all 26 lookups found a view. Every local here is non-null.
      return new ActivityCouponSelectBinding((LinearLayout) rootView, buttonPanel, closeButton,
          couponCountTextView, couponCountTextView2, couponTitleTextView, getCouponButton,
          nameTextView, nameTitleTextView, numButton0, numButton1, numButton2, numButton3,
          numButton4, numButton5, numButton6, numButton7, numButton8, numButton9, numButtonReset,
          phoneTextView, phoneTitleTextView, pointTitleTextView, timerTextView, timerTitleTextView,
          titleTextView, userPointTextView);
    }
    // Turns the numeric ID back into its full resource name (package, type and entry), so the
    // message shows a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown at bind time, so a layout without a required view fails when the screen is set up,
    // not later at first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
