/*
 * Binds the point-management layout's buttons, auto-fitting text views, two scalable panels and a
 * RecyclerView to typed final fields. Either inflate overload inflates
 * R.layout.activity_point_manage and passes the root to bind, and bind can also be called on a
 * view tree that is already inflated. bind looks up 35 child IDs in alphabetical order and
 * constructs the object only when all of them are present; otherwise it throws, naming the first
 * absent ID. The private constructor just stores the views it is given, and getRoot hands back the
 * top LinearLayout.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;
import com.ssomai.android.scalablelayout.ScalableLayout;

import me.grantland.widget.AutofitTextView;

/**
 * Unlike the password binding, this class gives the root no public field of its own, so the root
 * is reachable only through getRoot.
 */
public final class ActivityPointManageBinding implements ViewBinding {
  /**
   * Set from the root cast to LinearLayout in bind; it is never looked up by ID, so it is the one
   * view that cannot trigger the missing-view error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addPointButton;

  @NonNull
  public final AutofitTextView addPointTextView;

  @NonNull
  public final Button bonusButton;

  @NonNull
  public final AutofitTextView bonusCountTextView;

  @NonNull
  public final AutofitTextView bonusTextView;

  /**
   * bottomPanel and buttonPanel are ScalableLayout containers bound like any other view; views
   * nested inside them are still found from rootView, because each lookup searches the whole
   * subtree below the root.
   */
  @NonNull
  public final ScalableLayout bottomPanel;

  @NonNull
  public final ScalableLayout buttonPanel;

  @NonNull
  public final AutofitTextView inputPointTitleTextView;

  @NonNull
  public final AutofitTextView machineTextView;

  @NonNull
  public final AutofitTextView machineTitleTextView;

  @NonNull
  public final AutofitTextView nameTextView;

  @NonNull
  public final AutofitTextView nameTitleTextView;

  /**
   * numButton0 to numButton9 use the same R.id constants as the password layout's keypad; that
   * causes no clash, because each lookup searches only the tree below this binding's root.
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
  public final AutofitTextView pendingPointTextView;

  @NonNull
  public final AutofitTextView phoneTextView;

  @NonNull
  public final AutofitTextView phoneTitleTextView;

  /**
   * pointButton1000 and pointButton5000 are plain Button fields; the numbers are part of their ID
   * names only, and nothing in this class attaches a value or behavior to them.
   */
  @NonNull
  public final Button pointButton1000;

  @NonNull
  public final Button pointButton5000;

  @NonNull
  public final AutofitTextView pointTextView;

  @NonNull
  public final AutofitTextView pointTitleTextView;

  @NonNull
  public final Button removeAllTransactionButton;

  @NonNull
  public final Button runButton;

  @NonNull
  public final Button subtractPointButton;

  @NonNull
  public final AutofitTextView subtractPointTextView;

  /**
   * Bound as a RecyclerView with no further setup; this class sets no adapter or layout manager on
   * it, so any configuration happens outside the binding.
   */
  @NonNull
  public final RecyclerView transactionRecycleView;

  @NonNull
  public final AutofitTextView userPointTextView;

  /**
   * Called only from bind, with every argument already checked non-null; after rootView the
   * parameters follow the same alphabetical ID order as the lookups in bind.
   */
  private ActivityPointManageBinding(@NonNull LinearLayout rootView, @NonNull Button addPointButton,
      @NonNull AutofitTextView addPointTextView, @NonNull Button bonusButton,
      @NonNull AutofitTextView bonusCountTextView, @NonNull AutofitTextView bonusTextView,
      @NonNull ScalableLayout bottomPanel, @NonNull ScalableLayout buttonPanel,
      @NonNull AutofitTextView inputPointTitleTextView, @NonNull AutofitTextView machineTextView,
      @NonNull AutofitTextView machineTitleTextView, @NonNull AutofitTextView nameTextView,
      @NonNull AutofitTextView nameTitleTextView, @NonNull Button numButton0,
      @NonNull Button numButton1, @NonNull Button numButton2, @NonNull Button numButton3,
      @NonNull Button numButton4, @NonNull Button numButton5, @NonNull Button numButton6,
      @NonNull Button numButton7, @NonNull Button numButton8, @NonNull Button numButton9,
      @NonNull AutofitTextView pendingPointTextView, @NonNull AutofitTextView phoneTextView,
      @NonNull AutofitTextView phoneTitleTextView, @NonNull Button pointButton1000,
      @NonNull Button pointButton5000, @NonNull AutofitTextView pointTextView,
      @NonNull AutofitTextView pointTitleTextView, @NonNull Button removeAllTransactionButton,
      @NonNull Button runButton, @NonNull Button subtractPointButton,
      @NonNull AutofitTextView subtractPointTextView, @NonNull RecyclerView transactionRecycleView,
      @NonNull AutofitTextView userPointTextView) {
    this.rootView = rootView;
    this.addPointButton = addPointButton;
    this.addPointTextView = addPointTextView;
    this.bonusButton = bonusButton;
    this.bonusCountTextView = bonusCountTextView;
    this.bonusTextView = bonusTextView;
    this.bottomPanel = bottomPanel;
    this.buttonPanel = buttonPanel;
    this.inputPointTitleTextView = inputPointTitleTextView;
    this.machineTextView = machineTextView;
    this.machineTitleTextView = machineTitleTextView;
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
    this.pendingPointTextView = pendingPointTextView;
    this.phoneTextView = phoneTextView;
    this.phoneTitleTextView = phoneTitleTextView;
    this.pointButton1000 = pointButton1000;
    this.pointButton5000 = pointButton5000;
    this.pointTextView = pointTextView;
    this.pointTitleTextView = pointTitleTextView;
    this.removeAllTransactionButton = removeAllTransactionButton;
    this.runButton = runButton;
    this.subtractPointButton = subtractPointButton;
    this.subtractPointTextView = subtractPointTextView;
    this.transactionRecycleView = transactionRecycleView;
    this.userPointTextView = userPointTextView;
  }

