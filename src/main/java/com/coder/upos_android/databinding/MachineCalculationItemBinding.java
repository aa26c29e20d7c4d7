/*
 * Holds typed references to the ten views of the machine_calculation_item layout, so callers reach
 * its text views, edit fields and scalable layout without repeated ID lookups. Callers either
 * inflate the layout, which passes the new root to bind, or call bind on a view already inflated
 * from it. bind looks up each required child in a fixed order and builds an instance only when
 * every one is found; otherwise it throws, naming the first absent ID.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;
import com.ssomai.android.scalablelayout.ScalableLayout;

import me.grantland.widget.AutofitTextView;

public final class MachineCalculationItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view that was passed to bind,
   * cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutofitTextView addSumTextView;

  @NonNull
  public final AutofitTextView addTotalTextView;

  @NonNull
  public final AutofitTextView bonusSumTextView;

  @NonNull
  public final EditText insertedPointEditText;

  @NonNull
  public final EditText machinePointEditText;

  @NonNull
  public final AutofitTextView machineTextView;

  @NonNull
  public final EditText removedPointEditText;

  /**
   * Found among the root's descendants, so this is a separate view from the LinearLayout held in
   * rootView.
   */
  @NonNull
  public final ScalableLayout rootLayout;

  @NonNull
  public final AutofitTextView subtractSumTextView;

  @NonNull
  public final AutofitTextView subtractTotalTextView;

  /**
   * Private, so instances come only from bind after each view has been found; the constructor
   * itself checks nothing.
   */
  private MachineCalculationItemBinding(@NonNull LinearLayout rootView,
      @NonNull AutofitTextView addSumTextView, @NonNull AutofitTextView addTotalTextView,
      @NonNull AutofitTextView bonusSumTextView, @NonNull EditText insertedPointEditText,
      @NonNull EditText machinePointEditText, @NonNull AutofitTextView machineTextView,
      @NonNull EditText removedPointEditText, @NonNull ScalableLayout rootLayout,
      @NonNull AutofitTextView subtractSumTextView,
      @NonNull AutofitTextView subtractTotalTextView) {
    this.rootView = rootView;
    this.addSumTextView = addSumTextView;
    this.addTotalTextView = addTotalTextView;
    this.bonusSumTextView = bonusSumTextView;
    this.insertedPointEditText = insertedPointEditText;
    this.machinePointEditText = machinePointEditText;
    this.machineTextView = machineTextView;
    this.removedPointEditText = removedPointEditText;
    this.rootLayout = rootLayout;
    this.subtractSumTextView = subtractSumTextView;
    this.subtractTotalTextView = subtractTotalTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MachineCalculationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not resolved against any
    // container and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MachineCalculationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the parent only supplies layout params and bind
    // gets the layout's own root instead of the parent that the inflater would return when
    // attaching.
    View root = inflater.inflate(R.layout.machine_calculation_item, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MachineCalculationItemBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the ID that was not found.
    int id;
    missingId: {
      // Lookups run in this fixed order; if several views are absent, only the first one reached
      // is reported.
      id = R.id.addSumTextView;
      // findChildViewById searches the root's descendants and yields null when none matches; a
      // view of another class under this ID fails the cast with ClassCastException.
      AutofitTextView addSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (addSumTextView == null) {
        break missingId;
      }

      id = R.id.addTotalTextView;
      AutofitTextView addTotalTextView = ViewBindings.findChildViewById(rootView, id);
      if (addTotalTextView == null) {
        break missingId;
      }

      id = R.id.bonusSumTextView;
      AutofitTextView bonusSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (bonusSumTextView == null) {
        break missingId;
      }

      id = R.id.insertedPointEditText;
      EditText insertedPointEditText = ViewBindings.findChildViewById(rootView, id);
      if (insertedPointEditText == null) {
        break missingId;
      }

      id = R.id.machinePointEditText;
      EditText machinePointEditText = ViewBindings.findChildViewById(rootView, id);
      if (machinePointEditText == null) {
        break missingId;
      }

      id = R.id.machineTextView;
      AutofitTextView machineTextView = ViewBindings.findChildViewById(rootView, id);
      if (machineTextView == null) {
        break missingId;
      }

      id = R.id.removedPointEditText;
      EditText removedPointEditText = ViewBindings.findChildViewById(rootView, id);
      if (removedPointEditText == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      ScalableLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.subtractSumTextView;
      AutofitTextView subtractSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtractSumTextView == null) {
        break missingId;
      }

      id = R.id.subtractTotalTextView;
      AutofitTextView subtractTotalTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtractTotalTextView == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout throws ClassCastException
      // even after all ten children are found.
      return new MachineCalculationItemBinding((LinearLayout) rootView, addSumTextView,
          addTotalTextView, bonusSumTextView, insertedPointEditText, machinePointEditText,
          machineTextView, removedPointEditText, rootLayout, subtractSumTextView,
          subtractTotalTextView);
    }
    // Reached only by a break; getResourceName turns the int ID into a package:type/name string,
    // so a missing removedPointEditText gives a message ending in id/removedPointEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
