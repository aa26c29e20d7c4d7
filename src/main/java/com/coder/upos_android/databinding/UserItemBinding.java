/*
 * Binds the user_item layout, giving final references to four AutofitTextViews, three buttons and
 * a ScalableLayout under a LinearLayout root. Callers either inflate the layout, which forwards
 * the root to bind, or call bind on an already inflated view. bind performs eight child lookups in
 * a fixed order and creates the instance only after every one succeeds. On the first failed lookup
 * it stops and throws, naming that view's resource ID.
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

public final class UserItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutofitTextView bonusCountTextView;

  @NonNull
  public final Button editButton;

  @NonNull
  public final AutofitTextView hpTextView;

  @NonNull
  public final AutofitTextView nameTextView;

  @NonNull
  public final Button pointManageButton;

  @NonNull
  public final AutofitTextView pointTextView;

  @NonNull
  public final ScalableLayout rootLayout;

  @NonNull
  public final Button showPointButton;

  /**
   * Private, so an instance only exists after bind has found every child; the constructor only
   * copies the arguments.
   */
  private UserItemBinding(@NonNull LinearLayout rootView,
      @NonNull AutofitTextView bonusCountTextView, @NonNull Button editButton,
      @NonNull AutofitTextView hpTextView, @NonNull AutofitTextView nameTextView,
      @NonNull Button pointManageButton, @NonNull AutofitTextView pointTextView,
      @NonNull ScalableLayout rootLayout, @NonNull Button showPointButton) {
    this.rootView = rootView;
    this.bonusCountTextView = bonusCountTextView;
    this.editButton = editButton;
    this.hpTextView = hpTextView;
    this.nameTextView = nameTextView;
    this.pointManageButton = pointManageButton;
    this.pointTextView = pointTextView;
    this.rootLayout = rootLayout;
    this.showPointButton = showPointButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied against any container, and the
    // caller must add the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here so that the value passed to bind is the layout root, not the
    // parent the inflater returns when attaching.
    View root = inflater.inflate(R.layout.user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the code after this block, skipping the return, so no partially
    // filled binding is ever created.
    missingId: {
      // id is updated before each lookup, so it always names the view currently being searched for
      // when a break happens.
      id = R.id.bonusCountTextView;
      AutofitTextView bonusCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (bonusCountTextView == null) {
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

      id = R.id.pointTextView;
      AutofitTextView pointTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointTextView == null) {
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

      // The root is cast to LinearLayout here; a different root class throws ClassCastException
      // after all eight lookups have succeeded.
      return new UserItemBinding((LinearLayout) rootView, bonusCountTextView, editButton,
          hpTextView, nameTextView, pointManageButton, pointTextView, rootLayout, showPointButton);
    }
    // getResourceName converts the stored int into package:type/name, e.g. a missing
    // showPointButton gives a message ending in id/showPointButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
