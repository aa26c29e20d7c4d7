/*
 * Binds the password layout's views to typed fields so callers reach them without their own ID
 * lookups. Either inflate overload inflates R.layout.activity_password and hands the root to bind,
 * or a caller runs bind directly on a view tree already inflated from that layout. bind looks up
 * each child by ID in a fixed order and builds the object only once all of them are found;
 * otherwise it throws, naming the first absent ID. The constructor is private, so this is the only
 * way to get an instance, and getRoot returns the top LinearLayout.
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

/**
 * Every public field is final and set once in the constructor, and bind never reaches the
 * constructor with a null view, so the non-null annotations hold for the object's whole life.
 */
public final class ActivityPasswordBinding implements ViewBinding {
  /**
   * The inflated top view; the same instance is also exposed through getRoot and the rootLayout
   * field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  /**
   * numButton0 through numButton9 are ten separate fields, one per ID of the same name, and each
   * is filled by its own lookup in bind.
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
  public final Button numResetButton;

  @NonNull
  public final TextView passwordTitleTextView;

  @NonNull
  public final ImageView pwdImageView1;

  @NonNull
  public final ImageView pwdImageView2;

  @NonNull
  public final ImageView pwdImageView3;

  @NonNull
  public final ImageView pwdImageView4;

  /**
   * Filled by casting the root rather than by an ID lookup, so it is the same instance as rootView
   * and can never cause the missing-view error.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private ActivityPasswordBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull Button numButton0, @NonNull Button numButton1, @NonNull Button numButton2,
      @NonNull Button numButton3, @NonNull Button numButton4, @NonNull Button numButton5,
      @NonNull Button numButton6, @NonNull Button numButton7, @NonNull Button numButton8,
      @NonNull Button numButton9, @NonNull Button numResetButton,
      @NonNull TextView passwordTitleTextView, @NonNull ImageView pwdImageView1,
      @NonNull ImageView pwdImageView2, @NonNull ImageView pwdImageView3,
      @NonNull ImageView pwdImageView4, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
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
    this.numResetButton = numResetButton;
    this.passwordTitleTextView = passwordTitleTextView;
    this.pwdImageView1 = pwdImageView1;
    this.pwdImageView2 = pwdImageView2;
    this.pwdImageView3 = pwdImageView3;
    this.pwdImageView4 = pwdImageView4;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so LayoutInflater returns the layout's own root rather
    // than parent, which is what bind needs; parent only supplies layout parameters, and the
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view; id then holds the missing view's ID.
    int id;
    missingId: {
      // Lookups run in alphabetical order of ID names, so if several views are absent the error
      // names the earliest one, e.g. cancelButton before numButton0.
      id = R.id.cancelButton;
      // findChildViewById is generic, so the declared local type decides the cast; a view with
      // this ID but of another class throws ClassCastException here instead of taking the
      // missing-view path.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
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

      id = R.id.numResetButton;
      Button numResetButton = ViewBindings.findChildViewById(rootView, id);
      if (numResetButton == null) {
        break missingId;
      }

      id = R.id.passwordTitleTextView;
      TextView passwordTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitleTextView == null) {
        break missingId;
      }

      id = R.id.pwdImageView1;
      ImageView pwdImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (pwdImageView1 == null) {
        break missingId;
      }

      id = R.id.pwdImageView2;
      ImageView pwdImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (pwdImageView2 == null) {
        break missingId;
      }

      id = R.id.pwdImageView3;
      ImageView pwdImageView3 = ViewBindings.findChildViewById(rootView, id);
      if (pwdImageView3 == null) {
        break missingId;
      }

      id = R.id.pwdImageView4;
      ImageView pwdImageView4 = ViewBindings.findChildViewById(rootView, id);
      if (pwdImageView4 == null) {
        break missingId;
      }

      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ActivityPasswordBinding((LinearLayout) rootView, cancelButton, numButton0,
          numButton1, numButton2, numButton3, numButton4, numButton5, numButton6, numButton7,
          numButton8, numButton9, numResetButton, passwordTitleTextView, pwdImageView1, pwdImageView2,
          pwdImageView3, pwdImageView4, rootLayout);
    }
    // Reached only through a break; getResourceName turns the saved int into a package:type/entry
    // name, e.g. a missing numButton3 gives a message ending in id/numButton3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
