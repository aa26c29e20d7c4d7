/*
 * Wraps the view hierarchy of the activity_machine_point_list layout and exposes its radio
 * buttons, spinner, date and sum text views, refresh container and transaction list as typed final
 * fields. The inflate overloads create the hierarchy and pass its root to bind. bind finds each
 * view by id and builds the instance through the private constructor, or throws naming the first
 * id it could not find. Every field is final and set once, so a returned binding never holds a
 * null view.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;

public final class ActivityMachinePointListBinding implements ViewBinding {
  /**
   * Top of the inflated hierarchy. bind casts the view it receives to LinearLayout only after all
   * child lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatRadioButton addRadioButton;

  @NonNull
  public final TextView addSumTextView;

  @NonNull
  public final AppCompatRadioButton allRadioButton;

  @NonNull
  public final TextView bonusSumTextView;

  @NonNull
  public final Spinner bonusVisibilitySpinner;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView fromDateTextView;

  @NonNull
  public final TextView machineNumTextView;

  @NonNull
  public final AppCompatRadioButton subtractRadioButton;

  @NonNull
  public final TextView subtractSumTextView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView toDateTextView;

  @NonNull
  public final TextView totalSumTextView;

  @NonNull
  public final RecyclerView transactionRecycleView;

  /**
   * Private, so bind is the only way to create an instance. Several parameters share a type, so
   * the argument order in bind must match this list exactly.
   */
  private ActivityMachinePointListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatRadioButton addRadioButton, @NonNull TextView addSumTextView,
      @NonNull AppCompatRadioButton allRadioButton, @NonNull TextView bonusSumTextView,
      @NonNull Spinner bonusVisibilitySpinner, @NonNull Button closeButton,
      @NonNull TextView fromDateTextView, @NonNull TextView machineNumTextView,
      @NonNull AppCompatRadioButton subtractRadioButton, @NonNull TextView subtractSumTextView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView toDateTextView,
      @NonNull TextView totalSumTextView, @NonNull RecyclerView transactionRecycleView) {
    this.rootView = rootView;
    this.addRadioButton = addRadioButton;
    this.addSumTextView = addSumTextView;
    this.allRadioButton = allRadioButton;
    this.bonusSumTextView = bonusSumTextView;
    this.bonusVisibilitySpinner = bonusVisibilitySpinner;
    this.closeButton = closeButton;
    this.fromDateTextView = fromDateTextView;
    this.machineNumTextView = machineNumTextView;
    this.subtractRadioButton = subtractRadioButton;
    this.subtractSumTextView = subtractSumTextView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toDateTextView = toDateTextView;
    this.totalSumTextView = totalSumTextView;
    this.transactionRecycleView = transactionRecycleView;
  }

  /**
   * Returns the view passed to bind, the ancestor of every view in the public fields.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout_ attributes are not turned into layout parameters.
   */
  @NonNull
  public static ActivityMachinePointListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMachinePointListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the new root rather than the parent.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_machine_point_list, parent, false);
    // A null parent together with attachToParent set to true fails here when the parent is
    // dereferenced.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the required ids in field order under rootView. When any id yields null, the search
   * stops and that id's name goes into the thrown exception.
   */
  @NonNull
  public static ActivityMachinePointListBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.addRadioButton;
      // The three radio buttons are exposed as separate fields. bind adds no check listener and
      // sets no checked state, so any selection rule comes from the layout or the caller.
      AppCompatRadioButton addRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (addRadioButton == null) {
        break missingId;
      }

      id = R.id.addSumTextView;
      TextView addSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (addSumTextView == null) {
        break missingId;
      }

      id = R.id.allRadioButton;
      AppCompatRadioButton allRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (allRadioButton == null) {
        break missingId;
      }

      id = R.id.bonusSumTextView;
      TextView bonusSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (bonusSumTextView == null) {
        break missingId;
      }

      id = R.id.bonusVisibilitySpinner;
      // The spinner is returned without an adapter or a selection set by bind.
      Spinner bonusVisibilitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (bonusVisibilitySpinner == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.fromDateTextView;
      TextView fromDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (fromDateTextView == null) {
        break missingId;
      }

      id = R.id.machineNumTextView;
      TextView machineNumTextView = ViewBindings.findChildViewById(rootView, id);
      if (machineNumTextView == null) {
        break missingId;
      }

      id = R.id.subtractRadioButton;
      AppCompatRadioButton subtractRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (subtractRadioButton == null) {
        break missingId;
      }

      id = R.id.subtractSumTextView;
      TextView subtractSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtractSumTextView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toDateTextView;
      TextView toDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (toDateTextView == null) {
        break missingId;
      }

      id = R.id.totalSumTextView;
      TextView totalSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalSumTextView == null) {
        break missingId;
      }

      id = R.id.transactionRecycleView;
      // Found last. If only this list were absent, every earlier lookup would already have run
      // before the search stopped here.
      RecyclerView transactionRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (transactionRecycleView == null) {
        break missingId;
      }

      // The LinearLayout cast comes only after all fourteen lookups succeed. A root of another
      // type therefore fails with a ClassCastException rather than with the missing-view error.
      return new ActivityMachinePointListBinding((LinearLayout) rootView, addRadioButton,
          addSumTextView, allRadioButton, bonusSumTextView, bonusVisibilitySpinner, closeButton,
          fromDateTextView, machineNumTextView, subtractRadioButton, subtractSumTextView,
          swipeRefreshLayout, toDateTextView, totalSumTextView, transactionRecycleView);
    }
    // getResourceName yields the package:type/entry name. For example, a missing spinner would
    // give a message ending in id/bonusVisibilitySpinner.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and propagates through whichever inflate overload called bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
