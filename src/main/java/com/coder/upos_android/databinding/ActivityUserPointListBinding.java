/*
 * Binds the user point-history screen's layout to typed view references. inflate builds the
 * activity_user_point_list tree and passes its root to bind. bind resolves fourteen child views by
 * id: three radio buttons, a spinner, a close button, six auto-fitting text views, a swipe-refresh
 * container, a ScalableLayout panel and a RecyclerView. It returns a binding holding them all, or
 * throws a NullPointerException naming the first id that could not be found.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;
import com.ssomai.android.scalablelayout.ScalableLayout;

import me.grantland.widget.AutofitTextView;

public final class ActivityUserPointListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatRadioButton addRadioButton;

  @NonNull
  public final AppCompatRadioButton allRadioButton;

  @NonNull
  public final Spinner bonusVisibilitySpinner;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final AutofitTextView nameTextView;

  @NonNull
  public final AutofitTextView nameTitleTextView;

  @NonNull
  public final AutofitTextView phoneTextView;

  @NonNull
  public final AutofitTextView phoneTitleTextView;

  @NonNull
  public final AutofitTextView pointTextView;

  @NonNull
  public final AutofitTextView pointTitleTextView;

  @NonNull
  public final AppCompatRadioButton subtractRadioButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ScalableLayout topPanel;

  @NonNull
  public final RecyclerView transactionRecycleView;

  /**
   * Only bind reaches this, once all fourteen lookups have succeeded, so every public field refers
   * to a live view in the same tree.
   */
  private ActivityUserPointListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatRadioButton addRadioButton,
      @NonNull AppCompatRadioButton allRadioButton, @NonNull Spinner bonusVisibilitySpinner,
      @NonNull Button closeButton, @NonNull AutofitTextView nameTextView,
      @NonNull AutofitTextView nameTitleTextView, @NonNull AutofitTextView phoneTextView,
      @NonNull AutofitTextView phoneTitleTextView, @NonNull AutofitTextView pointTextView,
      @NonNull AutofitTextView pointTitleTextView,
      @NonNull AppCompatRadioButton subtractRadioButton,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull ScalableLayout topPanel,
      @NonNull RecyclerView transactionRecycleView) {
    this.rootView = rootView;
    this.addRadioButton = addRadioButton;
    this.allRadioButton = allRadioButton;
    this.bonusVisibilitySpinner = bonusVisibilitySpinner;
    this.closeButton = closeButton;
    this.nameTextView = nameTextView;
    this.nameTitleTextView = nameTitleTextView;
    this.phoneTextView = phoneTextView;
    this.phoneTitleTextView = phoneTitleTextView;
    this.pointTextView = pointTextView;
    this.pointTitleTextView = pointTitleTextView;
    this.subtractRadioButton = subtractRadioButton;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topPanel = topPanel;
    this.transactionRecycleView = transactionRecycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This narrows ViewBinding's View return type to LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityUserPointListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree stays detached and the caller attaches getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserPointListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so that the inflater returns the new root rather than parent, and
    // bind then searches the right tree. Parent still shapes the root's layout parameters. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_user_point_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserPointListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field name order, and each stores its id before searching. The first miss
    // breaks out with id naming that view, and the remaining lookups never run.
    missingId: {
      id = R.id.addRadioButton;
      // findChildViewById casts to the declared type. An existing view with this id that is not an
      // AppCompatRadioButton fails with ClassCastException instead of the missing-view error.
      AppCompatRadioButton addRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (addRadioButton == null) {
        break missingId;
      }

      id = R.id.allRadioButton;
      AppCompatRadioButton allRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (allRadioButton == null) {
        break missingId;
      }

      id = R.id.bonusVisibilitySpinner;
      Spinner bonusVisibilitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (bonusVisibilitySpinner == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      AutofitTextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.nameTitleTextView;
      AutofitTextView nameTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTitleTextView == null) {
        break missingId;
      }

      id = R.id.phoneTextView;
      AutofitTextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.phoneTitleTextView;
      AutofitTextView phoneTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitleTextView == null) {
        break missingId;
      }

      id = R.id.pointTextView;
      AutofitTextView pointTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointTextView == null) {
        break missingId;
      }

      id = R.id.pointTitleTextView;
      AutofitTextView pointTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointTitleTextView == null) {
        break missingId;
      }

      id = R.id.subtractRadioButton;
      AppCompatRadioButton subtractRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (subtractRadioButton == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      // The search descends through each child of the root, so views nested inside containers such
      // as topPanel are found as well as direct children.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.topPanel;
      ScalableLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.transactionRecycleView;
      RecyclerView transactionRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (transactionRecycleView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Another root type throws
      // ClassCastException here, after all lookups have passed.
      return new ActivityUserPointListBinding((LinearLayout) rootView, addRadioButton,
          allRadioButton, bonusVisibilitySpinner, closeButton, nameTextView, nameTitleTextView,
          phoneTextView, phoneTitleTextView, pointTextView, pointTitleTextView, subtractRadioButton,
          swipeRefreshLayout, topPanel, transactionRecycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if addRadioButton through nameTextView are found but nameTitleTextView is missing,
    // id is R.id.nameTitleTextView, and the message ends with package:id/nameTitleTextView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
