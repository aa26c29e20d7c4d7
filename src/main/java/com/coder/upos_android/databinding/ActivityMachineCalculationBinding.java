/*
 * Wraps the view hierarchy of the activity_machine_calculation layout so callers reach its
 * buttons, list, refresh container and text views through typed final fields instead of repeated
 * id lookups. Both inflate overloads create the hierarchy and pass its root to bind, which is the
 * single place where views are looked up. bind either fills every field through the private
 * constructor or throws, so a returned instance never holds a null view. Every field is final and
 * set once, and holds a reference to a view inside the inflated hierarchy.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;

public final class ActivityMachineCalculationBinding implements ViewBinding {
  /**
   * Top of the inflated hierarchy. bind casts the view it receives to LinearLayout, so the
   * layout's outermost element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addSumTextView;

  @NonNull
  public final TextView bonusSumTextView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView fromDateTextView;

  @NonNull
  public final RecyclerView machineRecycleView;

  @NonNull
  public final Button manageMachineCalculation;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final Button selectFromDateButton;

  @NonNull
  public final Button selectToDateButton;

  @NonNull
  public final TextView subtractSumTextView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView toDateTextView;

  @NonNull
  public final TextView totalSumTextView;

  /**
   * Private, so instances come only from bind after every reference has been checked non-null. The
   * argument order must match the call in bind exactly: many parameters share the TextView or
   * Button type, so a swap would still compile but would wire fields to the wrong views.
   */
  private ActivityMachineCalculationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addSumTextView, @NonNull TextView bonusSumTextView,
      @NonNull Button closeButton, @NonNull TextView fromDateTextView,
      @NonNull RecyclerView machineRecycleView, @NonNull Button manageMachineCalculation,
      @NonNull Button searchButton, @NonNull Button selectFromDateButton,
      @NonNull Button selectToDateButton, @NonNull TextView subtractSumTextView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView textView10,
      @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView textView9, @NonNull TextView toDateTextView,
      @NonNull TextView totalSumTextView) {
    this.rootView = rootView;
    this.addSumTextView = addSumTextView;
    this.bonusSumTextView = bonusSumTextView;
    this.closeButton = closeButton;
    this.fromDateTextView = fromDateTextView;
    this.machineRecycleView = machineRecycleView;
    this.manageMachineCalculation = manageMachineCalculation;
    this.searchButton = searchButton;
    this.selectFromDateButton = selectFromDateButton;
    this.selectToDateButton = selectToDateButton;
    this.subtractSumTextView = subtractSumTextView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textView10 = textView10;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.toDateTextView = toDateTextView;
    this.totalSumTextView = totalSumTextView;
  }

  /**
   * Returns the view that was handed to bind, the ancestor of every view exposed by the public
   * fields.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so no container is available to turn the root's
   * layout_ attributes into layout parameters.
   */
  @NonNull
  public static ActivityMachineCalculationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMachineCalculationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build layout parameters for the root.
    // attachToRoot is fixed at false, so the inflater returns the inflated root rather than the
    // parent, and bind receives that root.
    View root = inflater.inflate(R.layout.activity_machine_calculation, parent, false);
    // When attachToParent is true the parent must be non-null, because it is dereferenced here.
    // When it is false the parent may be null and the view is returned detached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required id under rootView in field order and, once all are found, passes them
   * to the constructor. The first id that yields null ends the search, and the thrown exception
   * names that id.
   */
  @NonNull
  public static ActivityMachineCalculationBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Success returns from inside the block, so the code after the block runs only when a lookup
    // has failed.
    missingId: {
      id = R.id.addSumTextView;
      // findChildViewById is generic, so the declared local type is checked on assignment. A view
      // with this id but of an unrelated class fails with a ClassCastException rather than with
      // the missing-view error.
      TextView addSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (addSumTextView == null) {
        break missingId;
      }

      id = R.id.bonusSumTextView;
      TextView bonusSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (bonusSumTextView == null) {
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

      id = R.id.machineRecycleView;
      // bind attaches no adapter or layout manager to the list. The caller has to supply both
      // before any rows can appear.
      RecyclerView machineRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (machineRecycleView == null) {
        break missingId;
      }

      id = R.id.manageMachineCalculation;
      Button manageMachineCalculation = ViewBindings.findChildViewById(rootView, id);
      if (manageMachineCalculation == null) {
        break missingId;
      }

      id = R.id.searchButton;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.selectFromDateButton;
      Button selectFromDateButton = ViewBindings.findChildViewById(rootView, id);
      if (selectFromDateButton == null) {
        break missingId;
      }

      id = R.id.selectToDateButton;
      Button selectToDateButton = ViewBindings.findChildViewById(rootView, id);
      if (selectToDateButton == null) {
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

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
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

      // The LinearLayout cast happens only here, after every lookup has passed. A root of the
      // wrong type is therefore reported as a ClassCastException even when all the child ids
      // exist.
      return new ActivityMachineCalculationBinding((LinearLayout) rootView, addSumTextView,
          bonusSumTextView, closeButton, fromDateTextView, machineRecycleView,
          manageMachineCalculation, searchButton, selectFromDateButton, selectToDateButton,
          subtractSumTextView, swipeRefreshLayout, textView10, textView6, textView7, textView8,
          textView9, toDateTextView, totalSumTextView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. For example, if
    // totalSumTextView were the only view absent, the message would end in id/totalSumTextView.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers are not forced at compile time to handle a
    // layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