  /**
   * Returns the stored LinearLayout, which is the same view that inflate created or that was
   * passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, which gives a detached root that
    // the caller must add to the screen itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so LayoutInflater returns the layout's own root rather than
    // parent, which bind needs; parent still supplies layout parameters, and the addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.activity_point_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointManageBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view; id then holds the missing view's ID.
    int id;
    missingId: {
      // The sequence is alphabetical by ID name, so the first missing ID in that order is the one
      // reported; e.g. if both bonusButton and runButton are absent, the message names
      // bonusButton.
      id = R.id.addPointButton;
      // Each local's declared type sets the generic return type of findChildViewById, so a view
      // found under this ID but of another class throws ClassCastException here, not the
      // missing-view exception.
      Button addPointButton = ViewBindings.findChildViewById(rootView, id);
      if (addPointButton == null) {
        break missingId;
      }

      id = R.id.addPointTextView;
      AutofitTextView addPointTextView = ViewBindings.findChildViewById(rootView, id);
      if (addPointTextView == null) {
        break missingId;
      }

      id = R.id.bonusButton;
      Button bonusButton = ViewBindings.findChildViewById(rootView, id);
      if (bonusButton == null) {
        break missingId;
      }

      id = R.id.bonusCountTextView;
      AutofitTextView bonusCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (bonusCountTextView == null) {
        break missingId;
      }

      id = R.id.bonusTextView;
      AutofitTextView bonusTextView = ViewBindings.findChildViewById(rootView, id);
      if (bonusTextView == null) {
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

      id = R.id.inputPointTitleTextView;
      AutofitTextView inputPointTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (inputPointTitleTextView == null) {
        break missingId;
      }

      id = R.id.machineTextView;
      AutofitTextView machineTextView = ViewBindings.findChildViewById(rootView, id);
      if (machineTextView == null) {
        break missingId;
      }

      id = R.id.machineTitleTextView;
      AutofitTextView machineTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (machineTitleTextView == null) {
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

      id = R.id.pendingPointTextView;
      AutofitTextView pendingPointTextView = ViewBindings.findChildViewById(rootView, id);
      if (pendingPointTextView == null) {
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

      id = R.id.pointButton1000;
      Button pointButton1000 = ViewBindings.findChildViewById(rootView, id);
      if (pointButton1000 == null) {
        break missingId;
      }

      id = R.id.pointButton5000;
      Button pointButton5000 = ViewBindings.findChildViewById(rootView, id);
      if (pointButton5000 == null) {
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

      id = R.id.removeAllTransactionButton;
      Button removeAllTransactionButton = ViewBindings.findChildViewById(rootView, id);
      if (removeAllTransactionButton == null) {
        break missingId;
      }

      id = R.id.runButton;
      Button runButton = ViewBindings.findChildViewById(rootView, id);
      if (runButton == null) {
        break missingId;
      }

      id = R.id.subtractPointButton;
      Button subtractPointButton = ViewBindings.findChildViewById(rootView, id);
      if (subtractPointButton == null) {
        break missingId;
      }

      id = R.id.subtractPointTextView;
      AutofitTextView subtractPointTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtractPointTextView == null) {
        break missingId;
      }

      id = R.id.transactionRecycleView;
      RecyclerView transactionRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (transactionRecycleView == null) {
        break missingId;
      }

      // Last check; getting past it means all 35 views exist, so the constructor below never
      // receives a null.
      id = R.id.userPointTextView;
      AutofitTextView userPointTextView = ViewBindings.findChildViewById(rootView, id);
      if (userPointTextView == null) {
        break missingId;
      }

      // The root's class was not checked by any lookup above, so a root that is not a LinearLayout
      // fails only at this cast.
      return new ActivityPointManageBinding((LinearLayout) rootView, addPointButton, addPointTextView,
          bonusButton, bonusCountTextView, bonusTextView, bottomPanel, buttonPanel,
          inputPointTitleTextView, machineTextView, machineTitleTextView, nameTextView,
          nameTitleTextView, numButton0, numButton1, numButton2, numButton3, numButton4, numButton5,
          numButton6, numButton7, numButton8, numButton9, pendingPointTextView, phoneTextView,
          phoneTitleTextView, pointButton1000, pointButton5000, pointTextView, pointTitleTextView,
          removeAllTransactionButton, runButton, subtractPointButton, subtractPointTextView,
          transactionRecycleView, userPointTextView);
    }
    // Reached only through a break, with id holding the absent view's ID; getResourceName gives a
    // package:type/entry name, e.g. a missing runButton yields a message ending in id/runButton,
    // and throwing means bind never returns a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
