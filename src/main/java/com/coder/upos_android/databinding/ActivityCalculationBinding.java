/*
 * View binding for the calculation screen layout: it inflates the layout, looks up each required
 * child view by id, and exposes them as final fields. bind is the only path to an instance,
 * reached through inflate or called directly on an inflated view. It either returns a binding with
 * every field set or throws a NullPointerException naming the first id it could not find. getRoot
 * returns the LinearLayout root for setContentView.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public final class ActivityCalculationBinding implements ViewBinding {
  /**
   * Root of the inflated layout; the cast in bind requires the layout's top element to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field below is set once by the private constructor and is non-null, because
   * bind constructs only after each lookup succeeds.
   */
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
  public final EditText machineNumEditText;

  @NonNull
  public final ImageView registerImageView;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final Button selectFromDateButton;

  @NonNull
  public final Button selectToDateButton;

  @NonNull
  public final Button showCalculationByMachineButton;

  @NonNull
  public final AppCompatRadioButton subtractRadioButton;

  @NonNull
  public final TextView subtractSumTextView;

  /**
   * Looked up like any other child, so bind only requires it to exist somewhere under the root,
   * not at a fixed position.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView toDateTextView;

  @NonNull
  public final TextView totalSumTextView;

  @NonNull
  public final RecyclerView transactionRecycleView;

  /**
   * Private so that only bind, after finding all nineteen child views, can create a binding.
   */
  private ActivityCalculationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatRadioButton addRadioButton, @NonNull TextView addSumTextView,
      @NonNull AppCompatRadioButton allRadioButton, @NonNull TextView bonusSumTextView,
      @NonNull Spinner bonusVisibilitySpinner, @NonNull Button closeButton,
      @NonNull TextView fromDateTextView, @NonNull EditText machineNumEditText,
      @NonNull ImageView registerImageView, @NonNull Button searchButton,
      @NonNull Button selectFromDateButton, @NonNull Button selectToDateButton,
      @NonNull Button showCalculationByMachineButton,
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
    this.machineNumEditText = machineNumEditText;
    this.registerImageView = registerImageView;
    this.searchButton = searchButton;
    this.selectFromDateButton = selectFromDateButton;
    this.selectToDateButton = selectToDateButton;
    this.showCalculationByMachineButton = showCalculationByMachineButton;
    this.subtractRadioButton = subtractRadioButton;
    this.subtractSumTextView = subtractSumTextView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toDateTextView = toDateTextView;
    this.totalSumTextView = totalSumTextView;
    this.transactionRecycleView = transactionRecycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root on each call; nothing is re-inflated.
    return rootView;
  }

  @NonNull
  public static ActivityCalculationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with attachToParent false, so the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalculationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params for the
    // root; attaching is then done by hand. With attachToParent true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_calculation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a lookup failure still leaves the root added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCalculationBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after a break it still holds the id that was not
    // found.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below. Checks run
    // in field order, so the first missing id in this sequence is the one reported.
    missingId: {
      id = R.id.addRadioButton;
      // findChildViewById searches the root's descendants; null means no view with this id exists
      // under the root.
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

      id = R.id.machineNumEditText;
      EditText machineNumEditText = ViewBindings.findChildViewById(rootView, id);
      if (machineNumEditText == null) {
        break missingId;
      }

      id = R.id.registerImageView;
      ImageView registerImageView = ViewBindings.findChildViewById(rootView, id);
      if (registerImageView == null) {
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

      id = R.id.showCalculationByMachineButton;
      Button showCalculationByMachineButton = ViewBindings.findChildViewById(rootView, id);
      if (showCalculationByMachineButton == null) {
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
      RecyclerView transactionRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (transactionRecycleView == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ActivityCalculationBinding((LinearLayout) rootView, addRadioButton, addSumTextView,
          allRadioButton, bonusSumTextView, bonusVisibilitySpinner, closeButton, fromDateTextView,
          machineNumEditText, registerImageView, searchButton, selectFromDateButton,
          selectToDateButton, showCalculationByMachineButton, subtractRadioButton,
          subtractSumTextView, swipeRefreshLayout, toDateTextView, totalSumTextView,
          transactionRecycleView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and
    // itself throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
